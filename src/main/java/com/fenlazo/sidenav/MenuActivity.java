package com.fenlazo.sidenav;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.controls.ControlsWebviewActivity;
import com.fenlazo.finder.cni.model.FeatureSettingsEnums;
import com.fenlazo.finder.cni.settings.AppSettings;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.ui.TitleBarState;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.CrashlyticsUtil;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.LayoutUtil;
import com.fenlazo.sidenav.widget.MenuChildLayoutHolder;
import com.fenlazo.sidenav.widget.MenuLayout;
import com.fenlazo.sidenav.widget.MenuLayoutAdapter;
import com.fenlazo.util.android.DisplayUtil;
import com.fenlazo.widget.RootLayout;

import java.lang.reflect.Field;

/**
 * BaseActivity class for using the sidenav menu.
 * Provides useful features such as automatic SideNav menu configuration.
 */
public class MenuActivity extends BaseScreen {

    // /////////////////////////////////////////////////////////////////////////
    // Protected Variables
    // /////////////////////////////////////////////////////////////////////////
    protected ScrollView menuScrollView;
    protected FeatureSettingsEnums.MenuBottomType bottomType;

    public MenuLayout menuLayout;
    public MenuLayoutAdapter menuAdapter;
    public RootLayout rootLayout;
    public TitleBar titleBar;

    public MenuItemType.ITEM_TYPE currentItemType;
    /**
     * -1 means no asset. onResume and onBackPressed treat it that way.
     */
    public long itemId = -1L;

    private Intent pendingIntent;
    /**
     * True when hardware acceleration could not be enabled. It is passed to the menu layout in
     * showSuccess.
     */
    private boolean clipChildren = false;
    public FeatureSettingsEnums.MenuBottomType selectedBottomType = null;

    private boolean loadExtra = true;

    /**
     * Flag indicating when the scroll position has properly been restored and is valid.
     */
    boolean scrollRestored = false;

    //Keep track of the x,y position when orientation changes
    static int[] scrollPosition = new int[2];

    /**
     * Consumed by the next onMenuOpened, so only one open event is ignored.
     */
    private boolean suppressClose = false;
    private boolean activityStarted = false;

    public boolean startDirectly = false; // When set, startActivity skips the menu handling
    public boolean cleanupOnFinish = false; // used to clean up MenuLayout once this activity is no longer needed.

    // /////////////////////////////////////////////////////////////////////////
    // Listeners
    // /////////////////////////////////////////////////////////////////////////
    private RootLayout.OnMenuStateChangeListener initialLoadListener = new RootLayout.OnMenuStateChangeListener() {
        /** Ignore this event as no action is needed. */
        @Override
        public final void onMenuClosed() {
        }

        /** This occurs after menu finishes opening. If suppression is enabled, stop it and do nothing. If not, set
         * the updated title bar. */
        @Override
        public final void onMenuOpened() {
            // The first open event after the automatic first-run open is swallowed here. Only the
            // next open, made by the user, turns off the show-menu setting and unregisters this
            // listener.
            if (suppressClose) {
                suppressClose = false;
            } else {
                dataStore.setShowSidenavMenu(false);
                titleBar.setImageDescription(65280, getResources().getString(R.string.title_bar_close));
                rootLayout.removeOnMenuStateChangeListener(this);
            }
        }
    };


    /**
     * Callback for pending intent that will resume the stored pending intent and clear it.
     */
    private RootLayout.OnMenuStateChangeListener pendingIntentListener = new RootLayout.OnMenuStateChangeListener() {
        /** Once the menu is closed, start the pending intent and remove this listener. */
        @Override
        public final void onMenuClosed() {
            // This listener fires on every close but acts only when an intent is pending. It
            // removes itself after launching that intent.
            if (pendingIntent != null) {
                startActivity(pendingIntent);
                pendingIntent = null;
                titleBar.setImageDescription(65280, getResources().getString(R.string.title_bar_open));
                rootLayout.removeOnMenuStateChangeListener(this);
            }
        }

        /** Ignore this event as no action is needed. */
        @Override
        public final void onMenuOpened() {
        }
    };

