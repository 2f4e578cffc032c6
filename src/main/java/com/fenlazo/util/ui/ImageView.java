/*
 * Extends the platform ImageView so it drops its image and background while its window is hidden
 * and reloads them when it is shown again. The resource setters record the id and a flag. The
 * drawable and color setters clear the flag, so onWindowVisibilityChanged only drops and restores
 * content that was given by resource id.
 */
package com.fenlazo.util.ui;

public class ImageView extends android.widget.ImageView {
    private boolean backgroundResSet;
    private boolean imageResSet;
    private int backgroundResId;
    private int imageResId;

    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);

        backgroundResId = resId;
        backgroundResSet = true;
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);

        imageResId = resId;
        imageResSet = true;
    }

    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);

        imageResSet = false;
    }

    public void setBackgroundDrawable(android.graphics.drawable.Drawable background) {
        super.setBackgroundDrawable(background);

        backgroundResSet = false;
    }

    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        backgroundResSet = false;
    }

    protected void onWindowVisibilityChanged(int visibility) {
        if (imageResSet || backgroundResSet) {
            // GONE or INVISIBLE drops the drawables, and VISIBLE reloads them from the stored ids.
            if (visibility == GONE || visibility == INVISIBLE) {
                if (imageResSet) {
                    // Clear the image drawable while hidden
                    super.setImageDrawable(null);
                }
                if (backgroundResSet){
                    ViewUtil.clearBackground(this);
                    // Set back to true so the VISIBLE branch reloads backgroundResId, even if
                    // clearing went through the overridden drawable or color setters, which reset
                    // the flag.
                    backgroundResSet = true;
                }
            } else if (visibility == VISIBLE) {
                if (imageResSet) {
                    // Calls super, so imageResId and imageResSet are left as they are.
                    super.setImageResource(imageResId);
                }
                if (backgroundResSet) {
                    setBackgroundResource(backgroundResId);
                }
            }
        }

        super.onWindowVisibilityChanged(visibility);
    }

    public ImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
