/*
 * Animation interpolator that turns smooth progress into a fixed number of equal jumps.
 */
package com.fenlazo.finder.cni.ui;

import android.view.animation.Interpolator;

class SteppedInterpolator implements Interpolator {

	final SteppedProgressView progressView;
	final int steps;

	SteppedInterpolator(SteppedProgressView progressView, int steps) {
		this.progressView = progressView;
		this.steps = steps;
	}

	// Snaps the animation progress to discrete steps
	@Override
	public float getInterpolation(float input) {
		// For example, with 8 steps an input of 0.3 gives floor(2.4)/8 = 0.25, so the output stays
		// at 0.25 until the input reaches 0.375.
		return (float) Math.floor(steps * input) / steps;
	}
}
