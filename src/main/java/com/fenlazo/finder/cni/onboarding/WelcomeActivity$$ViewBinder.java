/*
 * Connects WelcomeActivity's next button to its onContinueClicked handler through Butter Knife.
 * bind() creates an InnerUnbinder, whose constructor finds the view and attaches a click listener.
 * unbind() detaches that listener and drops both references, and works once per binding.
 */
package com.fenlazo.finder.cni.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends WelcomeActivity> implements Unbinder {
        private View clickListener;
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredView throws if the layout has no next_button view. The description names
            // the bound method in that error.
            View view = finder.findRequiredView(source, R.id.next_button, "method 'onContinueClicked'");
            this.clickListener = view;
            // The debouncing listener suppresses rapid repeat taps, so a quick double tap calls
            // onContinueClicked once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onContinueClicked();
                }
            });
        }

        @Override
        public void unbind() {
            // A null target marks an already-cleared binding, so a second unbind() fails loudly.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.clickListener.setOnClickListener(null);
            this.clickListener = null;
            this.target = null;
        }
    }
}
