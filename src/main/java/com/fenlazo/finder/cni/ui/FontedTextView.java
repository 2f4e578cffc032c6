/*
 * Text view that applies the shared app font after construction. It can apply the font again on
 * demand and build an accessibility description from its current text.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView in the app font (see FontedViewHelper).
 */
public class FontedTextView extends AppCompatTextView {

    public FontedTextView(Context context) {
        super(context);
        // The font is applied after super so that the style from the attributes is already set and
        // is kept.
        FontedViewHelper.applyFont(this);
    }

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontedViewHelper.applyFont(this);
    }

    public FontedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontedViewHelper.applyFont(this);
    }

    /**
     * Applies the app font again and lays the view out anew, e.g. after its text was replaced.
     */
    public void refresh() {
        FontedViewHelper.applyFont(this);
        requestLayout();
        invalidate();
    }

    /**
     * Describes the view for accessibility as its text followed by the given string, e.g. a tab
     * that can be clicked to select it.
     */
    public void setClickableContentDescription(int resId) {
        // The text is read at call time, so the description goes stale if the text changes later.
        setContentDescription(getText() + " " + getContext().getString(resId));
    }
}
