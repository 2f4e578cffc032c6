/*
 * Animation that turns a view a full circle about the Y axis through a Camera matrix, with linear
 * timing so that the speed stays constant.
 */
package com.fenlazo.finder.cni.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Turns a view once around its vertical axis through the given centre, in perspective.
 */
public class Rotate3DAnimation extends Animation {
    private final float centerX;
    private final float centerY;
    private Camera camera;

    /**
     * @param centerX x of the axis, in the view's pixels
     * @param centerY y of the axis' centre, in the view's pixels
     */
    public Rotate3DAnimation(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation depends on initialize having run
        // first, as the animation framework does.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        camera.save();
        // The angle grows linearly from 0 to 360 degrees; at half time the view is turned 180
        // degrees and shows its back.
        camera.rotateY(360f * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Rotate around the centre instead of the top left corner.
        matrix.preTranslate(-centerX, -centerY);
        // The pre-translation moves the centre to the origin before the camera matrix applies, and
        // the post-translation moves it back.
        matrix.postTranslate(centerX, centerY);
    }
}
