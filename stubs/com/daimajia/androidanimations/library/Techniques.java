package com.daimajia.androidanimations.library;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Stands in for the Techniques enum of the AndroidViewAnimations library
 * (com.daimajia.androidanimations:library). Every served version (2.3, 2.4) has only Shake, while
 * the store pages, search page, detail page and player widgets ask for a HorizontalShake and a
 * VerticalShake; this copy replaces the library's enum with the two techniques the app uses. YoYo
 * reads only getAnimator().
 */
public enum Techniques {
    HorizontalShake(View.TRANSLATION_X),
    VerticalShake(View.TRANSLATION_Y);

    private final Property<View, Float> axis;

    Techniques(Property<View, Float> axis) {
        this.axis = axis;
    }

    public BaseViewAnimator getAnimator() {
        return new BaseViewAnimator() {
            @Override
            protected void prepare(View target) {
                // A few swings along the axis that die down back to the resting place.
                getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, axis,
                        0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
            }
        };
    }
}
