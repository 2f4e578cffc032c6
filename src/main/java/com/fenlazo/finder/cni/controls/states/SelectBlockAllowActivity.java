/*
 * Screen where the user picks a number to block or to allow for a child; the IS_BLOCKED extra
 * chooses the mode. onCreate binds views and builds a BlockedNumberAdapter or
 * AllowedNumberAdapter. Block mode fills it from server contacts and recent activity, allow mode
 * from family assets; when the child uses device contacts, device contacts and call/SMS events are
 * loaded instead. Block mode may first ask for SMS and call-log permissions. Typing switches to a
 * list of prefix matches, and a picked entry goes through submitContact. Success callbacks then
 * update the cached ChildProfile, send the analytics prepared by trackAction, and finish the
 * screen.
 */
package com.fenlazo.finder.cni.controls.states;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.AssetBase;
import com.fenlazo.finder.android.common.model.ContactBase;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ContactDetailManager;
import com.fenlazo.finder.cni.api.ContactManager;
import com.fenlazo.finder.cni.api.HistoryDataAggregator;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.controls.states.adapter.AllowedNumberAdapter;
import com.fenlazo.finder.cni.controls.states.adapter.BlockAllowAdapter;
import com.fenlazo.finder.cni.controls.states.adapter.BlockedNumberAdapter;
import com.fenlazo.finder.cni.controls.states.adapter.adapteritems.ActivityItem;
import com.fenlazo.finder.cni.controls.states.adapter.adapteritems.AddAllItem;
import com.fenlazo.finder.cni.controls.states.adapter.adapteritems.ContactItem;
import com.fenlazo.finder.cni.device.ContactProvider;
import com.fenlazo.finder.cni.device.EventProvider;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.ContactUtil;
import com.fenlazo.finder.cni.util.DateUtil;
import com.fenlazo.finder.cni.util.EventUtil;
import com.fenlazo.finder.cni.util.FeedbackGaugeUtil;
import com.fenlazo.finder.cni.util.HistoryDataType;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ViewHolder;
import com.fenlazo.finder.cni.util.ViewHolderPerson;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.AnalyticsTracker;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ManyToOneCallback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectBlockAllowActivity extends BaseScreen implements
        ActivityCompat.OnRequestPermissionsResultCallback, AllowedNumberAdapter.OnDataChangedListener,
        BlockedNumberAdapter.OnDataChangedListener, ActivityItem.ViewHolder.OnItemClickListener,
        AddAllItem.ViewHolder.OnItemClickListener, ContactItem.ViewHolder.OnItemClickListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    @BindView(R.id.title_bar_id)
    public TitleBar titleBar;

    @BindView(R.id.animation_container)
    public LinearLayout animationContainer;

    @BindView(R.id.enter_number_text_box)
    public EditText searchField;

    @BindView(R.id.list_header_text)
    public TextView listTitle;

    @BindView(R.id.tabs)
    public View tabs;

    @BindView(R.id.recent_activity_tab)
    public FontedTextView recentActivityTab;

    @BindView(R.id.past_blocks_tab)
    public FontedTextView pastBlocksTab;

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;

    @BindView(R.id.empty_list_message)
    public TextView emptyListMessage;

    @BindView(R.id.search_activity_list)
    public ListView autoCompleteList;

    @BindView(R.id.no_activity_found_message)
    public TextView noSearchResultMessage;

    /**
     * Child asset id read from the intent; the profile lookups and server calls in this screen are
     * keyed by it.
     */
    long childId;
    /**
     * State each submission puts a contact into: BLOCKED in block mode, WHITELIST otherwise. It
     * also filters what is offered, since contacts already in this state are dropped from the
     * allow list.
     */
    TrustState trustState;
    private BlockAllowAdapter numberAdapter;
    /**
     * When true, contacts and activity come from the device providers rather than the server; it
     * is read again after the permission dialog is answered.
     */
    private boolean usesDeviceContacts;
    /**
     * True while search results replace the list; onBackPressed uses it to leave search instead of
     * closing the screen.
     */
    private boolean isSearching;
    private SelectInputAdapter searchAdapter;
    private boolean blockMode;
    /**
     * Size of the existing blocked or allowed set as passed by the caller; refreshList adds it to
     * the candidate count before enabling add-all.
     */
    private int currentSetSize = 0;
    /**
     * Set by trackAction and finished by the result callbacks, which cast it to the block or allow
     * tracker type according to blockMode.
     */
    private AnalyticsTracker analyticsTracker;
    private Trackers.OSPermissionsTracker permissionsTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_block_allow);
        ButterKnife.bind(this);

        Intent startupIntent = this.getIntent();
        // Without extras, blockMode stays false, trustState stays null and currentSetSize stays 0.
        if (startupIntent != null && startupIntent.getExtras() != null) {
            blockMode = startupIntent.getExtras().getBoolean("IS_BLOCKED");
            trustState = blockMode ? TrustState.BLOCKED : TrustState.WHITELIST;
            currentSetSize = startupIntent.getExtras().getInt("CURRENT_SET_SIZE");
        }

        // Child asset id from the intent, also copied into the base screen's requiredAssetId.
        childId = IntentFactory.getAssetId(getIntent());
        requiredAssetId = childId;
        usesDeviceContacts = ChildStateController.usesDeviceContacts(this, childId);

        Resources res = getResources();
        final String title = blockMode ? res.getString(R.string.select_block_title) :
                res.getString(R.string.select_allow_title);
        titleBar.setTitle(title);

        Accessibility.announce(title);
        isSearching = false;

        // Normal number list
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this screen as its listener, so its data-change and item-click
        // callbacks land in the overrides below.
        numberAdapter = blockMode ? new BlockedNumberAdapter(this) : new AllowedNumberAdapter(this);
        recyclerView.setAdapter(numberAdapter);

        // In block mode with server data, activity loads here. With device contacts,
        // contactsLoadCallback starts loadActivity once the contacts have arrived, so the two
        // device loads run one after the other.
        if (blockMode) {
            // Has tabs
            if (!usesDeviceContacts) {
                loadActivity();
            }
        } else {
            // No recents so no tabs
            listTitle.setText(R.string.select_allow_list_header);
            // In allow mode updateTitleForTabs hides the tabs whatever flag it gets.
            updateTitleForTabs(false);
        }
        // refreshList starts the contact load, and updateTabs(true) opens on the recent-activity
        // tab and tells the adapter to show it.
        refreshList();
        updateTabs(true);

        // Search list
        searchAdapter = new SelectInputAdapter(this, blockMode);
        if (blockMode) {
            // Check for permissions to read recent numbers
            List<String> permissionsNeeded = new ArrayList<>();
            permissionsNeeded.add(Manifest.permission.READ_SMS);
            // READ_CALL_LOG is requested only from API 16 (Jelly Bean) on; before that only
            // READ_SMS is asked for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                permissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
            }
            final String[] ss = permissionsNeeded.toArray(new String[permissionsNeeded.size()]).clone();
            // Nothing is shown when every permission in ss is already granted.
            if (!DeviceUtils.hasPermissions(this, ss)) {
                // Only ask when one of the permissions has not been requested before
                for (String perm : ss) {
                    // The dialog appears at most once per onCreate, and only while some permission
                    // is still unmarked in dataStore. The break stops a second dialog when
                    // several are unmarked.
                    if (!dataStore.hasAskedPermission(perm)) {
                        // Use custom dialog with warning msg
                        final CustomDialogInterface.OnClickListener dialogListener
                                = new CustomDialogInterface.OnClickListener() {
                            @Override
                            public boolean onDialogButton(final CustomDialogInterface dialog, final int button) {
                                // The dialog's single button requests all permissions in ss,
                                // including any already marked as asked; the answer arrives in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(SelectBlockAllowActivity.this,
                                        ss, PERMISSION_REQUEST_CODE);
                                return true;
                            }
                        };
                        CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(this,
                                CustomAlertDialog.DIALOG_TYPE.DEFAULT);
                        dialogBuilder.setMessage(R.string.select_block_or_allow_permission_dialog_msg,
                                        new Object[0])
                                .setTitle(R.string.select_block_or_allow_permission_dialog_title)
                                .setPositiveButton(R.string.select_block_or_allow_permission_dialog_button,
                                        dialogListener)
                                .build().show();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads recent calls and messages for the window from DateUtil.dayStart(1) to
     * DateUtil.dayEnd(0), from the device or from the server according to usesDeviceContacts.
     */
    private void loadActivity() {
        final Date minDate = DateUtil.dayStart(1);
        final Date maxDate = DateUtil.dayEnd(0);
         if (usesDeviceContacts) {
             final String loadingMsg = getString(R.string.loading);
             showProgressDialog(loadingMsg, null);

             ChildProfile child = ChildStateController.getChildProfile(this, childId);
             EventProvider eventProvider = new EventProvider(this);
             // Both sources need the child profile before loadEvents. This path passes only the
             // start time, and activityCallback dismisses the progress dialog opened above.
             eventProvider.callLogSource.childProfile = child;
             eventProvider.smsSource.childProfile = child;
             eventProvider.loadEvents(minDate.getTime(), activityCallback);
         } else {
             // Server path: results arrive in historyListener, and no progress dialog is opened
             // for it.
             HistoryDataAggregator aggregator = new HistoryDataAggregator(this, childId, historyListener);
             aggregator.aggregateActivity(minDate, maxDate, 100);
             aggregator.fetch(false);
         }
    }

    @Override
    public void onBackPressed() {
        // Clearing the field fires the search field's text watcher, which calls searchNumber with
        // empty text and leaves search mode; refreshList then rebuilds the list.
        if (isSearching) {
            searchField.setText(null);
            refreshList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending search or list runnables so they do not change views after the screen
        // has stopped.
        animationContainer.removeCallbacks(showSearchRunnable);
        animationContainer.removeCallbacks(showListRunnable);
    }

    /**
     * Listener callback: while a family member is being added the list is hidden and the
     * empty-list message shown; false restores the list.
     */
    @Override
    public final void startAddFamilyMember(final boolean isAddingFamily) {
        // Show list/no items
        setListContentVisible(!isAddingFamily);
    }

    /**
     * Listener callback: add-contact mode hides the tabs and, in block mode, switches to the
     * no-tabs header.
     */
    @Override
    public final void setAddContactMode(final boolean isAddContactMode) {
        // Show title/no title
        updateTitleForTabs(!isAddContactMode);
    }

    /**
     * Runs after every edit of the search field. Empty text leaves search mode; any other text
     * lists the child's contacts matching it as a prefix.
     */
    @OnTextChanged(value = R.id.enter_number_text_box,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void searchNumber(CharSequence cs) {
        String text = cs.toString();
        if ("".equals(text)) {
            setSearchMode(false);
        } else {
            // Show search results
            setSearchMode(true);

            // Search the child's contacts by prefix
            List<ChildContact> searchResults =
                    ChildStateController.getChildProfile(this, childId).getContactsByPrefix(text, true);

            // Example: text "123" with no matching contact adds one nameless entry for 123,
            // flagged as a new number. "12a" with no match gets no entry, because the text must be
            // digits only.
            if (searchResults.size() == 0 && text.matches("^[0-9]+$")) {
                // Did not find a match, and the search text is a number
                searchResults.add(new ChildContact("", text));
                searchAdapter.isNewNumber = true;
            } else {
                searchAdapter.isNewNumber = false;
            }

            // No results, display message
            if (searchResults.size() == 0) {
                autoCompleteList.setVisibility(View.GONE);
                noSearchResultMessage.setVisibility(View.VISIBLE);
            } else {
                noSearchResultMessage.setVisibility(View.GONE);
                autoCompleteList.setVisibility(View.VISIBLE);
            }

            searchAdapter.contacts = searchResults;
            // The click listener and adapter are set again on every keystroke, and
            // notifyDataSetChanged redraws the rows for the new results.
            autoCompleteList.setOnItemClickListener(new ListItemClickListener());
            autoCompleteList.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the outgoing views at once and shows the incoming ones only after the container's
     * layout transition. Entering search waits the DISAPPEARING duration and then runs
     * showSearchRunnable; leaving waits the APPEARING duration and then runs showListRunnable.
     */
    private void setSearchMode(boolean isInSearchMode) {
        isSearching = isInSearchMode;
        if (isInSearchMode) {
            listTitle.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyListMessage.setVisibility(View.GONE);
        } else {
            autoCompleteList.setVisibility(View.GONE);
            noSearchResultMessage.setVisibility(View.GONE);
        }
        // Requires animationContainer to have a LayoutTransition, because getLayoutTransition()
        // returns null otherwise.
        long delay = animationContainer.getLayoutTransition().getDuration(
                isInSearchMode ? LayoutTransition.DISAPPEARING : LayoutTransition.APPEARING);
        Runnable runnable = isInSearchMode ? showSearchRunnable : showListRunnable;
        // postOnAnimationDelayed exists only from API 16; earlier versions use a plain
        // postDelayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animationContainer.postOnAnimationDelayed(runnable, delay);
        } else {
            animationContainer.postDelayed(runnable, delay);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Sends one analytics event per returned permission, each on a tracker fetched fresh
            // from the factory; this code does not set a permission value for names other than the
            // two known ones.
            for (int i = 0; i < permissions.length; i++) {
                permissionsTracker = AmplitudeTrackerFactory.getInstance().getOSPermissionsTracker();
                switch (permissions[i]) {
                    case Manifest.permission.READ_SMS:
                        permissionsTracker.permission = "readSms";
                        break;
                    case Manifest.permission.READ_CALL_LOG:
                        permissionsTracker.permission = "readCallLog";
                        break;
                    default:
                        break;
                }
                permissionsTracker.granted = grantResults[i] == PackageManager.PERMISSION_GRANTED
                        ? "true" : "false";
                permissionsTracker.trackIfEnabled();
            }
            // Remember that these permissions have been requested
            for (String perm : permissions) {
                dataStore.addAskedPermission(perm);
            }
            // If a grant switched the child to device contacts, the list reloads from the device,
            // and in block mode that chain also reloads activity.
            usesDeviceContacts = ChildStateController.usesDeviceContacts(this, childId);
            if (usesDeviceContacts) {
                refreshList();
            }
        }
    }

    @OnClick({ R.id.recent_activity_tab, R.id.past_blocks_tab })
    public void selectTab(View view) {
        // Any view other than the recent-activity tab counts as the past-blocks tab.
        boolean isRecentActivityTabSelected = view.getId() == R.id.recent_activity_tab;
        updateTabs(isRecentActivityTabSelected);
    }

    /**
     * Exactly one tab is selected. The selected tab is made non-clickable and non-focusable so
     * only the other one can be tapped, and the adapter switches content to match.
     */
    private void updateTabs(boolean isRecentActivityTabSelected) {
        recentActivityTab.setSelected(isRecentActivityTabSelected);
        recentActivityTab.setClickable(!isRecentActivityTabSelected);
        recentActivityTab.setFocusable(!isRecentActivityTabSelected);
        setTabAccessibility(recentActivityTab, isRecentActivityTabSelected);
        pastBlocksTab.setSelected(!isRecentActivityTabSelected);
        pastBlocksTab.setClickable(isRecentActivityTabSelected);
        pastBlocksTab.setFocusable(isRecentActivityTabSelected);
        setTabAccessibility(pastBlocksTab, !isRecentActivityTabSelected);

        if (numberAdapter != null) {
            if (isRecentActivityTabSelected) {
                numberAdapter.showRecentActivity();
            } else {
                numberAdapter.showPastBlocks();
            }
        }
    }

    private void setListContentVisible(boolean isVisible) {
        if (isVisible) {
            emptyListMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyListMessage.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleForTabs(boolean isVisible) {
        if (!blockMode) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            listTitle.setText(isVisible ? R.string.select_block_has_tabs_header :
                    R.string.select_block_no_tabs_header);
        }
    }

    /**
     * Selected: the description becomes the tab text, a space and the selected suffix, e.g.
     * "Recent" becomes "Recent" plus the suffix. Not selected: FontedTextView's clickable
     * description from the not-selected resource.
     */
    private static void setTabAccessibility(FontedTextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setContentDescription(textView.getText() + " " + textView.getContext()
                    .getString(R.string.tab_selected_description));
        } else {
            textView.setClickableContentDescription(R.string.tab_not_selected_description);
        }
    }

    /**
     * Builds the family list used in allow mode and by add-all. It takes each asset whose MDN
     * differs from the child's own. It reuses the child's existing contact for that MDN so its
     * trust state is kept, otherwise it makes a new ChildContact from the asset's name and MDN.
     * Entries are keyed by contact id, so a repeated id keeps only the last.
     */
    private Map<Long, ChildContact> getDeviceContacts() {
        Map<Long, ChildContact> contacts = new HashMap<>();
        ChildProfile child = ChildStateController.getChildProfile(this, childId);

        // Leave out the child's own number
        for (AssetBase asset : ChildStateController.getAssets()) {
            if (!asset.getMdn().equals(child.getMdn())) {
                ChildContact contact = child.getContactByMdn(asset.getMdn());
                // Create a contact for members not found in the child's contacts
                if (contact == null) {
                    contact = new ChildContact(asset.getName(), asset.getMdn());
                }
                contacts.put(contact.getId(), contact);
            }
        }
        return contacts;
    }

    private void refreshList() {
        // The adapter is set again before reloading, which also restores it after search mode.
        recyclerView.setAdapter(numberAdapter);

        // Get the contacts from the server, or if enabled, get from the device
        if (blockMode) {
            // Make sure we are not loading contacts from device yet
            if (!usesDeviceContacts) {
                ContactManager contactManager = new ContactManager();
                contactManager.loadContacts(childId, contactListCallback);
            }
        } else {
            // Allow mode builds its list synchronously from family assets instead of asking the
            // server.
            Map<Long, ChildContact> deviceContacts = getDeviceContacts();
            // Filter out contacts that are already allowed
            Map<Long, ChildContact> filteredContacts = new HashMap<>();
            for (ChildContact contact : deviceContacts.values()) {
                if (contact.getTrustState() != trustState) {
                    filteredContacts.put(contact.getId(), contact);
                }
            }
            int numEntries = filteredContacts.keySet().size();
            // The option to allow all should be available
            if (numEntries > 0 && (numEntries + currentSetSize) <= BlockOrAllowFragment.MAX_ALLOWED_CONTACTS) {
                numberAdapter.setAddAllEnabled(true);
            } else {
                numberAdapter.setAddAllEnabled(false);
                autoCompleteList.setVisibility(View.GONE);
            }
            // Create item views for the contacts
            contactListCallback.onSuccess(filteredContacts);
        }

        // Handle device contact loading, if enabled
        if (usesDeviceContacts) {
            final String loadingMessage = getString(R.string.loading);
            showProgressDialog(loadingMessage, null);
            // Asynchronously load contacts from device (blocking loading screen)
            ContactProvider contactProvider = new ContactProvider(this);
            contactProvider.queryContacts(ContactProvider.QUERY_TYPE.ALL_KNOWN,
                    DateUtil.dayStart(1).getTime(), contactsLoadCallback);
        }
    }

    /**
     * Groups the events, then lets EventUtil filter them against trustState for this child. Each
     * remaining event becomes an ActivityItem with this screen as its click listener, and the
     * items are appended to the adapter.
     */
    public final void showActivityEvents(EventViewModelBase<ActivityEventData> eventViewModel) {
        ChildProfile child = ChildStateController.getChildProfile(this, childId);

        eventViewModel = EventUtil.groupEvents(eventViewModel);
        eventViewModel = EventUtil.filterByTrustState(eventViewModel, child, trustState);

        List<ActivityItem> adapterItems = new ArrayList<>();
        for (ActivityEventData event : eventViewModel.getList()) {
            ActivityItem item = new ActivityItem(this, event);
            adapterItems.add(item);
        }

        numberAdapter.addActivityItems(adapterItems);
    }

    // Error handling
    protected final void handleError(final Exception exception) {
        // The progress dialog is always dismissed first. Known OperationException types are then
        // mapped to specific messages, and anything else falls through to the generic exception
        // message.
        dismissProgressDialog();
        if (exception instanceof OperationException.InvalidParameter
                || exception instanceof OperationException.NoSuchAsset) {
            showErrorWithListener(ResultConverter.toMessageResource(ResultCode.INVALID_MDN), null);
        } else if (exception instanceof OperationException.Duplicate) {
            showErrorWithListener(ResultConverter.toMessageResource(ResultCode.DUPLICATE_CONTACT), null);
        } else if (exception instanceof OperationException.AlreadyAtMaximum) {
            // The error's action closes this screen, and the message carries the block or allow
            // limit from BlockOrAllowFragment.
            View.OnClickListener closeMatchingActivityClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };
            if (blockMode) {
                showErrorMessageWithAction(R.string.max_blocked_msg, closeMatchingActivityClickListener,
                        new Object[]{BlockOrAllowFragment.MAX_BLOCKED_CONTACTS});
            } else {
                showErrorMessageWithAction(R.string.max_allowed_msg, closeMatchingActivityClickListener,
                        new Object[]{BlockOrAllowFragment.MAX_ALLOWED_CONTACTS});
            }
        } else {
            showExceptionError(exception);
        }
    }

    /**
     * Handles taps in the search list. A row is identified by its ViewHolder tag's item type,
     * compared with the SelectInputAdapter.InputItemType ordinals. A contact row submits its name
     * and numbers, the new-number row submits its number with an empty name, and untagged rows are
     * ignored.
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (view.getTag() != null) {
                int selectedViewType = ((ViewHolder) view.getTag()).getItemType();
                if (selectedViewType == SelectInputAdapter.InputItemType.CONTACT_LIST_ITEM.ordinal()) {
                    trackAction("manualSearch", "add");
                    ViewHolderPerson viewHolder = (ViewHolderPerson) view.getTag();
                    addContact(viewHolder.getName(), viewHolder.getNumbers());
                } else if (selectedViewType == SelectInputAdapter.InputItemType.ADD_NEW_NUMBER_ITEM.ordinal()) {
                    trackAction("manualEntry", "add");
                    ViewHolderPerson viewHolder = (ViewHolderPerson) view.getTag();
                    addContact("", viewHolder.getNumbers());
                }
            }
        }
    }

    /**
     * Analytics location: "pastList" only when the tabs are visible and the past-blocks tab is
     * selected; otherwise "recentList" in block mode and "familyList" in allow mode.
     */
    @Override
    public final void onNumberSelected(final String name, final String mdn) {
        if (blockMode) {
            if ((tabs.getVisibility() == View.VISIBLE) && pastBlocksTab.isSelected()) {
                trackAction("pastList", "add");
            } else {
                trackAction("recentList", "add");
            }
        } else {
            trackAction("familyList", "add");
        }

        addContact(name, mdn);
    }

    @Override
    public final void onAddAllSelected() {
        // trackAction runs before the requests so the allow tracker records the add-all count and
        // the callbacks find it set.
        trackAction("familyList", "addAll");
        Collection<ChildContact> set = getDeviceContacts().values();
        int sent = 0;

        // Each family contact, including ones already in trustState, is submitted with
        // addAllCallback and no alerts. Numbers that fail validation show a dialog and are not
        // counted in sent.
        for (ChildContact contact : set) {
            if (submitContact(contact.getName(), contact.numbersAsString(), addAllCallback, false)) {
                sent++;
            }
        }
        // The combined callback waits for the requests sent. Their results reach this thread only
        // after this method returns, so the count is set in time.
        addAllCallback.setExpectedCount(sent);
    }

    /**
     * Single-entry path: results go to contactCallback, which finishes the screen on success, and
     * a contact already in trustState raises the warning dialog.
     */
    public final void addContact(String name, String rawNumber) {
        submitContact(name, rawNumber, contactCallback, true);
    }

    /**
     * Puts the number into the blocked or allowed state, creating the contact if needed.
     * @param name The name to show.
     * @param rawNumber The phone numbers, separated by commas.
     * @param customCallback The callback to use.
     * @param isAlertable Whether to warn the user about a contact that is already blocked or allowed.
     * @return false when no request was made for a missing or invalid number
     */
    private boolean submitContact(String name, String rawNumber,
                               com.fenlazo.util.android.api.Callback<ContactBase> customCallback,
                               boolean isAlertable) {

        // A null number sends nothing and shows no dialog.
        if (rawNumber == null) {
            return false;
        }

        // Check for bad numbers
        String[] targetNumbers = rawNumber.split(",");
        // Every comma-separated part must pass ContactUtil.isValidNumber. The first failure shows
        // a dialog and returns false before any request is made.
        for (String number : targetNumbers) {
            if (!ContactUtil.isValidNumber(number, trustState)) {
                String message = ContactUtil.getInvalidNumberMessage(trustState);
                CustomAlertDialog.Builder dialogBuilder =
                        new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
                dialogBuilder.setMessage(message).setPositiveButton(R.string.ok, null).build().show();
                return false;
            }
        }

        // Look up an existing contact with the first number
        String targetNumber = rawNumber.split(",")[0];
        ChildContact contactByMdn =
                ChildStateController.getChildProfile(this, childId).getContactByMdn(targetNumber);

        // Synthetic contacts are not treated as existing; they go to the new-contact branch and
        // are created through ContactManager.addContact.
        if (contactByMdn != null && !contactByMdn.isSynthetic()) {
            Long contactId = contactByMdn.getId();
            // Already in the target state with alerts on: only a warning is shown and no request
            // is sent, though the method still returns true.
            if (contactByMdn.getTrustState() == trustState && isAlertable) {
                // Already blocked or allowed, warn user
                String message =
                        blockMode ? getResources().getString(R.string.select_block_already_blocked) :
                                getResources().getString(R.string.select_allow_already_allowed);
                CustomAlertDialog.Builder dialogBuilder =
                        new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
                dialogBuilder.setMessage(message).setPositiveButton(R.string.ok, null).build().show();
            } else {
                // This contact exists in a different state
                if (contactByMdn.getTrustState() != TrustState.REGULAR && isAlertable) {
                    final CustomDialogInterface.OnClickListener dialogListener = new CustomDialogInterface.OnClickListener() {
                        @Override
                        public boolean onDialogButton(final CustomDialogInterface dialog,
                                                      final int clickId) {
                            if (clickId == Dialog.BUTTON_POSITIVE) {
                                final String loadingMsg = getString(R.string.update_contact_status);
                                showProgressDialog(loadingMsg, null);
                                new ContactDetailManager().updateTrustState(childId, contactId,
                                        trustState, contactCallback);
                            }
                            return true;
                        }
                    };

                    String message =
                            blockMode ? getResources().getString(R.string.select_block_remove_allow) :
                                    getResources().getString(R.string.select_allow_remove_block);
                    CustomAlertDialog.Builder dialogBuilder =
                            new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
                    dialogBuilder.setMessage(message).setPositiveButton(R.string.ok, dialogListener)
                            .setNegativeButton(R.string.literal_cancel, null).
                            build().show();
                } else { // No alert
                    // Reached for REGULAR contacts, or for any existing contact when alerts are
                    // off (add-all), including one already in trustState.
                    final String loadingMsg = getString(R.string.update_contact_status);
                    showProgressDialog(loadingMsg, null);
                    new ContactDetailManager().updateTrustState(childId, contactByMdn.getId(), trustState,
                            customCallback);
                }
            }
        } else { // New contact
            final String loadingMsg = getString(R.string.update_contact_status);
            showProgressDialog(loadingMsg, null);
            // A new contact is created with the full raw number list and the given name, which is
            // empty for manual entry.
            new ContactManager().addContact(childId, name, rawNumber, trustState,
                    customCallback);
        }
        // Also true when only a dialog was shown and no request has been made yet; false comes
        // only from the null and invalid-number checks above.
        return true;
    }

    /**
     * Only prepares the tracker; the result callbacks set its success value and send it.
     */
    private void trackAction(String itemLocation, String action) {
        if (blockMode) {
            Trackers.ControlsBlockTracker controlsBlockTracker =
                    AmplitudeTrackerFactory.getInstance().getControlsBlockTracker();
            controlsBlockTracker.location = itemLocation;
            controlsBlockTracker.action = action;
            analyticsTracker = controlsBlockTracker;
        } else {
            Trackers.ControlsAllowTracker controlsAllowTracker =
                    AmplitudeTrackerFactory.getInstance().getControlsAllowTracker();
            controlsAllowTracker.location = itemLocation;
            controlsAllowTracker.action = action;
            // If adding all contacts, indicate how many contacts are being added
            controlsAllowTracker.count = action.equals("addAll") ? getDeviceContacts().size() : 1;
            analyticsTracker = controlsAllowTracker;
        }
    }

    /**
     * Posted by setSearchMode when leaving search. It restores the header, shows the tabs unless
     * the adapter is in add-contact mode, and shows either the list or the empty message.
     */
    private final Runnable showListRunnable = new Runnable() {
        @Override
        public void run() {
            listTitle.setVisibility(View.VISIBLE);
            updateTitleForTabs(!numberAdapter.isAddContactMode());
            setListContentVisible(!numberAdapter.isEmpty());
            autoCompleteList.setVisibility(View.GONE);
        }
    };

    /**
     * Posted by setSearchMode when entering search; the results list appears once the list views
     * have finished disappearing.
     */
    private final Runnable showSearchRunnable = new Runnable() {
        @Override
        public void run() {
            autoCompleteList.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Result of a single submission. On success it applies trustState to the cached profile's
     * contact with the returned id, or inserts a new ChildContact built from the result. It then
     * toasts and announces the name, records the feedback trigger and finishes the screen. On
     * error it reports failure and defers to handleError.
     */
    com.fenlazo.util.android.api.Callback<ContactBase> contactCallback =
            new com.fenlazo.util.android.api.Callback<ContactBase>() {
        @Override
        public final void onSuccess(final ContactBase contact) {
            if (blockMode) {
                // Requires analyticsTracker to have been set by trackAction in the same mode,
                // because the cast and call below depend on it.
                Trackers.ControlsBlockTracker tracker = (Trackers.ControlsBlockTracker) analyticsTracker;
                tracker.success = "true";
                tracker.trackIfEnabled();
            } else {
                Trackers.ControlsAllowTracker tracker = (Trackers.ControlsAllowTracker) analyticsTracker;
                tracker.success = "true";
                tracker.trackIfEnabled();
            }

            // Add contact to the child profile
            ChildProfile child = ChildStateController.getChildProfile(SelectBlockAllowActivity.this, childId);
            Map<Long, ChildContact> contacts = child.getContacts();

            ChildContact childContact = contacts.get(contact.getId());
            if (childContact != null) {
                childContact.setTrustState(trustState);
            } else {
                childContact = new ChildContact(contact);
                contacts.put(contact.getId(), childContact);
                child.setContacts(contacts);
            }

            dismissProgressDialog();
            int stringId = blockMode ? R.string.has_been_blocked : R.string.has_been_allowed;
            String toastMessage = getString(stringId, childContact.getName());
            Toaster.show(SelectBlockAllowActivity.this, toastMessage);
            Accessibility.announce(toastMessage, false, 4000L);
            FeedbackGaugeUtil.recordTrigger(FeedbackConditions.Trigger.BLOCK_OR_ALLOW);
            finish();
        }

        @Override
        public final void onError(final Exception exception) {
            if (blockMode) {
                Trackers.ControlsBlockTracker tracker = (Trackers.ControlsBlockTracker) analyticsTracker;
                tracker.success = "false";
                tracker.trackIfEnabled();
            } else {
                Trackers.ControlsAllowTracker tracker = (Trackers.ControlsAllowTracker) analyticsTracker;
                tracker.success = "false";
                tracker.trackIfEnabled();
            }

            handleError(exception);
        }
    };

    /**
     * Joins the results of the add-all requests. onAllSuccess merges every returned contact into
     * the cached profile with a single setContacts call, then toasts and finishes. onError reports
     * failure and defers to handleError.
     */
    private ManyToOneCallback<ContactBase> addAllCallback = new ManyToOneCallback<ContactBase>() {
        @Override
        public final void onAllSuccess(final List<ContactBase> futures) {
            if (blockMode) {
                Trackers.ControlsBlockTracker tracker = (Trackers.ControlsBlockTracker) analyticsTracker;
                tracker.success = "true";
                tracker.trackIfEnabled();
            } else {
                Trackers.ControlsAllowTracker tracker = (Trackers.ControlsAllowTracker) analyticsTracker;
                tracker.success = "true";
                tracker.trackIfEnabled();
            }

            dismissProgressDialog();

            // Add contact to the child profile
            ChildProfile child = ChildStateController.getChildProfile(SelectBlockAllowActivity.this, childId);
            Map<Long, ChildContact> contacts = child.getContacts();

            for (ContactBase base: futures) {
                // Existing contacts only get their state changed; unknown ids are added as new
                // ChildContacts built from the result.
                ChildContact childContact = contacts.get(base.getId());
                if (childContact != null) {
                    childContact.setTrustState(trustState);
                } else {
                    childContact = new ChildContact(base);
                    contacts.put(base.getId(), childContact);
                }
            }

            child.setContacts(contacts);

            String toastMessage = getString(R.string.all_numbers_added);
            Toaster.show(SelectBlockAllowActivity.this, toastMessage);
            dismissProgressDialog();
            FeedbackGaugeUtil.recordTrigger(FeedbackConditions.Trigger.BLOCK_OR_ALLOW);
            finish();
        }

        @Override
        public final void onError(final Exception exception) {
            if (blockMode) {
                Trackers.ControlsBlockTracker tracker = (Trackers.ControlsBlockTracker) analyticsTracker;
                tracker.success = "false";
                tracker.trackIfEnabled();
            } else {
                Trackers.ControlsAllowTracker tracker = (Trackers.ControlsAllowTracker) analyticsTracker;
                tracker.success = "false";
                tracker.trackIfEnabled();
            }

            handleError(exception);
        }
    };

    /**
     * Result of the device contact query started in refreshList.
     */
    private com.fenlazo.util.android.api.Callback<Map<Long, ChildContact>> contactsLoadCallback =
            new com.fenlazo.util.android.api.Callback<Map<Long, ChildContact>>() {
        @Override
        public final void onSuccess(final Map<Long, ChildContact> contacts) {
            // A null or empty result skips the merge but still continues to the mode-specific step
            // below.
            if (contacts != null && contacts.size() > 0) {
                ChildProfile child = ChildStateController.getChildProfile(SelectBlockAllowActivity.this, childId);
                List<ChildContact> set;
                // The device contacts are merged into the cached profile, and the merged set, not
                // just the new map, is offered.
                if (child != null) {
                    child.mergeContacts(contacts);
                    Map<Long, ChildContact> mergedContacts = child.getContacts();
                    set = new ArrayList<>(mergedContacts.values());
                } else {
                    set = new ArrayList<>();
                }

                if (blockMode) {
                    // In block mode only contacts ContactUtil accepts as blockable become
                    // ContactItems in the adapter.
                    List<ChildContact> blockableContacts = ContactUtil.getBlockableContacts(set);
                    for (ChildContact contact : blockableContacts) {
                        List<ContactItem> newItems = new ArrayList<>();
                        ContactItem newItem = new ContactItem(SelectBlockAllowActivity.this);
                        newItem.setContact(contact.getName(), contact.numbersAsString());
                        newItems.add(newItem);
                        numberAdapter.addContactItems(newItems);
                    }
                }
            }

            // Block mode keeps a progress dialog up through loadActivity until activityCallback
            // dismisses it; allow mode ends loading here.
            if (blockMode) {
                loadActivity();
            } else {
                dismissProgressDialog();
            }
        }
    };

    /**
     * Device event load result: events are shown only when there are some, and the progress dialog
     * opened by loadActivity is dismissed in either case.
     */
    private com.fenlazo.util.android.api.Callback<EventViewModelBase<ActivityEventData>> activityCallback =
            new com.fenlazo.util.android.api.Callback<EventViewModelBase<ActivityEventData>>() {
        @Override
        public final void onSuccess(EventViewModelBase<ActivityEventData> activityItem) {
            if (activityItem != null && activityItem.size() > 0) {
                showActivityEvents(activityItem);
            }
            dismissProgressDialog();
        }
    };

    private com.fenlazo.finder.cni.api.HistoryDataAggregator.HistoryDataListener historyListener =
            new com.fenlazo.finder.cni.api.HistoryDataAggregator.HistoryDataListener() {
        @Override
        public final void onData(final HistoryDataAggregator.HistoryDataResponse response,
                                        final boolean fromDb) {
            // Only the ACTIVITY result code is checked; any code other than RESULT_OK shows its
            // mapped error message.
            ResultCode resultCode = response.resultCodes.get(HistoryDataType.ACTIVITY);
            if (resultCode != ResultCode.RESULT_OK) {
                int errorMsg = ResultConverter.toMessageResource(resultCode);
                showErrorWithListener(errorMsg, null);
            } else {
                EventViewModelBase<ActivityEventData> viewModel = response.activityEvents;
                // Special case for no activity
                if (viewModel == null) {
                    // A null event list becomes an empty model, so showActivityEvents still runs
                    // and adds no items.
                    viewModel = new EventViewModel<ActivityEventData>();
                }
                showActivityEvents(viewModel);
            }
        }

        @Override
        public final void onError(final Exception exception) {
            showExceptionError(exception);
        }
    };

    /**
     * Turns a contact map into ContactItems and adds them in one batch; in block mode only
     * ContactUtil's blockable contacts are kept. It receives the server load in block mode and is
     * called directly with the family map in allow mode.
     */
    private com.fenlazo.util.android.api.Callback<Map<Long, ChildContact>> contactListCallback =
            new com.fenlazo.util.android.api.Callback<Map<Long, ChildContact>>() {
        @Override
        public final void onSuccess(final Map<Long, ChildContact> params) {
            List<ChildContact> set = new ArrayList<>(params.values());
            List<ChildContact> filteredSet = blockMode ? ContactUtil.getBlockableContacts(set) : set;
            List<ContactItem> newItems = new ArrayList<>();
            for (ChildContact contact : filteredSet) {
                ContactItem newItem = new ContactItem(SelectBlockAllowActivity.this);
                newItem.setContact(contact.getName(), contact.numbersAsString());
                newItems.add(newItem);
            }
            numberAdapter.addContactItems(newItems);
        }

        @Override
        public final void onError(final Exception exception) {
            showExceptionError(exception);
        }
    };

}
