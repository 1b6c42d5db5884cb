/*
 * Stand-in for MainUpView of the androidtvwidget TV library (com.open.androidtvwidget), which no
 * registry serves. The project only places it in a layout (the user centre's location screen), so
 * it is a plain FrameLayout there.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MainUpView extends FrameLayout {

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
