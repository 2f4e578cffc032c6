/*
 * Button that applies the shared app font after each constructor and keeps the bold or italic
 * style set by its attributes.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button in the app font (see FontedViewHelper).
 */
public class FontedButton extends AppCompatButton {

    public FontedButton(Context context) {
        super(context);
        // The font is applied after super so that the style from the attributes already exists and
        // can be carried over.
        FontedViewHelper.applyFont(this);
    }

    public FontedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontedViewHelper.applyFont(this);
    }

    public FontedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontedViewHelper.applyFont(this);
    }
}
