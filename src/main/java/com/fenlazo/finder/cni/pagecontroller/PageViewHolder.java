/*
 * Base for one page in a pager: it holds the owning Dialogs through a weak reference, inflates the
 * shared usage_card layout and tags it with the optional page id. Subclasses supply createView and
 * bindData.
 */
package com.fenlazo.finder.cni.pagecontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.Dialogs;

import java.lang.ref.WeakReference;

public abstract class PageViewHolder {
    
    /**
     * A weak reference lets the activity be collected while holders remain, so getDialog can
     * return null.
     */
    protected WeakReference<Dialogs> dialogRef;
    protected LayoutInflater inflater;
    ViewGroup itemView;
    public long assetId;

    //optionally holds the page id, set as the tag of the inflated view
    Integer pageId;

    public PageViewHolder(Dialogs dialog, long assetId) {
        dialogRef = new WeakReference<Dialogs>(dialog);
        this.assetId = assetId;
        // The inflater is taken once, at construction, while the dialog is surely reachable.
        inflater = dialog.getLayoutInflater();
    }

    public final ViewGroup inflateView(ViewGroup container) {
        // Not attached to the container; the caller is expected to add the view.
        itemView = (ViewGroup) inflater.inflate(R.layout.usage_card, container, false);

        if (pageId != null) {
            itemView.setTag(pageId);
        }

        return itemView;
    }

    public abstract void bindData();

    public abstract ViewGroup createView(ViewGroup container);

    public final int getPageId() {
        // Returns -1 when no page id was set.
        return (pageId == null) ? -1 : pageId;
    }

    public final Dialogs getDialog() {
        return dialogRef.get();
    }


    public String getString(int resourceId, Object... formatArgs) {
        // Needs the referenced Dialogs to still be reachable, since it is dereferenced and cast to
        // Context.
        return ((Context) dialogRef.get()).getResources().getString(resourceId, formatArgs);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@pageId=" + pageId + "@assetId=" + assetId;
    }
}