    /**
     * Displays accessibility open and close messages
     */
    private RootLayout.OnMenuStateChangeListener accessibilityListener = new RootLayout.OnMenuStateChangeListener() {
        /** Announce the current page once the menu is closed. */
        @Override
        public final void onMenuClosed() {
            titleBar.setImageDescription(65280, getResources().getString(R.string.title_bar_open));
            // No page is announced while a pending intent is about to start.
            if (pendingIntent == null) {
                Accessibility.announce((currentItemType == null) ? getResources().getString(R.string.settings)
                        : currentItemType.getAccessibilitySpeechString(MenuActivity.this), false, 1000L);
            }
        }

        /** Announce that the menu is now open. */
        @Override
        public final void onMenuOpened() {
            titleBar.setImageDescription(65280, getResources().getString(R.string.title_bar_close));
            Accessibility.announce("menu", false, 1000L);
        }
    };

    /**
     * Carat listener that closes the menu and then starts the selected intent.
     */
    private MenuLayout.MenuLayoutCaratListener caratListener = new MenuLayout.MenuLayoutCaratListener() {
        @Override
        public final void onCaratIntent(Intent intent) {
            if (intent != null) {
                /** Close the menu and launch the intent. In order to make this appear smooth,
                 * push the activity out of the screen and switch to a blank background. This will
                 * allow the menu to close. Save the title bar state once the menu is finished
                 * closing. */
                pendingIntent = intent;
                // Content is hidden behind a blank background so the menu can close over an empty
                // screen. onStop reverses this swap.
                findViewById(R.id.app_bg_replace_id).setVisibility(View.VISIBLE);
                findViewById(R.id.app_content_id).setVisibility(View.GONE);
                long id = IntentFactory.getAssetId(intent);
                MenuItemType.ITEM_TYPE t = IntentFactory.getItemType(intent);
                // The current title bar state is saved before it is replaced with the target
                // page's state. onStop restores it, but only when the content is still hidden.
                titleBar.saveState();
                TitleBarState state = TitleBarState.create(MenuActivity.this, t, id, bottomType);
                titleBar.setTitleBarState(state);
                titleBar.reapplyState();
                // The listener is registered before closeMenu so the close event reaches it. The
                // pending intent is started only after the close.
                rootLayout.addOnMenuStateChangeListener(pendingIntentListener);
                rootLayout.closeMenu();
            }
        }
    };

