/*
 * Click listener for one navigation option: it first hides owner's navigation, then reports
 * optionId to listener. All three fields must be set before a click arrives.
 */
package com.fenlazo.finder.cni.ui;

import android.view.View;

class AddLabelWithNavigation$1 implements View.OnClickListener {
    AddLabelWithNavigation owner;
    TitleBar.OnNavigationOptionSelectListener listener;
    int optionId;

    @Override
    public void onClick(View v){
        owner.hideNavigation();
        listener.onOptionSelected(optionId);
    }
}
