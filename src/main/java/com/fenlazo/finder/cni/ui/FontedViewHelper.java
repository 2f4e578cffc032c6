/*
 * Caches one Typeface for the whole process and gives it to text views, keeping each view's bold
 * or italic style.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;

/**
 * Loads the app font named by the string resource font_name from the assets, once.
 */
public final class FontedViewHelper {
    private static Typeface typeface;

    private FontedViewHelper() {
    }

    /**
     * @return the app font, or null when font_name is empty
     */
    public static synchronized Typeface getTypeface(Context context) {
        // While no font has been loaded, for example when font_name is empty, every call tries the
        // lookup again.
        if (typeface == null) {
            String fontName = context.getResources().getString(R.string.font_name);
            if (fontName != null && !"".equals(fontName)) {
                // The method is synchronized, so concurrent first calls load the asset only once.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontName);
            }
        }
        return typeface;
    }

    /**
     * Gives the view the app font, keeping its bold or italic style.
     */
    static void applyFont(TextView view) {
        // Skipped in the layout editor, where the asset is not loaded.
        if (view.isInEditMode()) {
            return;
        }
        Typeface font = getTypeface(view.getContext());
        if (font != null) {
            Typeface current = view.getTypeface();
            view.setTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }
}
