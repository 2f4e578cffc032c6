/*
 * Turns lock-layout requests into OnDemandLockManager API tasks for one child and passes the
 * results to an OnLockApiResponder. Only one task is tracked: lock, unlock and extendLock each
 * cancel the pending task before starting a new one, and every lock callback clears task when it
 * finishes. The callbacks differ in which responder method they call and which LockStatus they
 * report on failure: the lock callback reports UNLOCKED, while the extend and unlock callbacks
 * report LOCKED, the state the child keeps when that request fails. activityWindowCallback stores
 * a successful activity window on the child profile.
 */
package com.fenlazo.finder.cni.controls.locks;

import android.content.Context;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChangeBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.ActivityWindowManager;
import com.fenlazo.finder.cni.api.OnDemandLockManager;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.TimeUtil;

public class LockLayoutListener implements
		LockLayoutInterface.OnLockApiListener {
	/**
	 * The one request in flight, or null once a lock callback has run.
	 */
	private ApiTask<Void, Void, LockStatusChangeBase> task;
	
	private OnDemandLockManager lockManager;
	private ActivityWindowManager windowManager;
	
	private long childId;
	private long lockDurationMs;
	
	private Context context;
	private LockLayoutInterface.OnLockApiResponder responder;
	
	@SuppressWarnings("unchecked")
	protected Callback<ApiTaskResponse<LockStatusChangeBase>> defaultLockCallback = new Callback() {
		@Override
		public final void onSuccess(Object o) {
			ApiTaskResponse<LockStatusChangeBase> response = (ApiTaskResponse<LockStatusChangeBase>)o;
			if (response.resultCode == ResultCode.RESULT_OK) {
				responder.onLockSuccess((LockStatusChangeBase)response.data);
			} else {
				// This callback serves lock requests; a failed lock leaves the child UNLOCKED.
				responder.onLockFailure(LockStatus.UNLOCKED);
			}

			task = null;
		}

		@Override
		public final void onError(Exception exception) {
			responder.onLockError(LockStatus.UNLOCKED,
					exception);

			task = null;
		}
	};
	@SuppressWarnings("unchecked")
	protected Callback<ApiTaskResponse<LockStatusChangeBase>> extendLockCallback = new Callback() {
		@Override
		public final void onSuccess(Object o) {
			ApiTaskResponse<LockStatusChangeBase> response = (ApiTaskResponse<LockStatusChangeBase>)o;
			if (response.resultCode == ResultCode.RESULT_OK) {
				responder.onLockExtended(response.data);
			} else {
				// A failed extension leaves the existing lock in place, so the failure is reported
				// as LOCKED.
				responder.onLockFailure(LockStatus.LOCKED);
			}

			task = null;
		}

		@Override
		public final void onError(Exception exception) {
			responder.onLockError(LockStatus.LOCKED,
					exception);

			task = null;
		}
	};
	@SuppressWarnings("unchecked")
	protected Callback<ApiTaskResponse<LockStatusChangeBase>> updateLockCallback = new Callback() {
		@Override
		public final void onSuccess(Object o) {
			ApiTaskResponse<LockStatusChangeBase> response = (ApiTaskResponse<LockStatusChangeBase>)o;
			if (response.resultCode == ResultCode.RESULT_OK) {
				responder.onLockUpdated(response.data);
			} else {
				responder.onLockFailure(LockStatus.LOCKED);
			}

			task = null;
		}

		@Override
		public final void onError(Exception exception) {
			responder.onLockError(LockStatus.LOCKED,
					exception);

			task = null;
		}
	};
	
	@SuppressWarnings("unchecked")
	protected Callback<ApiTaskResponse<ActivityWindowBase>> activityWindowCallback = new Callback() {
		@Override
		public final void onSuccess(Object o) {
			ApiTaskResponse<ActivityWindowBase> response = (ApiTaskResponse<ActivityWindowBase>)o;
			
			if (response.resultCode == ResultCode.RESULT_OK) {
				// Only a RESULT_OK answer updates the profile; errors are dropped.
				ChildStateController.getChildProfile(context, childId)
						.setActivityWindow(response.data);
			}
		}

		@Override
		public final void onError(Exception exception) {
		}
	};

	LockLayoutListener(Context context, LockLayoutInterface.OnLockApiResponder responder, long childId) {
		this.context = context;
		this.childId = childId;
		this.responder = responder;

		// Read from the same config key as LockLayout.defaultLockDuration, so the API and the
		// local display add the same length.
		lockDurationMs = Conf.getLong("DEFAULT_LOCK_DURATION_MS");
		
		this.lockManager = new OnDemandLockManager();
		this.windowManager = new ActivityWindowManager();
	}

	@Override
	public final void lock() {
		// Cancels the previous request so a late answer from it cannot follow this one.
		if (task != null) {
			task.cancel();
		}

		task = lockManager.lock(defaultLockCallback, childId, lockDurationMs);
		task.start();
	}

	@Override
	public final void unlock(LockStatusChangeBase status) {
		if (task != null) {
			task.cancel();
		}

		// A null end time marks an indefinite lock; each locked all-hours window is reported to
		// the responder, and the unlock request is still sent.
		if (status.getCurrentStatusEndTime() == null) {
			// this is an all-hours lock notice to the user
			
			for (ActivityWindowBase window : ChildStateController.getChildProfile(context, childId).getActivityWindows()) {
				if (window.getWindowType() == ActivityWindowType.ALL_HOUR_WINDOW && window.isLocked()) {
					responder.onAllHoursLock(window);
				}
			}
		}
		
		task = lockManager.unlock(updateLockCallback, childId);
		task.start();
	}

	@Override
	public final void extendLock(LockStatusChangeBase status) {
		if (task != null) {
			task.cancel();
		}

		// Example: the end time is 10 minutes away and the default is 30, so a 40-minute lock
		// counted from now is requested. The end time must be non-null, which LockLayout checks
		// before calling.
		long extendTime = status.getCurrentStatusEndTime().getTime() - TimeUtil.now() + lockDurationMs;
		
		task = lockManager.lock(extendLockCallback, childId, extendTime);
		task.start();
	}	
}
