/*
 * Shows an image that spins continuously in discrete jumps: stepCount jumps per turn, with one
 * turn taking duration milliseconds. The rotation animation is built lazily after the first
 * layout, because its pivot depends on the measured size, and it is started or cleared as
 * visibility changes. The single-argument constructor reads no attributes and starts no rotation.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.LayoutUtil;

public class SteppedProgressView extends ImageView {

	private int stepCount;
    private int duration;

	private Animation rotationAnimation;

    public SteppedProgressView(Context context) {
		super(context);
	}

	public SteppedProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyle(attrs);
	}

	public SteppedProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyle(attrs);
	}

	private void readStyle(AttributeSet attrs) {
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SteppedProgressView);
		// Attributes are read by index in the SteppedProgressView styleable, defaulting to 8 steps
		// and 800 ms, i.e. a 45° jump every 100 ms.
		stepCount = attributes.getInt(0, 8);
        duration = attributes.getInt(1, 800);
        attributes.recycle();
		// Only starts when the view is visible; otherwise setVisibility(VISIBLE) starts it later.
		startRotation();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			startRotation();
		} else {
			// Stops the spin while the view is hidden; the built animation is kept for reuse.
			clearAnimation();
		}
	}

	public final void startRotation() {
		if (getVisibility() == View.VISIBLE) {
			if (rotationAnimation == null) {
				// The pivot depends on the measured size, so build the animation after layout
				getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removes itself after the first layout so the animation is built once.
						LayoutUtil.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
						final SteppedProgressView self = SteppedProgressView.this;
						final int stepCount = SteppedProgressView.this.stepCount;
                        final int duration = SteppedProgressView.this.duration;

						Animation animation;
						if (self.getPaddingLeft() == 0 && self.getPaddingRight() == 0 && self.getPaddingTop() == 0 && self.getPaddingBottom() == 0) {
							animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						} else {
							int paddingX = self.getPaddingLeft() + self.getPaddingRight();
							int paddingY = self.getPaddingTop() + self.getPaddingBottom();
							// Centre of the area inside the padding: width 100 with left padding
							// 10 and right padding 30 gives (100 - 40) / 2 + 10 = 40.
							float pivotX = (self.getMeasuredWidth() - paddingX) / 2f + self.getPaddingLeft();
							float pivotY = (self.getMeasuredHeight() - paddingY) / 2f + self.getPaddingTop();
							animation = new RotateAnimation(0, 360, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
						}

						animation.setDuration(duration);
						animation.setRepeatCount(Animation.INFINITE);
						animation.setInterpolator(new SteppedInterpolator(SteppedProgressView.this, stepCount));
						rotationAnimation = animation;
						// Now that rotationAnimation is set, this call takes the branch that
						// starts it.
						self.startRotation();
					}
				});
			} else {
				startAnimation(rotationAnimation);
			}
		}
	}
}
