/*
 * Shows one child's control settings as four pages in a HorizontalPager and switches between them
 * when a tab view is tapped. onCreate builds the fragments, tab views and tab labels in one shared
 * order, and pageChangeListener uses that order to mark the chosen tab, log the fragment and
 * either reload its contacts or send the user to sign-in. The child-change callbacks refresh the
 * locks page. onResume and onPause keep the resumed flag, which getPagerPosition reads. The
 * progress, error and feedback connector methods hand off to the matching ChildMenuActivity
 * helpers.
 */
package com.fenlazo.finder.cni.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.controls.limits.LimitsFragment;
import com.fenlazo.finder.cni.controls.locks.PagerLocksFragment;
import com.fenlazo.finder.cni.controls.states.BlockOrAllowFragment;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.pagecontroller.HorizontalPager;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.AssetIdFragmentConnector;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.CrashlyticsUtil;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.PagerFragmentConnector;
import com.fenlazo.util.debug.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four tab pages in a fixed order: blocked (0), limits (1), locks (2), allowed (3). The
 * tabViews, tabTexts and pages lists share these indexes, and so do tabClickListener and the casts
 * in onChildrenChanged and onChildChanged.
 */
public class ControlsActivity extends ChildMenuActivity implements AssetIdFragmentConnector, DialogFragmentConnector, PagerFragmentConnector {

    private ControlsFragmentAdapter adapter;
    private HorizontalPager pager;
    private List<View> tabViews;
    private List<FontedTextView> tabTexts;
    private boolean resumed = false;

    private android.support.v4.app.FragmentManager fragmentManager;
    /**
     * lastPosition starts at 0 to match the blocked tab, which onCreate marks as selected by hand.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        int lastPosition = 0;
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(final int position) {

            // Exactly one tab ends up selected. For position 2 the locks tab is selected, and the
            // blocked, limits and allowed tabs are cleared, each with its content description
            // rebuilt.
            for(int i=0; i< tabViews.size(); i++){
                View view = tabViews.get(i);
                if( i==position ){
                    view.setSelected(true);
                    updateTabDescription(tabTexts.get(i), true);
                }else{
                    view.setSelected(false);
                    updateTabDescription(tabTexts.get(i), false);
                }
            }

            if(lastPosition != position){
                adapter.getItem(lastPosition);
                CNIFragment.noOp();
                lastPosition = position;
            }

            // The cast assumes every page is a CNIFragment, which holds for the four pages added
            // in onCreate.
            CNIFragment f = (CNIFragment)adapter.getItem(position);
            CrashlyticsUtil.logFragment(f);

            // If the chosen page is not attached, the sign-in screen opens through
            // NavigatorWithAuth. This activity finishes, so Back does not return to it.
            if(!f.isAdded()){
                startActivity(NavigatorWithAuth.createIntent(ControlsActivity.this, "SIGN_IN"));
                ControlsActivity.this.finish();
            } else {
                // Only the blocked and allowed pages reload contacts when selected. The limits and
                // locks pages get no call here.
                if(f instanceof BlockOrAllowFragment) {
                    ((BlockOrAllowFragment) f).reloadContacts();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controls_activity_sidenav);
        List<Fragment> pages = new ArrayList<>();
        tabViews = new ArrayList<>();
        tabTexts = new ArrayList<>();
        View tabView;

        // The blocked page is index 0 and is built with IS_BLOCKED true. Its tab starts selected
        // because the pager begins on item 0.
        BlockOrAllowFragment blocked = new BlockOrAllowFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_BLOCKED", true);
        blocked.setArguments(args);
        tabView = findViewById(R.id.blocked);
        tabView.setOnClickListener(tabClickListener);
        tabView.setSelected(true);
        FontedTextView tabText = (FontedTextView)findViewById(R.id.blocked_text);
        updateTabDescription(tabText, true);
        tabViews.add(tabView);
        tabTexts.add(tabText);

        LimitsFragment limits = new LimitsFragment();
        tabView = findViewById(R.id.limits);
        tabView.setOnClickListener(tabClickListener);
        tabText = (FontedTextView)findViewById(R.id.limits_text);
        updateTabDescription(tabText, false);
        tabViews.add(tabView);
        tabTexts.add(tabText);

        PagerLocksFragment geoLocks = new PagerLocksFragment();
        tabView = findViewById(R.id.locks);
        tabView.setOnClickListener(tabClickListener);
        tabText = (FontedTextView)findViewById(R.id.locks_text);
        updateTabDescription(tabText, false);
        tabViews.add(tabView);
        tabTexts.add(tabText);

        // The allowed page uses the same fragment class as the blocked page, set apart only by
        // IS_BLOCKED false.
        BlockOrAllowFragment allowed = new BlockOrAllowFragment();
        Bundle args2 = new Bundle();
        args2.putBoolean("IS_BLOCKED", false);
        allowed.setArguments(args2);

        tabView = findViewById(R.id.allowed);
        tabView.setOnClickListener(tabClickListener);
        tabText = (FontedTextView)findViewById(R.id.allowed_text);
        updateTabDescription(tabText, false);
        tabViews.add(tabView);
        tabTexts.add(tabText);

        // This add order fixes the page indexes. The tabViews and tabTexts lists above,
        // tabClickListener, and the index-2 casts in onChildrenChanged and onChildChanged all rely
        // on it.
        pages.add(blocked);
        pages.add(limits);
        pages.add(geoLocks);
        pages.add(allowed);

        fragmentManager = getSupportFragmentManager();
        adapter = new ControlsFragmentAdapter(fragmentManager, pages);

        pager = (HorizontalPager) findViewById(R.id.pager);
        // A limit equal to the page count keeps all four pages alive when they are off screen,
        // rather than letting the adapter tear them down.
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(adapter);
        pager.setSwipeable(false);
        // A ViewPager does not report its first item as selected, which is why onCreate sets up
        // the blocked tab itself.
        pager.addOnPageChangeListener(pageChangeListener);
        //TitleBar
        ChildProfile child = ChildStateController.getChildProfile(this, itemId);
        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setChild(child);
    }

    @Override
    public void onResume(){
        super.onResume();
        // getPagerPosition reads this flag.
        resumed = true;
    }

    @Override
    public void onPause(){
        super.onPause();
        resumed = false;
    }

    /**
     * Serves a fixed, pre-built list, so getItem is a plain lookup and returns the same instances
     * each time. The activity uses it to reach live pages.
     */
    public static class ControlsFragmentAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;
        public ControlsFragmentAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment f = null;
            // A position outside 0 to count−1 is logged and returns null rather than throwing.
            if(position >=0 && position < fragments.size()) {
                f = fragments.get(position);
            } else {
                Log.error("invalid position " + position);
            }
            return f;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public final void onChildrenChanged() {
        super.onChildrenChanged();
        // Index 2 is the locks page, the only one that refreshes here. The cast relies on the
        // order set in onCreate.
        for(int i=0; i < adapter.getCount(); ++i) {
            switch(i) {
                case 0:
                case 1:
                case 3:
                    adapter.getItem(i);
                    break;
                case 2:
                    ((PagerLocksFragment)adapter.getItem(i)).refreshLocks();
                    break;
            }
        }
    }

