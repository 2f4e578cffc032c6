package com.fenlazo.finder.cni.settings.addfamilymember;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlazo.finder.cni.model.ChildProfile;

import java.util.List;
import java.util.Map;

/**
 * Interface to the AddFamilyMemberInteractor.
 */
public interface AddFamilyMemberInteractor {
    /**
     * Add the selected family members.
     * @param selectedProfiles A list of the <code>ChildProfile</code> selected to add.
     * @param pendingDisplayNames A map of pendingDisplayNames
     */
    void addMembers(@NonNull List<ChildProfile> selectedProfiles, @Nullable Map<String, String> pendingDisplayNames);

    /**
     * Cancels any running API calls.
     */
    void detach();

    /**
     * Container for the View definition of AddFamilyMemberInteractor.
     */
    interface AddFamilyMemberView {

        /**
         * Hide the visible progress dialog.
         */
        void hideProgress();

        /**
         * Show an error dialog with a message.
         * @param stringId The String resource id.
         */
        void showError(int stringId);

        /**
         * Show a success message.
         */
        void showSuccess();

        /**
         * @return the context
         */
        Context getContext();
    }
}
