/*
 * Screen for creating or editing one location notification schedule, made up of a time of day,
 * weekdays and whether to notify by SMS, email or both. initViews picks the mode from a schedule
 * extra. In edit mode a copy is edited, the original only marks the mode, and the title bar gains
 * a delete action. The time and day dialogs write straight into schedule and its labels, while the
 * toggles become notifications only when Done is pressed. Create, update or delete then go to
 * ScheduleService.
 */
package com.fenlazo.finder.cni.location;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.Weekday;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.adapter.DayRecyclerAdapter;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import unnamed.DaySelection;
import unnamed.LocationSchedule;
import unnamed.ScheduleNotification;
import unnamed.ScheduleService;

public class LocationScheduleActivity extends BaseScreen {
    private TitleBar titleBar;
    private ChildProfile titleModel;
    /**
     * Holds the asset id from the intent. The same value is used for the child profile and is sent
     * as the id when creating.
     */
    private long placeId;
    /**
     * Non-null only in edit mode, and isEditing tests it. It is assigned only in initViews.
     */
    private LocationSchedule originalSchedule;
    /**
     * The object that all edits go to: a copy of the original in edit mode, or a new
     * LocationSchedule in create mode.
     */
    private LocationSchedule schedule;
    private FontedTextView timeView;
    private FontedTextView daysView;
    private FontedButton doneButton;
    private String onDescription;
    private String offDescription;
    private ImageView smsToggle;
    private ImageView emailToggle;
    /**
     * Both dialogs are kept so that each picker can refuse to open while either one is showing.
     */
    private CustomAlertDialog timePickerDialog;
    private CustomAlertDialog daysDialog;
    /**
     * Frequency given to every notification built by applyToggles. The constructor sets ALWAYS,
     * and nothing in this class changes it.
     */
    private ScheduleNotification.Frequency repeatMode;

    public LocationScheduleActivity() {
        this.repeatMode = ScheduleNotification.Frequency.ALWAYS;
    }

    protected Callback<ApiTaskResponse<LocationSchedule>> createListener = new Callback<ApiTaskResponse<LocationSchedule>>() {
        @Override
        public void onSuccess(ApiTaskResponse<LocationSchedule> result) {
            // All three listeners show a long toast and finish, whatever
            // the result code. The returned data is not used.
            Toast.makeText(LocationScheduleActivity.this, "Successfully created", Toast.LENGTH_LONG).show();
            LocationScheduleActivity.this.finish();
        }

        @Override
        public void onError(Exception exception) {
            // Errors do not call finish here, unlike the success paths.
            showExceptionError(exception);
        }
    };

    protected Callback<ApiTaskResponse<LocationSchedule>> updateListener = new Callback<ApiTaskResponse<LocationSchedule>>() {
        @Override
        public void onSuccess(ApiTaskResponse<LocationSchedule> result) {
            Toast.makeText(LocationScheduleActivity.this, "Successfully UPDATED", Toast.LENGTH_LONG).show();
            LocationScheduleActivity.this.finish();
        }

        @Override
        public void onError(Exception exception) {
            showExceptionError(exception);
        }
    };

    protected Callback<ApiTaskResponse<Void>> deleteListener = new Callback<ApiTaskResponse<Void>>() {
        @Override
        public void onSuccess(ApiTaskResponse<Void> result) {
            Toast.makeText(LocationScheduleActivity.this, "Successfully DELETED", Toast.LENGTH_LONG).show();
            LocationScheduleActivity.this.finish();
        }

        @Override
        public void onError(Exception exception) {
            showExceptionError(exception);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.location_schedule_activity);
        this.initViews();
    }

