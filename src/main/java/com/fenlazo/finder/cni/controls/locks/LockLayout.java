/*
 * Shows an on-demand phone lock as a button whose background scales and whose foreground slides,
 * with a status line or an error line under it. A tap on the lock button or on the unlock image
 * calls the OnLockApiListener (lock, extendLock or unlock). It then runs begin, animate and finish
 * through LOCK_STATE, and while modified is set it writes the expected result into the shared
 * status object before the API answers. API answers arrive through onLockStatusUpdated and
 * onLockFailed, which replace status, snap the view to the reported state without animation and
 * refresh or replace the text. The pressed flag is cleared by resetRunnable two seconds after an
 * action, and until then the in-progress wording with its spinner stays visible.
 */
package com.fenlazo.finder.cni.controls.locks;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChangeBase;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.AnimationUtil;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/** LockLayout manages the phone lock UI
 *
 * Allows the user to alter or toggle the on-demand phone lock state.
 *
 * LockLayout also reflects API steady-state and during transactions.
 *
 */
public class LockLayout extends LinearLayout implements LockLayoutInterface {
	/**
	 * Read once from config when the class loads. It is the lock length finishLocking adds after a
	 * local lock and the step the click handler adds on an extension. Both places cast it to int
	 * and add it as milliseconds.
	 */
	public static final long defaultLockDuration = Conf.getLong("DEFAULT_LOCK_DURATION_MS");
	/** The vibration feedback when a lock button is tapped */
	private static final int lockVibrateMs = Conf.getInt("LOCK_VIBRATE_MS");
	
	/**
	 * Last known lock status, null until the first API answer; updateStatusText does nothing while
	 * it is null, and the tap handlers and onLockFailed read it without a null check.
	 */
	private LockStatusChangeBase status;
	/** Whether the lock was changed locally by the user
	 *
	 * While set, the local status is updated right away
	 * instead of waiting for the API response.
	 * */
	private boolean modified = false;

	/**
	 * Set by onLockFailed so the error line stays; updateStatusText does nothing while it is true,
	 * and the next tap clears it.
	 */
	private boolean hasError = false;
	/**
	 * True from a tap until resetRunnable runs, so the "Locking/Unlocking phone" wording survives
	 * an API answer that has already cleared modified.
	 */
	private boolean pressed = false;
	
	/**
	 * Runs resetRunnable two seconds after each action; a no-argument Handler is bound to the
	 * looper of the thread that builds the view.
	 */
	Handler handler = new Handler();

	private ImageView lockImage;
	ImageView unlockImage;
	RelativeLayout lockButton;
	View lockBackground;
	private View lockForeground;
	private TextView lockText;
	
	private TextView stateText;
	private TextView errorText;
	private View stateProgress;
	
	private LayoutInflater inflater;
	private Vibrator vibrator;
	/**
	 * Gap between the button and the unlock image, used in the background scale factor in the
	 * pre-draw callbacks.
	 */
	int smallPadding;
	/**
	 * Scales from 1 to 1 on both axes, so it changes no size; it lasts 500 ms, as long as the
	 * background animation it runs beside.
	 */
	Animation unlockAnimation;
	
	/**
	 * LOCKING and UNLOCKING last from a begin method to its finish method, and both tap targets
	 * are disabled for that span.
	 */
	LOCK_STATE state;
	
	/**
	 * Foreground left edge taken before the tap changes the layout; animateToState uses its
	 * distance from the new left as a fixed offset.
	 */
	private int foregroundLeft;
	
	/** List of LockLayout states */
	public static enum LOCK_STATE {
		LOCKED,
		UNLOCKED,
		LOCKING,
		UNLOCKING;
		
		/**
		 * LOCKING counts as locked, so the label and status text switch to locked wording as soon
		 * as locking begins.
		 */
		public static boolean isLocked(LOCK_STATE state) {
			return (state == LOCKED) || (state == LOCKING);
		}
		
