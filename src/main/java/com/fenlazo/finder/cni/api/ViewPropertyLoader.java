package com.fenlazo.finder.cni.api;

import android.support.annotation.Nullable;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for pulling from and applying to the persisted admin properties.
 */
public class ViewPropertyLoader {

	/**
	 * Keys are read from Conf once, at class load. A null key is silently skipped by addLoadTask.
	 */
	public static final String firstRunTourKey =
			Conf.getString("FIRST_RUN_TOUR_KEY");
    public static final String acceptTosKey =
			Conf.getString("ACCEPT_TOS_KEY");
    public static final String limitsSetKey =
			Conf.getString("LIMITS_SET_KEY");
	public static final String confirmEmailKey =
            Conf.getString("CONFIRM_EMAIL_KEY");


    /**
     * Maps each view key to the aggregator callback id that will hold its response. It is filled
     * by the add methods, then read and emptied by applyResults.
     */
    protected Map<String, Long> callbackIds = new HashMap<String, Long>();

	protected AccountManager accountManager;

	/** Constructor. */
	public ViewPropertyLoader() {
		accountManager = new AccountManager();
	}

	/**
	 * Reset the task IDs.
	 */
	public final void clearCallbackIds() {
		callbackIds.clear();
	}

	/**
	 * Add the tasks to retrieve the desired admin properties.
	 * 
	 * @param aggregator applicable ApiTaskAggregator
	 */
	public final void addLoadTasks(ApiTaskAggregator aggregator) {
		// Passing false means the first-run tour key is never loaded or recorded. limitsSetKey is
		// not loaded here at all.
		addLoadTask(aggregator, false, firstRunTourKey);
        addLoadTask(aggregator, true, acceptTosKey);  // this one is always used

		// The email confirmation is only loaded on AT&T
		addLoadTask(aggregator, (Carrier.ATT == FeatureSettings.CARRIER), confirmEmailKey);
    }

	/**
	 * Register a callback for the specified key.
	 *
	 * @param aggregator applicable ApiTaskAggregator
	 * @param addTask whether to add this task
	 * @param viewKey key identifying the desired portion of the view state
	 */
	private void addLoadTask(ApiTaskAggregator aggregator, boolean addTask,
			@Nullable String viewKey) {
		if (addTask && null != viewKey) {
			ApiTaskAggregator.AggregatorCallback callback = aggregator.createCallback();
			aggregator.addTask(accountManager
					.getViewProperty(callback, viewKey));
			// A repeated key overwrites the earlier id, so only the most recent task for that key
			// is read back.
			callbackIds.put(viewKey, callback.id);
		}
	}

	/** Mark the TOS as accepted. */
	public final void markTosAccepted() {
        // Stored as the literal string "true", which is the only value applyResults treats as set.
        accountManager.setViewProperty(null, acceptTosKey, "true").start();
	}
	/** Mark the email as confirmed. */
	public final void markEmailConfirmed() {
		if(Carrier.ATT == FeatureSettings.CARRIER) {
			accountManager.setViewProperty(null, confirmEmailKey, "true").start();
		}
	}

	/**
	 * Add the email confirmation task to determine admin confirmation status. No-op unless running on AT&T.
	 * @param aggregator Agregator into which to insert the email confirm task.
	 */
	public final void addEmailConfirmTask(ApiTaskAggregator aggregator) {
		if (Carrier.ATT == FeatureSettings.CARRIER){
			ApiTaskAggregator.AggregatorCallback confirmEmailCallback = aggregator.createCallback();
			aggregator.addTask(accountManager.getViewPropertyOrDefault(confirmEmailCallback, confirmEmailKey, "false"));
			callbackIds.put(confirmEmailKey, confirmEmailCallback.id);
		}
	}

	/**
	 * Record any admin properties received in the callback.
	 * 
	 * @param aggregate applicable ApiTaskAggregate
	 * @return success indicator (i.e., no errors)
	 */
	public final boolean applyResults(ApiTaskAggregate aggregate) {
		boolean result = false;
        // On any aggregate failure nothing is stored and false is returned, though the ids are
        // still cleared.
        if (aggregate.resultCode == ResultCode.RESULT_OK) {
            result = true;
            boolean tUpdatedOk = true;

            Long taskId = callbackIds.get(acceptTosKey);
            ApiTaskResponse<Object> acceptResponse = null!=taskId? aggregate.getResponse(taskId):null;
			if(null!=acceptResponse && acceptResponse.resultCode == ResultCode.RESULT_OK){
                String mustAccept = (String)acceptResponse.data;
                // Only the exact string "true" counts as accepted. Null or any other value clears
                // the stored approval. This path never sets approval to true.
                boolean alreadyAccepted = mustAccept!=null&&mustAccept.equals("true");
				if ( alreadyAccepted == false ) {
					DataStore store = CNIApplication.getDataStore();
					store.setTosApproved(false);
				}
			}else{
                // A missing callback id or a failed response makes the whole result false.
                tUpdatedOk = false;
            }
            result &= tUpdatedOk;


			/** ATT: Only execute this payload if we are running on AT&T. */
			if(Carrier.ATT == FeatureSettings.CARRIER){
				boolean emailConfirmUpdatedOk = true;
				taskId = callbackIds.get(confirmEmailKey);
				// A missing id fails the result. A present id whose response failed leaves stored
				// state unchanged and does not fail it.
				if (null != taskId) {
					ApiTaskResponse<Object> confEmailResponse = aggregate.getResponse(taskId);
					if(null!=confEmailResponse && confEmailResponse.resultCode == ResultCode.RESULT_OK){
						DataStore store = CNIApplication.getDataStore();
						String confirmEmailContent = (String) confEmailResponse.data;
						// Anything but the exact string "true", including null, is stored as not
						// confirmed.
						boolean emailConfirmed = confirmEmailContent !=null && confirmEmailContent.equals("true")? true : false;
						store.setOnboardingConfirmEmail(emailConfirmed);
					}
				}else{
					emailConfirmUpdatedOk = false;
				}
				result &= emailConfirmUpdatedOk;
			}
        }
		// Ids are cleared on every path, so the next load starts from an empty map.
		clearCallbackIds();

		return result;
	}

	/** Clear the callbackIds since we don't care about loading their values now.*/
	public final boolean discardResults() {
		boolean result;

		ResultCode code = ResultCode.RESULT_OK;
		result = false;
		clearCallbackIds();

		return result;
	}
}
