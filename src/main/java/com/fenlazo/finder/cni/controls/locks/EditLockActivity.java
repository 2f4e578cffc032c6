/*
 * Lets the user edit a child's lock window (days, start and end time, and a name for custom
 * windows), create a new custom window, or delete a custom one. onCreate reads the lock type, lock
 * id and a toggle flag from the launching intent, loads the window from the child profile and
 * fills the day and time views through populateFields, keeping the edited values in hourData. Save
 * and back both go through validateAndSave, which uses showSuccess to detect changes, rejects
 * duplicate names and calls saveWindow. saveWindow starts an add task, or an aggregator running an
 * update task, a toggle task or both. The callbacks store the result in the child profile, send
 * analytics and finish with result code 200 for an add, 201 for an update or 202 for a removal,
 * along with the window id.
 */
package com.fenlazo.finder.cni.controls.locks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryTypeBase;
import com.fenlazo.finder.android.common.model.Weekday;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.adapter.DayRecyclerAdapter;
import com.fenlazo.finder.cni.api.ActivityWindowManager;
import com.fenlazo.finder.cni.api.NotificationSettingsManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.model.ActivityWindowHourData;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.ActivityWindowUtil;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.JsonUtil;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Activity for editing and creating new lock hours.
 * <p/>
 * This activity is used to edit Lock Windows for the three default Control types:
 * school, night and all-hours. This activity can also be launched to create or edit
 * Custom lock windows. In this case an edit text is visible to let the user input
 * a name for the window.
 */

public class EditLockActivity extends BaseScreen {

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // constants
    private static final String EXTRA_KEY_LOCK_TYPE = "EditLockActivity.EXTRA_KEY_LOCK_TYPE";
    /**
     * The lock id is both an input (which custom window to open for type 10) and an output: every
     * successful callback puts a window id under this key in the result intent.
     */
    private static final String EXTRA_KEY_LOCK_ID = "EditLockActivity.EXTRA_KEY_LOCK_ID";
    /**
     * Boolean extra copied into reflectSaveToToggle in onCreate; when it is absent, getBoolean
     * gives false.
     */
    private static final String REFLECT_SAVE_TO_TOGGLE = "EditLockActivity.REFLECT_SAVE_TO_TOGGLE";
    /**
     * A mapping of Weekday to abbreviation String representation.
     */
    private static final Map<Weekday, String> dayAbbreviations
            = new HashMap<Weekday, String>();
    /**
     * A mapping of Calendar day-of-week values to Weekday.
     */
    private static final Map<Integer, Weekday> calendarDayToWeekday;
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // class var
    /**
     * Callback used when updating the Window to reflect its new locked state.
     */
    protected Callback<ApiTaskResponse<ActivityWindowBase>> windowSavedCallback =
            new Callback<ApiTaskResponse<ActivityWindowBase>>() {
                @Override
                public void onSuccess(final ApiTaskResponse<ActivityWindowBase> response) {
                    // Second step of creating a window: addWindowCallback passes the new window to
                    // toggleWindow with this callback, so the progress dialog opened before the
                    // add is dismissed here rather than in addWindowCallback's success path.
                    dismissProgressDialog();
                    if (response.resultCode != ResultCode.RESULT_OK) {

                        // unsuccessful API call
                        int errorId = ResultConverter.toMessageResource(response.resultCode);
                        showErrorWithListener(errorId, null);

                    } else {

                        // successful API call
                        ActivityWindowBase savedWindow = response.data;
                        // The window returned by the toggle call is stored in the child profile,
                        // so screens that read the profile afterwards see the saved state.
                        childProfile.setActivityWindow(savedWindow);
                        // The id is recorded as a turned-on lock for this child only when it is
                        // not there yet, so repeated saves do not add it twice.
                        if (!dataStore.hasTurnedOnLock(childId, savedWindow.getId())) {
                            dataStore.addTurnedOnLock(childId, savedWindow.getId());
                        }
                        Intent result = new Intent();
                        result.putExtra(EXTRA_KEY_LOCK_ID, savedWindow.getId());
                        // 200 marks a newly created window; updates finish with 201 and removals
                        // with 202, which lets the caller tell the three outcomes apart.
                        setResult(200, result);
                        finish();
                    }
                }

                @Override
                public void onError(final Exception e) {
                    dismissProgressDialog();
                    // A not-permitted authorization error sends the user to sign in again; every
                    // other exception is shown as an error. The other callbacks in this class
                    // follow the same split.
                    if (e instanceof AuthorizationException.NotPermitted) {
                        showSignInAgain();
                    } else {
                        showExceptionError(e);
                    }
                }

                @Override
                public void onCancel() {
                    dismissProgressDialog();
                }
            };
    /**
     * Callback for New Window creation.
     */
    protected Callback<ApiTaskResponse<ActivityWindowBase>> addWindowCallback =
            new Callback<ApiTaskResponse<ActivityWindowBase>>() {
                @Override
                public void onSuccess(final ApiTaskResponse<ActivityWindowBase> response) {
                    if (response.resultCode != ResultCode.RESULT_OK) {

                        // unsuccessful API call
                        int errorId = ResultConverter.toMessageResource(response.resultCode);
                        showErrorWithListener(errorId, null);

                    } else {

                        // successful API call
                        // save the new window to the new state
                        ActivityWindowBase newWindow = response.data;
                        // The new window is marked unlocked locally before it is handed to
                        // toggleWindow; the window returned by that call, not this object, is what
                        // windowSavedCallback stores.
                        newWindow.setLocked(false);
                        // add analytics
                        lockTracker.action = "add"; // analytics - add action
                        lockTracker.resultCode = response.resultCode;
                        lockTracker.type = "custom"; // analytics - custom lock
                        lockTracker.days = ActivityWindowUtil.formatTrackingDays(newWindow.getDays()); // analytics lock days
                        lockTracker.startTime = ActivityWindowUtil.formatStartTime(newWindow); // analytics lock start time
                        lockTracker.endTime = ActivityWindowUtil.formatEndTime(newWindow); // analytics lock end time
                        lockTracker.send();
                        windowManager.toggleWindow(windowSavedCallback, newWindow);
                    }
                }

                @Override
                public void onError(final Exception e) {
                    dismissProgressDialog();
                    if (e instanceof AuthorizationException.NotPermitted) {
                        showSignInAgain();
                    } else {
                        showExceptionError(e);
                    }
                }

                @Override
                public void onCancel() {
                    dismissProgressDialog();
                }
            };
    /**
     * Callback for API tasks when updating a Window.
     */
    protected Callback<ApiTaskAggregate> aggregateCallback = new Callback<ApiTaskAggregate>() {
        @Override
        public void onSuccess(final ApiTaskAggregate aggregate) {

            // Handles the aggregate started by saveWindow, which may hold an update task, a toggle
            // task or both; each response is looked up by the id saved when its task was created,
            // and the code treats a null response as that task not having run.
            dismissProgressDialog();
            // API task responses
            ApiTaskResponse response = aggregate.getResponse(updateTaskId);
            ApiTaskResponse toggleResponse = aggregate.getResponse(toggleTaskId);
            // add analytics
            lockTracker.resultCode = (response != null) ? response.resultCode : aggregate.resultCode;
            lockTracker.send(); // analytics send hour update error

            // Only a failed update shows an error here; a failed toggle is not reported, and the
            // updated window then keeps the locked state it came back with.
            if (response != null && response.resultCode != ResultCode.RESULT_OK) {

                // unsuccessful API call
                int errorId = ResultConverter.toMessageResource(response.resultCode);
                showErrorWithListener(errorId, null);

            } else {

                // successful API call
                ActivityWindowBase savedWindow = response != null ? (ActivityWindowBase) response.data : null;
                // Example: a toggle-only run takes its window from the toggle response; when both
                // tasks succeed, the updated window gets the toggle's locked flag copied onto it.
                if (toggleResponse != null) {
                    // if both tasks succeeded return the new toggle state of the hour on save
                    if (toggleResponse.resultCode == ResultCode.RESULT_OK) {
                        if (savedWindow == null) {
                            savedWindow = (ActivityWindowBase) toggleResponse.data;
                        } else {
                            savedWindow.setLocked(((ActivityWindowBase) toggleResponse.data).isLocked());
                        }
                    }
                    // Whenever a toggle task ran and a window is known, its id is recorded as
                    // turned on, whether the toggle itself succeeded or not.
                    if (savedWindow != null && !dataStore.hasTurnedOnLock(childId, savedWindow.getId())) {
                        dataStore.addTurnedOnLock(childId, savedWindow.getId());
                    }
                }

                // If neither response carried a window, for instance a toggle-only run that
                // failed, the screen stays open with no result set.
                if (savedWindow != null) {
                    childProfile.setActivityWindow(savedWindow);

                    // analytics
                    long elapsedTime = SystemClock.elapsedRealtime() - loadTime;
                    if (lockType == 1) {
                        analytics.trackTiming("Set School Hours", elapsedTime, "Send Time", null);
                    } else if (lockType == 2) {
                        analytics.trackTiming("Set Night Hours", elapsedTime, "Send Time", null);
                    }
                    loadTime = 0;

                    Intent result = new Intent();
                    // The result id comes from the window loaded when the screen opened, not from
                    // savedWindow.
                    result.putExtra(EXTRA_KEY_LOCK_ID, window.getId());
                    setResult(201, result);
                    finish();

                }
            }
        }

        @Override
        public void onError(final Exception ex) {
            dismissProgressDialog();
            if (ex instanceof AuthorizationException.NotPermitted) {
                showSignInAgain();
            } else {
                showExceptionError(ex);
            }

        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
        }
    };

