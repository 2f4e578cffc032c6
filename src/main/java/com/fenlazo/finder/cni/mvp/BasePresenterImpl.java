package com.fenlazo.finder.cni.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;


import java.lang.ref.WeakReference;

/**
 * Base presenter class with everything already implemented for you, just use BasePresenter{@code <}$Type{@code >}
 * and you will have type safety and other util functionality for your presenter. Feel free to extend
 * this class here in order to add more utility methods that all your presenter will have access
 * to after extending from BasePresenter{@code <}$Type{@code >} (Most cases).
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {
    /**
     * Weak so the presenter never keeps a destroyed view alive. The view can disappear without any
     * detach call.
     */
    private WeakReference<V> viewRef;

    @Override
    @CallSuper
    public final void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Nullable
    public final V getView() {
        // Null both before attach and after the view has been garbage collected.
        return viewRef == null ? null : viewRef.get();
    }

    public final boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Drops the reference to the attached view.
     */
    @Override
    public final void detachView(boolean retainInstance) {
        // Further calls do nothing once viewRef is null.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

}
