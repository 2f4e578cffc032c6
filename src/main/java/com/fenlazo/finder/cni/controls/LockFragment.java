/*
 * Shows whether a child's phone is locked and lets the user start, end or extend a lock, keeping
 * the title, the two layouts and the spinning icons in step with each request. onCreateView finds
 * the views and shows the loader, onActivityCreated reads the cached child profile, and
 * refreshLockState runs again whenever the host reports new child data. Each click sends a
 * ChildLockManager request with one of three callbacks; only if that request task is running does
 * the click vibrate, spin an icon and disable controls, which the callbacks and their delayed
 * runnables later undo. The busy flag makes the click listener ignore every click, and the stopped
 * flag gates title changes, animations and refetches.
 */
package com.fenlazo.finder.cni.controls;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChangeBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ChildLockManager;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.Rotate3DAnimation;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.TimeUtil;

import java.util.Date;
import java.util.concurrent.Callable;

public class LockFragment extends CNIFragment {
    /**
     * Vibration length in ms for each accepted click, read once from configuration when the class
     * loads.
     */
    private static final int lockVibrateMs = Conf.getInt("LOCK_VIBRATE_MS");
    /**
     * Number of icon turns that the start and end callbacks wait before applying a result; it is
     * multiplied by unlockButtonRotationTimeMS.
     */
    static final int minimumLockRotation = Conf.getInt("MINIMUM_LOCK_ROTATION");
    private Vibrator vibrator;

    private RelativeLayout contentBody;
    private LinearLayout loaderLayout;

    /**
     * These package-visible views and the fields below are read and changed by the start and end
     * callbacks and their runnables.
     */
    ViewGroup phoneUnlockedLayout;
    ViewGroup phoneLockedLayout;
    ViewGroup leftButton;
    ViewGroup rightButton;
    TextView titleText;
    ImageView unlockImage;
    ImageView lockImage;
    private View leftAnimView;
    private View rightAnimView;

    /**
     * Set from the intent in onCreateView so showLoader can look up the child, then replaced by
     * the host's item id in onActivityCreated.
     */
    long assetId;

