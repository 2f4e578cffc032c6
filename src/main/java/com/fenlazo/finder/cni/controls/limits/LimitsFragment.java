/*
 * Shows a child's purchase, text and data limits as a list under a billing-cycle header, and lets
 * the parent switch each one on or off. onActivityCreated reads the assetId from the host
 * activity, starts loading the saved view properties and the limits, and shows a progress dialog.
 * LoadLimitsCallback then stores the limits on the cached ChildProfile and calls refreshLimitList,
 * which builds or updates the LimitAdapter rows. Tapping a row opens an editor activity, and its
 * result triggers another refresh. Tapping a toggle either opens the editor for a limit that was
 * just cleared, or animates the row, changes the model and saves it through LimitsManager, after
 * which UpdateLimitCallback refreshes again. The click listener, the adapter and the callbacks
 * share the loading and animating flags and the captured row positions.
 */
package com.fenlazo.finder.cni.controls.limits;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.model.AccountDataBase;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChangeBase;
import com.fenlazo.finder.android.common.model.Period;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.AccountManager;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.LimitsManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.AnimationUtil;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.AssetIdFragmentConnector;
import com.fenlazo.finder.cni.util.DataLimitUtil;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.finder.cni.util.gson.GsonUtil;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View all limits.
 */
public class LimitsFragment extends CNIFragment {

    /**
     * Child asset whose limits are shown. It is set in onActivityCreated from the host's
     * AssetIdFragmentConnector and is used for every profile lookup, the view-property key and
     * every intent.
     */
    long assetId;

