/*
 * Base for pager pages that hold a header and a content view; subclasses assign both views and
 * supply their Usage activity.
 */
package com.fenlazo.finder.cni.insights.usage;

import android.view.View;

import com.fenlazo.finder.cni.pagecontroller.PageViewHolder;
import com.fenlazo.finder.cni.util.Dialogs;

public abstract class AbstractPageView extends PageViewHolder {
    protected View headerView;
    protected View contentView;

    AbstractPageView(Dialogs dialogs, long assetId) {
        super(dialogs, assetId);
    }

    /**
     * Hides whichever of the two views is visible; both must be assigned before this runs.
     */
    @Override
    public void bindData() {
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        if (headerView.getVisibility() == View.VISIBLE) {
            headerView.setVisibility(View.GONE);
        }
    }

    protected abstract Usage getUsage();

}
