package com.fenlazo.finder.cni.settings.addfamilymember;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.CheckCNIFeatureManager;
import com.fenlazo.finder.cni.api.EditFamilyMemberManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.comparators.ChildNumberComparator;
import com.fenlazo.finder.cni.device.ContactProvider;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.recyclerview.decoration.SimpleDividerItemDecoration;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.util.CheckableItemWrapper;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.FamilyMemberAdapter;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.NoNetworkConnection;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.StrUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Handles presenting and adding family members to the account.
 */
public class AddFamilyMemberFragment extends CNIFragment {

    /**
     * Callbacks of this fragment to its host.
     */
    public interface AddFamilyMemberListener {
        /**
         * Called when family members have been added.
         * @param assetId The AssetId of the first child added
         */
        void onMemberAdded(long assetId);

        /**
         * Called when a <code>ChildProfile</code> in the adapter has been updated
         *
         * @param position The position of the profile that was updated
         */
        void onItemDataUpdated(int position);
    }

    public FamilyMemberAdapter adapter;
    private ChildNumberComparator comparator;

    WeakReference<ApiTaskAggregator> aggregatorRef;
    ApiTaskAggregator aggregator;
    DialogFragmentConnector dialogConnector;
    EditFamilyMemberManager editManager;
    private CheckCNIFeatureManager featureManager;
    AddFamilyMemberListener listener;

    long selectedAssetId = -1;
    public boolean useDisplayName = false;

    @BindView(R.id.family_member_list)
    protected RecyclerView memberList;

