/*
 * Dialog subclass whose show displays the dialog first, then passes it to
 * CrashlyticsUtil.logDialog.
 */
package com.fenlazo.finder.cni.ui;

import android.app.Dialog;
import android.content.Context;

import com.fenlazo.finder.cni.util.CrashlyticsUtil;

/**
 * Base of the app's dialogs; records each dialog shown in the crash report breadcrumbs.
 */
public class CNIDialog extends Dialog {

    public CNIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show, so only dialogs that got past show are recorded.
        CrashlyticsUtil.logDialog(this);
    }
}
