/*
 * Shows one child's blocked or allowed contacts, chosen by the IS_BLOCKED argument, with a header
 * that switches between the list title, an empty-state message and a limit-reached message.
 * Contacts are loaded once through ContactManager and later reloaded from the ChildStateController
 * cache after the selection or detail screens return. Removing a row asks for confirmation, sets
 * the contact's trust state to REGULAR through ContactDetailManager, then drops it from the
 * adapter and patches the cached contact. Progress, errors and analytics go through the host's
 * DialogFragmentConnector and the tracker factory, and pending network work is cancelled in
 * onStop.
 */
package com.fenlazo.finder.cni.controls.states;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ContactBase;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ContactDetailManager;
import com.fenlazo.finder.cni.api.ContactManager;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.controls.ControlsActivity;
import com.fenlazo.finder.cni.insights.topcontacts.ContactDetail;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.ContactUtil;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlockOrAllowFragment extends CNIFragment {
    /**
     * Both limits are read from configuration by key; updateViewVisibility compares the adapter
     * count against the one for the current mode.
     */
    public static final int MAX_BLOCKED_CONTACTS = Conf.getInt("MAX_BLOCKED_CONTACTS");
    public static final int MAX_ALLOWED_CONTACTS = Conf.getInt("MAX_ALLOWED_CONTACTS");

    /**
     * Set in onActivityCreated from the host ControlsActivity, which runs after onCreateView, and
     * used for intents, removal requests and cache lookups.
     */
    long childId;
    boolean blocked;
    /**
     * Derived from blocked in onCreateView and used to filter loaded contacts down to this list.
     */
    private TrustState trustState;

    private ListView listView;
    private BlockOrAllowFragAdapter adapter;

    private Button blockAllowButton;
    private TextView maxReachedText;
    private TextView blockAllowText;
    private TextView nullStateHeaderText;
    private TextView nullStateSubheadText;
    private ImageView nullStateImage;


    /**
     * Weak, so the fragment can cancel the in-flight trust-state update in onStop without keeping
     * the task alive.
     */
    WeakReference<ApiTask> apiTask;
    DialogFragmentConnector connector;

    ContactManager contactManager = new ContactManager();

    /**
     * @see android.support.v4.app.Fragment#onAttach(android.content.Context)
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement DialogFragmentConnector; the cast failure is rethrown with a
            // message naming the context.
            connector = (DialogFragmentConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " " + "must implement DialogFragmentConnector");
        }
    }

    /**
     * @see android.support.v4.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.block_allow_fragment, container, false);

        // Without arguments only an error is logged and blocked keeps its default false.
        if (getArguments() != null) {
            blocked = getArguments().getBoolean("IS_BLOCKED", false);
            trustState = (blocked) ? TrustState.BLOCKED : TrustState.WHITELIST;
        } else {
            Log.error("you need to supply arguments to determine which behavior you want");
        }

        listView = (ListView) view.findViewById(R.id.block_allow_list);

        // Header and footer are inflated against the list so their layout params fit it, but are
        // not attached yet.
        View header = inflater.inflate(R.layout.block_allow_fragment_header, listView, false);
        View footer = inflater.inflate(R.layout.controls_about_footer, listView, false);

        blockAllowButton = (Button) header.findViewById(R.id.block_allow_button);
        maxReachedText = (TextView) header.findViewById(R.id.max_reached_text);
        blockAllowText = (TextView) header.findViewById(R.id.block_allow_text);
        nullStateHeaderText = (TextView) header.findViewById(R.id.null_state_header_text);
        nullStateSubheadText = (TextView) header.findViewById(R.id.null_state_subhead_text);
        nullStateImage = (ImageView) header.findViewById(R.id.null_state_image);

        TextView goToAbout = (TextView) footer.findViewById(R.id.go_to_about);

        String  blockAllowButtonText;
        String  blockAllowTitleText;

        if (blocked) {
            goToAbout.setText(getString(R.string.about_blocked));
            blockAllowButtonText = getString(R.string.select_block_title);
            blockAllowTitleText = getString(R.string.block_fragment_list_header);

            maxReachedText.setText(getString(R.string.max_blocked_msg, MAX_BLOCKED_CONTACTS));

            nullStateHeaderText.setText(getString(R.string.blocked_nullstate_header));
            nullStateSubheadText.setText(getString(R.string.blocked_nullstate_subhead));

            nullStateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.blocked_nullstate));
            nullStateImage.setContentDescription(getString(R.string.blocked_nullstate_content_desc));
        } else {
            goToAbout.setText(getString(R.string.about_allowed));
            blockAllowButtonText = getString(R.string.select_allow_title);
            blockAllowTitleText = getString(R.string.allow_fragment_list_header);

            maxReachedText.setText(getString(R.string.max_allowed_msg, MAX_ALLOWED_CONTACTS));

            // The allowed header text is filled in only by updateViewVisibility, where it is
            // formatted with the child's name.
            nullStateSubheadText.setText(getString(R.string.allowed_nullstate_subhead));

            nullStateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.allowed_nullstate));
            nullStateImage.setContentDescription(getString(R.string.allowed_nullstate_content_desc));
        }

        blockAllowButton.setText(blockAllowButtonText);
        blockAllowText.setText(blockAllowTitleText);

        goToAbout.setOnClickListener(clickListener);
        blockAllowButton.setOnClickListener(clickListener);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        listView.addFooterView(footer);

        // Starts empty; contactsCallback replaces its items once contacts arrive.
        adapter = new BlockOrAllowFragAdapter(getActivity(), new ArrayList<ChildContact>());

        adapter.listener = new BlockOrAllowFragAdapter.NumberListener() {

            @Override
            public void onRemoveRequested(long id) {
                confirmRemoval(id);
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * @see android.widget.AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
             */
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row, so with one header and three contacts, positions
                // 1 to 3 map to items 0 to 2, while 0 (header) and 4 (footer) are ignored.
                int startPos = listView.getHeaderViewsCount();
                if ((position < startPos) || (position >= adapter.getCount() + startPos)) {
                    return;
                }

                ChildContact contact = (ChildContact) adapter.getItem(position - startPos);

                Intent intent = ContactDetail.createIntent(getActivity(), contact, childId);
                // Request code 10101 makes onActivityResult reload the list when the detail screen
                // closes.
                startActivityForResult(intent, 10101);
            }
        });
        // The profile id for loading comes from the activity's intent, not from childId.
        long profileId = IntentFactory.getAssetId(getActivity().getIntent());

        // Asynchronous; the result or error arrives in contactsCallback.
        contactManager.loadContacts(profileId, contactsCallback);


        return view;
    }

    /**
     * Records the action and list name on the tracker now; the success flag and the send happen in
     * trackResult once the update finishes.
     */
    private void confirmRemoval(final long id) {
        if (blocked) {
            Trackers.ControlsBlockTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsBlockTracker();
            tracker.action = "remove";
            tracker.listName = "blockList";
        } else {
            Trackers.ControlsAllowTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsAllowTracker();
            tracker.action = "remove";
            tracker.listName = "allowList";
        }

        CustomDialogInterface.OnClickListener okListener = new CustomDialogInterface.OnClickListener() {

            @Override
            public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                // -1 is the positive button
                if (which == -1) {
                    if (blocked) {
                        connector.showProgress(getString(R.string.removing_blocked));
                    } else {
                        connector.showProgress(getString(R.string.removing_allowed));
                    }
                    // REGULAR takes the contact off both the blocked and allowed lists;
                    // unblockCallback handles the reply.
                    ContactDetailManager.UpdateTrustStateApiTask apiTask = new ContactDetailManager().updateTrustState(childId, id, TrustState.REGULAR, unblockCallback);
                    // Stored so onStop can cancel the request if the fragment stops before it
                    // completes.
                    BlockOrAllowFragment.this.apiTask = new WeakReference<ApiTask>(apiTask);
                }
                return true;
            }

        };

        String dialogMessage = (blocked) ? "Are you sure you want to unblock this number?" : "Are you sure you want to remove this number from your allowed list?";

        CustomAlertDialog confirmDialog = new CustomAlertDialog.Builder(getActivity(), CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                .setMessage(dialogMessage)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.literal_cancel, null)
                .build();
        confirmDialog.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        /**
         * @see View.OnClickListener#onClick(View)
         */
        public void onClick(View v) {
            if (v.getId() == R.id.go_to_about) {
                AboutControlsActivity.ABOUT_CONTROLS_TYPE type = (blocked) ? AboutControlsActivity.ABOUT_CONTROLS_TYPE.BLOCKED : AboutControlsActivity.ABOUT_CONTROLS_TYPE.ALLOWED;
                Intent intent = AboutControlsActivity.createIntent(getActivity(), type, childId);
                startActivity(intent);
            } else if (v.getId() == R.id.block_allow_button) {
                // Request code 3301 triggers a reload when the selection screen returns, and
                // CURRENT_SET_SIZE passes the number of contacts already listed.
                Intent intent = IntentFactory.createIntent(getActivity(), SelectBlockAllowActivity.class, childId);
                intent.putExtra("IS_BLOCKED", blocked);
                intent.putExtra("CURRENT_SET_SIZE", adapter.getCount());
                startActivityForResult(intent, 3301);
            }
        }
    };

    /**
     * Reloads the list when a result comes back from SelectBlockAllowActivity or ContactDetail
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored, so either request code reloads the cached contacts even when the
        // other screen was cancelled.
        if (requestCode == 3301) {
            reloadContacts();
        }
        else if (requestCode == 10101) {
            reloadContacts();
        }
    }

    private void updateViewVisibility() {
        boolean isContactListEmpty;
        // For example, with a limit of 10 and 10 listed contacts, the add button is hidden and the
        // limit message shown; at 9 the reverse.
        boolean isMaxContactsReached = adapter.getCount() >= (blocked ? MAX_BLOCKED_CONTACTS : MAX_ALLOWED_CONTACTS);

        blockAllowButton.setVisibility(isMaxContactsReached ? View.GONE : View.VISIBLE);
        maxReachedText.setVisibility(isMaxContactsReached ? View.VISIBLE : View.GONE);

        isContactListEmpty = adapter.getCount() == 0;

        blockAllowText.setVisibility(isContactListEmpty ? View.GONE : View.VISIBLE);
        nullStateHeaderText.setVisibility(isContactListEmpty ? View.VISIBLE : View.GONE);
        nullStateSubheadText.setVisibility(isContactListEmpty ? View.VISIBLE : View.GONE);
        nullStateImage.setVisibility(isContactListEmpty ? View.VISIBLE : View.GONE);

        // isAdded guards getActivity and getString, which need an attached fragment because
        // callbacks can arrive late; if no profile is found, the header keeps its previous text.
        if (isAdded() && isContactListEmpty) {
            ChildProfile cp = ChildStateController.getChildProfile(getActivity(), childId);

            final int headerMsgId = blocked ? R.string.blocked_nullstate_header : R.string.allowed_nullstate_header;
            if (cp != null) {
                nullStateHeaderText.setText(getString(headerMsgId, cp.getDisplayName()));
            }
        }
    }

    /**
     * @see android.support.v4.app.Fragment#onActivityCreated(Bundle)
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Casting requires the host to be a ControlsActivity.
        childId = ((ControlsActivity)getActivity()).itemId;
    }

    /**
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // The reference may already be cleared, so it is checked before cancelling.
        if (apiTask != null && apiTask.get() != null) {
            apiTask.get().cancel();
        }

        if (contactManager != null) {
            contactManager.cancel();
        }
    }

    private Callback<Map<Long, ChildContact>> contactsCallback = new Callback<Map<Long,ChildContact>>() {
        /**
         * @see Callback#onSuccess(Object)
         */
        public void onSuccess(Map<Long, ChildContact> result) {
            // Replaces the adapter's list with only the map values whose trust state matches this
            // mode, then refreshes rows and header visibility.
            adapter.items = ContactUtil.filterByTrustState(result.values(), trustState);
            adapter.notifyDataSetChanged();

            updateViewVisibility();
        }

        /**
         * @see Callback#onError(Exception)
         */
        public void onError(Exception e) {
            // Load errors are only shown; the list stays as it was.
            connector.showError(e);
        }
    };

    /**
     * Runs after a successful move to REGULAR: tracks success, hides progress, announces the
     * removal, drops the row and updates the cached contact.
     */
    Callback<ContactBase> unblockCallback = new Callback<ContactBase>() {

        @Override
        public void onSuccess(ContactBase pn) {
            trackResult(true);
            connector.hideProgress();
            // The message uses the contact's best alias, falling back to its numbers string when
            // there is none.
            Toaster.show(FenlaZoApplication.getContext(), (blocked) ? getString(R.string.has_been_unblocked, (pn.getBestAlias() != null) ? pn.getBestAlias() : pn.numbersToString()) : getString(R.string.removed_from_allowed, (pn.getBestAlias() != null) ? pn.getBestAlias() : pn.numbersToString()));
            Accessibility.announce( (blocked) ? getString(R.string.has_been_unblocked, (pn.getBestAlias() != null) ? pn.getBestAlias() : pn.numbersToString()) : getString(R.string.removed_from_allowed, (pn.getBestAlias() != null) ? pn.getBestAlias() : pn.numbersToString()), false, 3000L);

            final long idToRemove = pn.getId();

            // Removes the first row with the matching id and breaks right away, since continuing a
            // for-each after removing would throw ConcurrentModificationException.
            for (ChildContact listed : adapter.items) {
                if (listed.getId() == idToRemove) {
                    adapter.items.remove(listed);
                    break;
                }
            }
            adapter.notifyDataSetChanged();

            updateViewVisibility();

            //this updates the cache
            Map<Long, ChildContact> map = ChildStateController.getContacts(getActivity(), childId);
            ChildContact contact = map.get(idToRemove);
            if (contact != null) {
                contact.setTrustState(TrustState.REGULAR);
            }
        }

        @Override
        public void onError(Exception ex) {
            trackResult(false);
            connector.hideProgress();
            connector.showError(ex);
        }
    };

    /**
     * Reads the cached contacts synchronously and runs them through the same filtering and view
     * updates as a network load, with no network call.
     */
    public final void reloadContacts(){
        Map<Long, ChildContact> map = ChildStateController.getContacts(getActivity(), childId);
        contactsCallback.onSuccess(map);
    }


    /**
     * Only the success flag is set here before sending; confirmRemoval sets action and listName on
     * the tracker obtained from the same factory getter.
     */
    private void trackResult( boolean success){
        String successString = (success) ? "true" : "false";

        if (blocked) {
            Trackers.ControlsBlockTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsBlockTracker();
            tracker.success = successString;
            tracker.track();
        } else {
            Trackers.ControlsAllowTracker tracker = AmplitudeTrackerFactory.getInstance().getControlsAllowTracker();
            tracker.success = successString;
            tracker.track();
        }
    }
}