    /**
     * False until the first submit creates an aggregator; the aggregator field keeps it alive.
     */
    final boolean hasActiveAggregator() {
        return aggregatorRef != null && aggregatorRef.get() != null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both DialogFragmentConnector and
        // AddFamilyMemberListener. Otherwise attach fails with a ClassCastException that names the
        // missing interface.
        try {
            dialogConnector = (DialogFragmentConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogFragmentConnector");
        }
        try {
            listener = (AddFamilyMemberListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement AddFamilyMemberListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_family_member_fragment, container, false);

        editManager = new EditFamilyMemberManager();
        featureManager = new CheckCNIFeatureManager();

        // Hide the top divider
        View dividerView = rootView.findViewById(R.id.top_divider);
        dividerView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        comparator = new ChildNumberComparator();
        FamilyMemberAdapter.OnDataUpdateListener dataUpdateListener = position -> listener.onItemDataUpdated(position);

        adapter = new FamilyMemberAdapter(getContext(), loadChildProfiles(), dataUpdateListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberList.setLayoutManager(linearLayoutManager);
        memberList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        memberList.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels in-flight name edits and the feature check, so their callbacks do not
        // run against a stopped fragment.
        if (hasActiveAggregator()) {
            aggregatorRef.get().cancel();
        }
        if (featureManager != null) {
            featureManager.cancel();
        }
    }

    /**
     * Reload the list of family members from the ChildStateController and notify if any child's
     * contact data have changed.
     */
    public final void refreshMemberList() {
        FamilyMemberAdapter adapter = this.adapter;
        List<ChildProfile> newProfiles = loadChildProfiles();
        int newIndex = 0;
        int existingIndex = 0;
        int insertIndex = 0;

        // This merge walk expects both lists in the same sorted order. loadChildProfiles sorts the
        // new list, and adapter.comparator decides which side is behind. newIndex and
        // existingIndex either advance together or stay put while a card is removed, so they stay
        // equal throughout.
        while (newIndex < newProfiles.size() && existingIndex < adapter.items.size()) {
            // Walk through and compare the old and new lists one by one
            ChildProfile newProfile = newProfiles.get(newIndex);
            ChildProfile existingProfile = adapter.items.get(existingIndex).item;

            // Check the case where the existing card was a syntheticContact and the new
            // one is not, i.e. the carrier has a contact with the same MDN as a manually entered contact
            if (existingProfile.isSynthetic() && !newProfile.isSynthetic() &&
                            existingProfile.getMdn().equals(newProfile.getMdn())) {
                // Get the name if it exists
                if (existingProfile.getName() != null) {
                    newProfile.setName(existingProfile.getName());
                }
                adapter.items.get(existingIndex).item = newProfile;
                adapter.notifyItemChanged(existingIndex);
                newIndex++;
                existingIndex++;
            } else if (newProfile.getAssetId() == existingProfile.getAssetId()) {
                // Check if the contact's name has changed
                String newContactName = ContactProvider.getContactName(adapter.context, newProfile.getMdn());
                // Any device contact name found for the MDN overrides the profile name and always
                // forces a notify, even if the name is the same.
                boolean contactsMatch = true;
                if (newContactName != null) {
                    newProfile.setName(newContactName);
                    contactsMatch = false;
                }
                // Check If the new child profile has an image
                Bitmap bitmap = null;
                byte[] contactProfileImage = ContactProvider.getContactPhoto(adapter.context, newProfile.getMdn());
                if (contactProfileImage != null) {
                    bitmap = BitmapFactory.decodeByteArray(contactProfileImage, 0,
                            contactProfileImage.length);
                }
                // Check if the contact's name or profile image have changed if they are not the same, then
                // set the updated image on the contact.
                boolean nameHasNotChanged = ChildStateController.isNameUnchanged(newProfile, existingProfile);
                boolean imageHasNotChanged = ChildStateController.isSameChildImage(existingProfile, bitmap);
                if (!nameHasNotChanged || !imageHasNotChanged) {
                    contactsMatch = false;
                    if (!imageHasNotChanged) {
                        if (bitmap != null) {
                            newProfile.setChildImage(bitmap);
                        } else {
                            // With no device photo, the previous image is copied onto the
                            // replacement profile so the card does not go blank.
                            if (existingProfile.getChildImage() != null) {
                                newProfile.setChildImage(existingProfile.getChildImage());
                            }
                        }
                    }
                    // The item is swapped only when the name or image differs. Otherwise the old
                    // profile object stays in the adapter, though it may still be notified.
                    adapter.items.get(existingIndex).item = newProfile;
                }
                // Notify the adapter if the contact name or image changes
                if (!contactsMatch) {
                    adapter.notifyItemChanged(existingIndex);
                }

                newIndex++;
                existingIndex++;
            } else {
                int comparison = adapter.comparator.compare(newProfile, existingProfile);
                // A positive comparison means the existing card sorts before the new one, so it no
                // longer exists. It is removed without advancing either index, and the next
                // existing card shifts into existingIndex.
                if (comparison > 0) {
                    // Existing card needs to be removed
                    if (existingProfile.isSynthetic()) {
                        // A synthetic card's manual name is cached by MDN, so
                        // getPendingDisplayNames and childStateCallback can reapply it to a
                        // matching profile later.
                        adapter.pendingDisplayNames.put(existingProfile.getMdn(), existingProfile.getDisplayName());
                    }
                    adapter.items.remove(existingIndex);
                    adapter.notifyItemRemoved(existingIndex);
                } else if (comparison < 0) {
                    // Insert new card
                    adapter.items.add(existingIndex, new CheckableItemWrapper(newProfile));
                    adapter.notifyItemInserted(existingIndex);
                    newIndex++;
                    existingIndex++;
                }
            }
        }

        // Because the indexes stayed equal, newIndex equals adapter.items.size() here, and each
        // insert appends at the end. For example, 3 matched cards and 2 leftover profiles insert
        // at 3 and 4.
        if (newIndex < newProfiles.size()) {
            // Insert the remaining new profiles
            for (insertIndex = newIndex; insertIndex < newProfiles.size(); insertIndex++) {
                adapter.items.add(insertIndex, new CheckableItemWrapper(newProfiles.get(insertIndex)));
                adapter.notifyItemInserted(insertIndex);
            }
        } else if (existingIndex < adapter.items.size()) {
            // Remove the remaining existing cards
            while (existingIndex < adapter.items.size()) {
                ChildProfile removed = adapter.items.get(existingIndex).item;
                // If the removed profile has a manually set name, cache it in the adapter's
                // pending display names
                if (removed.isSynthetic()) {
                    adapter.pendingDisplayNames.put(removed.getMdn(), removed.getDisplayName());
                }
                adapter.items.remove(existingIndex);
                adapter.notifyItemRemoved(existingIndex);
            }
        }
    }

    /**
     * Check if any members are checked and then create them on the server as unactivated
     * subscriptions. If none are selected, the callback is invoked directly.
     */
    public final void submitSelectedMembers() {
        String progressMessage = getString(R.string.add_family_member_progress);
        dialogConnector.showProgress(progressMessage);

        List<ChildProfile> selectedMembers = adapter.getSelectedProfiles();
        List<Long> selectedAssetIds = new ArrayList<>();
        // -1 marks "nothing selected yet". It is reset on every submit so the first selected
        // profile's asset id wins.
        selectedAssetId = -1;

        // Set all selected children in the list to unactivated and generate the list of asset IDs
        for (int i = 0; i < selectedMembers.size(); i++) {
            ChildProfile selectedProfile = selectedMembers.get(i);
            selectedProfile.setState(ChildState.STATE_UNACTIVATED);
            selectedProfile.setStatus(FeatureType.CNI, Status.REQUESTED_ACTIVE);

            if (selectedAssetId == -1) {
                selectedAssetId = selectedProfile.getAssetId();
            }

            selectedAssetIds.add(selectedProfile.getAssetId());
        }

        if (selectedAssetIds.size() == 0) {
            // With nothing selected, the server check is skipped and the success path runs
            // directly. onSuccess never reads childStates, so null is accepted.
            childStateCallback.onSuccess((List<ChildState>) null);
        } else {
            // Get the states for the selected children
            AmplitudeTrackerFactory.getInstance().getLinesEditTracker().editType = "selectedLinesChanged";
            AmplitudeTrackerFactory.getInstance().getLinesEditTracker().newLineCount = selectedAssetIds.size();
            featureManager.requestFeature(selectedAssetIds, childStateCallback);
        }
    }

    /**
     * @return The profiles selected in the adapter
     */
    public final List<ChildProfile> getAdapterProfiles() {
        return adapter.getSelectedProfiles();
    }

    /**
     * @return A map between phone numbers and manually entered displayNames to apply to
     * profiles if it matches a number there
     */
    public final Map<String, String> getPendingDisplayNames() {
        // The refresh runs first, so cards removed since the last load get their manual names
        // cached before the map is returned.
        refreshMemberList();
        return adapter.pendingDisplayNames;
    }

    private List<ChildProfile> loadChildProfiles() {
        List<Long> subscriptionIds = ChildStateController.getChildIds();
        List<ChildProfile> profiles = new ArrayList<>();

        for (long subscriptionId : subscriptionIds) {
            ChildProfile profile = ChildStateController.getChildProfile(getActivity(), subscriptionId);
            if (profile != null) {
                profiles.add(profile);
            }
        }

        Collections.sort(profiles, comparator);

        return profiles;
    }

    protected Callback<List<ChildState>> childStateCallback = new Callback<List<ChildState>>() {
        @Override
        public void onSuccess(List<ChildState> childStates) {
            // size counts queued edit tasks. Zero means the aggregator is never started and
            // completion is reported right here.
            int size = 0;
            // Queue a name update for each profile that needs one
            aggregatorRef = new WeakReference<>(aggregator = new ApiTaskAggregator(aggregateCallback));

            List<ChildProfile> newProfiles = getAdapterProfiles();
            for (ChildProfile childProfile : newProfiles) {
                // A profile with an empty name gets its display name queued only when
                // useDisplayName is set.
                if (!hasActiveAggregator() || "".equals(childProfile.getName())) {
                    if (hasActiveAggregator() && useDisplayName) {
                        ApiTaskAggregator.AggregatorCallback adder = aggregatorRef.get().createCallback();
                        aggregatorRef.get()
                                        .addTask(editManager.createEditTask(adder, childProfile.getAssetId(),
                                                childProfile.getDisplayName()));
                        size++;
                    }
                    // There is no name for this profile
                    continue;
                }
                ApiTaskAggregator.AggregatorCallback adder = aggregatorRef.get().createCallback();
                aggregatorRef.get().addTask(
                                editManager.createEditTask(adder, childProfile.getAssetId(), childProfile.getName()));
                size++;
            }

            Map<Long, ChildProfile> activeChildren = ChildStateController.getChildProfiles();
            if (!adapter.pendingDisplayNames.isEmpty()) {
                // Cached manual names apply to every active child whose MDN matches, not only to
                // the selected ones.
                for (Long assetId : activeChildren.keySet()) {
                    ChildProfile childProfile = activeChildren.get(assetId);
                    String name = adapter.pendingDisplayNames.get(childProfile.getMdn());
                    if (!hasActiveAggregator() || name == null) {
                        continue;
                    }
                    ApiTaskAggregator.AggregatorCallback adder = aggregatorRef.get().createCallback();
                    aggregatorRef.get().addTask(editManager.createEditTask(adder, childProfile.getAssetId(), name));
                    size++;
                }
            }

            if (size == 0) {
                listener.onMemberAdded(selectedAssetId);
                showAddedToast();
                dialogConnector.hideProgress();
                ChildStateController.refreshChildStates(getActivity());
            } else if (hasActiveAggregator()) {
                AmplitudeTrackerFactory.getInstance().getLinesEditTracker().renamedLineCount = size;
                aggregatorRef.get().start();
            }

        }

        /**
         * @param reason a description of the error
         */
        @Override
        public void onError(Exception reason) {
            // Without a network the progress stays up and the error is shown. Any other error
            // closes the activity.
            if (reason instanceof NoNetworkConnection) {
                dialogConnector.showError(reason);
            } else {
                dialogConnector.hideProgress();
                getActivity().finish();
            }
        }

        @Override
        public void onCancel() {
            getActivity().finish();
        }
    };

    Callback<ApiTaskAggregate> aggregateCallback = new Callback<ApiTaskAggregate>() {
        @Override
        public void onSuccess(ApiTaskAggregate result) {
            dialogConnector.hideProgress();

            if (result.resultCode != ResultCode.RESULT_OK) {
                List<Long> subLoadSuccess = ChildStateController.getActiveChildIds();
                // With an empty adapter, report the first active child as added
                if (adapter.getItemCount() == 0 && subLoadSuccess.size() != 0) {
                    selectedAssetId = subLoadSuccess.get(0);
                    listener.onMemberAdded(selectedAssetId);
                    return;
                } else {
                    ApiTaskResponse item;
                    // Responses are read by index, and the selected profiles' tasks were queued
                    // first. Only the first failure is tracked and shown.
                    for (int i = 0; i < adapter.getSelectedProfiles().size(); i++) {
                        item = result.getResponse(i);
                        if (item.resultCode != ResultCode.RESULT_OK) {
                            ResultCode response = item.resultCode;
                            AmplitudeTrackerFactory.getInstance().getLinesEditTracker().resultCode = response;
                            AmplitudeTrackerFactory.getInstance().getLinesEditTracker().track();
                            dialogConnector.showErrorMessage(ResultConverter.toMessageResource(response));
                            break;
                        }
                    }
                }
            } else {
                listener.onMemberAdded(selectedAssetId);
                showAddedToast();
                ChildStateController.refreshChildStates(getActivity());
            }
            if (hasActiveAggregator()) {
                aggregatorRef.get().release();
            }
        }

        @Override
        public void onError(Exception reason) {
            dialogConnector.hideProgress();
            dialogConnector.showError(reason);
            if (hasActiveAggregator()) {
                aggregatorRef.get().release();
            }
        }

        @Override
        public void onCancel() {
            dialogConnector.hideProgress();
            if (hasActiveAggregator()) {
                aggregatorRef.get().release();
            }
        }
    };

    final void showAddedToast() {
        // Only show the toast while the fragment is attached
        if (!isAdded()) {
            return;
        }
        List<ChildProfile> newMembers = adapter.getSelectedProfiles();
        if (newMembers.size() == 0) {
            // Nothing was added
            return;
        }
        String[] names = new String[newMembers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = newMembers.get(i).getDisplayName();
        }
        int size = newMembers.size();
        // The plural form follows the count, e.g. 2 selected profiles pick the form for 2. Names
        // are joined into one string.
        String msg = getResources()
                        .getQuantityString(R.plurals.added_family_members_success, size, StrUtil.humanJoin(names),
                                        getString(R.string.product_short_name));
        Toaster.show(getActivity(), msg);
    }


}
