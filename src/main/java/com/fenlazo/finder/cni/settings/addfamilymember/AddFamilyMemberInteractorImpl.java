/*
 * Sends one rename request per selected profile, plus requests for other known children whose
 * numbers are still in the pending display-name map, as a single batch, then reports the batch
 * result to a weakly held view. Each call to addMembers builds a new aggregator and stores it in
 * both a strong field and a weak reference; the weak reference is what the other methods check.
 * When no request was queued and the view is still present, success is reported at once. The
 * aggregate callback hides progress and shows either success or the first failing response's
 * error.
 */
package com.fenlazo.finder.cni.settings.addfamilymember;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.EditFamilyMemberManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles and adds a selected family member to the account.
 */
public class AddFamilyMemberInteractorImpl implements AddFamilyMemberInteractor {
    /**
     * Held weakly, so getView can return null at any point; every use of the view goes through
     * getView and checks for null first.
     */
    private WeakReference<AddFamilyMemberView> viewRef;
    private EditFamilyMemberManager editManager;
    private WeakReference<ApiTaskAggregator> aggregatorRef;
    /**
     * Strong reference that keeps the batch reachable, so aggregatorRef.get() stays non-null while
     * this interactor holds it.
     */
    private ApiTaskAggregator aggregator;
    /**
     * Kept for the callback, which uses its size as the number of per-task responses to inspect.
     */
    private List<ChildProfile> profiles;

    /**
     * Construct a new interactor implementation for a <code>AddFamilyMemberView</code>.
     *
     * @param view The AddFamilyMemberView.
     */
    public AddFamilyMemberInteractorImpl(@NonNull AddFamilyMemberView view) {
        viewRef = new WeakReference<>(view);
        editManager = new EditFamilyMemberManager();
    }

    @Nullable
    private AddFamilyMemberView getView() {
        return viewRef != null ? viewRef.get() : null;
    }


    @Override
    public final void addMembers(
            @NonNull List<ChildProfile> selectedProfiles,
            @Nullable Map<String, String> pendingDisplayNames) {
        profiles = selectedProfiles;
        // Each call starts a fresh batch; detach and the callback only see the latest one.
        aggregator = new ApiTaskAggregator(aggregateCallback);
        aggregatorRef = new WeakReference<>(aggregator);

        // Make a defensive copy since we will be modifying it
        Map<String, String> copiedDisplayNames = null;

        if (pendingDisplayNames != null) {
            // Copied so the removals below never change the caller's map.
            copiedDisplayNames = new HashMap<>(pendingDisplayNames);
        }

        boolean match = false;

        for (ChildProfile profile : selectedProfiles) {
            if (hasActiveAggregator()) {
                String childNumber = profile.getMdn();
                String newName;
                // Name choice, e.g. map {"555": "Ann"} with profile number "555" gives "Ann" and
                // drops the entry; with "555" mapped to "" or absent, the entry is dropped and the
                // profile's name is used if non-empty, else its display name.
                if (copiedDisplayNames == null || copiedDisplayNames.get(childNumber) == null
                        || copiedDisplayNames.get(childNumber).isEmpty()) {
                    // cache is an empty string or there is no MDN for it
                    if (copiedDisplayNames != null) {
                        copiedDisplayNames.remove(childNumber);
                    }
                    if (profile.getName() != null && !"".equals(profile.getName())) {
                        newName = profile.getName();
                    } else {
                        newName = profile.getDisplayName();
                    }
                } else {
                    newName = copiedDisplayNames.get(profile.getMdn());
                    // Remove the stored value for cleared names
                    copiedDisplayNames.remove(profile.getMdn());
                }

                // Throws IllegalArgumentException if the chosen name is null.
                addMemberRequest(aggregatorRef.get(), profile.getAssetId(), newName);
                match = true;
            }
        }

        // Add the names from a cache if there is an entry for them
        Map<Long, ChildProfile> subscriptions = ChildStateController.getChildProfiles();
        // Only entries for numbers not among the selected profiles are left here, so those
        // children get renamed too; a number shared by several profiles queues one request per
        // profile.
        if (copiedDisplayNames != null && !copiedDisplayNames.isEmpty()) {
            for (Long subscriptionId : subscriptions.keySet()) {
                ChildProfile profile = subscriptions.get(subscriptionId);
                String newName = copiedDisplayNames.get(profile.getMdn());
                if (hasActiveAggregator() && newName != null) {
                    addMemberRequest(aggregatorRef.get(), profile.getAssetId(), newName);
                    match = true;
                }
            }
        }

        // match stays false only when no request was queued, so success is shown without any
        // network call.
        if (getView() != null && !match) {
            // Nothing to update
            getView().showSuccess();
            getView().hideProgress();
        } else if (hasActiveAggregator()) {
            aggregatorRef.get().start();
        }
    }

    // Helper to add a subscription to be updated, throwing an exception is nulls are passed
    private void addMemberRequest(@NonNull ApiTaskAggregator aggregator,
            long subscriptionId, @NonNull String name) {
        // The annotations are not enforced at run time, so nulls are rejected here explicitly.
        if (aggregator == null || name == null) {
            throw new IllegalArgumentException("Can't pass null aggregator or name");
        }
        ApiTaskAggregator.AggregatorCallback adder = aggregator.createCallback();
        aggregator.addTask(editManager.createEditTask(adder, subscriptionId, name));
    }

    @Override
    public final void detach() {
        // Cancels only a batch that is still running; a finished or released one is left alone.
        if (hasActiveAggregator() && aggregatorRef.get().isRunning()) {
            aggregatorRef.get().cancel();
        }
    }

    private boolean hasActiveAggregator() {
        return aggregatorRef != null && aggregatorRef.get() != null;
    }

    private Callback<ApiTaskAggregate> aggregateCallback = new Callback<ApiTaskAggregate>() {
        @Override
        public void onSuccess(ApiTaskAggregate result) {
            if (getView() == null) {
                // The view is gone
                return;
            }

            getView().hideProgress();

            // On overall failure, any active child id makes the result count as success; the child
            // states are not refreshed in that case.
            if (result.resultCode != ResultCode.RESULT_OK) {
                List<Long> goodChildAssetIds = ChildStateController.getActiveChildIds();
                if (goodChildAssetIds.size() != 0) {
                    getView().showSuccess();
                    return;
                }

                if (profiles != null) {
                    // Find out what has failed
                    ApiTaskResponse item;
                    // Responses are read in queue order; the selected profiles' requests were
                    // queued first, so index i matches profile i. Only the first failure found is
                    // shown.
                    for (int i = 0; i < profiles.size(); i++) {
                        item = result.getResponse(i);
                        if (item.resultCode != ResultCode.RESULT_OK) {
                            ResultCode response = item.resultCode;
                            getView().showError(ResultConverter.toMessageResource(response));
                            break;
                        }
                    }
                }
            } else {
                getView().showSuccess();
                ChildStateController.refreshChildStates(getView().getContext());
            }

            // Released after every outcome handled here, once the result has been reported.
            if (hasActiveAggregator()) {
                aggregatorRef.get().release();
            }
        }
    };
}
