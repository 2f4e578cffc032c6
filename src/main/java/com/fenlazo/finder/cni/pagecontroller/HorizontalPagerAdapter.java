/*
 * Feeds a HorizontalPager from a list of PageViewHolder objects, each of which builds and keeps
 * its own view. The pager gets pages from instantiateItem, matches views to pages with
 * isViewFromObject, and after a data change asks getItemPosition where each page now is. The list
 * is used as given, so a caller changes it and then calls notifyDataSetChanged.
 */
package com.fenlazo.finder.cni.pagecontroller;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a HorizontalPager, each built by its PageViewHolder. Pages may be added to or removed
 * from the list; after notifyDataSetChanged the pager keeps showing the same page at its new
 * position.
 */
public class HorizontalPagerAdapter extends PagerAdapter {

    public final List<PageViewHolder> pages;

    public HorizontalPagerAdapter(List<PageViewHolder> pages) {
        this.pages = pages;
    }

    /**
     * @return the page at the position, or null when there is none
     */
    public final PageViewHolder getPage(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageViewHolder page = pages.get(position);
        // A page's view is built once and reused when the page comes back on screen.
        if (page.itemView == null) {
            // Page ids count from the last page back, so a page keeps its id when older pages are
            // added in front of it.
            page.pageId = pages.size() - 1 - position;
            // With three pages, the page at position 0 gets id 2; the id is set only on this first
            // build.
            page.itemView = page.createView(container);
        }
        // A reused view may still be attached, and adding it again would throw, because a view can
        // have only one parent.
        if (page.itemView.getParent() == null) {
            container.addView(page.itemView);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; itemView stays on the page so it can be reused.
        container.removeView(((PageViewHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PageViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = pages.indexOf(object);
        // A page that is no longer in the list gets POSITION_NONE, so the pager destroys it.
        return position < 0 ? POSITION_NONE : position;
    }
}