    /**
     * While true the click listener ignores all clicks. showLoader sets it; showContent, the
     * extend callback's success and both result runnables clear it.
     */
    boolean busy = false;
    /**
     * Lets the first locked refresh switch layouts without animation; later locked refreshes
     * animate only when coming from the unlocked layout.
     */
    private boolean firstPass = true;
    /**
     * Runs the delayed result runnables and the title-restore tasks; the click listener and
     * LockScreen.finish remove pending restore tasks from it.
     */
    Handler handler = new Handler();
    private ChildProfile childProfile;
    DialogFragmentConnector dialogConnector;
    /**
     * True until onStart and again after onStop. Callbacks and runnables skip the branches guarded
     * by it, such as title updates, animations and child refetches.
     */
    boolean stopped = true;
    /**
     * Host activity, set in onActivityCreated; used for analytics, error messages and the host's
     * item id.
     */
    MenuActivity menuActivity;
    /**
     * Requires the host to implement DialogFragmentConnector, which StartLockRunnable uses to send
     * the feedback trigger; any other host fails here with a ClassCastException naming the
     * context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            dialogConnector = (DialogFragmentConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogFragmentConnector");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.lock_fragment, container, false);

        // Views and the vibrator are looked up once per view creation and kept in fields for the
        // callbacks and runnables.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        loaderLayout = (LinearLayout) view.findViewById(R.id.pbLockUnlockCentralLoader);
        titleText = (TextView) view.findViewById(R.id.tvLockedStateTitle);
        lockImage = (ImageView) view.findViewById(R.id.lock_image);
        unlockImage = (ImageView) view.findViewById(R.id.unlock_image);


        contentBody = (RelativeLayout) view.findViewById(R.id.rlContentBody);

        leftButton = (ViewGroup) view.findViewById(R.id.left_button);
        rightButton = (ViewGroup) view.findViewById(R.id.right_button);
        phoneLockedLayout = (ViewGroup) view.findViewById(R.id.phone_locked_layout);
        phoneUnlockedLayout = (ViewGroup) view.findViewById(R.id.phone_unlocked_layout);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        phoneUnlockedLayout.setOnClickListener(clickListener);

        leftAnimView = view.findViewById(R.id.left_anim_view);
        rightAnimView = view.findViewById(R.id.right_anim_view);
        // The host sets its item id only after its layout, and so this fragment, is inflated.
        assetId = IntentFactory.getAssetId(getActivity().getIntent());
        // Sets busy before any child data is shown, so clicks are ignored until refreshLockState
        // reaches showContent.
        showLoader();


        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        menuActivity = (MenuActivity) this.getActivity();
        // The host's item id takes over from the intent-derived id now that the activity exists.
        assetId = menuActivity.getItemId2();
        // Without a cached child nothing is rendered here; the loader stays up until a later
        // refreshLockState finds the child.
        if (ChildStateController.hasChild(assetId)) {
            childProfile = ChildStateController.getChildProfile(getActivity(),assetId);
            LockStatusChangeBase lockStatusChange = childProfile.getLockStatusChange();
            // A profile with no lock status change counts as unlocked.
            boolean locked = lockStatusChange != null
                    ? lockStatusChange.getCurrentStatus() == LockStatus.LOCKED
                    : false;
            if (locked) {
                showLockedView();
                showLockedUntil();
            } else {
                titleText.setText(R.string.phone_is_unlocked);
            }
            // Runs the full refresh, which hides the loader once the profile is loaded and clears
            // busy.
            refreshLockState();
        }
    }
    // Delay before the title text is restored after a lock state change.
    static final int delay = 15000;
    // Duration of one rotation of the lock icon.
    static final int unlockButtonRotationTimeMS = 1200;



    /**
     * Each callback is created once with the fragment and reused for every request of its kind.
     */
    protected Callback<Boolean> startLockCallback = new StartLockCallback(this);

    protected Callback<Boolean> endLockCallback = new EndLockCallback(this);

    /**
     * Result of an extend request. On success it shows the new end time, and on failure it shows a
     * message. Either way it re-enables the right button, makes the left button clickable and
     * clears busy.
     */
    protected Callback<Boolean> extendLockCallback = new Callback<Boolean>() {


        @Override
        public final void onSuccess(final Boolean res) {
            if (res) {
                // When stopped, the title is left as it is.
                if (!stopped) {
                    showLockedUntil();
                }

            } else {
                menuActivity.showErrorMessage(R.string.extend_lock_unsuccessful);
            }
            // Undoes the disabling done by the right-button click.
            rightButton.setEnabled(true);
            leftButton.setClickable(true);
            busy = false;
            if (!stopped) {
                ChildStateController.refetchChild(getActivity(),assetId);
            }
        }


        @Override
        public final void onError(final Exception exception) {
            menuActivity.showExceptionError(exception);
            phoneUnlockedLayout.setVisibility(View.INVISIBLE);
            phoneUnlockedLayout.setEnabled(true);
            leftButton.setClickable(true);
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
        }
    };

