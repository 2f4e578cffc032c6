/*
 * Connects the on-demand lock view with the server code in both directions. The view calls an
 * OnLockApiListener to lock, unlock or extend, and the server code reports back through an
 * OnLockApiResponder that forwards to the view. The three success entry points all end in
 * onStatusChanged and so in onLockStatusUpdated. Failures, exceptions and all-hours windows go to
 * abstract methods that a subclass must supply. All entry points are final, so subclasses change
 * behaviour only through onStatusChanged and those abstract methods.
 */
package com.fenlazo.finder.cni.controls.locks;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChangeBase;

/**
 * The on-demand lock view as seen by the code that talks to the server: it sends the user's
 * actions to an OnLockApiListener and shows the results an OnLockApiResponder passes back.
 */
public interface LockLayoutInterface {

    /**
     * Sets who sends the lock, unlock and extend requests.
     */
    void setOnLockLayoutListener(OnLockApiListener listener);

    /**
     * Shows the lock status the server reported.
     */
    void onLockStatusUpdated(LockStatusChangeBase status);

    /**
     * Puts the view back in the given state and shows the error message.
     */
    void onLockFailed(LockStatus newState, String message);

    void hideLockLayout();

    /**
     * Sends the user's lock actions to the server.
     */
    interface OnLockApiListener {
        void lock();

        /**
         * Gets the current lock, which is the one to undo.
         */
        void unlock(LockStatusChangeBase status);

        /**
         * @param status the current lock; its end time must be set
         */
        void extendLock(LockStatusChangeBase status);
    }

    /**
     * Receives the results of the requests sent by an OnLockApiListener and passes them to the
     * lock view. Subclasses decide how failures are shown and what to do with a window that has
     * to be changed.
     */
    abstract class OnLockApiResponder {

        /**
         * The lock view the results are shown on.
         */
        protected LockLayoutInterface lockResponder;

        /**
         * Null is workable only if onStatusChanged is overridden, because the default
         * implementation calls into this view.
         */
        public OnLockApiResponder(LockLayoutInterface lockLayout) {
            this.lockResponder = lockLayout;
        }

        /**
         * onLockSuccess, onLockExtended and onLockUpdated all end in onStatusChanged, with no
         * marker of which request succeeded.
         */
        public final void onLockSuccess(LockStatusChangeBase status) {
            onStatusChanged(status);
        }

        public final void onLockExtended(LockStatusChangeBase status) {
            onStatusChanged(status);
        }

        public final void onLockUpdated(LockStatusChangeBase status) {
            onStatusChanged(status);
        }

        /**
         * @param lockStatus the state the lock is still in
         */
        public final void onLockFailure(LockStatus lockStatus) {
            // A failure without an exception goes to onError, while one with an exception goes to
            // onException below.
            onError(lockStatus);
        }

        /**
         * @param lockStatus the state the lock is still in
         */
        public final void onLockError(LockStatus lockStatus, Exception exception) {
            onException(lockStatus, exception);
        }

        /**
         * A locked all-hours window holds the lock, so it has to be changed too.
         */
        public final void onAllHoursLock(ActivityWindowBase window) {
            onWindowChanged(window);
        }

        /**
         * Shows the new lock status on the lock view.
         */
        public void onStatusChanged(LockStatusChangeBase lockChange) {
            // Can be overridden, unlike the entry points; an override that skips this call leaves
            // the view unchanged.
            lockResponder.onLockStatusUpdated(lockChange);
        }

        /**
         * Gets the state the lock is still in, so the subclass can show the failure and restore
         * the view.
         */
        public abstract void onError(LockStatus lockStatus);

        public abstract void onException(LockStatus lockStatus, Exception exception);

        /**
         * Gets the all-hours window that holds the lock, for the subclass to change.
         */
        public abstract void onWindowChanged(ActivityWindowBase window);
    }
}