		public static boolean isAnimating(LOCK_STATE state) {
			return (state == LOCKING) || (state == UNLOCKING);
		}
	}
	
	private LockLayoutInterface.OnLockApiListener listener;
	
	/** Creates an instance of <code>LockLayout<code> */
	public LockLayout(Context context, AttributeSet attrs, int defStyle) {
		// Passes only context and attrs on, so this form inflates the same layout as the
		// two-argument constructor and ignores defStyle.
		this(context, attrs);
	}

	/** Creates an instance of <code>LockLayout<code> */
	public LockLayout(Context context) {
		super(context);
	}

	/** Creates an instance of <code>LockLayout<code> */
	public LockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = LayoutInflater.from(context);
		// attachToRoot true adds the inflated children to this layout, which lets the findViewById
		// calls below find them.
		inflater.inflate(R.layout.lock_layout, this, true);
		
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

		stateText = (TextView)findViewById(R.id.lock_state_text);
		errorText = (TextView)findViewById(R.id.error_text);
		lockButton = (RelativeLayout)findViewById(R.id.lock_button);
		lockBackground = findViewById(R.id.lock_background);
		lockForeground = findViewById(R.id.lock_foreground);
		lockText = (TextView)findViewById(R.id.lock_text);
		lockImage = (ImageView)findViewById(R.id.lock_image);
		unlockImage = (ImageView)findViewById(R.id.unlock_image);
		
		stateProgress = findViewById(R.id.state_progress);

		// Both targets share one listener, which picks its branch by view id.
		lockButton.setOnClickListener(clickListener);
		unlockImage.setOnClickListener(clickListener);
		
		// start state:
		state = LOCK_STATE.UNLOCKED;
		status = null;

		smallPadding = getResources().getDimensionPixelOffset(R.dimen.small_horizontal_padding);

		unlockAnimation = new ScaleAnimation(1, 1, 1, 1);
		unlockAnimation.setDuration(500);
		