    @Override
    public final void onChildChanged(long childId) {
        super.onChildChanged(childId);

        // Reacts only when the changed child is the one this activity shows.
        if(childId == itemId) {
            for(int i=0; i < adapter.getCount(); ++i) {
                switch(i) {
                    case 0:
                    case 1:
                    case 3:
                        adapter.getItem(i);
                        break;
                    case 2:
                        ((PagerLocksFragment)adapter.getItem(i)).refreshLocks();
                        break;

                }
            }
        }

    }

    @Override
    public final long getAssetId() {
        return itemId;
    }

    @Override
    public final void showProgress(final String message) {
        showProgressDialog(message, null);
    }
    @Override
    public final void hideProgress() {
        dismissProgressDialog();
    }
    @Override
    public final void showError(final Exception e) {
        showExceptionError(e);
    }
    @Override
    public final void showErrorMessage(final int res) {
        // The string resource is shown with no format arguments.
        showErrorMessage(res, new Object[]{});
    }
    @Override
    public final void onFeedbackTrigger(final FeedbackConditions.Trigger trigger) {
        showFeedbackPrompt(trigger);
    }

    @Override
    public final Integer getPagerPosition() {
        // Returns null while paused. Otherwise it returns the current page index, 0 to 3.
        return !this.resumed ? null : pager.getCurrentItem();
    }

    /**
     * Screen readers get the visible label followed by a selected or not-selected phrase, so the
     * spoken text tracks the tab state.
     */
    private void updateTabDescription(FontedTextView textview, boolean isSelected) {
        if(isSelected) {
            textview.setContentDescription(textview.getText() + " " + getString(R.string.tab_selected_description));
        } else {
            textview.setContentDescription(textview.getText() + " " + getString(R.string.tab_not_selected_description));
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps each tab view id to its page index. An id not listed here leaves the page
            // unchanged.
            switch (v.getId()) {
                case R.id.blocked:
                    pager.setCurrentItem(0);
                    break;
                case R.id.allowed:
                    pager.setCurrentItem(3);
                    break;
                case R.id.locks:
                    pager.setCurrentItem(2);
                    break;
                case R.id.limits:
                    pager.setCurrentItem(1);
                    break;
            }
        }
    };
}
