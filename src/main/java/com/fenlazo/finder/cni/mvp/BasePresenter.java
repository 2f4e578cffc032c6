/*
 * Presenter contract for BaseView views: Mosby's presenter plus a release hook.
 */
package com.fenlazo.finder.cni.mvp;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface BasePresenter<V extends BaseView> extends MvpPresenter<V> {

    void release();

}
