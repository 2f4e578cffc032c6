/*
 * Base fragment that binds its views once they are created, releases the bindings when the view is
 * destroyed, and logs each resume.
 */
package com.fenlazo.finder.cni.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenlazo.finder.cni.util.CrashlyticsUtil;

/**
 * This is the Base Fragment supertype.
 */
public class CNIFragment extends Fragment implements FragmentLifecycle {

    protected Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // The unbinder is kept so onDestroyView can clear the bindings made against this view;
            // a recreated view binds again.
            unbinder = ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset make a second destroy without a new bind a no-op, because
        // unbind on a cleared binder throws.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashlyticsUtil.logFragment(this);
    }

    public static void noOp(){}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
