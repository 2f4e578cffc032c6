package com.fenlazo.finder.cni.mvp;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Base of the app's MVP views.
 */
public interface BaseView extends MvpView {
}