    /**
     * Dispatches on the clicked view's id and does nothing while busy. If the matching
     * ChildLockManager task is not running after the request call, the screen is left as it was.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!busy) {
                switch (view.getId()) {
                    case R.id.right_button:
                        menuActivity.analytics.trackEvent("Family Member Cards",
                                "Button Press",
                                "Add 30 Minutes To On Demand Lock");
                        new ChildLockManager().extendLock(assetId, extendLockCallback);
                        if (ChildLockManager.ChildExtendLockApiTask.isRunning(getActivity())) {
                            vibrator.vibrate(lockVibrateMs);
                            handler.removeCallbacks(restoreLockedTextTask);
                            handler.removeCallbacks(restoreUnlockedTextTask);
                            // Show the updated lock time.

                            int[] time = FormatUtil.toHourAndMinute(childProfile.getLockStatusChange()
                                    .getCurrentStatusEndTime());

                            String str = getString(R.string.phone_is_locked_until,
                                    FormatUtil.formatTime(time[0], time[1]).toUpperCase());
                            titleText.setText(str, TextView.BufferType.SPANNABLE);
                            // On VERIZON the last characters become a link to the lock info
                            // dialog; for a 30-character string addLink gets indices 25 and 29.
                            if (FeatureSettings.carrier == Carrier.VERIZON) {
                                NavigationLinkUtil.addLink(
                                        titleText,
                                        str.length() - 5, str.length() - 1,
                                        showLockInfoTask, false);
                            }
                            // Colors the title from index 19 to the end, or to six characters
                            // before the end on VERIZON, where the link was added.
                            Spannable span = (Spannable) titleText.getText();
                            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.dark_text_color));
                            int length = titleText.getText().toString().length();
                            span.setSpan(foregroundSpan, 19, FeatureSettings.carrier == Carrier.VERIZON ? length - 6 : length, 18);
                            titleText.setText(span);
                            // Blocks another extend and any unlock until the extend callback
                            // re-enables them.
                            rightButton.setEnabled(false);
                            leftButton.setClickable(false);
                        }

                        break;
                    case R.id.left_button:
                        menuActivity.analytics.trackEvent("Family Member Cards",
                                "Button Press",
                                "End Current Lock");
                        new ChildLockManager().unlock(assetId, endLockCallback);
                        if (ChildLockManager.ChildUnLockApiTask.isRunning(getActivity())) {
                            // Shows progress text and spins the unlock icon; EndLockRunnable stops
                            // the spin and re-enables the left button after the minimum rotation
                            // time.
                            titleText.setText(R.string.unlocking);
                            handler.removeCallbacks(restoreLockedTextTask);
                            vibrator.vibrate(lockVibrateMs);
                            rightButton.setClickable(false);
                            leftButton.setEnabled(false);
                            startRotateAnimation(unlockImage);
                        }
                        break;
                    case R.id.phone_unlocked_layout:
                        menuActivity.analytics.trackEvent("Family Member Cards",
                                "Button Press",
                                "Start On Demand Lock");
                        new ChildLockManager().lock(assetId, startLockCallback);
                        // Disables all three controls and spins the lock icon. StartLockRunnable
                        // re-enables them after the minimum rotation time;
                        // StartLockCallback.onError does so at once.
                        if (ChildLockManager.ChildLockApiTask.isRunning(getActivity())) {
                            vibrator.vibrate(lockVibrateMs);
                            titleText.setText(R.string.locking);
                            handler.removeCallbacks(restoreUnlockedTextTask);
                            startRotateAnimation(lockImage);
                            phoneUnlockedLayout.setEnabled(false);
                            leftButton.setEnabled(false);
                            rightButton.setEnabled(false);
                        }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Updates the lock views from the cached child profile.
     */
    public synchronized final void refreshLockState() {
        // If no profile was cached when the activity was created, rereads the host id and takes
        // the profile once the controller has it.
        if (childProfile == null && ChildStateController.hasChild(assetId)) {
            menuActivity = (MenuActivity) this.getActivity();
            assetId = menuActivity.getItemId2();
            childProfile = ChildStateController.getChildProfile(getActivity(),assetId);
        }

        if (childProfile != null) {
            // A profile that exists but is not yet loaded hides the content and leaves the loader
            // as it is.
            if (childProfile.isLoaded()) {
                showContent();
                LockStatusChangeBase lockStatusChange = childProfile.getLockStatusChange();
                boolean locked = false;
                boolean scheduled = false;
                if (lockStatusChange != null) {
                    locked =
                            lockStatusChange.getCurrentStatus() == LockStatus.LOCKED;
                    lockStatusChange.getNextLockTime();
                }
                // The phone counts as scheduled when any locked activity window contains the
                // current time; once true, the flag stays true for the rest of the loop.
                Date now = FormatUtil.getCalendar().getTime();
                for (ActivityWindowBase window
                        : childProfile.getActivityWindows()) {
                    scheduled = scheduled || window.isLocked() && window.contains(now);
                }
                if (!busy) {
                    // When locked, the first pass switches layouts directly and later passes
                    // animate only from the unlocked layout; the title always shows the end time.
                    // When unlocked, it animates only if the locked layout is up. If the unlocked
                    // layout is already shown and a window is scheduled, the title shows the
                    // locking text.
                    if (locked) {
                        if (firstPass) {
                            showLockedView();
                            firstPass = false;
                        } else if (isUnlockedViewVisible()) {
                            animateToLockedView();
                        }
                        showLockedUntil();
                    } else if (!isUnlockedViewVisible()) {
                        animateToUnlockedView();
                        titleText.setText(getString(R.string.phone_is_unlocked));
                    } else if (scheduled) {
                        titleText.setText(getString(R.string.locking));
                    }
                }
            } else {
                contentBody.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rereads the profile from the controller rather than the field, so it shows the latest cached
     * end time. An end time already in the past still shows, but also starts a refetch. Unlike the
     * click handler, this adds the title link on every carrier.
     */
    final void showLockedUntil() {
        ChildProfile childProfile = ChildStateController.getChildProfile(getActivity(),assetId);
        if(childProfile != null && childProfile.getLockStatusChange() != null) {
            Date unLockTime = childProfile.getLockStatusChange().getCurrentStatusEndTime();
            if (unLockTime != null) {

                long unlockTimeMillis = unLockTime.getTime();
                if (unlockTimeMillis < TimeUtil.now()) {
                    Log.debug("unlock time ("
                            + TimeUtil.format(unlockTimeMillis)
                            + ") is in the past, will refetch child with asset id "
                            + assetId);
                    ChildStateController.refetchChild(getActivity(), assetId);
                }
                int[] time = FormatUtil.toHourAndMinute(unLockTime);

                String str = getString(R.string.phone_is_locked_until,
                        FormatUtil.formatTime(time[0], time[1]).toUpperCase());

                titleText.setText(str);

                NavigationLinkUtil.addLink(titleText, str.length() - 5, str.length() - 1, showLockInfoTask, false);
            }
        }

    }


    /**
     * Hides the loader and clears busy, which lets the click listener act again.
     */
    private synchronized void showContent() {
        loaderLayout.setVisibility(View.GONE);
        contentBody.setVisibility(View.VISIBLE);
        busy = false;
    }

    /**
     * Sets busy and starts a fetch if the controller has no profile for the asset. It shows the
     * loader unless a loaded profile is already cached.
     */
    private synchronized void showLoader() {
        busy= true;
        ChildProfile childProfile = ChildStateController.getChildProfile(getActivity(),assetId);
        // Make sure the child is being fetched if it isn't known yet.
        if (childProfile == null) {
            ChildStateController.refetchChild(getActivity(),assetId);
        }

        // Decide whether to show the loader.
        if (childProfile != null && childProfile.isLoaded()) {
            loaderLayout.setVisibility(View.GONE);
            contentBody.setVisibility(View.VISIBLE);
        } else {
            loaderLayout.setVisibility(View.VISIBLE);
            contentBody.setVisibility(View.GONE);
        }

    }
    /**
     * Posted delay ms after a successful lock; fades the title out, then rewrites it with the
     * locked-until text.
     */
    Runnable restoreLockedTextTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the fragment is detached, since loading the animation needs the
            // activity as context.
            if (getActivity() != null) {
                Animation animFadeOut = AnimationUtils
                        .loadAnimation(getActivity(), R.anim.fade_out);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showLockedUntil();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                titleText.startAnimation(animFadeOut);
            }
        }
    };
    /**
     * Posted delay ms after a successful unlock; fades the title out, then sets the unlocked text.
     */
    Runnable restoreUnlockedTextTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                Animation animFadeOut = AnimationUtils
                        .loadAnimation(getActivity(), R.anim.fade_out);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleText.setText(R.string.phone_is_unlocked);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                titleText.startAnimation(animFadeOut);
            }
        }
    };

    /**
     * Spins the view about its center with Rotate3DAnimation, 1200 ms per repetition (matching
     * unlockButtonRotationTimeMS), until a callback or runnable clears the animation. A view not
     * yet laid out has width and height 0, which puts the pivot at 0,0.
     */
    private static void startRotateAnimation(ImageView view) {
        // Find the center of the given view (Roughly)
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        final Rotate3DAnimation rotation =
                new Rotate3DAnimation(centerX, centerY);
        rotation.setDuration(1200);
        rotation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotation);
    }
    /**
     * Builds and shows the lock info dialog with a close button; it is passed to
     * NavigationLinkUtil.addLink as the title link's action.
     */
    Callable<Void> showLockInfoTask = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            CustomAlertDialog dialog = new CustomAlertDialog.Builder(getActivity(), CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                    .setTitle(R.string.lock_info)
                    .setMessage(R.string.lock_info_body, new Object[0])
                    .setPositiveButton(R.string.close, (CustomDialogInterface.OnClickListener) null)
                    .build();

            if(dialog == null || !dialog.isShowing()) {
                dialog.show();
            }
            return null;
        }
    };

    /**
     * Plays two 500 ms horizontal scales from 1.1 back to 1, the left view pivoting on its left
     * edge and the right view on its right edge. The right animation's listener switches to the
     * locked layout as it starts and blocks button clicks until it ends.
     */
    final void animateToLockedView() {
            ScaleAnimation animShift = new ScaleAnimation(
                1.1f, 1f,
                1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animShift.setDuration(500);
            leftAnimView.startAnimation(animShift);

            ScaleAnimation animShift2 = new ScaleAnimation(1.1f, 1.0f,
                1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                animShift2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        leftButton.setClickable(false);
                        rightButton.setClickable(false);
                        phoneUnlockedLayout.setVisibility(View.GONE);
                        phoneLockedLayout.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        phoneUnlockedLayout.setVisibility(View.GONE);
                        leftButton.setClickable(true);
                        rightButton.setClickable(true);
                    }
                });
                animShift2.setDuration(500);

                rightAnimView.startAnimation(animShift2);

    }

    /**
     * Mirrors animateToLockedView: both views grow from 1 to 1.1 over 500 ms. The switch to the
     * unlocked layout happens only when the right animation ends, and button clicks are blocked
     * until then.
     */
    final void animateToUnlockedView() {
            ScaleAnimation animShift = new ScaleAnimation(
                    1f, 1.1f,
                    1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            ScaleAnimation animShift2 = new ScaleAnimation(1f, 1.1f,
                1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        animShift2.setDuration(500);
        animShift.setDuration(500);

        animShift2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                phoneUnlockedLayout.setVisibility(View.VISIBLE);
                phoneLockedLayout.setVisibility(View.GONE);

                leftButton.setClickable(true);
                rightButton.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
            leftAnimView.startAnimation(animShift);
        rightAnimView.startAnimation(animShift2);
    }

    /**
     * GONE and INVISIBLE both count as not visible, so refreshLockState treats either as the
     * locked layout being up.
     */
    private boolean isUnlockedViewVisible() {
        return phoneUnlockedLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches layouts without animation; used for the first locked render.
     */
    private void showLockedView() {
        phoneUnlockedLayout.setVisibility(View.GONE);
        phoneLockedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the fragment stopped so pending results skip their guarded title updates, animations
     * and refetches.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onStart() {
        // Clears stopped so results arriving from here on update the screen in full.
        super.onStart();
        stopped = false;
    }

}
