/*
 * Butter Knife binder for the five view fields of AnimatedTransitionActivity. bind creates an
 * InnerUnbinder, whose constructor looks up each view by resource id in the source and assigns it
 * to the target. Calling unbind on that object nulls the fields again and drops its reference to
 * the target.
 */
package com.fenlazo.finder.cni.onboarding;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

import pl.droidsonroids.gif.GifImageView;

public class AnimatedTransitionActivity$$ViewBinder<T extends AnimatedTransitionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  public static class InnerUnbinder<T extends AnimatedTransitionActivity> implements Unbinder {
    public T target;

    public InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails if the id is missing, so the layout must contain all five ids.
      // The typed variants also check that the found view has the given class.
      target.activityContent = finder.findRequiredView(source, R.id.activity_content, "field 'activityContent'");
      target.loadingOverlay = finder.findRequiredView(source, R.id.loading_overlay, "field 'loadingOverlay'");
      target.circularProgressBar = finder.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'circularProgressBar'", ProgressBar.class);
      target.animatedCheckMark = finder.findRequiredViewAsType(source, R.id.animated_image, "field 'animatedCheckMark'", GifImageView.class);
      target.loadingText = finder.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws here, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.activityContent = null;
      target.loadingOverlay = null;
      target.circularProgressBar = null;
      target.animatedCheckMark = null;
      target.loadingText = null;

      // Releasing the target lets the activity be collected even if the unbinder outlives it.
      this.target = null;
    }
  }
}
