/*
 * Stand-in for com.google.android.material.button.MaterialButton (the served Material library
 * carries resources Debian's aapt cannot link; see README): a Button whose icon is drawn at its
 * start. Only the members the app calls.
 */
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    public MaterialButton(Context context) {
        super(context);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconResource(int iconResourceId) {
        // Draws the icon untinted at its own size, while MaterialButton tints it and applies
        // iconSize.
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconResourceId, 0, 0, 0);
    }
}
