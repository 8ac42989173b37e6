package com.calbevio.stockclient.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout used as a button: it is clickable and shades itself while pressed.
 */
public class ShadyRelativeLayout extends RelativeLayout {

    public ShadyRelativeLayout(Context context) {
        this(context, null);
    }

    public ShadyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.7f : 1f);
    }
}