    public void initViews() {
        // Must run first, because the profile lookup and createSchedule both read placeId.
        this.requiredAssetId = this.placeId = IntentFactory.getAssetId(this.getIntent());
        this.titleModel = ChildStateController.getChildProfile(this, this.placeId);
        this.onDescription = this.getResources().getString(R.string.toggle_on_content_desc);
        this.offDescription = this.getResources().getString(R.string.toggle_off_content_desc);
        this.timeView = (FontedTextView)this.findViewById(R.id.time_title);
        this.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationScheduleActivity.this.showTimePicker();
            }
        });
        this.doneButton = (FontedButton)this.findViewById(R.id.done);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is checked on each tap, and it depends only on whether a schedule extra
                // was present.
                if(LocationScheduleActivity.this.isEditing()) {
                    LocationScheduleActivity.this.updateSchedule();
                } else {
                    LocationScheduleActivity.this.createSchedule();
                }

            }
        });
        this.daysView = (FontedTextView)this.findViewById(R.id.days);
        this.daysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationScheduleActivity.this.showDayPicker();
            }
        });
        this.smsToggle = (ImageView)this.findViewById(R.id.toggle_text);
        this.smsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the view's selected state changes here. The schedule picks it up later in
                // applyToggles.
                smsToggle.setSelected(!smsToggle.isSelected());
                updateToggleDescriptions();
            }
        });
        this.emailToggle = (ImageView)this.findViewById(R.id.toggle_email);
        this.emailToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailToggle.setSelected(!emailToggle.isSelected());
                updateToggleDescriptions();
            }
        });
        // getExtras() is used directly, so the screen expects to be started with extras even in
        // create mode.
        Bundle extras = this.getIntent().getExtras();
        if(extras.containsKey("schedule")) {
            this.originalSchedule = (LocationSchedule)extras.getSerializable("schedule");
            // The received schedule is copied, so edits go to schedule and originalSchedule stays
            // as received.
            this.schedule = new LocationSchedule(this.originalSchedule);
            new StringBuilder();
            this.daysView.setText(this.schedule.getDays().getLabel());
            // The toggles start from the saved notifications. Each EMAIL or SMS channel selects
            // its toggle, and other channels are ignored.
            Iterator iterator = this.schedule.getNotifications().iterator();

            while(iterator.hasNext()) {
                ScheduleNotification notification = (ScheduleNotification)iterator.next();
                if(notification.getChannel() == ScheduleNotification.Channel.EMAIL) {
                    this.emailToggle.setSelected(true);
                } else if(notification.getChannel() == ScheduleNotification.Channel.SMS) {
                    this.smsToggle.setSelected(true);
                }
            }
        } else {
            this.schedule = new LocationSchedule();
        }

        // Runs in both modes, so the label shows either the loaded time or the time of the new
        // schedule.
        this.timeView.setText(this.schedule.getTimeText());
        this.titleBar = (TitleBar)this.findViewById(R.id.title_bar_id);
        this.titleBar.setChild(this.titleModel);
        String title;
        // In edit mode the title bar's right image deletes the schedule. In create mode its image
        // flags are reset.
        if(this.isEditing()) {
            title = "Edit Notification";
            this.titleBar.setRightImageListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationScheduleActivity.this.deleteSchedule();
                }
            });
        } else {
            title = "New Notification";
            this.titleBar.resetImageFlags();
        }

        this.titleBar.setTitle(title);
    }

    private boolean isEditing() {
        return this.originalSchedule != null;
    }

    /**
     * Content descriptions follow each toggle's selected state, so accessibility services announce
     * on or off. Called after each tap.
     */
    private void updateToggleDescriptions() {
        if(this.smsToggle.isSelected()) {
            this.smsToggle.setContentDescription(this.onDescription);
        } else {
            this.smsToggle.setContentDescription(this.offDescription);
        }

        if(this.emailToggle.isSelected()) {
            this.emailToggle.setContentDescription(this.onDescription);
        } else {
            this.emailToggle.setContentDescription(this.offDescription);
        }

    }

    /**
     * Rebuilds the notification list from the toggles and replaces whatever the schedule had, so
     * turning both off sends an empty list. The first constructor argument is null in both cases.
     */
    private void applyToggles() {
        ArrayList<ScheduleNotification> notifications = new ArrayList<ScheduleNotification>();
        if(this.smsToggle.isSelected()) {
            notifications.add(new ScheduleNotification(null, this.repeatMode, ScheduleNotification.Channel.SMS));
        }

        if(this.emailToggle.isSelected()) {
            notifications.add(new ScheduleNotification(null, this.repeatMode, ScheduleNotification.Channel.EMAIL));
        }

        this.schedule.setNotifications(notifications);
    }

    /**
     * Toggles are applied first, because the schedule's notifications are synced from the UI only
     * here and in updateSchedule. The id is sent as a string.
     */
    public void createSchedule() {
        this.applyToggles();
        ScheduleService scheduleService = new ScheduleService();
        scheduleService.create("" + this.placeId, this.schedule, this.createListener);
    }

    public void updateSchedule() {
        this.applyToggles();
        ScheduleService scheduleService = new ScheduleService();
        scheduleService.update(this.schedule, this.updateListener);
    }

    /**
     * Sends the schedule as edited so far. Toggles are not applied before deleting.
     */
    public void deleteSchedule() {
        ScheduleService scheduleService = new ScheduleService();
        scheduleService.delete(this.schedule, this.deleteListener);
    }

    private void applyTime(Calendar calendar) {
        // HOUR_OF_DAY runs 0–23. For example, 6:30 PM gives
        // hour 18 and minute 30.
        int minute = calendar.get(Calendar.MINUTE);
        // Both values go into the schedule, and the formatted label is reused as the spoken
        // description with a drop down suffix.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.schedule.setMinute(minute);
        this.schedule.setHour(hour);
        String timeText = FormatUtil.formatTime(hour, minute);
        this.timeView.setText(timeText);
        this.timeView.setContentDescription(timeText + " drop down.");
    }

    private void showTimePicker() {
        // Only one picker may be open at a time: nothing happens if either dialog is already
        // showing. The new dialog is stored so that later taps can check it.
        if(this.daysDialog == null || !this.daysDialog.isShowing()) {
            if(this.timePickerDialog == null || !this.timePickerDialog.isShowing()) {
                CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                        // -1 is Android's DialogInterface.BUTTON_POSITIVE. A null time leaves the
                        // schedule unchanged.
                        if(which == -1) {
                            Calendar time = dialog.getDialogInfo().time;
                            if(time != null) {
                                LocationScheduleActivity.this.applyTime(time);
                            }
                        }

                        return true;
                    }
                };
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.TIME_PICKER);
                builder.setTitle("Set Notification Time");
                // The picker opens at the schedule's current time.
                this.timePickerDialog = builder.setTimePicker(this.schedule.getTime()).setPositiveButton(R.string.literal_done, listener).setNegativeButton(R.string.literal_cancel, null).create();
            }
        }
    }

    private void showDayPicker() {
        // Same guard as showTimePicker, so the day and time dialogs never stack.
        if(this.daysDialog == null || !this.daysDialog.isShowing()) {
            if(this.timePickerDialog == null || !this.timePickerDialog.isShowing()) {
                CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                        if(which == -1) {
                            SparseBooleanArray checkedItems = dialog.getDialogInfo().checkedItems;
                            ArrayList selectedDays = new ArrayList();

                            // The keys are list positions, Monday first, while Weekday starts
                            // with Sunday. Only checked entries count.
                            for(int i = 0; i < checkedItems.size(); ++i) {
                                if(checkedItems.valueAt(i)) {
                                    // Key 0 gives index 1, and key 6 gives (6 + 1) % 7 = 0.
                                    selectedDays.add(Weekday.values()[(checkedItems.keyAt(i) + 1) % 7]);
                                }
                            }

                            // Keep the dialog open until at least one day is chosen
                            if(selectedDays.isEmpty()) {
                                dialog.showError(LocationScheduleActivity.this.getString(R.string.select_a_day));
                                return false;
                            }

                            // The schedule's own DaySelection is changed in place, and its label
                            // is written back to the view.
                            DaySelection weekdays = LocationScheduleActivity.this.schedule.getDays();
                            weekdays.setDays(selectedDays);
                            LocationScheduleActivity.this.daysView.setText(weekdays.getLabel());
                            LocationScheduleActivity.this.daysView.setContentDescription(LocationScheduleActivity.this.daysView.getText().toString() + " drop down.");
                        }

                        return true;
                    }
                };
                DayRecyclerAdapter adapter = new DayRecyclerAdapter(this);
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.MULTI_SELECT_LIST);
                // The saved days become the pre-checked positions, so reopening shows the current
                // choice. Cancel leaves the days unchanged.
                int[] checkedDays = this.schedule.getDays().getSelectedPositions();
                this.daysDialog = builder.setTitle(R.string.days_of_the_week_header).setAdapter(adapter, null, checkedDays).setPositiveButton(R.string.day_picker_positive_button_text, listener).setNegativeButton(R.string.literal_cancel, null).create();
            }
        }
    }
}
