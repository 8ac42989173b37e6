/*
 * Lowers the button's opacity to 0.7 while it is pressed and restores full opacity on release.
 */
package com.calbevio.stockclient.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that shades itself while pressed.
 */
public class ShadyButton extends Button {

    public ShadyButton(Context context) {
        this(context, null);
    }

    public ShadyButton(Context context, AttributeSet attrs) {
        // Passing the default button style attribute keeps the platform button look for views
        // created in code.
        super(context, attrs, android.R.attr.buttonStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.7f : 1f);
    }
}