		setVisibility(GONE);
	}
	
	public LockStatusChangeBase getLockStatus() {
		return status;
	}
	
	public LOCK_STATE getLockState() {
		return state;
	}
	
	private void setLockStatus(LockStatusChangeBase status) {
		this.status = status;
		// Clearing modified stops the finish methods from overwriting this status and drops the
		// in-progress text unless pressed is still set.
		modified = false;
	}
	
	/**
	 * Shows the unlock image before the next layout pass, the pass the click handler's pre-draw
	 * callback waits for; both targets stay disabled until finishLocking.
	 */
	private void beginLocking() {
		// show the unlock image
		unlockImage.setVisibility(View.VISIBLE);

		state = LOCK_STATE.LOCKING;
		lockButton.setEnabled(false);
		unlockImage.setEnabled(false);
	}

	/**
	 *  Handles UI transition to LOCKED state
	 */
	final void finishLocking() {
		// animation is done and we're locked
		state = LOCK_STATE.LOCKED;
		
		// Only a local tap sets its own end time, now plus the default length; if that were
		// 1,800,000 ms, a tap at 14:00 gives 14:30. status must be non-null here.
		if (modified) {
			// this is a user modification - update the local status
			status.setCurrentStatus(LockStatus.LOCKED);
			
			Calendar c = FormatUtil.getCalendar();
			c.setTimeInMillis(TimeUtil.now());
			c.add(Calendar.MILLISECOND, (int)defaultLockDuration);
			
			status.setCurrentStatusEndTime(c.getTime());
		}
		updateStatusText();
		
		lockButton.setEnabled(true);
		unlockImage.setEnabled(true);
	}

	private void beginUnlocking() {
		unlockImage.setVisibility(View.GONE);

		state = LOCK_STATE.UNLOCKING;
		lockButton.setEnabled(false);
		unlockImage.setEnabled(false);
	}

	/** Handles UI animation to UNLOCKED state */
	final void finishUnlocking() {
		// animation is done and we're unlocked
		state = LOCK_STATE.UNLOCKED;
		
		// An unlocked status has no end time, so it is set to null.
		if (modified) {
			// this is a user modification - update the local status
			status.setCurrentStatus(LockStatus.UNLOCKED);
			status.setCurrentStatusEndTime(null);
		}
		updateStatusText();

		lockButton.setEnabled(true);
		unlockImage.setEnabled(true);
	}

	/** Animates the LockLayout to the selected state */
	private void animateToState(LOCK_STATE newState, boolean animated) {
		boolean locked = LOCK_STATE.isLocked(newState);
		// Fixed text: once locked the button offers "+ 30 min", because a further tap extends the
		// lock.
		final String label = locked ? "+ 30 min" : "Lock for 30 min";

		if (animated) {
			// forward/backward the foreground layer:

			int left = foregroundLeft - lockForeground.getLeft();
			// Same start and end offset: the foreground is held at its old x for 250 ms and then
			// snaps to its new layout position.
			Animation anim = new TranslateAnimation(left, left, 0,
					0);
			anim.setDuration(250);
			lockForeground.startAnimation(anim);

			// fade out the old text:
			anim = createFadeAnimation(false);
			// The old text fades out over 250 ms; only then are the new label and the lock image
			// changed, so the swap is not seen.
			anim.setAnimationListener(new AnimationUtil.BasicAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					Animation anim = createFadeAnimation(
							true);
					lockText.startAnimation(anim);

					lockText.setText(label);

					if (!locked) {
						anim = createFadeAnimation(true);
						lockImage.startAnimation(anim);
						lockImage.setVisibility(View.VISIBLE);
					} else {
						lockImage.setVisibility(View.GONE);
					}
				}
			});
			lockText.startAnimation(anim);

			// Runs alongside the text fade-out; the listener above then sets the image GONE.
			if (locked) {
				// need to fade out the image as well
				Animation imageAnim = createFadeAnimation(false);
				lockImage.startAnimation(imageAnim);
			}
		} else {
			// just set up the state
			lockText.setText(label);
			lockImage.setVisibility(locked ? View.GONE : View.VISIBLE);
		}
	}
			
	private void updateStatusText() {
		if (status != null && !hasError) {
			// Restores the state line if an earlier error had replaced it.
			if ((errorText.getVisibility() == View.VISIBLE) || (stateText.getVisibility() != View.VISIBLE)) {
				stateText.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.GONE);
			}
			
			if (LOCK_STATE.isLocked(state)) {
				Date endTime = status.getCurrentStatusEndTime();
				String text;
				
				// A null end time marks an indefinite lock, which can't be extended.
				if (endTime != null) {
					int[] hourMin = FormatUtil.toHourAndMinute(endTime);
					String endTimeStr = FormatUtil.formatTime(hourMin[0], hourMin[1]).toUpperCase();
					
					// While a local change or a recent tap is pending, shows the in-progress
					// wording with the spinner; otherwise shows the confirmed wording.
					if(modified || pressed){					
						text = "Locking phone until " + endTimeStr;			
						stateText.setText(text);			
						stateProgress.setVisibility(View.VISIBLE);
					}else{
						text = getResources().getString(R.string.phone_is_locked_until,
								endTimeStr);
						stateText.setText(text);

						stateProgress.setVisibility(View.GONE);
					}
				} else {
					// indefinite lock
					text = "Phone is locked indefinitely.";
					stateText.setText(text);

					stateProgress.setVisibility(View.GONE);
				}
			} else {
				if(modified || pressed) {
					stateText.setText("Unlocking phone");
					stateProgress.setVisibility(View.VISIBLE);
				} else {	
					stateText.setText("Phone is unlocked");
					stateProgress.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void setOnLockLayoutListener(OnLockApiListener listener) {
		this.listener = listener;
	}
	
	/** Handle a SUCCESS response from the CNI lock API  */
	@Override
	public final void onLockStatusUpdated(LockStatusChangeBase status) {
		// setLockStatus clears modified, so the snap below cannot overwrite the end time the API
		// sent.
		setLockStatus(status);
		// A status the view does not show yet (a lock set earlier or a locked window) snaps the
		// view to it, as onLockFailed does; a running animation is left to finish.
		boolean locked = status.getCurrentStatus() == LockStatus.LOCKED;
		// Example: the view shows UNLOCKED and the answer says LOCKED, so begin and finish run
		// back to back. If the state is LOCKING, nothing snaps and the animation finishes itself.
		if (!LOCK_STATE.isAnimating(state) && locked != LOCK_STATE.isLocked(state)) {
			if (locked) {
				beginLocking();
				finishLocking();
			} else {
				beginUnlocking();
				finishUnlocking();
			}
			// animated false sets the label and image at once, with no fades.
			animateToState(state, false);
		}
		updateStatusText();
	}
	
	/** Handle a FAILED response from the CNI lock API */
	@Override
	public final void onLockFailed(LockStatus newState, String message) {
		// Failed Lock/Unlock
		lockImage.clearAnimation();
		lockBackground.clearAnimation();
		lockButton.clearAnimation();
		unlockImage.clearAnimation();
		
		// Writes the state the request fell back to into status; status must be non-null.
		status.setCurrentStatus(newState);
		setLockStatus(status);
		
		// Make sure lock state is correct
		switch (newState) {
		case LOCKED:
			beginLocking();
			finishLocking();
			break;

		case UNLOCKED:
			beginUnlocking();
			finishUnlocking();
			break;
			
		// Any other LockStatus returns before the error line, so no error is shown.
		default:
			return;
		}
		
		animateToState(state, false);
		
		// Show error card
		hasError = true;
		
		stateProgress.setVisibility(View.GONE);
		
		stateText.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(message);
	}

	
	@Override
	public final void hideLockLayout() {
		setVisibility(View.GONE);		
	}

	// UI Widget Click handlers
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			pressed = true;
			
			switch (v.getId()) {
			case R.id.lock_button:
				hasError = false;
				modified = true;
				
				vibrator.vibrate(lockVibrateMs);

				// Already locked or locking, so this tap extends the lock instead of toggling it.
				if (LOCK_STATE.isLocked(state)) {
					// this is already locked here - only extend the lock
					Date endTime = status.getCurrentStatusEndTime();

					// An indefinite lock has no end time to add to, so no request is sent.
					if (endTime == null) {
						// Can't add time to an all-hours lock
						new CustomAlertDialog.Builder(getContext())
							.setMessage("We are unable to add time to an All Hours Lock.")
							.setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null).create();
					} else {
						if (listener != null) {
							// Called before the local end time moves forward, because extendLock
							// computes the new length from this same status object.
							listener.extendLock(status);
						}
						handler.postDelayed(resetRunnable, 2000);

						if (modified) {
							Calendar c = FormatUtil.getCalendar();

							c.setTimeInMillis(endTime.getTime());
							// Example: end time 15:10 plus a 30-minute default shows 15:40 right
							// away.
							c.add(Calendar.MILLISECOND, (int)defaultLockDuration);
							
							// set it to the modified status
							status.setCurrentStatusEndTime(c.getTime());
						}
						
						updateStatusText();
					}

					break;
				}

				// If Locked Listener is set, perform lock with default duration
				if (listener != null && (state == LOCK_STATE.UNLOCKED)) {
					listener.lock();
				}
				
				beginLocking();

				// Taken now, before the layout pass moves the foreground.
				foregroundLeft = lockForeground.getLeft();

				final ViewTreeObserver observer = lockButton
						.getViewTreeObserver();

				// Waits for the next pre-draw so the measured widths reflect the visibility
				// change; the listener removes itself, so it runs once.
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						observer.removeOnPreDrawListener(this);

						Animation backgroundAnimation = null;
						float start = 0;
						boolean animating = true;

						int parentWidth = lockButton.getMeasuredWidth();
						int childWidth = unlockImage.getMeasuredWidth();

						switch (state) {
						case LOCKING:
						case LOCKED:
							// Example: button 300 px, image 60 px, padding 12 px gives 372/300 =
							// 1.24, so the background shrinks from 372 to 300 px with its left
							// edge fixed; the unlock branch gives 228/300 = 0.76 and grows
							// instead.
							start = (float)(parentWidth + childWidth + smallPadding) / parentWidth;
							break;

						case UNLOCKING:
						case UNLOCKED:
							start = (float)(parentWidth - childWidth - smallPadding) / parentWidth;
							break;

						default:
							animating = false;
							break;
						}

						if (animating) {
							backgroundAnimation = new ScaleAnimation(
									start, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
							backgroundAnimation.setDuration(500);
							// Keeps the final scale after the animation ends instead of reverting.
							backgroundAnimation.setFillAfter(true);
							backgroundAnimation.setFillEnabled(true);
						}

						lockBackground.startAnimation(backgroundAnimation);
						animateToState(state, true);
				
						Animation anim = backgroundAnimation;
						// finishLocking runs when the 500 ms background scale ends, and the reset
						// follows two seconds later.
						anim.setAnimationListener(new AnimationUtil.BasicAnimationListener() {
							@Override
							public void onAnimationEnd(
									Animation animation) {
								finishLocking();
								handler.postDelayed(resetRunnable, 2000);
							}
						});

						return true;
					}
				});
				break;
			case R.id.unlock_image:
				hasError = false;
				modified = true;
				
				vibrator.vibrate(lockVibrateMs);

				// If Locked Listener is set, perform unlock
				if (listener != null && (state == LOCK_STATE.LOCKED)) {
					listener.unlock(status);
				}

				beginUnlocking();

				foregroundLeft = lockForeground.getLeft();
				
				final ViewTreeObserver unlockObserver = lockButton
						.getViewTreeObserver();

				unlockObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						unlockObserver.removeOnPreDrawListener(this);

						Animation backgroundAnimation = null;
						float start = 0;
						boolean animating = true;

						int parentWidth = lockButton.getMeasuredWidth();
						int childWidth = unlockImage.getMeasuredWidth();

						switch (state) {
						case LOCKING:
						case LOCKED:
							start = (float)(parentWidth + childWidth + smallPadding) / parentWidth;
							break;

						case UNLOCKING:
						case UNLOCKED:
							start = (float)(parentWidth - childWidth - smallPadding) / parentWidth;
							break;

						default:
							animating = false;
							break;
						}

						if (animating) {
							backgroundAnimation = new ScaleAnimation(start, 1, 1,
									1, Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
							backgroundAnimation.setDuration(500);
							backgroundAnimation.setFillAfter(true);
							backgroundAnimation.setFillEnabled(true);
						}

						lockBackground.startAnimation(backgroundAnimation);

						unlockImage.startAnimation(unlockAnimation);

						animateToState(state, true);
						
						Animation anim = backgroundAnimation;
						anim.setAnimationListener(new AnimationUtil.BasicAnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {						
								finishUnlocking();
								handler.postDelayed(resetRunnable, 2000);
							}
						});

						return true;
					}
				});

				break;

			}
		}
	};
			
	/**
	 * Each action posts one of these; the first to run clears pressed and redraws the text with
	 * the confirmed wording.
	 */
	Runnable resetRunnable = new Runnable() {		
		@Override
		public void run() {
			pressed = false;
			updateStatusText();
		}
	};


	/** Helper to Create simple Fade In/Out Animations */
	private static Animation createFadeAnimation(boolean fadeIn) {
		// 250 ms, as long as the foreground hold in animateToState.
		Animation anim = new AlphaAnimation(fadeIn ? 0 : 1,
				fadeIn ? 1 : 0);
		anim.setDuration(250);
		return anim;
	}
}