    /**
     *  Listener behavior for the bottom menu text section (i.e. Settings or Controls).
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_settings: {

                    //If it's already selected, close the menu as a toggle operation.
                    if (selectedBottomType == FeatureSettingsEnums.MenuBottomType.SETTINGS) {
                        closeMenu();
                    } //Otherwise, store the current scroll position and load the new type.
                    else {
                        bottomType = FeatureSettingsEnums.MenuBottomType.SETTINGS;
                        Intent intent = new Intent(MenuActivity.this, AppSettings.class);
                        // Kept in the shared static array so the next menu activity restores the
                        // same menu scroll.
                        scrollPosition[0] = menuScrollView.getScrollX();
                        scrollPosition[1] = menuScrollView.getScrollY();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        menuLayout.selectBottomItem(intent, FeatureSettingsEnums.MenuBottomType.SETTINGS);
                    }
                    break;
                }
                case R.id.menu_bottom_extra: {

                    //If it's already selected, close the menu as a toggle operation.
                    if (selectedBottomType == FeatureSettingsEnums.MenuBottomType.CONTROLS) {
                        closeMenu();
                    } //Otherwise, store the current scroll position and load the new type.
                    else {
                        bottomType = FeatureSettingsEnums.MenuBottomType.CONTROLS;
                        Intent intent = new Intent(MenuActivity.this, ControlsWebviewActivity.class);
                        scrollPosition[0] = menuScrollView.getScrollX();
                        scrollPosition[1] = menuScrollView.getScrollY();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        menuLayout.selectBottomItem(intent, FeatureSettingsEnums.MenuBottomType.CONTROLS);
                    }
                    break;
                }
            }
        }
    };

    // /////////////////////////////////////////////////////////////////////////
    // Lifecycle Begins
    // /////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //If hardware acceleration is available, enable it to improve performance.
        clipChildren = true;
        // The flag is read through reflection. clipChildren stays true below HONEYCOMB or when the
        // lookup fails, and is cleared only when hardware acceleration was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Field flag = layoutParams.getClass().getField("FLAG_HARDWARE_ACCELERATED");
                int bits = flag.getInt(layoutParams);
                getWindow().setFlags(bits, bits);
                clipChildren = false;
            } catch (Exception e) {
                //If the hardware flag isn't available, recover from the failure quietly
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads do the same work. They read the asset id from the launching intent
        // into itemId and requiredAssetId, then wire the menu. showSuccess must run after super so
        // the layout's views exist.
        super.setContentView(layoutResID);
        Intent i = getIntent();
        requiredAssetId = itemId = IntentFactory.getAssetId(i);
        CrashlyticsUtil.setLastAssetId(itemId);
        showSuccess();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Intent i = getIntent();
        requiredAssetId = itemId = IntentFactory.getAssetId(i);
        CrashlyticsUtil.setLastAssetId(itemId);
        showSuccess();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        Intent i = getIntent();
        requiredAssetId = itemId = IntentFactory.getAssetId(i);
        CrashlyticsUtil.setLastAssetId(itemId);
        showSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashlyticsUtil.logActivityWithAssetId(this, itemId);
        // An activity with no page type, no asset (-1) and no bottom selection goes home and skips
        // all menu wiring. rootLayout must already be set by setContentView before this point.
        if (currentItemType == null && itemId == -1 && selectedBottomType == null) {
            //This activity was not set up properly to switch to when the menu is pressed. Go to home screen.
            NavigatorController.goHome(this);
            return;
        }

        // This updates any pending accessibility.
        rootLayout.addOnMenuStateChangeListener(accessibilityListener);
        titleBar.setImageDescription(65280, getResources().getString(R.string.title_bar_open));

        //If the menu wasn't required to be fully loaded, assume that the previous
        //  ssession was persisted.
        if (!loadExtra) {
            menuLayout.restoreState();
        }

        //Automatically open the menu the first time the app is ran.
        else if (dataStore.isShowSidenavMenu() && !dataStore.getBooleanValue(DataStore.sidenavPrefsName(), "_HAS_SHOWN_SIDENAV_MENU", false)) {
            rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Open the menu and suppress the callback that handles it being opened.
                    rootLayout.openMenu();
                    suppressClose = true;
                    // Remove this listener to make it only run once. Also add the callback to
                    //  turn off suppression.
                    rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    rootLayout.addOnMenuStateChangeListener(initialLoadListener);
                    // Create preference to make it so this only happens once
                    dataStore.setHasShownSidenavMenu(true);
                    return true;
                }
            });
        }
        // Otherwise only register the callback that handles the menu being opened
        else if (dataStore.isShowSidenavMenu()) {
            rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    suppressClose = false;
                    rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    rootLayout.addOnMenuStateChangeListener(initialLoadListener);
                    return true;
                }
            });
        }

        //If the menu needed to be rendered beforehand due to rotation issues, make sure it
        //   is hidden again.
        if (!loadExtra && RootLayout.isMenuClosed()) {
            rootLayout.requestLayout();
            menuLayout.setVisibility(View.GONE);
        }

        //Restore scroll position once the menu has been laid out.
        if (null != scrollPosition) {
            menuScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    menuScrollView.scrollTo(scrollPosition[0], scrollPosition[1]);
                    if (scrollPosition[1] == menuScrollView.getScrollY()) {
                        LayoutUtil.removeOnGlobalLayoutListener(menuScrollView.getViewTreeObserver(), this);
                        scrollRestored = true;
                    }
                }
            });
        }

        // loadExtra turns false on the first resume either way. Later resumes restore persisted
        // menu state instead of reloading from extras.
        if (null != selectedBottomType) {
            if (loadExtra) {
                menuLayout.restoreState();
                menuLayout.setBottomSelected(selectedBottomType);
            }
            loadExtra = false;
        } else {
            loadExtra = false;

            if (itemId != -1) {
                MenuChildLayoutHolder holder = menuAdapter.getChildHolder(itemId);
                if (holder == null) {
                    //Menu is not fully loaded yet. Start by going home.
                    Intent i = NavigatorWithAuth.createIntent(this, "STARTUP_FRESH");
                    startActivity(i);
                } else {
                    // If the page is not in that list of views for this holder, go to the first
                    //   page of the asset instead.
                    if (!holder.itemTypes.contains(currentItemType)) {
                        Intent intent = NavigatorWithAuth.createIntent(this, "STARTUP_FRESH");
                        if (holder.itemTypes.size() > 0) {
                            MenuItemType.ITEM_TYPE assetType = holder.itemTypes.get(0);
                            intent = IntentFactory.putItemType(IntentFactory.putAssetId(intent, itemId), assetType);
                        }
                        startActivity(intent);
                        return;
                    }
                }
                if (currentItemType != null) {
                    //Select the child of the menu we are currently navigated to.
                    menuLayout.selectChildById(itemId, currentItemType);
                    dataStore.setLastChildViewed(itemId);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All menu state listeners are dropped, including pending-intent and first-run listeners.
        // onResume adds the accessibility listener again every time.
        rootLayout.stateListeners.clear();
    }

    /**
     * The layout must contain root_layout, menu_layout, inner_menu_layout and menu_settings.
     * menu_bottom_extra is optional.
     */
    private void showSuccess() {
        rootLayout = (RootLayout) findViewById(R.id.root_layout);
        menuScrollView = (ScrollView) findViewById(R.id.menu_layout);
        menuLayout = (MenuLayout) menuScrollView.findViewById(R.id.inner_menu_layout);
        menuLayout.setAlwaysClipChildren(clipChildren);

        //Assign events to the settings and controls button to navigate the app.
        View settingsLayout = menuLayout.findViewById(R.id.menu_settings);
        settingsLayout.setOnClickListener(clickListener);
        settingsLayout.setContentDescription(getResources().getString(R.string.menu_settings));

        View extraLayout = menuLayout.findViewById(R.id.menu_bottom_extra);
        if (null != extraLayout) {
            extraLayout.setOnClickListener(clickListener);
            extraLayout.setContentDescription(getString(R.string.controls_activity_title_text));
        }

        menuLayout.setParentScrollView(menuScrollView);
        menuAdapter = new MenuLayoutAdapter(this);
        menuLayout.setAdapter(menuAdapter);
        menuLayout.setMenuLayoutCaratListener(caratListener);

        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        if (titleBar != null) {
            rootLayout.setMenuToggleImage(titleBar.getLeftImage());
        }

        Intent intent = getIntent();
        // Extras are applied only while loadExtra is true. That means a fresh start or a saved
        // state that stored true. TYPE_EXTRA sets the current page, and ALIGN_SCROLL_POS_EXTRA
        // scrolls the selected child fully into view.
        if (loadExtra && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            MenuItemType.ITEM_TYPE iType = extras.getParcelable("TYPE_EXTRA");
            menuLayout.restoreState();
            currentItemType = iType;
            boolean alignScroll = extras.getBoolean("ALIGN_SCROLL_POS_EXTRA", false);
            if (alignScroll) {
                if (null != scrollPosition) {
                    menuScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            MenuChildLayoutHolder holder = menuAdapter.getChildHolder(itemId);
                            if (holder == null) {
                                //Menu is not fully loaded yet.
                                ChildStateController.refetchChild(MenuActivity.this, itemId);

                                for (int i = 0; i < menuAdapter.getCount(); i++) {
                                }
                            } else {
                                //Make sure the currently active view is shown completely.
                                MenuLayout.LayoutParams layoutParams = (MenuLayout.LayoutParams)holder.childLayout.getLayoutParams();
                                if (layoutParams != null) {
                                    // Example: a child at y=900 with measured height 200 gives
                                    // endY=1100. On a 1000px display the menu scrolls to 100, so
                                    // the child's bottom edge is visible. The display height is
                                    // used, not the ScrollView's height.
                                    int startY = layoutParams.top;
                                    int endY = startY + holder.childLayout.getMeasuredHeight();
                                    int screenHeight = DisplayUtil.getDisplayMetrics(MenuActivity.this).heightPixels;
                                    if (endY > screenHeight) {
                                        scrollPosition[0] = layoutParams.left;
                                        scrollPosition[1] = (endY - screenHeight);
                                        menuScrollView.scrollTo(scrollPosition[0], scrollPosition[1]);
                                        if (scrollPosition[1] == menuScrollView.getScrollY()) {
                                            LayoutUtil.removeOnGlobalLayoutListener(menuScrollView.getViewTreeObserver(), this);
                                            scrollRestored = true;
                                        }
                                    } else {
                                        LayoutUtil.removeOnGlobalLayoutListener(menuScrollView.getViewTreeObserver(), this);
                                        scrollRestored = true;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        // The dimension resource is a first guess. After every layout pass the measured title bar
        // height replaces it, and that listener is never removed.
        rootLayout.setTitleBarHeight((int) getResources().getDimension(R.dimen.title_bar_height));
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                rootLayout.setTitleBarHeight(titleBar.getHeight());
            }
        });
        // Called last, so subclasses see a fully wired menu, adapter and title bar.
        onMenuInitialized();
    }

    protected void onMenuInitialized() {
        // For sub-classes to override.
    }

    public void onEnvironmentReady() {
        // For sub-classes to override.
    }

    public void onChildSelected(long assetId) {
        // For sub-classes to override.
    }

    @Override
    public void startActivity(Intent intent) {
        // Set for every launch, direct or not, so finish suppresses the transition animation.
        activityStarted = true;

        if (startDirectly) {
            super.startActivity(intent);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                MenuItemType.ITEM_TYPE iType = extras.getParcelable("TYPE_EXTRA");
                long newId = IntentFactory.getAssetId(intent);
                // Reselecting the page already shown only closes the menu. Comparing enum
                // constants with == works because they are singletons, even after parceling by
                // ordinal.
                if (null != currentItemType && currentItemType == iType && newId == itemId) {
                    closeMenu();
                    return;
                } else if (iType != null) {
                    if (null != menuScrollView) {
                        scrollPosition[0] = menuScrollView.getScrollX();
                        scrollPosition[1] = menuScrollView.getScrollY();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    finish();
                }
            }
            super.startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (menuLayout.pendingIntent != null) {
            menuLayout.selectedView = null;
        }

        View clearScreenLayout = findViewById(R.id.app_bg_replace_id);
        View appContentLayout = findViewById(R.id.app_content_id);
        // Undoes the blank-screen swap made by the carat listener, so returning to this activity
        // shows its content.
        if (appContentLayout != null && appContentLayout.getVisibility() == View.GONE) {
            clearScreenLayout.setVisibility(View.GONE);
            appContentLayout.setVisibility(View.VISIBLE);
            titleBar.restoreState();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Save state has begun
    // /////////////////////////////////////////////////////////////////////////
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key yields false. The static scroll array is replaced by the restored array.
        loadExtra = savedInstanceState.getBoolean("LOAD_EXTRA", false);
        scrollPosition = savedInstanceState.getIntArray("SCROLL_POS_EXTRA");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LOAD_EXTRA", loadExtra);
        scrollPosition[0] = menuScrollView.getScrollX();
        // The live scroll Y is saved only after restoration has finished. Until then the pending
        // target is kept, so a rotation during restoration does not save a partial or zero offset.
        scrollPosition[1] = scrollRestored ? menuScrollView.getScrollY() : scrollPosition[1];
        outState.putIntArray("SCROLL_POS_EXTRA", scrollPosition);
    }
    // /////////////////////////////////////////////////////////////////////////
    // Save State has ended
    // /////////////////////////////////////////////////////////////////////////

    // /////////////////////////////////////////////////////////////////////////
    // General functions begin
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        //If the menu is open, close it.
        if (!RootLayout.isMenuClosed()) {
            closeMenu();
        }

        //If the menu is animating, stop it. Normal behavior will resume on next
        //   click of back.
        else if (RootLayout.isAnimating()) {
            RootLayout rootLayout = this.rootLayout;
            if (RootLayout.isAnimating()) {
                rootLayout.scroller.abortAnimation();
            }
        } else {
            if (currentItemType != null) {
                // Comparing ordinals is equivalent to comparing the constants. A settings page
                // with no asset, or an asset unknown to the adapter, starts fresh.
                if (currentItemType.ordinal() == MenuItemType.ITEM_TYPE.SETTINGS.ordinal()
                        && (itemId == -1 || menuLayout.getAdapter().getChildHolder(itemId) == null)) {
                    Intent i = NavigatorWithAuth.createIntent(this, "STARTUP_FRESH");
                    startActivity(i);
                } else {
                    // Back on a later page of an asset goes to that asset's first page instead of
                    // leaving the activity.
                    MenuChildLayoutHolder menuItem = menuLayout.getAdapter().getChildHolder(itemId);

                    //Go to the asset's first page if not already there, rather than always popping off the chain
                    MenuItemType.ITEM_TYPE t = (menuItem == null) ? null : menuItem.itemTypes.get(0);
                    if (t != null && currentItemType != t) {
                        Intent i = IntentFactory.createIntent(this, itemId, t);
                        startActivity(i);
                        MenuLayout.LayoutParams layoutParams = (MenuLayout.LayoutParams)menuAdapter.getChildHolder(itemId).childLayout.getLayoutParams();
                        // This has to follow startActivity. That call already copied the live
                        // scroll into scrollPosition, and these lines replace it with the child's
                        // own position. The next activity reads the shared static array in its
                        // onResume.
                        scrollPosition[0] = layoutParams.left;
                        scrollPosition[1] = layoutParams.top;
                        return;
                    }
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Menu state is serialized only for activities that asked for cleanup.
        if (menuLayout != null && cleanupOnFinish) {
            menuLayout.serializeState();
        }
        if (activityStarted) {
            // Passing 0, 0 after finish removes the exit animation. This happens only if this
            // activity launched another.
            overridePendingTransition(0, 0);
        }
    }

    public long getItemId2() {
        return itemId;
    }
    // /////////////////////////////////////////////////////////////////////////
    // General functions end
    // /////////////////////////////////////////////////////////////////////////

    // /////////////////////////////////////////////////////////////////////////
    // Helper functions begin
    // /////////////////////////////////////////////////////////////////////////
    public final void closeMenu() {
        // Safe to call before showSuccess has set rootLayout.
        if (null != rootLayout) {
            rootLayout.closeMenu();
        }

    }
    // /////////////////////////////////////////////////////////////////////////
    // Helper functions end
    // /////////////////////////////////////////////////////////////////////////

}
