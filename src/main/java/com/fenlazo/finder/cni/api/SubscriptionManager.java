/*
 * Runs subscription work off the UI thread as ApiTask subclasses that talk to the Finder
 * connection. The update task submits a SubscriptionBase and gets back an update ID. It then polls
 * that ID's status every three seconds until the status leaves IN_PROGRESS or the poll budget runs
 * out, and refreshes the account state only after a finished status. The fetch task makes a single
 * getSubscription call. Both tasks map each checked exception they catch onto a ResultCode and
 * return it with whatever data was obtained, so callers inspect the response code instead of
 * catching exceptions.
 */
package com.fenlazo.finder.cni.api;

import android.app.Activity;

import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.SubscriptionBase;
import com.fenlazo.finder.android.common.model.SubscriptionStatus;
import com.fenlazo.finder.android.common.model.SubscriptionStatusBase;
import com.fenlazo.finder.cni.AccountStateController;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

public class SubscriptionManager {

	/** Background task that updates the subscription. */
	protected class UpdateSubscriptionApiTask extends ApiTask<SubscriptionBase, SubscriptionStatus, SubscriptionStatus> {
		/** Maximum number of polls. */
		int maxPolls;
		/** Current number of polls. */
		int pollCount;
		/** Update subscription request. */
		SubscriptionBase subscription;

		/** Constructor */
		protected UpdateSubscriptionApiTask() {
			// Casting null to Activity selects the Activity-taking ApiTask constructor, so the
			// task runs with no activity attached.
			super((Activity) null);
		}

		@Override
		protected final ApiTaskResponse<SubscriptionStatus> performRequest() {
			return updateSubscription();
		}

		private ApiTaskResponse<SubscriptionStatus> updateSubscription() {
			SubscriptionStatus subscriptionStatus = null;
			FinderConnection conn = FinderApi.getConnection();
			ResultCode result;
			try {
				// updateSubscription returns an update ID, and waitForUpdate blocks this worker
				// thread while polling it, so the status held here is the last one seen.
				subscriptionStatus = waitForUpdate(conn.updateSubscription(subscription));
				// A status still IN_PROGRESS means the poll limit was reached. The timeout is
				// reported as SERVICE_EXCEPTION together with the last status, and the account
				// state is not refreshed.
				if (subscriptionStatus.getStatus() == SubscriptionStatusBase.UpdateStatus.IN_PROGRESS){
                    return new ApiTaskResponse<SubscriptionStatus>(ResultCode.SERVICE_EXCEPTION, subscriptionStatus, "Timeout while waiting for successful status");
                }
				AccountStateController.refreshAccountState(FenlaZoApplication.getContext());
                result = ResultCode.RESULT_OK;
			} catch (ServiceException e) {
				result = ResultCode.SERVICE_EXCEPTION;
			} catch (AuthorizationException.AccountSuspended e) {
				result = ResultCode.ACCOUNT_SUSPENDED;
			} catch (AuthorizationException.InvalidToken e) {
				result = ResultCode.INVALID_TOKEN;
			} catch (AuthorizationException.NotPermitted e) {
				result = ResultCode.NOT_PERMITTED;
			} catch (GatewayException e) {
				result = ResultCode.GATEWAY_EXCEPTION;
			} catch (OperationException.InvalidMdn e) {
				result = ResultCode.INVALID_MDN;
			} catch (OperationException.InvalidParameter e) {
				result = ResultCode.INVALID_PARAMETER;
			}

			if (null == result) {
				result = ResultCode.RESULT_FAILED;
			}

            // If an exception was caught, subscriptionStatus may still be null, so callers must
            // check the result code before reading the data.
            return new ApiTaskResponse<SubscriptionStatus>(result, subscriptionStatus);
        }
		

		/**
		 * Exceptions thrown here, including the NotPermitted raised on interruption, propagate to
		 * the catch blocks in updateSubscription.
		 */
		private SubscriptionStatus waitForUpdate(String updateId) throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException {
			SubscriptionStatus subscriptionStatus;
			do {
				subscriptionStatus = (SubscriptionStatus)FinderApi.getConnection().getUpdateStatus(updateId);
				// pollCount is a field and is not reset here. For example, with maxPolls 3 and
				// pollCount 0, a status stuck at IN_PROGRESS is fetched four times with three
				// 3-second sleeps between fetches, about nine seconds, before the loop breaks.
				if (subscriptionStatus.getStatus() != SubscriptionStatusBase.UpdateStatus.IN_PROGRESS || pollCount >= maxPolls) {
					break;
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// An interrupted sleep ends polling and reaches the caller as NOT_PERMITTED
					// rather than as an interrupt.
					throw new AuthorizationException.NotPermitted("Interrupted polling.");
				}
				pollCount++;
			} while (subscriptionStatus.getStatus() == SubscriptionStatusBase.UpdateStatus.IN_PROGRESS);
			
			return subscriptionStatus;
		}

	}

	/** Get subscription info task. */
	protected class GetSubscriptionApiTask extends ApiTask<Object, SubscriptionBase, SubscriptionBase> {

		/** Constructor */
		protected GetSubscriptionApiTask() {
			super((Activity) null);
		}

		@Override
		protected final ApiTaskResponse<SubscriptionBase> performRequest() {
			return fetchSubscription();
		}

		private ApiTaskResponse<SubscriptionBase> fetchSubscription() {
			SubscriptionBase subscription = null;
			FinderConnection conn = FinderApi.getConnection();
			ResultCode result;
			try {
				// This is one request with no polling; on success the result is RESULT_OK and
				// subscription holds the server's answer.
				subscription = conn.getSubscription();
				result = ResultCode.RESULT_OK;
			} catch (ServiceException e) {
				result = ResultCode.SERVICE_EXCEPTION;
			} catch (AuthorizationException.AccountSuspended e) {
				result = ResultCode.ACCOUNT_SUSPENDED;
			} catch (AuthorizationException.InvalidToken e) {
				result = ResultCode.INVALID_TOKEN;
			} catch (AuthorizationException.NotPermitted e) {
				result = ResultCode.NOT_PERMITTED;
			} catch (GatewayException e) {
				result = ResultCode.GATEWAY_EXCEPTION;
			}

			if (null == result) {
				result = ResultCode.RESULT_FAILED;
			}

            return new ApiTaskResponse<SubscriptionBase>(result, subscription);
        }

	}

	/** Current task being executed. */
	protected ThreadLocal<ApiTask<?, ?, ?>> currentTask = new ThreadLocal<>();
}
