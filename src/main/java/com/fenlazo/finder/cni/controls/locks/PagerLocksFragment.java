/*
 * Shows a child's time restrictions as a toggleable list, with a header for the child's current
 * lock status and footers for adding a lock and opening the about screen. Rows are built from the
 * cached child profile's activity windows. Tapping a toggle flips it at once, sends a toggle
 * request through ActivityWindowManager and animates the row, and apiCallback then reconciles the
 * row with the returned window. Tapping a row or the add button opens EditLockActivity with
 * request code 100, and onActivityResult applies the returned add, edit or delete. requestPending
 * allows one toggle request at a time, and pendingRefresh, pendingIndex and pendingLockInfo hold
 * back a toggle result while the editor opened by that toggle is showing.
 */
package com.fenlazo.finder.cni.controls.locks;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChangeBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ActivityWindowManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.AnimationUtil;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.ActivityWindowUtil;
import com.fenlazo.finder.cni.util.AssetIdFragmentConnector;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.PagerFragmentConnector;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerLocksFragment extends CNIFragment {
    /**
     * Set from assetConnector in onActivityCreated; keys every profile lookup, data store entry
     * and editor intent in this fragment.
     */
    private long childId;
    /**
     * The three connectors are the host context itself, cast in onAttach.
     */
    private AssetIdFragmentConnector assetConnector;
    private DialogFragmentConnector dialogConnector;
    private PagerFragmentConnector pagerConnector;
    /**
     * The lock status view inside the list header; lockLayoutView is the same object seen through
     * LockLayoutInterface.
     */
    private View lockLayout;
    private LockLayoutInterface lockLayoutView;
    private PagerLockApiResponder apiResponder;

    ListView locksListView;
    /**
     * Null until setupAdapter runs, which is why refreshLocks checks it first.
     */
    LocksAdapter adapter;
    /**
     * Offsets of header and footer children taken just before a toggle changes the row's layout,
     * consumed by the list pre-draw listener.
     */
    private Map<Long, Integer> beforeOffsets;
    private Map<Long, Integer> afterOffsets;
    /**
     * Offsets of the visible lock rows keyed by item id, captured for the move animation after a
     * toggle.
     */
    private Map<Long, Integer> movingPositions;
    /**
     * Height of the toggled row's background view measured before its visibilities change, passed
     * to the transition animation.
     */
    int backgroundHeight;
    /**
     * True from a toggle until the transition's after runnable runs; getView reapplies stored
     * animations only while this is set.
     */
    boolean animating;
    /**
     * Set when a toggle also opened the editor; apiCallback then parks its result in pendingIndex
     * and pendingLockInfo and onActivityResult applies it.
     */
    private boolean pendingRefresh = false;
    private Integer pendingIndex = null;
    private LockInfo pendingLockInfo = null;
    private ActivityWindowManager activityWindowManager;
    private final DataStore dataStore = CNIApplication.getDataStore();
    /**
     * Guards against a second toggle request; every apiCallback path that completes clears it.
     */
    private boolean requestPending = false;

    /**
     * One list row: the backing window supplies the item id, days, time and on state, while name,
     * description and icon are chosen in buildLockInfos. description stays null for custom locks.
     */
    public class LockInfo {
        public Drawable icon;
        public String name;
        public String description;
        public ActivityWindowBase window;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            assetConnector = (AssetIdFragmentConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement AssetIdFragmentConnector");
        }

        try {
            dialogConnector = (DialogFragmentConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogFragmentConnector");
        }

        try {
            pagerConnector = (PagerFragmentConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PagerFragmentConnector");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_locks_fragment, container, false);

        locksListView = (ListView) rootView.findViewById(R.id.locks_listview);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.childId = assetConnector.getAssetId();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headerLayout = inflater.inflate(R.layout.pager_lock_list_header, locksListView, false);
        View footerLayout = inflater.inflate(R.layout.lock_add_button, locksListView, false);
        View aboutHyperlinkView = inflater.inflate(R.layout.controls_about_footer, locksListView, false);
        TextView aboutHyperlink = (TextView) aboutHyperlinkView.findViewById(R.id.go_to_about);

        aboutHyperlink.setText(getString(R.string.about_locks));
        aboutHyperlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();

                // The listener is only attached to the go_to_about view, so this check always
                // passes for it.
                if (id == R.id.go_to_about) {
                    AboutControlsActivity.ABOUT_CONTROLS_TYPE type = AboutControlsActivity.
                            ABOUT_CONTROLS_TYPE.LOCKS;
                    Intent aboutIntent = AboutControlsActivity.createIntent(getActivity(), type, childId);
                    startActivity(aboutIntent);
                }
            }
        });

        // The header shifts list child indices by one relative to adapter positions; the toggle
        // code subtracts getHeaderViewsCount to map between them.
        locksListView.addHeaderView(headerLayout);
        locksListView.addFooterView(footerLayout);
        locksListView.addFooterView(aboutHyperlinkView);

        // Set up the add button.
        FontedButton addNewLock = (FontedButton) footerLayout.findViewById(R.id.add_new_lock);
        addNewLock.setOnClickListener(lockClickListener);
        addNewLock.setFocusable(true);

        // The lock_layout view in the header must implement LockLayoutInterface, or the cast
        // throws.
        lockLayout = headerLayout.findViewById(R.id.lock_layout);
        lockLayoutView = (LockLayoutInterface) lockLayout;

        // The responder is handed to the header's listener, so lock and unlock outcomes from the
        // header come back through PagerLockApiResponder.
        apiResponder = new PagerLockApiResponder(lockLayoutView, childId);

        LockLayoutListener listener = new LockLayoutListener(getActivity(), apiResponder,
                childId);
        lockLayoutView.setOnLockLayoutListener(listener);

        activityWindowManager = new ActivityWindowManager();

        updateLockLayout();
        setupAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pendingIndex may be null when the toggle response had not arrived or did not match a
        // row; the list is refreshed and the tip offered either way.
        if (pendingRefresh) {
            if (pendingIndex != null) {
                adapter.setLockInfo(pendingIndex.intValue(), pendingLockInfo);
                pendingIndex = null;
            }
            adapter.notifyDataSetChanged();
            pendingRefresh = false;

            showLockTip();
        }


        // Request code 100 is used by the row and add-button clicks and by the editor opened from
        // a first toggle.
        if (requestCode == 100) {
            // A result code of 0 only redraws the list; otherwise the child is refetched before
            // its profile is read so the edited window is current.
            if (resultCode != 0 && data.getExtras() != null) {
                ChildStateController.refetchChild(getActivity(), childId);
                ChildProfile profile = ChildStateController.getChildProfile(getActivity(), childId);

                // The default of -1 makes results without a lock id skip all row updates.
                long lockId = data.getExtras().getLong("EditLockActivity.EXTRA_KEY_LOCK_ID", -1);

                if (lockId >= 0) {
                    ActivityWindowBase updatedWindow = profile.getActivityWindow(lockId);

                    // Result 200 appends the new window as a custom row at the end of the list,
                    // with the custom icon and no description, then asks for feedback.
                    if (resultCode == 200) {
                        LockInfo newLockInfo = new LockInfo();
                        newLockInfo.name = updatedWindow.getName();
                        newLockInfo.window = updatedWindow;
                        newLockInfo.icon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_custom_lock);
                        adapter.lockInfos.add(newLockInfo);
                        adapter.notifyDataSetChanged();

                        showLockTip();

                        dialogConnector.onFeedbackTrigger(FeedbackConditions.Trigger.LIMIT_OR_LOCK);
                    } else {
                        // Find the position of the changed lock.
                        int i;

                        // Linear search for the row whose item id is the lock id; hasStableIds
                        // makes the id the window id.
                        for (i = 0; i < adapter.getCount(); i++) {
                            if (adapter.getItemId(i) == lockId) {
                                break;
                            }
                        }

                        // Not found turns into -1; for example with three rows and no match the
                        // loop ends with i equal to 3, which becomes -1 so neither branch below
                        // runs.
                        if (i == adapter.getCount()) {
                            i = -1;
                        }

                        // Result 202 removes the row; result 201 replaces its window and keeps the
                        // row in place.
                        if (resultCode == 202 && i >= 0) {
                            adapter.lockInfos.remove(i);
                            adapter.notifyDataSetChanged();
                        } else if (resultCode == 201 && i >= 0) {
                            LockInfo li = adapter.getLockInfo(i);

                            // Only custom windows take the returned name; preset rows keep the
                            // localized name from buildLockInfos.
                            if (updatedWindow.windowType == null) {
                                li.name = updatedWindow.getName();
                            }

                            li.window = updatedWindow;
                            adapter.setLockInfo(i, li);
                            adapter.notifyDataSetChanged();
                            showLockTip();
                            dialogConnector.onFeedbackTrigger(FeedbackConditions.Trigger.EDIT_HOURS);
                        }
                    }
                }
            } else {
                // Results without extras or with code 0 still redraw, which resets any toggle
                // state from the stored windows.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Public entry for rebuilding the list from the cached profile; it does nothing before
     * onActivityCreated has created the adapter.
     */
    public final void refreshLocks() {
        if (adapter != null) {
            if (adapter.lockInfos == null) {
                setupAdapter();
            } else {
                // The header is refreshed together with the rows so the lock status and
                // restrictions stay in step.
                updateLockLayout();
                adapter.lockInfos = buildLockInfos();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the header only when the profile has a lock status change; INVISIBLE keeps the
     * header's space in the list.
     */
    private void updateLockLayout() {
        ChildProfile profile = ChildStateController.getChildProfile(getActivity(), this.childId);

        if (profile != null && profile.getLockStatusChange() != null) {
            lockLayoutView.onLockStatusUpdated(profile.getLockStatusChange());
            lockLayout.setVisibility(View.VISIBLE);
        } else {
            lockLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always installs a new adapter; when the profile or its windows are not loaded yet, starts
     * polling one second later.
     */
    private void setupAdapter() {
        adapter = new LocksAdapter(getActivity(), buildLockInfos());
        locksListView.setAdapter(adapter);

        ChildProfile profile = ChildStateController.getChildProfile(getActivity(), childId);

        if (profile == null || profile.getActivityWindows() == null) {
            // The list is shown empty until pollRunnable finds the windows and calls refreshLocks.
            handler.postDelayed(pollRunnable, 1000);
        }
    }

    private Handler handler = new Handler();
    /**
     * Counts empty polls; reset to 0 after the last attempt so a later poll starts fresh.
     */
    int retryCount = 0;
    /**
     * Checks once a second for the windows. Each empty result raises retryCount and reposts while
     * it is below 12, so the 12th empty run stops with about twelve seconds spent. A null profile
     * stops polling without a retry.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            ChildProfile profile = ChildStateController.getChildProfile(getActivity(), childId);

            if (profile != null) {
                if (profile.getActivityWindows() == null) {
                    retryCount++;

                    if (retryCount < 12) {
                        handler.postDelayed(this, 1000);
                    } else {
                        retryCount = 0;
                    }
                } else {
                    refreshLocks();
                }
            }
        }
    };

    /**
     * Maps each profile window to a row in profile order: the three preset types get fixed strings
     * and icons, other non-null types are left out, and windows without a type become custom rows
     * named after the window. Returns an empty list when the profile or its windows are missing.
     */
    private List<LockInfo> buildLockInfos() {
        List<LockInfo> lockInfos = new ArrayList<LockInfo>();
        List<ActivityWindowBase> activityWindows = null;

        ChildProfile profile = ChildStateController.getChildProfile(getActivity(), childId);

        if (profile != null) {
            activityWindows = profile.getActivityWindows();
        }

        if (activityWindows != null) {
            for (ActivityWindowBase w : activityWindows) {
                LockInfo lockInfo = new LockInfo();

                if (w.getWindowType() != null) {
                    switch (w.getWindowType()) {
                        case ALL_HOUR_WINDOW:
                            lockInfo.name = getString(R.string.locks_screen_all_hours_restrictions);
                            // Only the all-hours description includes the child's display name.
                            lockInfo.description = getString(R.string.locks_screen_all_hours_restrictions_info, profile.getDisplayName());
                            lockInfo.icon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_all_hours);
                            break;
                        case LATE_NIGHT_WINDOW:
                            lockInfo.name = getString(R.string.locks_screen_night_restrictions);
                            lockInfo.description = getString(R.string.locks_screen_night_restrictions_info);
                            lockInfo.icon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_night_hours);
                            break;
                        case SCHOOL_HOUR_WINDOW:
                            lockInfo.name = getString(R.string.locks_screen_school_restrictions);
                            lockInfo.description = getString(R.string.locks_screen_school_restrictions_info);
                            lockInfo.icon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_school_hours);
                            break;
                        default:
                            // This continue applies to the for loop, so the window gets no row and
                            // id searches in this fragment never find it.
                            continue;
                    }
                } else {
                    lockInfo.name = w.getName();
                    lockInfo.description = null;
                    lockInfo.icon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_custom_lock);
                }

                lockInfo.window = w;

                lockInfos.add(lockInfo);
            }
        }

        return lockInfos;
    }

    /**
     * Stored as each row view's tag; position is rewritten on every getView so click handlers
     * always read the row's current adapter position.
     */
    private class ViewHolder {
        View rootView;
        TextView nameView;
        TextView descView;
        ImageView toggleView;
        TextView daysView;
        TextView timeView;
        View bottomLine;
        View backgroundView;
        int position;
        AnimBetweenClickListener toggleClickListener;
        View accessibilityState;
    }

    /**
     * Handles a row toggle: flips it at once, may open the editor on a first switch-on, fills the
     * tracker, sends the toggle request, and either defers the result to onActivityResult or
     * animates the row change.
     */
    class AnimBetweenClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            Object tag = view.getTag();

            // Ignore clicks while the toggle has no position tag.
            if (tag == null) {
                return;
            }

            // The tag is the adapter position set in getView.
            final int position = ((Integer) tag).intValue();

            // Drops clicks whose stored position no longer fits the list, for example after a row
            // was removed.
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }

            // A tap while a request is outstanding only shows progress and leaves the toggle as it
            // is.
            if (requestPending) {
                dialogConnector.showProgress("Waiting for response...");
                return;
            } else {
                requestPending = true;
            }

            // The flip is optimistic; getView sets selected from window.isLocked, so any later
            // redraw shows the stored state again if the request does not update the window.
            view.setSelected(!view.isSelected());
            final boolean isOn = view.isSelected();

            LockInfo lockInfo = adapter.getLockInfo(position);
            ActivityWindowBase window = lockInfo.window;

            // Remember the lock once its toggle has been switched off.
            if (!dataStore.hasTurnedOnLock(childId, window.getId()) && !isOn) {
                dataStore.addTurnedOnLock(childId, window.getId());
            }

            // After the step above this is true whenever the toggle was just switched off, so only
            // switching on a window never recorded before can open the editor.
            boolean turnedOnBefore = dataStore.hasTurnedOnLock(childId, window.getId());

            boolean showDialog = false;

            // Open the editor for a school or night restriction that has not been switched before.
            if (!window.isLocked() && !turnedOnBefore) {
                // For example an unlocked school window never recorded in the data store opens the
                // editor with lock type 1, and a night window with type 2; all-hours and custom
                // windows never open it.
                if (window.windowType != null) {
                    int type = 0;
                    boolean canEdit = true;

                    switch (window.windowType) {
                        case LATE_NIGHT_WINDOW:
                            type = 2;
                            break;
                        case SCHOOL_HOUR_WINDOW:
                            type = 1;
                            break;
                        default:
                            canEdit = false;
                            break;
                    }

                    if (canEdit) {
                        showDialog = true;
                        Intent intent = IntentFactory.createIntent(getActivity(), EditLockActivity.class, childId);

                        trackRestrictionListOpen();
                        intent.putExtra("EditLockActivity.EXTRA_KEY_LOCK_TYPE", type);
                        startActivityForResult(intent, 100);
                    }
                }
            }

            // Restriction type label for the tracker; custom windows keep "custom".
            String type = "custom";

            if (window.getWindowType() != null) {
                switch (window.getWindowType()) {
                    case LATE_NIGHT_WINDOW:
                        type = "night";
                        break;
                    case SCHOOL_HOUR_WINDOW:
                        type = "school";
                        break;
                    case ALL_HOUR_WINDOW:
                        type = "allHours";
                        break;
                    default:
                        break;
                }
            }

            // Filled here and sent once in apiCallback.onSuccess. lockState reflects the state
            // before the toggle, so a locked window reports "off".
            lockTracker = AmplitudeTrackerFactory.getInstance().getControlsLockTracker(false);
            lockTracker.source = SOURCE_RESTRICTION_LIST;
            lockTracker.lockState = window.isLocked() ? "off" : "on";
            lockTracker.restrictionType = type;
            lockTracker.days = ActivityWindowUtil.formatDays(window.getDays());
            lockTracker.startTime = ActivityWindowUtil.formatStartTime(window);
            lockTracker.timeRange = ActivityWindowUtil.getTimeRange(window);
            lockTracker.childId = childId;

            // The toggle request is sent whether or not the editor was opened.
            activityWindowManager.toggleWindow(apiCallback, window);

            if (showDialog) {
                // No animation in this case; the result is applied when the editor returns.
                pendingRefresh = true;
            } else {
                // Mark the list as animating so getView applies the pending animations.
                animating = true;
                // The toggle stays disabled until the transition's after runnable re-enables it.
                view.setEnabled(false);
                // Need to animate all the others above so collect the positions.
                int headerCount = AnimationUtil.getHeaderOffset(locksListView);
                int footerCount = AnimationUtil.getFooterOffset(locksListView, adapter);
                int last = locksListView.getChildCount() - footerCount;
                // Adapter position of the first visible row; it is -1 while the header is on
                // screen, so child index position - first still lands on the right row, e.g.
                // position 0 maps to child 1.
                int first = locksListView.getFirstVisiblePosition() - locksListView.getHeaderViewsCount();

                // Rows get their positions recorded with the adapter so they can be tracked by id;
                // header and footer children are recorded by child index alone.
                movingPositions = AnimationUtil.collectPositions(locksListView, headerCount, last, adapter, first);
                beforeOffsets = AnimationUtil.collectPositions(locksListView, 0, headerCount, null, 0);
                afterOffsets = AnimationUtil.collectPositions(locksListView, last, locksListView.getChildCount(), null, 0);

                View rowView = locksListView.getChildAt(position - first);
                View resizeView = rowView.findViewById(R.id.background_view);
                // Measured now, before the visibility changes below alter the row's layout.
                backgroundHeight = resizeView.getHeight();
                final ViewTreeObserver onePolVto = resizeView.getViewTreeObserver();
                // Runs once on the row's next pre-draw, after the new layout; first is recomputed
                // because the list may have scrolled in between.
                onePolVto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        onePolVto.removeOnPreDrawListener(this);

                        int first = locksListView.getFirstVisiblePosition()
                                - locksListView.getHeaderViewsCount();

                        // Clears the four stored animation maps so recycled rows stop receiving
                        // them, and re-enables the toggle.
                        Runnable after = new Runnable() {
                            @Override
                            public void run() {
                                animating = false;
                                adapter.containerAnimations.clear();
                                adapter.backgroundAnimations.clear();
                                adapter.descAnimations.clear();
                                adapter.bottomLineAnimations.clear();
                                view.setEnabled(true);
                            }
                        };

                        View v = locksListView.getChildAt(position - first);
                        AnimationUtil.animateTransition(v, R.id.lock_desc,
                                R.id.lock_bottom_line, R.id.background_view, backgroundHeight,
                                isOn, after, adapter, position);

                        return true;
                    }
                });

                View descView = rowView.findViewById(R.id.lock_desc);
                View bottomLine = rowView.findViewById(R.id.lock_bottom_line);

                // Sets the row's final visibilities now so the next layout has the new size: the
                // description shows only for a preset window being switched off, and the bottom
                // line only when switched on, matching the rule getView applies to stored windows.
                int visibility;

                if (window.getWindowType() == null) {
                    visibility = View.GONE;
                } else {
                    if (view.isSelected()) {
                        visibility = View.GONE;
                    } else {
                        visibility = View.VISIBLE;
                    }
                }

                descView.setVisibility(visibility);
                visibility = view.isSelected() ? View.VISIBLE : View.GONE;
                bottomLine.setVisibility(visibility);

                // Feedback is asked for only on switching a restriction on.
                if (isOn) {
                    dialogConnector.onFeedbackTrigger(FeedbackConditions.Trigger.LIMIT_OR_LOCK);
                }

                final ViewTreeObserver observer = locksListView.getViewTreeObserver();
                // Runs once on the list's next pre-draw and animates rows, header and footers from
                // their captured offsets to their new places.
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        observer.removeOnPreDrawListener(this);

                        int headerCount = AnimationUtil.getHeaderOffset(locksListView);
                        int footerCount = AnimationUtil.getFooterOffset(locksListView, adapter);
                        int last = locksListView.getChildCount() - footerCount;
                        int first = locksListView.getFirstVisiblePosition() - locksListView.getHeaderViewsCount();

                        AnimationUtil.animateFromPositions(locksListView, movingPositions, headerCount, last, beforeOffsets, afterOffsets, adapter, first);

                        return true;
                    }
                });
            }
        }
    }

    /*
    * Controls API result handler.
    */
    protected Callback<ApiTaskResponse<ActivityWindowBase>> apiCallback = new Callback<ApiTaskResponse<ActivityWindowBase>>() {
        // Sends the pending tracker with the result code, then on a successful response finds the
        // row by window id and either parks it for onActivityResult or writes it into the adapter
        // and the cached profile. Any other result shows its mapped error message. The request
        // gate and progress are cleared at the end.
        @Override
        public void onSuccess(ApiTaskResponse<ActivityWindowBase> result) {
            if (lockTracker != null) {
                lockTracker.result = result.resultCode;
                lockTracker.send();
                lockTracker = null;
            }

            final ResultCode resultCode = result.resultCode;
            ActivityWindowBase window = null;
            int window_found = -1;
            int message = -1;

            if (resultCode == ResultCode.RESULT_OK && result.data != null) {
                window = result.data;
                // Find the one that has this id.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItemId(i) == window.getId()) {
                        window_found = i;
                        break;
                    }
                }

                if (window_found != -1) {
                    LockInfo info = adapter.getLockInfo(window_found);

                    // The row's LockInfo object is updated in place even when the adapter write is
                    // deferred.
                    info.window = window;

                    if (pendingRefresh) {
                        pendingLockInfo = info;
                        pendingIndex = window_found;
                    } else {
                        adapter.setLockInfo(window_found, info);
                        adapter.notifyDataSetChanged();

                        ChildProfile profile = ChildStateController.getChildProfile(getActivity(), childId);

                        if (profile == null) {
                            return;
                        }

                        // Keeps the cached profile's window in line with the row so later rebuilds
                        // show the new state.
                        profile.setActivityWindow(window);
                    }
                } else {
                    // A window not in the list only redraws, which puts the flipped toggle back to
                    // the stored window state.
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                message = ResultConverter.toMessageResource(resultCode);
                ((MenuActivity)getActivity()).showErrorWithListener(message, null);

                adapter.notifyDataSetChanged();
            }

            requestPending = false;
            dialogConnector.hideProgress();
        }

        @Override
        public void onError(Exception ex) {
            ((MenuActivity) getActivity()).showExceptionError(ex);
            adapter.notifyDataSetChanged();
            requestPending = false;
            dialogConnector.hideProgress();
        }

        @Override
        public void onFinish() {
            adapter.notifyDataSetChanged();
            requestPending = false;
            dialogConnector.hideProgress();
        }
    };

    /**
     * Supplies the lock rows. The four animation maps are keyed by adapter position, filled by
     * AnimationUtil through the MoveAnimationAdapter callbacks and read back in getView while a
     * toggle animation runs.
     */
    class LocksAdapter extends BaseAdapter implements AnimationUtil.MoveAnimationAdapter {
        List<LockInfo> lockInfos;
        private LayoutInflater inflater;
        Map<Integer, Animation> containerAnimations;
        Map<Integer, Animation> backgroundAnimations;
        Map<Integer, Animation> descAnimations;
        Map<Integer, Animation> bottomLineAnimations;
        String toggleOnDesc;
        String toggleOffDesc;
        String lockEnabledDesc;
        String lockDisabledDesc;

        /**
         * Loads the accessibility strings once; getString needs the fragment attached, so the
         * adapter is created only after the activity exists.
         */
        LocksAdapter(Context context, List<LockInfo> lockInfos) {
            this.lockInfos = lockInfos;
            this.inflater = LayoutInflater.from(context);
            containerAnimations = new HashMap<Integer, Animation>();
            backgroundAnimations = new HashMap<Integer, Animation>();
            descAnimations = new HashMap<Integer, Animation>();
            bottomLineAnimations = new HashMap<Integer, Animation>();

            toggleOnDesc = getString(R.string.toggle_on_content_desc);
            toggleOffDesc = getString(R.string.toggle_off_content_desc);
            lockEnabledDesc = getString(R.string.set_lock_is_enabled);
            lockDisabledDesc = getString(R.string.set_lock_is_disabled);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.lock_item, parent, false);
                holder.rootView = view;
                holder.nameView = (TextView) view.findViewById(R.id.lock_name);
                holder.accessibilityState = view.findViewById(R.id.lock_state_for_accessibility);
                holder.descView = (TextView) view.findViewById(R.id.lock_desc);
                holder.daysView = (TextView) view.findViewById(R.id.lock_days);
                holder.timeView = (TextView) view.findViewById(R.id.lock_time);
                holder.toggleView = (ImageView) view.findViewById(R.id.lock_toggle);
                holder.bottomLine = view.findViewById(R.id.lock_bottom_line);
                holder.backgroundView = view.findViewById(R.id.background_view);
                holder.toggleClickListener = new AnimBetweenClickListener();
                holder.toggleView.setOnClickListener(holder.toggleClickListener);
                holder.rootView.setOnClickListener(lockClickListener);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
                holder.rootView = convertView;

                if (animating && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (containerAnimations.get(position) != null) {
                        view.setAnimation(containerAnimations.get(position));
                    } else {
                        view.setAnimation(null);
                    }

                    if (backgroundAnimations.get(position) != null) {
                        holder.backgroundView.setAnimation(backgroundAnimations.get(position));
                    } else {
                        holder.backgroundView.setAnimation(null);
                    }

                    if (descAnimations.get(position) != null) {
                        holder.descView.setAnimation(descAnimations.get(position));
                    } else {
                        holder.descView.setAnimation(null);
                    }

                    if (bottomLineAnimations.get(position) != null) {
                        holder.bottomLine.setAnimation(bottomLineAnimations.get(position));
                    } else {
                        holder.bottomLine.setAnimation(null);
                    }
                }
            }

            LockInfo info = lockInfos.get(position);

            holder.nameView.setText(info.name);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(info.icon, null, null, null);

            int visibility = View.GONE;

            // A description shows only when it is non-empty and the window is not locked; custom
            // rows never show one.
            if (info.description != null && !info.description.equals("")) {
                holder.descView.setText(info.description);
                visibility = (info.window.isLocked()) ? View.GONE : View.VISIBLE;
            } else {
                holder.descView.setText("");
            }

            // The bottom line appears only for locked windows, the reverse of the description
            // rule.
            int bottomLineVisibility = info.window.isLocked() ? View.VISIBLE : View.GONE;

            holder.descView.setVisibility(visibility);
            holder.bottomLine.setVisibility(bottomLineVisibility);
            holder.daysView.setText(ActivityWindowUtil.formatDays(info.window.getDays()));
            holder.timeView.setText(ActivityWindowUtil.getTimeRange(info.window));
            holder.toggleView.setSelected(info.window.isLocked());
            // The position tag is what AnimBetweenClickListener reads to find the row.
            holder.toggleView.setTag(Integer.valueOf(position));

            // Both content descriptions follow the toggle's selected state so screen readers
            // announce the lock as on or off.
            boolean isSelected = holder.toggleView.isSelected();
            String desc = isSelected ? toggleOnDesc : toggleOffDesc;
            holder.toggleView.setContentDescription(desc);

            desc = isSelected ? lockEnabledDesc : lockDisabledDesc;
            holder.accessibilityState.setContentDescription(desc);

            holder.position = position;

            return view;
        }

        @Override
        public int getCount() {
            return lockInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return getLockInfo(position);
        }

        public final LockInfo getLockInfo(int position) {
            return lockInfos.get(position);
        }

        /**
         * Item ids are window ids; the id searches in onActivityResult and apiCallback depend on
         * this.
         */
        @Override
        public long getItemId(int position) {
            return lockInfos.get(position).window.getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Replaces the row at a position; callers call notifyDataSetChanged themselves.
         */
        public final void setLockInfo(int position, LockInfo lockInfo) {
            lockInfos.set(position, lockInfo);
        }

        /**
         * Called by AnimationUtil to store a row's move animation for getView to reapply.
         */
        @Override
        public final void onItemMoved(int position, Animation animation) {
            containerAnimations.put(position, animation);
        }

        @Override
        public final void onItemsMoved(int position, Animation descAnim, Animation bottomAnim, Animation backgroundAnim) {
            descAnimations.put(position, descAnim);
            bottomLineAnimations.put(position, bottomAnim);
            backgroundAnimations.put(position, backgroundAnim);
        }
    }

    /**
     * Locks on click listener.
     */
    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = IntentFactory.createIntent(getActivity(), EditLockActivity.class, childId);
            int type;

            if (view.getId() == R.id.add_new_lock) {
                type = 100;
            } else {
                // A row root's tag is the ViewHolder set in getView, giving the row's current
                // position.
                ViewHolder holder = (ViewHolder) view.getTag();
                LockInfo info = adapter.getLockInfo(holder.position);

                if (info.window.windowType != null) {
                    switch(info.window.windowType) {
                        case ALL_HOUR_WINDOW:
                            Toaster.showToast(getActivity(),
                                    "The All Hours Restriction is not editable",
                                    Toast.LENGTH_SHORT);
                            return;
                        case SCHOOL_HOUR_WINDOW:
                            type = 1;
                            break;
                        case LATE_NIGHT_WINDOW:
                            type = 2;
                            break;
                        default:
                            // Any other window type opens nothing.
                            return;
                    }
                } else {
                    type = 10;
                    intent.putExtra("EditLockActivity.EXTRA_KEY_LOCK_ID", info.window.getId());
                }
            }

            trackRestrictionListOpen();
            intent.putExtra("EditLockActivity.EXTRA_KEY_LOCK_TYPE", type);
            // Every editor opened from here also gets REFLECT_SAVE_TO_TOGGLE set to true, unlike
            // the editor opened by a toggle.
            intent.putExtra("EditLockActivity.REFLECT_SAVE_TO_TOGGLE", true);
            startActivityForResult(intent, 100);
        }
    };

    /**
     * Reports lock and unlock outcomes from the header and syncs lock status and window changes
     * into this fragment. childName is read once here and stays null if the profile is missing
     * then, in which case String.format prints "null" in the messages.
     */
    class PagerLockApiResponder extends LockLayoutInterface.OnLockApiResponder {
        long childId;
        String childName;

        public PagerLockApiResponder(LockLayoutInterface lockLayout, long childId) {
            super(lockLayout);

            this.childId = childId;
            ChildProfile profile = ChildStateController.getChildProfile(getActivity(), childId);

            if (profile != null) {
                this.childName = profile.getDisplayName();
            }
        }

     @Override
        public final void onException(LockStatus lockStatus, Exception ex) {
            String action;

            switch(lockStatus) {
                case LOCKED:
                    action = "unlock";
                    break;
                case UNLOCKED:
                    action = "lock";
                    break;
                default:
                    return;
            }

            String errorMsg = String.format("Sorry, we weren't able to %s %s's phone. Please try again.", action, childName);

            // Integer.valueOf(2).equals is false for a null position, so a null position never
            // forwards the failure.
            if (Integer.valueOf(2).equals(pagerConnector.getPagerPosition())) {
                lockResponder.onLockFailed(lockStatus, errorMsg);
            }

            dialogConnector.showError(ex);
        }


        @Override
        public final void onError(LockStatus lockStatus) {
            String action;

            switch(lockStatus) {
                case LOCKED:
                    action = "unlock";
                    break;
                case UNLOCKED:
                    action = "lock";
                    break;
                default:
                    return;
            }

            String errorMsg = String.format("Sorry, we weren't able to %s %s's phone. Please try again.", action, childName);
            Integer position = pagerConnector.getPagerPosition();

            // The null check comes first so the comparison with 2 never unboxes a null.
            if (position == null || position != 2) {
                Toaster.showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
            }

            if (position != null) {
                lockResponder.onLockFailed(lockStatus, errorMsg);
            }
        }


        @Override
        public final void onStatusChanged(LockStatusChangeBase lockChange) {
            ChildStateController.getChildProfile(getActivity(), PagerLocksFragment.this.childId).setLockStatusChange(lockChange);

            if (lockChange.getCurrentStatus() == LockStatus.LOCKED) {
                showLockTip();
            }

            super.onStatusChanged(lockChange);
        }

        @Override
        public final void onWindowChanged(ActivityWindowBase windowChange) {
            // Here first is a child index, the number of header children, not an adapter position.
            int first = AnimationUtil.getHeaderOffset(locksListView);
            int footerCount = AnimationUtil.getFooterOffset(locksListView, adapter);
            int last = locksListView.getChildCount() - footerCount;


            for (int i = first; i < last; i++) {
                View v = locksListView.getChildAt(i);
                ViewHolder holder = (ViewHolder) v.getTag();
                LockInfo info = adapter.getLockInfo(holder.position);
                ActivityWindowBase window = info.window;

                if (window.windowType == windowChange.windowType && window.getId() == windowChange.getId()) {
                    holder.toggleView.performClick();
                    return;
                }
            }

            // Didn't find one, lets refresh it.
            activityWindowManager.toggleWindow(apiCallback, windowChange);
        }
    }

    /**
     * Filled by the toggle listener and sent then cleared by apiCallback.onSuccess, so it covers
     * one toggle at a time.
     */
    private Trackers.ControlsLockTracker lockTracker = null;
    private static final String SOURCE_RESTRICTION_LIST = "restrictionList";

    /**
     * Builds the lock tip dialog with the controls popup layout and an OK button, only while the
     * _SEEN_LOCK_TIP flag is false, and sets the flag afterwards so later calls do nothing.
     */
    private void showLockTip() {
        if (!dataStore.getMiscBoolean("_SEEN_LOCK_TIP", false)) {
                CustomAlertDialog.Builder builder =
                        new CustomAlertDialog.Builder(getActivity(), CustomAlertDialog.DIALOG_TYPE.CUSTOM);

                LayoutInflater inflator = LayoutInflater.from(getActivity());
                View v = inflator.inflate(R.layout.controls_popup,
                        builder.dialog.parentView, false);
                CustomAlertDialog.Builder titledBuilder = builder.setTitle("Time Restrictions Prevent");
                CustomAlertDialog dialog = titledBuilder.dialog;

                // Without an inflated popup the custom area is hidden and only the title and
                // button remain.
                if (v == null) {
                    dialog.customLayout.setVisibility(View.GONE);
                } else {
                    dialog.customLayout.addView(v);
                    dialog.customLayout.setVisibility(View.VISIBLE);
                }

                titledBuilder.setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null).create();

                dataStore.putMiscBoolean("_SEEN_LOCK_TIP", true);
            }
    }

    /**
     * Gets the lock tracker from the factory with true and sets its source to the restriction
     * list; nothing else is set or sent here.
     */
    private static void trackRestrictionListOpen() {
        Trackers.ControlsLockTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsLockTracker(true);
        tracker.source = SOURCE_RESTRICTION_LIST;
    }
}
