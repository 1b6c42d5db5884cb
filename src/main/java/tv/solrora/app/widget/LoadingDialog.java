/*
 * A dialog whose content is built in code: a centred vertical layout with a progress spinner above
 * a text line that setTvText fills. It cannot be cancelled with back or an outside tap, so its
 * owner has to dismiss it, and showDialog skips the show call when it is already visible.
 */
package tv.solrora.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        setContentView(layout);
        setCancelable(false);
    }

    public void setTvText(String text) {
        textView.setText(text);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }
}
