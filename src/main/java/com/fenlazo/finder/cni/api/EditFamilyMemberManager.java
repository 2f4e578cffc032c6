/*
 * Builds server tasks for a family member's line. SaveNameApiTask sends a new name and turns the
 * server's yes-or-no answer into a result code, while RemoveApiTask drops the line from the CNI
 * feature. Both are non-static inner classes, so outside code needs a manager instance to create
 * them.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.android.api.ResultCodeApiTask;

/**
 * Renames a family member's line or removes it from CNI.
 */
public class EditFamilyMemberManager {

    /** Saves the name; RESULT_FAILED if the server refuses it. */
    public class SaveNameApiTask extends ApiTask<Void, Void, Boolean> {

        private final long childId;
        private final String name;

        public SaveNameApiTask(Callback<ApiTaskResponse<Boolean>> callback, long childId, String name) {
            super(callback);
            this.childId = childId;
            this.name = name;
        }

        @Override
        protected final ApiTaskResponse<Boolean> performRequest() throws Exception {
            boolean saved = FinderApi.getConnection().saveFamilyMemberName(childId, name);
            // A false answer from the server gives RESULT_FAILED with Boolean false still carried
            // as the data, so callers can check either the code or the data.
            return new ApiTaskResponse<Boolean>(saved ? ResultCode.RESULT_OK : ResultCode.RESULT_FAILED,
                    Boolean.valueOf(saved));
        }
    }

    /** Removes the line from CNI; the callback gets the result code. */
    public class RemoveApiTask extends ResultCodeApiTask<Void> {

        private final long childId;

        public RemoveApiTask(Callback<ResultCode> callback, long childId) {
            super(callback);
            this.childId = childId;
        }

        @Override
        protected final ApiTaskResponse<Void> performRequest() throws Exception {
            // An exception from this call leaves the method before RESULT_OK is built, so
            // RESULT_OK means the removal call returned normally.
            FinderApi.getConnection().removeFamilyMember(childId, FeatureType.CNI);
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }
    }

    /** The rename task, unstarted. */
    public SaveNameApiTask createEditTask(Callback<ApiTaskResponse<Boolean>> callback, long assetId, String name) {
        return new SaveNameApiTask(callback, assetId, name);
    }
}
