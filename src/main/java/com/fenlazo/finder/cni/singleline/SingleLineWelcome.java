/*
 * Shows the welcome layout and moves the user on through the welcome router, logging an analytics
 * event first. The title bar's right image clears the welcome, and the done button resets it.
 * onCreate uses titleBar straight after setContentView, so the binding must already be in place by
 * then, or the call throws.
 */
package com.fenlazo.finder.cni.singleline;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.routing.routers.SingleLineWelcomeRouterBase;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Dialogs;

/**
 * Displays a Welcome Screen
 */
public class SingleLineWelcome extends Dialogs {

    /**
     * Public because the view binder assigns it directly and sets it back to null on unbind.
     */
    @BindView(R.id.title_bar_id)
    public TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_line_welcome);

        titleBar.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent("Single Line Welcome", "Button Press", "Single Line Settings");
                SingleLineWelcomeRouterBase.getInstance().clearWelcome();
            }
        });
    }

    /**
     * Reached through the binder's debouncing click listener on R.id.done.
     */
    @OnClick(R.id.done)
    public void goToControls() {
        analytics.trackEvent("Single Line Welcome", "Button Press", "Single Line Controls MVM");
        SingleLineWelcomeRouterBase.getInstance().resetWelcome();
    }
}
