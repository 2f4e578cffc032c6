/*
 * Sends the CNI companion app download link to one child through a result-code task, and
 * separately shows a confirmation toast. Sending and confirming are separate calls that nothing
 * here links.
 */
package com.fenlazo.finder.cni.api;

import android.content.Context;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.android.api.ResultCodeApiTask;

/**
 * Sends the activation text (the companion app download link) to a child's phone.
 */
public class ActivationTextManager {

    class ActivationTextApiTask extends ResultCodeApiTask<Void> {

        private final long childId;

        ActivationTextApiTask(Callback<ResultCode> callback, long childId) {
            super(callback);
            this.childId = childId;
        }

        @Override
        protected final ApiTaskResponse<Void> performRequest() throws Exception {
            FinderApi.getConnection().sendDownloadLink(childId, FeatureType.CNI);
            // A completed send is always RESULT_OK with no data; any failure leaves performRequest
            // as an exception, and the callback only ever sees a code.
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }
    }

    /** Sends (or sends again) the text; the callback gets the result code. */
    public void sendActivationText(Callback<ResultCode> callback, long childId) {
        new ActivationTextApiTask(callback, childId).start();
    }

    /**
     * Called after a text was sent; with showMessage, tells the user it went to the child.
     */
    public static void showActivationTextSent(Context context, boolean showMessage, ChildProfile profile) {
        // profile is read only when showMessage is true, so a null profile is fine when no toast
        // is wanted.
        if (showMessage) {
            Toaster.show(context, context.getString(R.string.activation_text_sent, profile.getDisplayName()));
        }
    }
}