    ListView limitListView;
    /**
     * Stays null until a refreshLimitList pass has produced all three rows (purchase, text and
     * data). The toggle and row listeners use it without a null check, because they can only fire
     * on rows this adapter created.
     */
    LimitAdapter limitAdapter;
    /**
     * Records which limit types the user has already been shown, parsed from JSON by
     * LoadPropertiesCallback. It stays null until that request succeeds. While it is null,
     * isLimitKept falls back to false for limits with no value set, and saveViewProperties does
     * nothing.
     */
    private LimitsViewProperties viewProperties = null;
    private LimitsManager limitsManager = new LimitsManager();
    private AccountManager accountManager = new AccountManager();
    private FinderConnection finderConnection = FinderApi.getConnection();
    private AssetIdFragmentConnector assetIdConnector;
    private DialogFragmentConnector dialogConnector;
    private FontedTextView billingCycleDayView;
    private FontedTextView billingCycleEndsView;
    private ProgressBar billingCycleBar;
    private Trackers.ControlsLimitsTracker limitsTracker;
    /**
     * Receives the server's limit list after a toggle is saved. The same instance serves every
     * save, so it reads the limitsTracker field rather than per-save state.
     */
    private Callback<ApiTaskResponse<List<LimitBase>>> updateLimitCallback = new UpdateLimitCallback();
    private Callback<ApiTaskResponse<List<LimitBase>>> loadLimitsCallback = new LoadLimitsCallback();
    private Callback<ApiTaskResponse<String>> viewPropertiesCallback = new LoadPropertiesCallback();
    /**
     * True from the moment a toggle starts a save until UpdateLimitCallback answers, or until the
     * cleared-limit path finishes. While it is set, further toggle taps only show the progress
     * dialog and change nothing.
     */
    private boolean loading;
    /**
     * Request code shared by both editor activities (SetLimitActivity and SetDataBlockActivity).
     * onActivityResult refreshes on this code whatever the result code is.
     */
    private static final int SMS_LIMIT_REQUEST_CODE = 6601;
    /**
     * Row tap handler. The row's tag is its LimitViewHolder, and holder.position indexes the
     * adapter items with the header excluded. Purchase and text map to a SetLimitActivity limit
     * type. Data opens SetDataBlockActivity at once and leaves limitType null, so the block below
     * is skipped for it.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LimitViewHolder holder = (LimitViewHolder) v.getTag();
            LimitInfo limitInfo = (LimitInfo) limitAdapter.getItem(holder.position);
            DataLimitUtil.LIMIT_TYPE limitType = null;
            switch (limitInfo.limit.getLimitType()) {
                case PURCHASE:
                    limitType = DataLimitUtil.LIMIT_TYPE.PURCHASE_LIMITS;
                    break;
                case SMS:
                    limitType = DataLimitUtil.LIMIT_TYPE.TEXT_LIMITS;
                    break;
                case DATA:
                    Trackers.ControlsDataBlockTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsDataBlockTracker();
                    tracker.source = "limitList";
                    startActivityForResult(IntentFactory.createIntent(getActivity(), SetDataBlockActivity.class, assetId), SMS_LIMIT_REQUEST_CODE);
                    break;
            }
            if (limitType != null) {
                // Before the editor opens, a limit the user has never kept may have its value
                // reset to -1 on the cached profile, so the editor starts from a cleared limit.
                clearHiddenLimit(limitInfo);
                Intent intent = IntentFactory.createIntent(getActivity(), SetLimitActivity.class, assetId);
                intent.putExtra("LIMIT_TYPE_EXTRA", limitType);
                startActivityForResult(intent, SMS_LIMIT_REQUEST_CODE);
            }
        }
    };
    /**
     * Set while a toggle animation runs. getView reapplies stored animations to recycled rows only
     * while it is true, and afterRunner clears it when the transition ends.
     */
    private boolean animating;
    /**
     * Positions captured just before a toggle by AnimationUtil.collectPositions and replayed in
     * the next list pre-draw by animateFromPositions. rowFadeAnimations covers the header views
     * (indexes 0 up to headerOffset), and rowMoveAnimations covers the adapter rows.
     */
    private Map<Long, Integer> rowFadeAnimations;
    private Map<Long, Integer> rowMoveAnimations;
    /**
     * Height of the tapped row's background view, measured before its bottom line changes
     * visibility and then passed to animateTransition.
     */
    int headerHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.limits_fragment, container, false);
        limitListView = (ListView) rootView.findViewById(R.id.limit_listview);
        // The header is inflated against the list for its layout params but not attached.
        // addHeaderView then places it above the rows, which shifts every list position by one;
        // the getHeaderViewsCount subtractions elsewhere correct for that.
        View header = inflater.inflate(R.layout.limit_fragment_list_header, limitListView, false);
        billingCycleDayView = (FontedTextView) header.findViewById(R.id.billing_cycle_day);
        billingCycleEndsView = (FontedTextView) header.findViewById(R.id.billing_cycle_ends);
        billingCycleBar = (ProgressBar) header.findViewById(R.id.billing_cycle_bar);
        limitListView.addHeaderView(header);
        return rootView;

    }

    /**
     * Casts the host to both connector interfaces at attach time. A host that lacks either one
     * fails immediately with a message naming the missing interface, instead of failing later at
     * first use.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            assetIdConnector = (AssetIdFragmentConnector) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement AssetIdFragmentConnector");
        }
        try {
            dialogConnector = (DialogFragmentConnector) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement DialogFragmentConnector");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assetIdConnector is set in onAttach, which runs before this method, so the host's asset
        // id is available here.
        assetId = assetIdConnector.getAssetId();

        // load view properties
        String key = buildLimitsKey(assetId);
        // The returned object is started with an empty argument array. Its result arrives in
        // LoadPropertiesCallback, and neither this request nor the limits load waits for the
        // other. If the limits are handled first, isLimitKept runs with viewProperties still null.
        accountManager.getViewProperty(viewPropertiesCallback, key).start(new Void[]{});

        // load limits
        limitsManager.loadLimits(Long.valueOf(assetId), loadLimitsCallback);

        // Only LoadLimitsCallback hides this dialog, on success or on error.
        dialogConnector.showProgress(getResources().getString(R.string.loading));
    }

    /*
     * Rebuilds the billing cycle header and the limit rows from the child's limits.
     */
    private void refreshLimitList() {
        // Callbacks and activity results can arrive after the fragment has left its activity.
        // getActivity and getString cannot be relied on then, so the refresh is dropped.
        if (isDetached() || !isAdded() || isRemoving()) {
            return;
        }
        // Rows are built from the profile cached by ChildStateController, not from any server
        // response directly. Without a profile there is nothing to show.
        ChildProfile child = ChildStateController.getChildProfile(getActivity(), assetId);
        if (child == null) {
            return;
        }
        List<LimitBase> limitList = child.getLimits();

        AccountDataBase accountData = finderConnection.getLocalAccountData();
        // The header is filled only when the local account data has a billing cycle; otherwise it
        // keeps its previous text. For example, day 12 of a 30-day cycle gives a bar with max 30
        // and progress 12.
        if (accountData != null && accountData.getBillingCycle() != null) {
            int day = accountData.getBillingCycle().dayOfCycle();
            int total = accountData.getBillingCycle().lengthOfCycle();

            String message = getString(R.string.limits_fragment_header_day, day, total);
            billingCycleDayView.setText(message);
            billingCycleDayView.refresh();

            message = getString(R.string.limits_fragment_header_bill_cycle, accountData.getBillingCycle().dayMonthCycleEnds());
            billingCycleEndsView.setText(message);
            billingCycleEndsView.refresh();

            billingCycleBar.setMax(total);
            billingCycleBar.setProgress(day);
        }

        LimitInfo purchaseHolder = null;
        LimitInfo smsHolder = null;
        LimitInfo dataHolder = null;
        for (final LimitBase limit : limitList) {
            // Data limits that are not data locks get no row. Types other than purchase, text and
            // data reach the default case further down and are skipped as well.
            if ((limit.getLimitType() == LimitType.DATA) && !limit.isDataLock()) {
                // skip unlocked
                continue;
            }

            long amountUsed = limit.getUsage();
            long limitAmount = limit.getLimit();
            LimitInfo limitHolder = new LimitInfo(limit);
            switch (limit.getLimitType()) {
                case PURCHASE:
                    limitHolder.label = getString(R.string.limits_fragment_limit_purchase);
                    // Purchase amounts are stored in hundredths. Usage 1250 and a limit of 5000
                    // reach the format strings as 12.5 and 50.0.
                    limitHolder.amountText = getString(R.string.limits_fragment_limit_purchase_numerator, amountUsed / 100.0);
                    limitHolder.denominatorText = getString(R.string.limits_fragment_limit_purchase_denominator, limitAmount / 100.0);
                    limitHolder.icon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_purchase_limit);
                    purchaseHolder = limitHolder;
                    break;
                case SMS:
                    limitHolder.label = getString(R.string.limits_fragment_limit_text);
                    limitHolder.amountText = String.valueOf(amountUsed);
                    limitHolder.denominatorText = getString(R.string.limits_fragment_limit_text_denominator, limitAmount);
                    limitHolder.icon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_text_limit);
                    // The caveat is only stored here. getView shows it only when isLimitReached is
                    // also true for the same limit.
                    if (limitAmount >= amountUsed) {
                        String caveat = getString(R.string.sms_max_caveat, child.getDisplayName());
                        limitHolder.caveatText = caveat;
                    }
                    smsHolder = limitHolder;
                    break;
                case DATA:
                    limitHolder.label = getString(R.string.limits_fragment_limit_data);
                    limitHolder.icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_data_limit);
                    dataHolder = limitHolder;
                    break;
                // continue skips the adapter update below, so any other limit type never gets a
                // row.
                default:continue;  // nothing for other blocks
            }

            // Once the adapter exists, each new LimitInfo replaces the row of the same type, or is
            // appended if there is none. Row order therefore stays as it was at the first build:
            // purchase, text, data.
            if (limitAdapter != null) {
                boolean update = false;
                for (int i = 0; i < limitAdapter.items.size(); i++) {
                    if (limitAdapter.items.get(i).limit.getLimitType() == limitHolder.limit.getLimitType()) {
                        limitAdapter.items.set(i, limitHolder);
                        update = true;
                        break;
                    }
                }
                if (!update) {
                    limitAdapter.items.add(limitHolder);
                }
            }
        }

        // The adapter is built only once, and only when all three holders came from this pass. If
        // any is missing, the list stays empty and a later refresh tries again.
        boolean complete = purchaseHolder != null && smsHolder != null && dataHolder != null;
        if (limitAdapter == null && complete) {
            List<LimitInfo> bundles = new ArrayList<>();

            bundles.add(purchaseHolder);
            bundles.add(smsHolder);
            bundles.add(dataHolder);
            
            limitAdapter = new LimitAdapter(getActivity(), bundles);
            limitListView.setAdapter(limitAdapter);
        } else if (limitAdapter != null) {
            limitAdapter.notifyDataSetChanged();
        }
        // Runs after every refresh, so the shown-types record follows the model that was just
        // displayed.
        saveViewProperties();
    }

    /**
     * Refreshes from the cached profile only; no reload from the server is started here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == SMS_LIMIT_REQUEST_CODE) {
            refreshLimitList();
        }
    }

    /**
     * Does nothing until viewProperties has loaded. For each displayed type that meets one of the
     * two conditions below and is not already kept, it marks the type as shown. It uploads the
     * JSON only when at least one type was marked. The upload passes a null callback, so its
     * result is not handled here.
     */
    private void saveViewProperties() {
        if (viewProperties != null) {
            boolean changed = false;
            ChildProfile child = ChildStateController.getChildProfile(getActivity(), assetId);
            if (child != null) {
                List<LimitBase> limitList = child.getLimits();

                for (final LimitBase limit : limitList) {
                    if ((limit.getLimitType() == LimitType.DATA) && !limit.isDataLock()) {
                        // skip unlocked
                        continue;
                    }
                    if (limit.isEnabled() && !isLimitKept(limit)) {
                        viewProperties.setLimitShown(limit.getLimitType());
                        changed = true;
                    }
                    if (limit.isDataLock() && (limit.getLockStatusChange().getCurrentStatus() == LockStatus.LOCKED) &&
                            !isLimitKept(limit)) {
                        viewProperties.setLimitShown(limit.getLimitType());
                        changed = true;
                    }
                }

                if (changed) {
                    // The same key as the load in onActivityCreated, so the next visit reads back
                    // what is written here.
                    String key = buildLimitsKey(assetId);
                    accountManager.setViewProperty(null, key, GsonUtil.getGson().toJson(viewProperties)).start(new Void[]{});
                }
            }
        }
    }

    /**
     * A limit counts as kept when it is enabled, has a positive limit value, or is a data lock
     * whose status change has a period. Otherwise the answer is the stored shown flag for its
     * type. It is false when viewProperties is null or the type is not listed. For example, a
     * disabled SMS limit with value -1 is kept only if smsLimitShown is true.
     */
    private boolean isLimitKept(LimitBase limit) {
        if ((limit.isEnabled() || (limit.getLimit() > 0)) || // enabled or has a limit set
                (limit.isDataLock() && (limit.getLockStatusChange().getPeriod() != null))) {
            return true;
        }

        if (viewProperties != null) {
            switch (limit.getLimitType()) {
                case CALL:
                    return viewProperties.callLimitShown;
                case DATA:
                    return viewProperties.dataLimitShown;
                case MMS:
                    return viewProperties.mmsLimitShown;
                case PURCHASE:
                    return viewProperties.purchaseLimitShown;
                case SMS:
                    return viewProperties.smsLimitShown;
                default:
                    Log.debug("unknown limit type: " + limit.getLimitType());
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * When the limit is not kept, sets the value of the profile's own LimitBase of the same type
     * to -1 and returns true. It returns true even when the profile has no limit of that type.
     * Accounts flagged as legacy in the misc data store are cleared only when the value is already
     * -1 or lower. Other accounts are cleared whenever the limit is not kept.
     */
    private boolean clearHiddenLimit(LimitInfo info) {
        boolean limitCleared = false;
        boolean oldAccount = CNIApplication.getDataStore().getMiscBoolean("_LEGACY_CUSTOMER_KEY", false);
        if ((!oldAccount || (info.limit.getLimit() <= -1)) && !isLimitKept(info.limit)) {
            ChildProfile profile = ChildStateController.getChildProfile(getActivity(), assetId);
            LimitBase original = profile.getLimit(info.limit.getLimitType());
            if (original != null) {
                original.setLimit(-1);
            }
            limitCleared = true;
        }
        return limitCleared;
    }

    /**
     * Display data for one row, filled by refreshLimitList. For data rows, caveatText, amountText
     * and denominatorText stay null.
     */
    public class LimitInfo {
        public LimitBase limit;
        public String label;
        public String caveatText;
        public String amountText;
        public String denominatorText;
        public Drawable icon;

        public LimitInfo(LimitBase limit) {
            this.limit = limit;
        }

        /**
         * True once usage meets or passes the limit. Usage 5 against a limit of 5 counts as
         * reached, and with a limit of -1 any usage of 0 or more does too.
         */
        public final boolean isLimitReached() {
            return limit.getLimit() <= limit.getUsage();
        }

        @Override
        public String toString() {
            return "[LimitHolder " + limit.getLimitType() + ", limit=" + limit.getLimit() + "]";
        }
    }

    /**
     * Views of one row, stored as the row's tag. position is rewritten on every getView, so the
     * row click listener always finds the item currently bound.
     */
    public class LimitViewHolder {
        View row;
        TextView nameView;
        TextView descView;
        TextView numeratorView;
        TextView denominatorView;
        TextView replacementTextView;
        View toggle;
        ProgressBar progressBar;
        View bottomLine;
        View backgroundView;
        View.OnClickListener clickListener;
        View accessibilityStateView;
        int position;
    }
    
    /**
     * Binds LimitInfo rows and keeps, per adapter position, the animations that AnimationUtil
     * hands back through the MoveAnimationAdapter methods. Recycled views can pick these up while
     * a toggle animation runs.
     */
    class LimitAdapter extends BaseAdapter implements AnimationUtil.MoveAnimationAdapter {
        private LayoutInflater inflater;
        List<LimitInfo> items;
        private Rect progressBounds;
        /**
         * Keyed by adapter position, filled through onItemMoved and onItemsMoved, and emptied by
         * afterRunner when the transition ends.
         */
        Map<Integer, Animation> slideAnimations;
        Map<Integer, Animation> fadeOutAnimations;
        Map<Integer, Animation> fadeInAnimations;
        private Resources resources;
        private int progressDrawableId;
        private int progressFullDrawableId;
        String toggleOnDesc;
        String toggleOffDesc;
        String enabledDesc;
        String disabledDesc;

        LimitAdapter(Context context, @NonNull List<LimitInfo> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
            slideAnimations = new HashMap<>();
            fadeOutAnimations = new HashMap<>();
            fadeInAnimations = new HashMap<>();
            resources = context.getResources();
            progressDrawableId = R.drawable.progressbar;
            progressFullDrawableId = R.drawable.progressbar_full;
            toggleOnDesc = resources.getString(R.string.toggle_on_content_desc);
            toggleOffDesc = resources.getString(R.string.toggle_off_content_desc);
            enabledDesc = resources.getString(R.string.set_limit_is_enabled);
            disabledDesc = resources.getString(R.string.set_limit_is_disabled);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LimitViewHolder holder;
            // A view without a holder tag is never reused. A fresh row is inflated, and its toggle
            // and row listeners are attached once here rather than on every bind.
            if ((convertView == null) || (convertView.getTag() == null)) {
                // inflate
                holder = new LimitViewHolder();
                convertView = inflater.inflate(R.layout.limit_item, parent, false);
                holder.row = convertView;
                holder.nameView = (TextView) convertView.findViewById(R.id.limit_name);
                holder.accessibilityStateView = convertView.findViewById(R.id.limit_state_for_accessibility);
                holder.descView = (TextView) convertView.findViewById(R.id.limit_desc);
                holder.numeratorView = (TextView) convertView.findViewById(R.id.limit_numerator);
                holder.denominatorView = (TextView) convertView.findViewById(R.id.limit_denominator);
                holder.replacementTextView = (TextView) convertView.findViewById(R.id.replacement_text);
                holder.toggle = convertView.findViewById(R.id.limit_toggle);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.limit_progress_bar);
                holder.bottomLine = convertView.findViewById(R.id.limit_bottom_line);
                holder.backgroundView = convertView.findViewById(R.id.background_view);
                holder.clickListener = new AnimClickListener();
                holder.toggle.setOnClickListener(holder.clickListener);
                holder.row.setOnClickListener(itemClickListener);
                convertView.setTag(holder);
            } else {
                // recycle tagged view
                holder = (LimitViewHolder) convertView.getTag();
                holder.row = convertView;
                // Stored animations are reattached to a recycled row only on platforms before
                // Honeycomb and only in the middle of a toggle. Positions without a stored
                // animation get null, so an animation from the row's previous position is not
                // carried over.
                if (animating && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
                    if (slideAnimations.get(position) != null) {
                        convertView.setAnimation(slideAnimations.get(position));
                    } else {
                        convertView.setAnimation(null);
                    }
                    if (fadeOutAnimations.get(position) != null) {
                        holder.backgroundView.setAnimation(fadeOutAnimations.get(position));
                    } else {
                        holder.backgroundView.setAnimation(null);
                    }
                    if (fadeInAnimations.get(position) != null) {
                        holder.bottomLine.setAnimation(fadeInAnimations.get(position));
                    } else {
                        holder.bottomLine.setAnimation(null);
                    }
                }
            }

            // set content
            LimitInfo info = items.get(position);
            if (info.label != null) {
                holder.nameView.setText(info.label);
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(info.icon, null, null, null);
            }
            // The toggle's tag holds the position that AnimClickListener reads, while the row's
            // tag holds the holder itself.
            holder.toggle.setTag(position);
            holder.position = position;

            // The switch state, bottom line and accessibility texts below all follow isEnabled.
            boolean toggled = info.limit.isEnabled();

            // type specific
            switch (info.limit.getLimitType()) {
                case PURCHASE:
                case SMS:
                    if ((info.caveatText != null) && info.isLimitReached()) {
                        holder.descView.setText(info.caveatText);
                        holder.descView.setVisibility(View.VISIBLE);
                    }

                    holder.numeratorView.setText(info.amountText);
                    holder.denominatorView.setText(info.denominatorText);
                    holder.numeratorView.setVisibility(View.VISIBLE);
                    holder.denominatorView.setVisibility(View.VISIBLE);
                    // set progress
                    holder.replacementTextView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax(10);
                    // The bounds of the current progress drawable are saved here and reapplied to
                    // whichever replacement drawable the branch below sets.
                    progressBounds = holder.progressBar.getProgressDrawable().getBounds();
                    if (info.isLimitReached()) {
                        holder.numeratorView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        Drawable progressDrawable = ContextCompat.getDrawable(getActivity(), progressFullDrawableId);
                        holder.progressBar.setProgressDrawable(progressDrawable);
                        // A reached limit draws a full bar on a 1-of-1 scale, with the amount
                        // shown in red.
                        holder.progressBar.setMax(1);
                        holder.progressBar.setProgress(1);
                    } else {
                        holder.numeratorView.setTextColor(ContextCompat.getColor(getActivity(), R.color.limit_amount_color));
                        Drawable progressDrawable = ContextCompat.getDrawable(getActivity(), progressDrawableId);
                        holder.progressBar.setProgressDrawable(progressDrawable);
                        // The bar uses a scale of 10000 for finer steps. For example, usage 3
                        // against a limit of 4 gives 0.75, which becomes progress 7500 of 10000.
                        float progressLevel = ((float) info.limit.getUsage()) / info.limit.getLimit();
                        int progress = (int) (10000 * progressLevel); // * 10000 for more granularity
                        holder.progressBar.setMax(10000);
                        holder.progressBar.setProgress(progress);
                    }
                    Drawable progressDrawable = holder.progressBar.getProgressDrawable();
                    progressDrawable.setBounds(progressBounds);
                    break;
                case DATA:
                    LockStatusChangeBase change = info.limit.getLockStatusChange();
                    if (toggled) {
                        String limitText;
                        // Text is set only when the switch is on. It depends on whether the lock
                        // period is BILLING_CYCLE; when the switch is off, the replacement text
                        // keeps whatever it held before.
                        if (change.getPeriod() == Period.BILLING_CYCLE) {
                            limitText = getString(R.string.limits_fragment_limit_data_description_on);
                        } else {
                            limitText = getString(R.string.limits_fragment_limit_data_description_off);
                        }
                        holder.replacementTextView.setText(limitText);
                    }
                    holder.replacementTextView.setVisibility(View.VISIBLE);
                    holder.numeratorView.setVisibility(View.GONE);
                    holder.denominatorView.setVisibility(View.GONE);
                    // caveatText is null for data rows, so the description is set to empty here.
                    holder.descView.setText(info.caveatText);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                // refreshLimitList only creates purchase, text and data rows, so this branch
                // covers any other type that might be added to items.
                default:
                    holder.descView.setVisibility(View.GONE);

                    holder.numeratorView.setText(info.amountText);
                    holder.denominatorView.setText(info.denominatorText);
                    holder.numeratorView.setVisibility(View.VISIBLE);
                    holder.denominatorView.setVisibility(View.VISIBLE);
                    holder.replacementTextView.setVisibility(View.GONE);
                    break;
            }

            // general
            holder.toggle.setSelected(toggled);
            int bottomVisibility = toggled ? View.VISIBLE : View.GONE;
            holder.bottomLine.setVisibility(bottomVisibility);
            String desc = toggled ? toggleOnDesc : toggleOffDesc;
            holder.toggle.setContentDescription(desc);

            String accessibilityDesc = toggled ? enabledDesc : disabledDesc;
            holder.accessibilityStateView.setContentDescription(accessibilityDesc);
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the ordinal of the limit type, so each type keeps a stable id. This holds
            // because refreshLimitList keeps at most one row per type.
            return items.get(position).limit.getLimitType().ordinal();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override  // AnimationUtil.MoveAnimationAdapter
        public final void onItemMoved(int position, Animation animation) {
            slideAnimations.put(position, animation);
        }

        @Override  // AnimationUtil.MoveAnimationAdapter
        public final void onItemsMoved(int position, Animation animation,
                            Animation topAnimation, Animation bottomAnimation) {
            fadeInAnimations.put(position, topAnimation);
            fadeOutAnimations.put(position, bottomAnimation);
        }
    }

    //////////////////////////////
    // Callbacks
    //////////////////////////////

    class AnimClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View a) {
            // The tag is the adapter position set in getView. The range check drops taps whose
            // position no longer fits the current items.
            final Integer tag = (Integer) a.getTag();
            if ((tag != null) && (tag >= 0) && (tag < limitAdapter.getCount())) {
                // A save is still in flight, so the tap only re-shows the progress dialog and the
                // toggle's state is left unchanged.
                if (loading) {
                    dialogConnector.showProgress(getString(R.string.limits_fragment_limit_progress_dialog_message));
                } else {
                    loading = true;
                    // The toggle flips its own selected state first. That new value drives the
                    // model update, the animation and the data tip below.
                    a.setSelected(!a.isSelected());
                    final boolean selected = a.isSelected();
                    final LimitInfo item = (LimitInfo) limitAdapter.getItem(tag);
                    // If the tap clears a hidden limit, no toggle is saved. The editor for that
                    // type opens instead (data goes straight to SetDataBlockActivity), and loading
                    // is released at once.
                    boolean limitCleared = clearHiddenLimit(item);
                    if (limitCleared) {
                        DataLimitUtil.LIMIT_TYPE limitType = null;
                        switch (item.limit.getLimitType()) {
                            case PURCHASE:
                                limitType = DataLimitUtil.LIMIT_TYPE.PURCHASE_LIMITS;
                                break;
                            case SMS:
                                limitType = DataLimitUtil.LIMIT_TYPE.TEXT_LIMITS;
                                break;
                            case DATA:
                                Trackers.ControlsDataBlockTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsDataBlockTracker();
                                tracker.source = "limitList";
                                startActivityForResult(IntentFactory.createIntent(getActivity(), SetDataBlockActivity.class, assetId), SMS_LIMIT_REQUEST_CODE);
                                break;
                        }
                        if (limitType != null) {
                            clearHiddenLimit(item);
                            Intent intent = IntentFactory.createIntent(getActivity(), SetLimitActivity.class, assetId);
                            intent.putExtra("LIMIT_TYPE_EXTRA", limitType);
                            startActivityForResult(intent, SMS_LIMIT_REQUEST_CODE);
                        }

                        loading = false;
                        dialogConnector.hideProgress();
                    } else {
                        // The toggle stays disabled until afterRunner re-enables it, so a second
                        // tap cannot start on the same row mid-animation.
                        animating = true;
                        a.setEnabled(false);

                        // show tip about data
                        final boolean showDataTip = !selected && item.limit.isDataLock();
                        final Runnable afterRunner = new Runnable() {
                            @Override
                            public void run() {
                                animating = false;
                                limitAdapter.slideAnimations.clear();
                                limitAdapter.fadeOutAnimations.clear();
                                limitAdapter.fadeInAnimations.clear();
                                a.setEnabled(true);

                                if (showDataTip) {
                                    ChildProfile child = ChildStateController.getChildProfile(getActivity(), assetId);
                                    new CustomAlertDialog.Builder(getActivity()).
                                            setTitle(getString(R.string.limits_fragment_limit_data_dialog_tip_title)).
                                            setMessage(getString(R.string.limits_fragment_limit_data_dialog_tip_message, child.getDisplayName())).
                                            setPositiveButton(R.string.literal_ok, (CustomDialogInterface.OnClickListener) null).
                                            create();
                                }
                            }
                        };

                        // Positions are captured before the model changes, so that after the next
                        // layout animateFromPositions can move rows from their old places to their
                        // new ones.
                        int headerOffset = AnimationUtil.getHeaderOffset(limitListView);
                        int footerOffset = AnimationUtil.getFooterOffset(limitListView, limitAdapter);
                        int viewCount = limitListView.getChildCount() - footerOffset;
                        // Subtracting the header count turns the first visible list position into
                        // an adapter index, and tag minus it gives the child index of the tapped
                        // row. For example, with one header and first visible position 0, the
                        // index is -1, so tag 2 maps to child 3.
                        int firstVisibleIndex = limitListView.getFirstVisiblePosition() - limitListView.getHeaderViewsCount();
                        rowMoveAnimations = AnimationUtil.collectPositions(limitListView, headerOffset, viewCount, limitAdapter, firstVisibleIndex);
                        rowFadeAnimations = AnimationUtil.collectPositions(limitListView, 0, headerOffset, null, 0);

                        View row = limitListView.getChildAt(tag - firstVisibleIndex);
                        final View background = row.findViewById(R.id.background_view);
                        headerHeight = background.getHeight();
                        final ViewTreeObserver backgroundObserver = background.getViewTreeObserver();
                        // Runs once, on the next draw after the bottom line below changes
                        // visibility. The row is looked up again because the list may have laid
                        // out anew in between.
                        backgroundObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                backgroundObserver.removeOnPreDrawListener(this);
                                int firstVisibleIndex = limitListView.getFirstVisiblePosition() - limitListView.getHeaderViewsCount();
                                View row = limitListView.getChildAt(tag - firstVisibleIndex);
                                AnimationUtil.animateTransition(row, null, R.id.limit_bottom_line,
                                        R.id.background_view, headerHeight, selected, afterRunner,
                                        limitAdapter, tag);
                                return true;
                            }
                        });

                        // update model
                        int visibility = a.isSelected() ? View.VISIBLE : View.GONE;
                        row.findViewById(R.id.limit_bottom_line).setVisibility(visibility);

                        View wrapper = row.findViewById(R.id.wrapper_view);

                        // Data locks record the toggle as LOCKED or UNLOCKED on their status
                        // change, while other limits flip isEnabled.
                        if (item.limit.isDataLock()) {
                            LockStatus status = selected ? LockStatus.LOCKED : LockStatus.UNLOCKED;
                            item.limit.getLockStatusChange().setCurrentStatus(status);
                        } else {
                            item.limit.setEnabled(selected);
                        }
                        
                        // feedback trigger
                        if (selected) {
                            dialogConnector.onFeedbackTrigger(FeedbackConditions.Trigger.LIMIT_OR_LOCK);
                        }
                        Accessibility.focus(wrapper);
                        
                        // server update
                        limitsManager.saveLimit(Long.valueOf(assetId), item.limit, updateLimitCallback);

                        // tracking
                        if ((item.limit.getLimitType() == LimitType.PURCHASE) || (item.limit.getLimitType() == LimitType.SMS)) {
                            limitsTracker = AmplitudeTrackerFactory.getInstance().getControlsLimitsTracker(item.limit.getLimitType());
                            limitsTracker.limit = item.limit.getLimit();
                            limitsTracker.state = item.limit.isEnabled() ? "on" : "off";
                            limitsTracker.limitType = item.limit.getLimitType();
                            limitsTracker.assetId = assetId;
                        } else {
                            Trackers.ControlsDataBlockTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsDataBlockTracker();
                            tracker.source = "limitList";
                            tracker.state = item.limit.isEnabled() ? "on" : "off";
                            if (item.limit.getLockStatusChange() != null) {
                                boolean indefinite = item.limit.getLockStatusChange().getPeriod() == Period.INDEFINITE;
                                tracker.period = indefinite ? "indefinitely" : "endOfCycle";
                            }
                        }

                        final ViewTreeObserver viewTreeObserver = limitListView.getViewTreeObserver();
                        // The second pre-draw listener covers the whole list. It recomputes the
                        // offsets after layout and replays the positions captured above, then
                        // removes itself.
                        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {

                                viewTreeObserver.removeOnPreDrawListener(this);
                                int headerOffset = AnimationUtil.getHeaderOffset(limitListView);
                                int footerOffset = AnimationUtil.getFooterOffset(limitListView, limitAdapter);
                                int viewCount = limitListView.getChildCount() - footerOffset;
                                int firstVisibleIndex = limitListView.getFirstVisiblePosition() - limitListView.getHeaderViewsCount();
                                AnimationUtil.animateFromPositions(limitListView, rowMoveAnimations, headerOffset, viewCount,
                                        rowFadeAnimations, null, limitAdapter, firstVisibleIndex);


                                return true;
                            }
                        });

                    }
                }
            }
        }
    }

    ///////////////////////////////////////
    // helpers
    ///////////////////////////////////////

    private static String buildLimitsKey(long assetId) {
        // For example, assetId 42 yields limitsSetKey followed by ".assetId42", one key per child.
        return ViewPropertyLoader.limitsSetKey + ".assetId" + assetId;
    }

    ///////////////////////////////////////
    // callbacks
    ///////////////////////////////////////

    class LoadLimitsCallback extends Callback<ApiTaskResponse<List<LimitBase>>> {
        /**
         * On success, every limit rejected by isLimitKept gets the value -1 before it replaces the
         * profile's limits, and then the list is rebuilt. A result code other than RESULT_OK, or
         * null data, hides the progress dialog and shows the message mapped from the result code.
         */
        @Override
        public final void onSuccess(ApiTaskResponse<List<LimitBase>> limitResponse) {
            boolean success = ((limitResponse.resultCode == ResultCode.RESULT_OK) &&
                    (limitResponse.data != null));
            if (success) {
                List<LimitBase> limits = limitResponse.data;
                for (LimitBase limit : limits) {
                    if (!isLimitKept(limit)) {
                        limit.setLimit(-1L);
                    }
                }
                ChildProfile profile = ChildStateController.getChildProfile(getActivity(), assetId);
                if (profile != null) {
                    profile.setLimits(limits);
                }
                refreshLimitList();
                dialogConnector.hideProgress();
            } else {
                dialogConnector.hideProgress();
                int errorCode = ResultConverter.toMessageResource(limitResponse.resultCode);
                dialogConnector.showErrorMessage(errorCode);
            }
        }

        @Override
        public final void onError(Exception exception) {
            dialogConnector.hideProgress();
            dialogConnector.showError(exception);
        }
    }

    class UpdateLimitCallback extends Callback<ApiTaskResponse<List<LimitBase>>> {

        /**
         * When limitsTracker has been set by a purchase or text toggle, it receives the result
         * code and is sent. While it is still null, the data-block tracker from the factory is
         * sent instead. loading is cleared before the result code is checked, so another toggle is
         * allowed even after a failure.
         */
        @Override
        public final void onSuccess(ApiTaskResponse<List<LimitBase>> limitResponse) {
            if (limitsTracker != null) {
                if ((limitsTracker.limitType == LimitType.PURCHASE) ||
                        (limitsTracker.limitType == LimitType.SMS)) {
                    limitsTracker.resultCode = limitResponse.resultCode;
                    limitsTracker.track();
                }
            } else {
                Trackers.ControlsDataBlockTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsDataBlockTracker();
                tracker.resultCode = limitResponse.resultCode;
                tracker.track();
            }
            loading = false;
            dialogConnector.hideProgress();
            if (limitResponse.resultCode != ResultCode.RESULT_OK) {
                int errorCode = ResultConverter.toMessageResource(limitResponse.resultCode);
                dialogConnector.showErrorMessage(errorCode);
            } else {
                // The same normalisation as LoadLimitsCallback: limits that are not kept are set
                // to -1 before the profile is updated and the rows are rebuilt.
                List<LimitBase> limits = limitResponse.data;
                for (LimitBase limit : limits) {
                    if (!isLimitKept(limit)) {
                        limit.setLimit(-1L);
                    }
                }
                ChildProfile profile = ChildStateController.getChildProfile(getActivity(), assetId);
                if (profile != null) {
                    profile.setLimits(limits);
                }
                refreshLimitList();
            }
        }

        @Override
        public final void onError(Exception exception) {
            dialogConnector.showError(exception);
            loading = false;
            dialogConnector.hideProgress();
        }
    }


    class LoadPropertiesCallback extends Callback<ApiTaskResponse<String>> {

        LoadPropertiesCallback() {
        }

        /**
         * Only a RESULT_OK response replaces viewProperties. Other result codes and errors leave
         * it as it was, which is null on the first load.
         */
        @Override
        public final void onSuccess(ApiTaskResponse<String> limitResponse) {
            if (limitResponse.resultCode == ResultCode.RESULT_OK) {
                String viewProperties = limitResponse.data;
                LimitsFragment.this.viewProperties = LimitsViewProperties.fromJson(viewProperties);
            }
        }

        @Override
        public final void onError(Exception exception) {
        }
    }

}
