/*
 * Feeds the carousel pages to a ViewPager: the page count is the list's size, and each position
 * gets a new WelcomeCarouselFragment built from that position's PageContent.
 */
package com.fenlazo.finder.cni.preauth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class WelcomeCarouselAdapter extends FragmentStatePagerAdapter {

    //region Fields
    private List<WelcomeCarouselActivity.PageContent> pageContents;
    //endregion

    //region Constructors
    public WelcomeCarouselAdapter(FragmentManager fm, List<WelcomeCarouselActivity.PageContent> pageContents) {
        super(fm);
        this.pageContents = pageContents;
    }
    //endregion

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount(), which this list index relies on.
        return WelcomeCarouselFragment.newInstance(pageContents.get(position));
    }

    @Override
    public int getCount() {
        return pageContents.size();
    }
}