    /**
     * Receives the aggregate started by the delete dialog; that dialog stores the remove task's
     * callback id in updateTaskId, which is why the response is looked up under that id.
     */
    protected Callback<ApiTaskAggregate> removeCallback =
            new Callback<ApiTaskAggregate>() {
                @Override
                public void onSuccess(final ApiTaskAggregate aggregate) {
                    dismissProgressDialog();
                    // The tracker fields were filled in by the delete dialog before the task
                    // started; only the result code is added here before sending.
                    ApiTaskResponse response = aggregate.getResponse(updateTaskId);
                    lockTracker.resultCode = response.resultCode; // analytics
                    lockTracker.send(); // analytics send lock update error

                    if (response.resultCode == ResultCode.RESULT_OK) {
                        // The remove result is the removed window's id as a Long. The first window
                        // with that id is dropped from the child profile's (sorted copy of its)
                        // list, which is stored back, before finishing with 202.
                        long expiredId = (Long) (response.data);

                        List<ActivityWindowBase> windows = childProfile.getActivityWindows();
                        // A linear search by id; the break stops at the first match.
                        for (int i = 0; i < windows.size(); i++) {
                            if (windows.get(i).getId() == expiredId) {
                                windows.remove(i);
                                break;
                            }
                        }
                        // The shortened list is written back, since removing from the list alone
                        // is not what updates the profile.
                        childProfile.setActivityWindows(windows);
                        Intent result = new Intent();
                        // The result carries the id of the window that was just deleted.
                        result.putExtra(EXTRA_KEY_LOCK_ID, window.getId());
                        setResult(202, result);
                        finish();
                    } else {
                        // API call unsuccessful
                        int errorId = ResultConverter.toMessageResource(response.resultCode);
                        showErrorWithListener(errorId, null);
                    }

                }

                @Override
                public void onError(final Exception e) {
                    dismissProgressDialog();
                    if (e instanceof AuthorizationException.NotPermitted) {
                        showSignInAgain();
                    } else {
                        showExceptionError(e);
                    }
                }

                @Override
                public void onCancel() {
                    dismissProgressDialog();
                }
            };
    /**
     * Windows can be toggle only (without any details changed) and can be toggle as part of a dual save.
     */
    private boolean reflectSaveToToggle = false;
    /**
     * The Manager for making Window based API calls.
     */
    ActivityWindowManager windowManager;
    /**
     * The weekdays in display order; the indexes match those of the selected days in hourData.
     */
    List<Weekday> weekdays;
    boolean changed = false;
    /**
     * The window being edited, looked up in onCreate by type or, for type 10, by lock id; it is
     * null for a new custom window (type 100) and for unknown types, and null is what routes
     * saveWindow to the add path.
     */
    ActivityWindowBase window;
    /**
     * Which type of lock this is.
     * <p/>
     * <ul>
     * <li>1 - School</li>
     * <li>2 - Late Night</li>
     * <li>3 - All-Hours</li>
     * <li>10 - existing Custom</li>
     * <li>100 - new Custom</li>
     * </ul>
     */
    private int lockType;
    private TitleBar titleBar;
    private TextView nameLabel;
    private EditTextWithOption nameInput;
    private RelativeLayout daysLayout;
    FontedTextView daysTextView;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView descText;
    private FontedButton saveButton;
    /**
     * Set only for type 10: the name at load time, or an empty string with nameIsDefault when the
     * window has no name. It stays null for every other type, which showSuccess relies on.
     */
    private String originalName;
    private boolean nameIsDefault = false;
    private CustomAlertDialog currentDialog;
    /**
     * Held weakly, so this reference does not keep the settings task alive; onDialogCancelled
     * cancels it only if it still exists.
     */
    private WeakReference<ApiTask> settingsTask;
    long childId;
    /**
     * Set to -1 in onCreate and replaced by the aggregator callback id when a toggle task is
     * created; aggregateCallback uses it to find the toggle response.
     */
    private long toggleTaskId;
    /**
     * A new aggregator is created for each save or delete and replaces the previous reference;
     * onDialogCancelled cancels whichever one is current.
     */
    ApiTaskAggregator aggregator;
    long updateTaskId;
    /**
     * Loaded once in onCreate; the callbacks write saved or removed windows back into it.
     */
    private ChildProfile childProfile;
    /**
     * Text representations of values for display.
     */
    private String daysText;
    /**
     * daysText, startTimeText and endTimeText hold the values as loaded; showSuccess compares them
     * with the view texts to decide whether anything changed.
     */
    private String daysDescription;
    private String startTimeText;
    private String endTimeText;
    /**
     * Also holds the delete confirmation dialog, so the "already showing" checks before opening a
     * picker cover that dialog as well.
     */
    CustomAlertDialog timePickerDialog;
    private CustomAlertDialog daysDialog;
    TextView startTimeView;
    TextView endTimeView;
    /**
     * The edited state: days as a boolean per display position (matching weekdays), plus start and
     * end hour and minute. populateFields and the pickers write it; saveWindow, validateAndSave
     * and updateNextDayVisibility read it.
     */
    ActivityWindowHourData hourData;
    NotificationSettingsManager notificationSettingsManager;
    /**
     * Held weakly like settingsTask, and cancelled in onDialogCancelled only while the task still
     * exists.
     */
    WeakReference<ApiTask> notificationTask;
    /**
     * Amplitude Tracking Controller
     */
    Trackers.ControlsLockTracker lockTracker;
    private TextView nextDayText;
    /**
     * Registered on the days, start and end rows in onCreate. Only one picker dialog may be open
     * at a time, so a click is ignored while another one is showing.
     */
    private View.OnClickListener dayAndTimeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.days_layout:
                case R.id.days_text:
                    // These two checks stop a second dialog from stacking on top of an open one;
                    // because timePickerDialog also holds the delete dialog, that dialog blocks
                    // them as well.
                    if (daysDialog != null && daysDialog.isShowing()) {
                        return;
                    }
                    if (timePickerDialog != null && timePickerDialog.isShowing()) {
                        return;
                    }
                    CustomDialogInterface.OnClickListener daysListener = new CustomDialogInterface.OnClickListener() {

                        @Override
                        public boolean onDialogButton(CustomDialogInterface cdi, int which) {
                            // Any button other than the positive one returns true without touching
                            // hourData.
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return true;
                            }
                            // checkedItems is keyed by list position, which matches the order of
                            // weekdays. Example: if positions 0 and 2 are checked, daysSelected[0]
                            // and [2] become true and selectedList holds weekdays.get(0) and
                            // weekdays.get(2).
                            SparseBooleanArray selectedDays = cdi.getDialogInfo().checkedItems;
                            List<Weekday> selectedList = new ArrayList<Weekday>();
                            boolean[] daysSelected = new boolean[weekdays.size()];

                            for (int i = 0; i < selectedDays.size(); i++) {
                                if (selectedDays.valueAt(i)) {
                                    int previouslySelectedIndex = selectedDays.keyAt(i);
                                    daysSelected[previouslySelectedIndex] = true;
                                    selectedList.add(weekdays.get(previouslySelectedIndex));
                                }
                            }
                            // An empty selection shows an error inside the dialog and returns
                            // false, so nothing is stored.
                            if (selectedList.isEmpty()) {
                                cdi.showError(getString(R.string.select_a_day));
                                return false;
                            } else {
                                // Only a non-empty choice replaces hourData.days and updates the
                                // label; showSuccess later compares that label text against
                                // daysText.
                                hourData.days = daysSelected;
                                daysTextView.setText(ActivityWindowUtil.formatDays(selectedList));
                                daysTextView.setContentDescription(ActivityWindowUtil.describeDays(selectedList)
                                        + getString(R.string.dropdown_suffix_content_desc));
                            }
                            return true;
                        }

                    };
                    CustomAlertDialog.Builder daysDialogBuilder = new CustomAlertDialog.Builder(
                            EditLockActivity.this, CustomAlertDialog.DIALOG_TYPE.MULTI_SELECT_LIST);
                    // The days currently in hourData are converted to index positions so they show
                    // as already checked.
                    int[] daysIndexes = CustomAlertDialog.Builder.toIndexArray(hourData.days);
                    DayRecyclerAdapter dayAdapter = new DayRecyclerAdapter(EditLockActivity.this);
                    daysDialog = daysDialogBuilder
                            .setTitle(R.string.days_of_the_week_header)
                            .setAdapter(dayAdapter, null, daysIndexes)
                            .setPositiveButton(R.string.day_picker_positive_button_text, daysListener)
                            .setNegativeButton(R.string.literal_cancel, null).create(); // cancel
                    break;
                case R.id.start_time_layout:
                case R.id.start_time_text:
                    showTimePicker(true);
                    break;
                case R.id.end_time_layout:
                case R.id.end_time_text:
                    showTimePicker(false);
                default:
                    break;
            }
        }
    };
    /**
     * Handles the answer to the push-notification prompt. Accepting loads the child's notification
     * settings and continues in notificationSettingsCallback; declining records the prompt as
     * shown and saves right away.
     */
    private CustomDialogInterface.OnClickListener pushDialogListener = new CustomDialogInterface.OnClickListener() {

        @Override
        public boolean onDialogButton(CustomDialogInterface cdi, int which) {

            boolean accepted = (which == DialogInterface.BUTTON_POSITIVE);

            // analytics
            String hourName = "Window Type not recognized";
            // Builds the analytics label from the window type; anything other than school or night
            // hours, including a missing window, gets the fallback text.
            if (window != null && window.windowType != null) {
                switch (window.windowType) {
                    case SCHOOL_HOUR_WINDOW:
                        hourName = "School Hours";
                        break;
                    case LATE_NIGHT_WINDOW:
                        hourName = "Night Hours";
                        break;
                    default:
                        hourName = "Window Type not recognized";
                        break;
                }
            }
            analytics.trackButtonEvent("Push Notification", "Button Press", hourName + " " + (accepted ? "Accept" : "Denied"));
            if (accepted) {
                showProgressDialog(getResources().getString(R.string.loading), null);
                final NotificationSettingsManager.SettingsApiTask settingsTaskFromCall =
                        notificationSettingsManager.getNotificationSettings(childId, notificationSettingsCallback);
                // The running settings task is kept so that cancelling the progress dialog can
                // stop it.
                settingsTask = new WeakReference<ApiTask>(settingsTaskFromCall);
            } else {
                dataStore.markPushNotificationDialogShown(childId);
                validateAndSave();
            }
            return true;
        }
    };
    /**
     * Listener to respond to verify cancellation (data lost) or not (user saved changes).
     */
    private TitleBar.OnVerifyCancelListener verifyCancelListener = new TitleBar.OnVerifyCancelListener() {

        @Override
        public boolean shouldCancel() {
            // Returns true when the fields differ from the loaded values, since showSuccess is
            // true only when nothing changed.
            return !showSuccess();
        }
    };
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs the same validation and save path as the back button.
            validateAndSave();
        }
    };
    /**
     * Turns on push notifications (and off SMS) for the window's hours and saves the settings.
     */
    Callback<Map<MessageType, NotificationDeliveryTypeBase>> notificationSettingsCallback =
            new Callback<Map<MessageType, NotificationDeliveryTypeBase>>() {
                @Override
                public void onSuccess(final Map<MessageType, NotificationDeliveryTypeBase> notifications) {

                    // Only school and night windows have a matching message type; any other type
                    // returns before any settings are changed.
                    MessageType key = null;
                    switch (window.windowType) {
                        case SCHOOL_HOUR_WINDOW:
                            key = MessageType.CNI_SCHOOL_HOURS;
                            break;
                        case LATE_NIGHT_WINDOW:
                            key = MessageType.CNI_LATE_NIGHT_HOURS;
                            break;
                        default:
                            return;
                    }
                    // Push is turned on and SMS off for this one message type, then the whole map
                    // is sent back through setNotificationSettings, and settingsSavedCallback
                    // continues once it is done.
                    NotificationDeliveryTypeBase pushSettings = notifications.get(key);
                    pushSettings.setPushNotification(true);
                    pushSettings.setSms(false);
                    notifications.put(key, pushSettings);
                    showProgressDialog(getResources().getString(R.string.loading), null);
                    final NotificationSettingsManager.ChangeSettingsApiTask settingsTaskFromCall =
                            notificationSettingsManager.setNotificationSettings(childId, notifications, settingsSavedCallback);
                    notificationTask = new WeakReference<ApiTask>(settingsTaskFromCall);
                }

                @Override
                public void onError(final Exception e) {
                    dismissProgressDialog();
                    showExceptionError(e);
                }
            };
    /**
     * Once the notification settings are saved, remembers the dialog was shown and saves the window.
     */
    Callback<ResultCode> settingsSavedCallback =
            new Callback<ResultCode>() {
                @Override
                public void onSuccess(final ResultCode res) {
                    // A result code other than OK dismisses the progress dialog and shows an
                    // error, and the window is not saved.
                    if (res != ResultCode.RESULT_OK) {

                        // unsuccessful API call
                        dismissProgressDialog();
                        int errorId = ResultConverter.toMessageResource(res);
                        showErrorWithListener(errorId, null);
                    } else {
                        // After the settings are saved, the prompt is recorded as shown and
                        // validateAndSave runs again, re-checking the fields before saving the
                        // window.
                        dataStore.markPushNotificationDialogShown(childId);
                        validateAndSave();
                    }
                }

                @Override
                public void onError(final Exception e) {
                    dismissProgressDialog();
                    showExceptionError(e);
                }
            };
    private TitleBar.OnNavigationOptionSelectListener navigationOptionListener = new TitleBar.OnNavigationOptionSelectListener() {

        @Override
        public void onOptionSelected(int index) {
            // Option index 0 opens the delete dialog; every other index is ignored.
            switch (index) {
                case 0: // Delete
                    showDeleteDialog();
                    break;
                default:
                    break;
            }
        }
    };

    static {
        // Only the empty map is created here; onCreate fills it each time the screen is created,
        // putting the same seven pairs again.
        calendarDayToWeekday = new HashMap<Integer, Weekday>();
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // Activity life cycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_lock_activity);
        if (this.getIntent().getExtras() != null) {
            // Start time passed by the caller, used for timing analytics; it is read only when
            // extras exist.
            loadTime = this.getIntent().getExtras().getLong("Load Time");
        }

        // managers & api tasks
        windowManager = new ActivityWindowManager();
        notificationSettingsManager = new NotificationSettingsManager();
        // -1 means no task of that kind has been created yet.
        toggleTaskId = -1;
        updateTaskId = -1;

        // The resource array is read in Monday-first order, so it needs at least seven entries; a
        // shorter array throws at index 6.
        String[] dayAbbs = getResources().getStringArray(
                R.array.abbreviations_daysofweek_array);
        dayAbbreviations.clear();
        dayAbbreviations.put(Weekday.MONDAY, dayAbbs[0]);
        dayAbbreviations.put(Weekday.TUESDAY, dayAbbs[1]);
        dayAbbreviations.put(Weekday.WEDNESDAY, dayAbbs[2]);
        dayAbbreviations.put(Weekday.THURSDAY, dayAbbs[3]);
        dayAbbreviations.put(Weekday.FRIDAY, dayAbbs[4]);
        dayAbbreviations.put(Weekday.SATURDAY, dayAbbs[5]);
        dayAbbreviations.put(Weekday.SUNDAY, dayAbbs[6]);

        // Maps Calendar's day-of-week constants to Weekday so populateFields can preselect today
        // when it creates a new window.
        calendarDayToWeekday.put(Calendar.MONDAY, Weekday.MONDAY);
        calendarDayToWeekday.put(Calendar.TUESDAY, Weekday.TUESDAY);
        calendarDayToWeekday.put(Calendar.WEDNESDAY, Weekday.WEDNESDAY);
        calendarDayToWeekday.put(Calendar.THURSDAY, Weekday.THURSDAY);
        calendarDayToWeekday.put(Calendar.FRIDAY, Weekday.FRIDAY);
        calendarDayToWeekday.put(Calendar.SATURDAY, Weekday.SATURDAY);
        calendarDayToWeekday.put(Calendar.SUNDAY, Weekday.SUNDAY);

        // The display order comes from a string array of day names. Each one is upper-cased and
        // passed to Weekday.valueOf, so every entry must match an enum constant name or valueOf
        // throws.
        String[] daysOfWeekArray = getResources().getStringArray(R.array.daysofweek_array);
        weekdays = new ArrayList<Weekday>();
        for (String dayOfWeek : daysOfWeekArray) {
            weekdays.add(Weekday.valueOf(dayOfWeek.toUpperCase()));
        }

        hourData = new ActivityWindowHourData();
        childId = IntentFactory.getAssetId(getIntent());
        // The child id read from the intent is also passed to the base screen as the asset this
        // screen requires.
        requiredAssetId = childId;
        childProfile = ChildStateController.getChildProfile(this, childId);

        // A missing lock type gives -1, which reaches the default branches below: no window is
        // loaded and the title is "Edit Lock".
        lockType = getIntent().getExtras().getInt(EXTRA_KEY_LOCK_TYPE, -1);
        long lockId = getIntent().getExtras().getLong(EXTRA_KEY_LOCK_ID, -1);
        reflectSaveToToggle = getIntent().getExtras().getBoolean(REFLECT_SAVE_TO_TOGGLE);

        nameLabel = (TextView) findViewById(R.id.lock_name);
        daysLayout = (RelativeLayout) findViewById(R.id.days_layout);
        daysTextView = (FontedTextView) findViewById(R.id.days_text);
        startTimeLayout = (RelativeLayout) findViewById(R.id.start_time_layout);
        startTimeView = (TextView) findViewById(R.id.start_time_text);
        endTimeLayout = (RelativeLayout) findViewById(R.id.end_time_layout);
        endTimeView = (TextView) findViewById(R.id.end_time_text);
        nextDayText = (TextView) findViewById(R.id.next_day_text);
        descText = (TextView) findViewById(R.id.desc_text);
        saveButton = (FontedButton) findViewById(R.id.save_lock);
        saveButton.setOnClickListener(saveClickListener);
        nameInput = (EditTextWithOption) findViewById(R.id.name_input);

        // analytics
        lockTracker = AmplitudeTrackerFactory.getInstance().getControlsLockTracker(true);
        lockTracker.childId = this.childId;

        Resources res = getResources();
        String description = null;

        switch (lockType) {
            case 1:
                window = childProfile.getActivityWindow(ActivityWindowType.SCHOOL_HOUR_WINDOW);
                // The description text is shown only for school and night locks, and only when the
                // build's carrier setting equals the constant checked here.
                if (FeatureSettings.carrier == Carrier.ATT) {
                    description = res.getString(R.string.edit_lock_desc_text, "School");
                }
                break;
            case 2:
                window = childProfile.getActivityWindow(ActivityWindowType.LATE_NIGHT_WINDOW);
                if (FeatureSettings.carrier == Carrier.ATT) {
                    description = res.getString(R.string.edit_lock_desc_text, "Night");
                }
                break;
            case 3:
                window = childProfile.getActivityWindow(ActivityWindowType.ALL_HOUR_WINDOW);
                break;
            case 10:
                // Type 10 opens an existing custom window by id and shows its name for editing.
                window = childProfile.getActivityWindow(lockId);
                nameLabel.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.VISIBLE);
                nameInput.setText(window.getName());
                originalName = window.getName();
                // With no stored name, nameIsDefault makes showSuccess treat the name as changed,
                // so this window always counts as edited.
                if (originalName == null) {
                    originalName = "";
                    nameIsDefault = true;
                }
                // The hint from generateName becomes the saved name whenever the input is left
                // empty (see saveWindow).
                nameInput.setHint(generateName(childProfile.getActivityWindows()));
                break;
            case 100:
                nameLabel.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.VISIBLE);
                // Fills the defaults for a new window; window is then null, so the
                // populateFields(window) call below runs create mode again.
                populateFields(null);
                window = null;
                nameInput.setHint(generateName(childProfile.getActivityWindows()));
                break;
            default:
                break;
        }

        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        String titleText = null;
        switch (lockType) {
            case 1:
                titleText = getResources().getString(R.string.edit_school_hours);
                break;
            case 2:
                titleText = getResources().getString(R.string.edit_night_hours);
                break;
            case 3:
                titleText = getResources().getString(R.string.edit_all_hours);
                break;
            case 10:
                titleText = "Edit " + window.getName();
                break;
            case 100:
                titleText = getResources().getString(R.string.edit_new_hours);
                break;
            default:
                titleText = "Edit Lock";
                break;
        }
        titleBar.setTitle(titleText);
        // The back image in the title bar consults verifyCancelListener before it cancels.
        titleBar.setLeftImageVerifyCancel(verifyCancelListener);
        Accessibility.announce(titleText);
        // Runs for every type: edit mode when a window was loaded, create defaults otherwise.
        populateFields(window);

        // delete link
        TextView deleteLink = (TextView) findViewById(R.id.delete_lock);
        // The delete link is enabled only for existing custom windows; the link covers the link's
        // whole text.
        if (lockType == 10) {
            Callable linkClick = new Callable() {
                @Override
                public Object call() throws Exception {
                    showDeleteDialog();
                    return null;
                }
            };
            NavigationLinkUtil.addLink(deleteLink, 0, deleteLink.getText().length(), linkClick, false);
            deleteLink.setVisibility(View.VISIBLE);
        }
        deleteLink.setContentDescription(deleteLink.getText());

        if (description != null) {
            descText.setText(description);
            descText.setVisibility(View.VISIBLE);
        }
        // Copies the text that populateFields computed into the views; content descriptions add
        // suffix strings for accessibility.
        daysTextView.setText(daysText);
        daysTextView.setContentDescription(daysDescription + getString(R.string.dropdown_suffix_content_desc));
        startTimeView.setText(startTimeText);
        endTimeView.setText(endTimeText);
        startTimeView.setContentDescription(startTimeText + getString(R.string.dropdown_suffix_content_desc) +
                getString(R.string.locks_screen_start_time));
        endTimeView.setContentDescription(endTimeText + getString(R.string.dropdown_suffix_content_desc) +
                getString(R.string.locks_screen_end_time));

        // Only the row layouts get the listener here; the listener also handles the text view ids.
        daysLayout.setOnClickListener(dayAndTimeClickListener);
        startTimeLayout.setOnClickListener(dayAndTimeClickListener);
        endTimeLayout.setOnClickListener(dayAndTimeClickListener);
        // Sets the next-day label from the initial hourData times.
        updateNextDayVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        // analytics page view
        if (lockType == 1) {
            analytics.trackView("Set School Hours");
        } else if (lockType == 2) {
            analytics.trackView("Set Night Hours");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the dialog held in currentDialog, if there is one, when the screen stops.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    /**
     * Load the fields for a detailed window or a new window.
     *
     * @param window create mode if null or edit mode if not null
     */
    private void populateFields(ActivityWindowBase window) {
        int length = 0;
        int startHour = 0;
        int startMinute = 0;
        if (window != null) {
            // edit
            boolean[] selectedDays = new boolean[7];
            List<Weekday> windowDays = window.getDays();
            for (int i = 0; i < windowDays.size(); i++) {
                selectedDays[weekdays.indexOf(windowDays.get(i))] = true;
            }
            hourData.days = selectedDays;
            List<Weekday> days = window.getDays();
            daysText = ActivityWindowUtil.formatDays(days);
            daysDescription = ActivityWindowUtil.describeDays(days);
            startHour = window.getStartHour();
            startMinute = window.getStartMinute();
            length = window.getLength();
        } else {
            // create
            Calendar date = FormatUtil.getCalendar();
            int day = date.get(Calendar.DAY_OF_WEEK);
            hourData.days = new boolean[7];

            Weekday today = calendarDayToWeekday.get(day);
            int displayIndex = weekdays.indexOf(today);
            hourData.days[displayIndex] = true;
            List<Weekday> dayToDisplay = Collections.singletonList(today);
            daysText = ActivityWindowUtil.formatDays(dayToDisplay);
            daysDescription = ActivityWindowUtil.describeDays(dayToDisplay);
            // New windows default to a start of 18:00 with length 120; fillHourData and
            // formatTimeAfter turn that into the end time.
            startHour = 18;
            length = 120;
        }
        // Fills hourData's start and end fields from start and length; the pickers and
        // updateNextDayVisibility read those fields.
        ActivityWindowUtil.fillHourData(startHour, startMinute, length, hourData);
        startTimeText = ActivityWindowUtil.formatHourMinute(startHour, startMinute);
        endTimeText = ActivityWindowUtil.formatTimeAfter(startHour, startMinute, length);
    }

    /**
     * If the user does not provide a custom name this utility will generate a name for
     * them.
     *
     * @param existingHours List of existing hours for comparison
     * @return The new generated name
     */
    private String generateName(List<ActivityWindowBase> existingHours) {
        // set new Custom's name if not overwriting
        String newHourName = getResources().getString(
                R.string.edit_lock_custom_name_prefix)
                + " ";
        // A window whose name already has the form "<prefix> <digits>" (matches() must match the
        // whole name) keeps that name; every other case generates a new one.
        if (window == null || window.getName() == null
                || window.getName().length() == 0
                || !window.getName().matches(newHourName + "\\d+$")) {
            // Starts at "<prefix> 1" and increments until no custom window uses the candidate.
            // Example: if "<prefix> 2" and "<prefix> 1" exist in that order, the second hour bumps
            // the count to 2, the restart finds the first one and bumps it to 3, and "<prefix> 3"
            // is returned.
            int count = 1;
            newHourName += count;

            for (int i = 0; i < existingHours.size(); i++) {
                ActivityWindowBase existingHour = existingHours.get(i);
                // Windows that have a type (school, night, all-hours) are skipped, so only custom
                // names are compared.
                if (existingHour.getWindowType() != null) {
                    continue;
                }
                // The existing name is compared with the candidate as plain text.
                if (existingHour.getName() != null
                        && newHourName.equals(existingHour.getName())) {
                    count++;
                    newHourName = getResources().getString(
                            R.string.edit_lock_custom_name_prefix)
                            + " " + count;
                    // restart the scan from the first hour
                    i = -1;
                }
            }
        } else {
            newHourName = window.getName();
        }

        return newHourName;
    }

    @Override
    public void onBackPressed() {
        // Without a cancel listener, back saves. With one, the screen closes when changes were
        // discarded or there are none; otherwise the discard action runs.
        if (!titleBar.hasCancelListener()) {
            validateAndSave();
        } else {
            if (titleBar.discarded || showSuccess()) {
                super.onBackPressed();
            } else {
                titleBar.performDiscardClick();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Utility method for checking if the data has changed or not.
     *
     * @return True if the data in the UI elements are not different
     * from the original UI elements - no changes made by the user.
     */
    private boolean showSuccess() {
        // Returns true when nothing changed: the days, start and end labels must still equal the
        // loaded texts, and the name part must pass as well.
        boolean noChange = false;
        boolean daysTimeUnchanged = (daysText.equals(daysTextView.getText().toString()) && startTimeText
                .equals(startTimeView.getText().toString()))
                && endTimeText.equals(endTimeView.getText().toString());
        // nameChanged ends up true when the name counts as unchanged. Types 1 to 3 leave
        // originalName null, so only days and times are compared. Type 100 always counts as
        // changed. Type 10 compares the input with originalName, unless nameIsDefault.
        boolean nameChanged = true;
        if (originalName != null) {
            nameChanged = (nameIsDefault || !originalName.equals(nameInput
                    .getText().toString())) ? false : true;
        } else if (lockType == 100) {
            nameChanged = false;
        }
        noChange = daysTimeUnchanged && nameChanged;
        return noChange;
    }

    /**
     * Save the current changes to the window.
     */
    private void saveWindow(boolean toggleOnly, @Nullable List<Weekday> days) {

        boolean dialogShown = Boolean.valueOf(JsonUtil.parseLongStringMap(
                dataStore.getMiscString("_PUSH_NOTIFICATIONS_DIALOG_KEY")).get(childId));
        boolean isShowable = false;
        if (window != null && window.windowType != null) {
            switch (window.windowType) {
                case SCHOOL_HOUR_WINDOW:
                case LATE_NIGHT_WINDOW:
                    isShowable = true;
                    break;
                case ALL_HOUR_WINDOW:
                default:
                    break;
            }
        }

        // Toggle-only path, used when nothing changed. If reflectSaveToToggle is set and the
        // window is unlocked, a lone toggle task runs through the aggregator; otherwise the screen
        // finishes without setting a result.
        if (toggleOnly) {
            if (reflectSaveToToggle && window != null && (!window.isLocked())) {
                aggregator = new ApiTaskAggregator(aggregateCallback);
                ApiTaskAggregator.AggregatorCallback aggCallback = aggregator.createCallback();
                toggleTaskId = aggCallback.id;
                // toggle off
                window.setLocked(false);

                ActivityWindowManager.ToggleWindowApiTask toggleTask = windowManager.createToggleTask(aggCallback,
                        window);
                aggregator.addTask(toggleTask);
                // aggregateCallback then gets no update response, and takes the saved window from
                // the toggle response.
                aggregator.start(new Void[0]);
            } else {
                // no change
                loadTime = 0;
                finish();
            }

        } else if (days != null) {
            // An empty day list shows an error instead of saving; validateAndSave builds this list
            // from hourData.days.
            if (!days.isEmpty()) {
                // The start and end values come from hourData, as filled by populateFields or
                // changed by the time pickers.
                int startHour = hourData.hourFrom;
                int startMinute = hourData.minutesFrom;
                int endHour = hourData.hourTo;
                int endMinute = hourData.minutesTo;
                String name = null;
                // Only new and custom windows take their name from the input, or from the
                // generated hint when the input is empty; typed windows keep their own name, set
                // in the switch below.
                if (window == null || window.windowType == null) {
                    name = (nameInput.getText().length() > 0) ? nameInput
                            .getText().toString() : nameInput.getHint().toString();
                }
                ApiTask updateTask = null;
                // A new window is added by a task started directly with addWindowCallback, not
                // through the aggregator; the toggle follows from that callback.
                if (window == null) {
                    // new window
                    showProgressDialog(getResources().getString(R.string.update_window_progress_dialog_text,
                            name), null);
                    updateTask = windowManager.new AddWindowApiTask(
                            addWindowCallback, childId, name, days,
                            startHour, endHour, startMinute, endMinute);
                    updateTask.start(new Void[0]);
                } else {
                    String progressMessage = null;
                    // An existing window without a type is only saved when the screen was opened
                    // as type 10; otherwise this returns without any dialog.
                    if (window.windowType == null && lockType != 10) {
                        return;
                    }
                    if (lockType == 10) {
                        progressMessage = getResources().getString(R.string.update_window_progress_dialog_text, name);
                    } else {
                        // existing window
                        switch (window.windowType) {
                            case SCHOOL_HOUR_WINDOW:
                                name = window.getName();
                                progressMessage = getResources().getString(R.string.update_window_progress_dialog_text, "school");
                                break;
                            case LATE_NIGHT_WINDOW:
                                name = window.getName();
                                progressMessage = getResources().getString(R.string.update_window_progress_dialog_text, "night");
                                break;
                            case ALL_HOUR_WINDOW:
                                name = window.getName();
                                progressMessage = getResources().getString(R.string.update_window_progress_dialog_text,  "all");
                                break;
                            default:
                                return;
                        }
                    }
                    showProgressDialog(progressMessage, null);
                    // The update and an optional toggle run under one aggregator, so
                    // aggregateCallback sees both results together; updateTaskId lets it find the
                    // update response.
                    aggregator = new ApiTaskAggregator(aggregateCallback);
                    ApiTaskAggregator.AggregatorCallback aggCallback =
                            aggregator.createCallback();
                    updateTaskId = aggCallback.id;
                    updateTask = windowManager.new UpdateWindowApiTask(
                            aggCallback, childId, window.getId(), name, days,
                            startHour, endHour, startMinute, endMinute);

                    if (updateTask != null) {
                        // Tracker fields are filled in here but sent from aggregateCallback, once
                        // the result code is known.
                        String windowTypeForTracking = "custom";
                        ActivityWindowType windowType = window.getWindowType();
                        if (windowType != null) {
                            switch (windowType) {
                                case SCHOOL_HOUR_WINDOW:
                                    windowTypeForTracking = "school";
                                    break;
                                case ALL_HOUR_WINDOW:
                                    windowTypeForTracking = "allHours";
                                    break;
                                case LATE_NIGHT_WINDOW:
                                    windowTypeForTracking = "night";
                                    break;
                            }
                        }
                        lockTracker.action = "edit"; // analytics edit action
                        lockTracker.type = windowTypeForTracking; // analytics type of lock
                        lockTracker.days = ActivityWindowUtil.formatTrackingDays(days); // analytics lock days
                        lockTracker.startTime = ActivityWindowUtil.formatHourMinute(startHour, startMinute); // analytics lock start time
                        lockTracker.endTime = ActivityWindowUtil.formatHourMinute(endHour, endMinute); // analytics lock end time

                        aggregator.addTask(updateTask);

                        // When reflectSaveToToggle is set and the window is unlocked, a toggle
                        // task joins the same run, and its locked state is merged into the saved
                        // window.
                        if (reflectSaveToToggle && window != null && !window.isLocked()) {
                            aggCallback = aggregator.createCallback();
                            toggleTaskId = aggCallback.id;
                            window.setLocked(false);

                            ActivityWindowManager.ToggleWindowApiTask toggleTask = windowManager
                                    .createToggleTask(aggCallback, window);
                            aggregator.addTask(toggleTask);
                        }
                        aggregator.start(new Void[0]);
                    }
                }
            } else {
                // days not selected
                showErrorMessage(R.string.select_a_day, new Object[0]);
            }
        }
    }

    /**
     * Check names and days and load time details and save the lock window details on UI
     * input success.
     */
    private void validateAndSave() {
        // Timing starts here and aggregateCallback reads it; the toggle-only path with no toggle
        // clears it in saveWindow.
        loadTime = SystemClock.elapsedRealtime();
        if (!showSuccess()) {
            // build hour object
            List<ActivityWindowBase> activeWindows = childProfile
                    .getActivityWindows();
            // The window's own id is left out of the duplicate check, so keeping its current name
            // passes; a new window has a null id and is checked against every window.
            Long windowId = (window != null) ? ((Long) window.getId()) : null;
            String originalName = nameInput.getText().toString();
            boolean noDuplicateFound = true;
            for (int i = 0; i < activeWindows.size(); i++) {
                ActivityWindowBase existingActivityWindow = activeWindows
                        .get(i);
                boolean isSame = (windowId != null)
                        && (existingActivityWindow.getId() == windowId);
                if (!isSame) {
                    // An exact, case-sensitive comparison against every other window, typed ones
                    // included; windows with no name never match.
                    boolean hasNewSameName = originalName
                            .equals(existingActivityWindow.getName());
                    if (hasNewSameName) {
                        // windows have duplicate name
                        noDuplicateFound = false;
                        break;
                    }
                }
            }
            if (!noDuplicateFound) {
                // A duplicate name builds an alert and stops here, so nothing is saved.
                new CustomAlertDialog.Builder(this).setMessage(
                        R.string.edit_lock_duplicate_name, new Object[0]).setPositiveButton(
                        R.string.ok, (CustomDialogInterface.OnClickListener) null).create();
                return;
            }
            // Converts the boolean array back to days in display order over exactly seven
            // positions. Example: flags at 0 and 4 give weekdays.get(0) and weekdays.get(4).
            List<Weekday> days = new ArrayList<Weekday>();
            for (int i = 0; i < 7; i++) {
                if (hourData.days[i]) {
                    days.add(weekdays.get(i));
                }
            }
            saveWindow(false, days);
        } else {
            // With nothing changed, saveWindow only decides whether a toggle is needed.
            saveWindow(true, null);
        }
    }

    /**
     * Display for user TimeDialog picker
     *
     * @param startTime true to pick the start time, false for the end time
     */
    private void showTimePicker(final boolean startTime) {
        // Same one-dialog rule as the days row.
        if ((daysDialog != null && daysDialog.isShowing())) {
            return;
        }

        if ((timePickerDialog != null && timePickerDialog.isShowing())) {
            return;
        }

        final CustomDialogInterface.OnClickListener timeListener = new CustomDialogInterface.OnClickListener() {
            @Override
            public boolean onDialogButton(CustomDialogInterface cdi, int which) {

                // Only the positive button with a picked time changes anything: it stores the
                // hour, minute and formatted text for start or end, updates the label and rechecks
                // the next-day label.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Calendar alertTimeCal = cdi.getDialogInfo().time;
                    if (alertTimeCal != null) {
                        int minutes = alertTimeCal.get(Calendar.MINUTE);
                        int hours = alertTimeCal.get(Calendar.HOUR_OF_DAY);
                        String time = FormatUtil.formatTime(hours, minutes);

                        if (startTime) {
                            hourData.hourFrom = hours;
                            hourData.minutesFrom = minutes;
                            hourData.timeFrom = time;
                            startTimeView.setText(time);
                            startTimeView.setContentDescription(time +
                                    getString(R.string.dropdown_suffix_content_desc) + getString(R.string.locks_screen_start_time));
                        } else {
                            hourData.hourTo = hours;
                            hourData.minutesTo = minutes;
                            hourData.timeTo = time;
                            endTimeView.setText(time);
                            endTimeView.setContentDescription(time +
                                    getString(R.string.dropdown_suffix_content_desc) + getString(R.string.locks_screen_end_time));
                        }
                        updateNextDayVisibility();
                    }
                }
                return true;
            }

        };

        // The picker opens at the current start or end time taken from hourData.
        Calendar calendar = FormatUtil.getCalendar();
        String title = null;
        if (startTime) {
            calendar.set(Calendar.HOUR_OF_DAY, hourData.hourFrom);
            calendar.set(Calendar.MINUTE, hourData.minutesFrom);
            title = getResources().getString(R.string.edit_lock_start_time);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, hourData.hourTo);
            calendar.set(Calendar.MINUTE, hourData.minutesTo);
            title = getResources().getString(R.string.edit_lock_end_time);
        }

        CustomAlertDialog.Builder timePickerDialogBuilder = new CustomAlertDialog.Builder(EditLockActivity.this,
                CustomAlertDialog.DIALOG_TYPE.TIME_PICKER);

        if (title != null) {
            timePickerDialogBuilder.setTitle(title);
        }
        timePickerDialog = timePickerDialogBuilder
                .setTimePicker(calendar)
                .setPositiveButton(R.string.literal_done,
                        timeListener)
                .setNegativeButton(R.string.literal_cancel, null).create();
    }

    /**
     * Dialog for deleting a lock.
     */
    private void showDeleteDialog() {
        CustomDialogInterface.OnClickListener deleteListener = new CustomDialogInterface.OnClickListener() {

            @Override
            public boolean onDialogButton(final CustomDialogInterface cdi, int which) {

                // On confirmation the tracker fields are filled in (they are sent in
                // removeCallback), a progress dialog opens and a single remove task runs through a
                // new aggregator.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // analytics
                    lockTracker.action = "remove"; // analytics remove action
                    lockTracker.type = "custom"; // analytics type of lock
                    lockTracker.days = ActivityWindowUtil.formatTrackingDays(window.getDays()); // analytics lock days
                    lockTracker.startTime = ActivityWindowUtil.formatStartTime(window); // analytics lock start time
                    lockTracker.endTime = ActivityWindowUtil.formatEndTime(window); // analytics lock end time

                    // A window without a stored name shows no name here. Delete is reachable
                    // through the link only for custom windows opened with type 10.
                    showProgressDialog("Removing " + (window.getName() != null
                            ? window.getName().toLowerCase() : ""), null);
                    aggregator = new ApiTaskAggregator(removeCallback);
                    ApiTaskAggregator.AggregatorCallback aggCallback = aggregator.createCallback();
                    updateTaskId = aggCallback.id;
                    ActivityWindowManager.RemoveWindowApiTask removeTask = windowManager.new RemoveWindowApiTask(aggCallback,
                            window.getId());
                    aggregator.addTask(removeTask);
                    aggregator.start(new Void[0]);
                }
                return true;
            }
        };
        // The confirmation dialog is kept in timePickerDialog, which blocks the day and time
        // pickers while it is showing.
        timePickerDialog = new CustomAlertDialog.Builder(this).setMessage(
                "Are you sure you want to delete " + window.getName() + "?")
                .setPositiveButton("Delete", deleteListener)
                .setNegativeButton(R.string.literal_cancel, null).create();
    }

    /**
     * Cancel all tasks.
     */
    @Override
    public final void onDialogCancelled() {
        // Cancelling the progress dialog stops whatever work is still running: the current
        // aggregator and any notification tasks that are still referenced. Their callbacks'
        // onCancel dismisses the progress dialog.
        super.onDialogCancelled();
        if (aggregator != null) {
            aggregator.cancel();
        }
        if (settingsTask != null) {
            if (settingsTask.get() != null) {
                settingsTask.get().cancel();
            }
        }
        if (notificationTask != null) {
            if (notificationTask.get() != null) {
                notificationTask.get().cancel();
            }
        }
    }

    /**
     * Update whether the text to the right of the lock hour times is visible or not
     */
    final void updateNextDayVisibility() {
        // The label shows when the end time is not after the start time, meaning the window ends
        // on the next day. Examples: 22:00 to 06:00 shows it, 10:30 to 10:30 shows it, 09:00 to
        // 17:00 hides it. INVISIBLE keeps the label's space in the layout.
        if (hourData.hourFrom > hourData.hourTo) {
            nextDayText.setVisibility(View.VISIBLE);
        } else if (hourData.hourFrom == hourData.hourTo) {
            if (hourData.minutesFrom >= hourData.minutesTo) {
                nextDayText.setVisibility(View.VISIBLE);
            } else {
                nextDayText.setVisibility(View.INVISIBLE);
            }
        } else {
            nextDayText.setVisibility(View.INVISIBLE);
        }
    }

}
