/*
 * Draws a bitmap inside a rounded rectangle that fills the drawable's bounds. The bitmap is used
 * as a paint shader, so only the pixels inside the rounded shape are painted, with anti-aliased
 * edges. The shader has no matrix, so the bitmap is not scaled to the bounds; CLAMP repeats its
 * edge pixels past its size.
 */
package com.fenlazo.finder.cni.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundCornerDrawable extends Drawable {

    private final RectF bounds = new RectF();
    private final BitmapShader shader;
    private final Paint paint;
    private final float radius;

    public RoundCornerDrawable(Bitmap bitmap, float radius) {
        this.radius = radius;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }
    
    @Override
    protected void onBoundsChange(Rect b) {
        super.onBoundsChange(b);
        // Copied into a float rect because drawRoundRect takes a RectF.
        bounds.set(b);
    }

    @Override
    public void draw(Canvas canvas) {
		// The same radius is used on both axes, giving circular corners.
		canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
	}

}
