/*
 * Provides a time picker built from hour and minute number pickers plus an AM/PM control, which is
 * either a picker or a toggle button depending on what the inflated layout supplies. The hour
 * picker holds 0–23 in 24-hour view or 1–12 in 12-hour view, and the isAm flag carries the half of
 * the day. getCurrentHour and setCurrentHour convert between that pair and a 0–23 hour. Each value
 * change first closes any soft keyboard open on the pickers' text fields. It then keeps the hour
 * and AM/PM in step when a value wraps, and calls notifyTimeChanged, which raises an accessibility
 * event and refreshes the content descriptions.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.util.debug.Log;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ICSTimePicker extends FrameLayout {

    /**
     * Installed by the constructor so onTimeChangedListener starts non-null; the interface
     * declares no methods, so this object carries no callbacks.
     */
    private static final OnTimeChangedListener emptyListener = new OnTimeChangedListener() {
    };

    /**
     * Kept for system service and string lookups in the value listeners and in
     * updateContentDescriptions.
     */
    private Context context;

    /**
     * Mirrors the enabled state pushed down to the child pickers; setEnabled compares against it
     * to skip repeated calls, and isEnabled returns it instead of the framework flag.
     */
    private boolean enabled = true;

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker amPmPicker;
    private final FontedButton amPmButton;

    /**
     * The text fields inside each NumberPicker, which the listeners check for an active soft
     * keyboard; amPmInput stays null when the AM/PM control is a button.
     */
    private final TextView hourInput, minuteInput, amPmInput;

    /**
     * Taken from DateFormatSymbols for the default locale: index 0 is the AM label and index 1 the
     * PM label, matching the index updateAmPmView uses.
     */
    private final String[] amPmStrings;

    /**
     * Replaced whenever the locale changes. The constructor reads the initial hour and minute from
     * it, and onPopulateAccessibilityEvent overwrites its hour and minute to format the spoken
     * time.
     */
    private Calendar calendar;
    private Locale locale;

    private OnTimeChangedListener onTimeChangedListener;

    /**
     * Starts false, so a new picker is in 12-hour view with a 1–12 hour range until
     * setIs24HourView changes it.
     */
    boolean is24HourView;
    /**
     * In 12-hour view, true for hours 0–11 and false for 12–23; ignored in 24-hour view.
     */
    private boolean isAm;

    /**
     * Used to map between the 1–12 picker value and a 0–23 hour.
     */
    private static final int ICS_HOURS_IN_HALF_DAY = 12;

    public ICSTimePicker(Context context) {
        this(context, null);
    }

    public ICSTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.timePickerStyle);
    }

    public ICSTimePicker(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.context = context;


        // Must run before the layout is read so that calendar exists when the initial hour and
        // minute are taken from it further down.
        setCurrentLocale(Locale.getDefault());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout directly to this FrameLayout; every view looked up by id below comes
        // from it.
        inflater.inflate(R.layout.time_picker_holo, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // If the user was typing into any of the three text fields, that field loses focus
                // and the keyboard is hidden, so the keyboard closes once a value is changed by
                // spinning.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if ( inputMethodManager != null ) {
                    if ( inputMethodManager.isActive( hourInput )) {
                        hourInput.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                    }
                    else if( inputMethodManager.isActive( minuteInput )) {
                        minuteInput.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                    }
                    else if( inputMethodManager.isActive( amPmInput )) {
                        amPmInput.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                    }
                }	

                if (!is24HourView) {
                    // Stepping between 11 and 12 in either direction passes noon or midnight, so
                    // the half of day flips: 11 AM stepped up to 12 becomes 12 PM, which
                    // getCurrentHour reports as 12.
                    if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                        isAm = !isAm;
                        updateAmPmView();
                    }
                }
                notifyTimeChanged();
            }
        });
        // IME_ACTION_NEXT on the hour and minute fields makes the keyboard's action key move on to
        // the next field; the AM/PM field uses DONE instead.
        hourInput = (TextView) hourPicker.findViewById( R.id.np_numberpicker_input);
        hourInput.setImeOptions( EditorInfo.IME_ACTION_NEXT);


        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setOnLongPressUpdateInterval(100);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Same keyboard dismissal as in the hour listener.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if ( inputMethodManager != null ) {
                    if ( inputMethodManager.isActive( hourInput )) {
                        hourInput.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                    }
                    else if( inputMethodManager.isActive( minuteInput )) {
                        minuteInput.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                    }
                    else if( inputMethodManager.isActive( amPmInput )) {
                        amPmInput.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                    }
                }	

                int minValue = minutePicker.getMinValue();
                int maxValue = minutePicker.getMaxValue();

                // A jump from the maximum straight to the minimum means the minute wrapped
                // forward, so the hour is carried up by one; in 12-hour view, reaching 12 flips
                // AM/PM, e.g. 11:59 AM becomes 12:00 PM.
                if (oldVal == maxValue && newVal == minValue) {
                    int newHour = hourPicker.getValue() + 1;
                    if (!is24HourView && newHour == ICS_HOURS_IN_HALF_DAY) {
                        isAm = !isAm;
                        updateAmPmView();
                    }
                    hourPicker.setValue(newHour);
                } else if (oldVal == minValue && newVal == maxValue) {
                    int newHour = hourPicker.getValue() - 1;
                    if (!is24HourView && newHour == ICS_HOURS_IN_HALF_DAY - 1) {
                        isAm = !isAm;
                        updateAmPmView();
                    }
                    hourPicker.setValue(newHour);
                }
                notifyTimeChanged();
            }
        });

        minuteInput = (TextView) minutePicker.findViewById( R.id.np_numberpicker_input);
        minuteInput.setImeOptions( EditorInfo.IME_ACTION_NEXT);

        amPmStrings = new DateFormatSymbols().getAmPmStrings();
        // The layout decides which AM/PM control exists: a FontedButton toggles on click, and
        // anything else is cast to a NumberPicker with values 0 and 1. Exactly one of amPmButton
        // and amPmPicker is non-null afterwards.
        View amPm = findViewById(R.id.amPm);
        if (amPm instanceof FontedButton) {
            amPmPicker = null;
            amPmInput = null;
            amPmButton = (FontedButton) amPm;

            amPmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.requestFocus();
                    isAm = !isAm;
                    updateAmPmView();
                    notifyTimeChanged();
                }
            });
        } else {
            amPmButton = null;
            amPmPicker = (NumberPicker) amPm;
            amPmPicker.setMinValue(0);
            amPmPicker.setMaxValue(1);
            amPmPicker.setDisplayedValues(amPmStrings);

            amPmPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                        int newVal) {

                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ( inputMethodManager != null ) {
                        if ( inputMethodManager.isActive( hourInput )) {
                            hourInput.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                        }
                        else if( inputMethodManager.isActive( minuteInput )) {
                            minuteInput.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                        }
                        else if( inputMethodManager.isActive( amPmInput )) {
                            amPmInput.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow( getWindowToken(), 0);
                        }
                    }	

                    // With only two values, any change means the other half was chosen, so the
                    // listener flips isAm instead of reading newVal.
                    picker.requestFocus();
                    isAm = !isAm;
                    updateAmPmView();
                    notifyTimeChanged();
                }
            });

            amPmInput = (TextView) amPmPicker.findViewById( R.id.np_numberpicker_input);
            amPmInput.setImeOptions( EditorInfo.IME_ACTION_DONE);
        }

        // The hour range is set before the initial hour is applied so the value lies within it;
        // updateAmPmView then shows or hides the AM/PM control for the current mode.
        updateHourRange();
        updateAmPmView();

        setOnTimeChangedListener(emptyListener);

        // setCurrentHour splits the 0–23 hour into a picker value and isAm, e.g. 15 becomes 3 with
        // PM.
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(calendar.get(Calendar.MINUTE));

        if (!isEnabled()) {
            setEnabled(false);
        }

        updateContentDescriptions();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // An unchanged state returns early so the children are not touched again.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        if (amPmPicker != null) {
            amPmPicker.setEnabled(enabled);
        } else {
            amPmButton.setEnabled(enabled);
        }
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only the locale and calendar follow a configuration change; the amPmStrings labels read
        // at construction stay as they were.
        setCurrentLocale(newConfig.locale);
    }

    private void setCurrentLocale(Locale locale) {
        // Equal locales keep the existing calendar; otherwise a new calendar is created for the
        // locale, holding the current time.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        calendar = Calendar.getInstance(locale);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The hour is stored as 0–23, and setCurrentHour splits it again on restore according to
        // the view mode then in effect.
        return new SavedState(superState, getCurrentHour(), getCurrentMinute());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The setters re-derive the picker value and AM/PM from the saved 0–23 hour and notify as
        // usual.
        setCurrentHour(ss.hour);
        setCurrentMinute(ss.minute);
    }

    /**
     * Adds the 0–23 hour and the minute to the view's saved state; the Parcel constructor must
     * read them in the same order in which writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {

        private final int hour;
        private final int minute;

        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            this.hour = hour;
            this.minute = minute;

        }

        private SavedState(Parcel in) {
            super(in);
            hour = in.readInt();
            minute = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);
        }

        @SuppressWarnings("all")
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    public Integer getCurrentHour() {
        // In 12-hour view the picker shows 1–12, and the modulo turns 12 into 0 before the half is
        // added: 12 AM gives 0, 12 PM gives 12 and 3 PM gives 15.
        int currentHour = hourPicker.getValue();
        if (is24HourView) {
            return currentHour;
        } else if (isAm) {
            return currentHour % ICS_HOURS_IN_HALF_DAY;
        } else {
            return (currentHour % ICS_HOURS_IN_HALF_DAY) + ICS_HOURS_IN_HALF_DAY;
        }
    }

    public void setCurrentHour(Integer currentHour) {
        // A null or unchanged hour returns without notifying.
        if (currentHour == null || currentHour.equals(getCurrentHour())) {
            return;
        }
        if (!is24HourView) {

            // Maps 0–23 onto a 1–12 picker value plus isAm: 0 becomes 12 AM, 12 stays 12 PM, 15
            // becomes 3 PM and 9 stays 9 AM.
            if (currentHour >= ICS_HOURS_IN_HALF_DAY) {
                isAm = false;
                if (currentHour > ICS_HOURS_IN_HALF_DAY) {
                    currentHour = currentHour - ICS_HOURS_IN_HALF_DAY;
                }
            } else {
                isAm = true;
                if (currentHour == 0) {
                    currentHour = ICS_HOURS_IN_HALF_DAY;
                }
            }
            updateAmPmView();
        }
        hourPicker.setValue(currentHour);
        notifyTimeChanged();
    }

    public void setIs24HourView(Boolean is24HourView) {
        if (this.is24HourView != is24HourView) {
            // Reads the hour while the old mode still decides how the picker value is read. After
            // the flag and range change, setCurrentHour writes it back in the new form, e.g. 3 PM
            // (15) shows as 15 in 24-hour view.
            int currentHour = getCurrentHour();

            this.is24HourView = is24HourView;

            updateHourRange();

            setCurrentHour(currentHour);

            updateAmPmView();
        }
    }

    private void updateHourRange() {
        if (is24HourView) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        } else {
            // 12-hour values are shown without padding, while 24-hour values use two digits.
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setFormatter(null);
        }
    }

    public Integer getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(Integer currentMinute) {
        // An unchanged minute returns without notifying.
        if (currentMinute.equals(getCurrentMinute())) {
            return;
        }
        minutePicker.setValue(currentMinute);
        notifyTimeChanged();
    }

    @Override
    public int getBaseline() {
        // Reports the hour picker's baseline as this view's own, so baseline alignment in a parent
        // layout follows the hour text.
        return hourPicker.getBaseline();
    }

    private void updateAmPmView() {
        // In 24-hour view the AM/PM control is hidden; otherwise index 0 selects AM and index 1
        // selects PM, for both the picker value and the button label.
        if (is24HourView) {
            if ( amPmPicker != null) {
                amPmPicker.setVisibility(View.GONE);
            } else {
                amPmButton.setVisibility(View.GONE);
            }
        } else {
            int index = isAm ? 0 : 1;
            if ( amPmPicker != null) {
                amPmPicker.setValue(index);
                amPmPicker.setVisibility(View.VISIBLE);
            } else {
                amPmButton.setText(amPmStrings[index]);
                amPmButton.setVisibility(View.VISIBLE);
            }
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    private void notifyTimeChanged() {
        // Every time change raises an accessibility event and refreshes the descriptions that
        // include the current hour and minute text.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (onTimeChangedListener != null) {
            getCurrentHour();
            getCurrentMinute();
        }
        updateContentDescriptions();
    }

    public interface OnTimeChangedListener {

    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills the event only with the formatted time and returns true, which tells the framework
        // that population is complete, so child views add nothing.
        Log.error("event is " + event + " and type is " + event.getEventType());
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        Log.error("dispatching accessibility event");
        SimpleDateFormat sdf;
        String selectedDate = null;
        // The pattern follows the view mode, e.g. 15:05 becomes "15:05" in 24-hour view and "03:05
        // PM" otherwise; SimpleDateFormat takes the AM/PM text from the default locale.
        if (is24HourView) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm a");
        }

        // Only hour and minute are set on the shared calendar; its date fields keep whatever they
        // held, which this pattern does not show.
        calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        calendar.set(Calendar.MINUTE, getCurrentMinute());

        selectedDate = sdf.format(calendar.getTimeInMillis());

        event.getText().add(selectedDate);
    }

    private void updateContentDescriptions() {
        // The increment and decrement buttons get fixed labels from resources, while each text
        // field gets its current text appended to a prefix, e.g. "minute 05".
        String minuteTemplate = context.getString(R.string.time_picker_increment_minute_button);
        minutePicker.findViewById( R.id.np_increment).setContentDescription( 
                minuteTemplate);
        minuteTemplate = context.getString(R.string.time_picker_decrement_minute_button);
        minutePicker.findViewById( R.id.np_decrement).setContentDescription( 
                minuteTemplate);
        minuteInput.setContentDescription("minute " + minuteInput.getText().toString());
        String hourTemplate = context.getString(R.string.time_picker_increment_hour_button);
        hourPicker.findViewById( R.id.np_increment).setContentDescription( hourTemplate);

        hourTemplate = context.getString(R.string.time_picker_decrement_hour_button);
        hourPicker.findViewById( R.id.np_decrement).setContentDescription( hourTemplate);
        hourInput.setContentDescription("hour " + hourInput.getText().toString());

        if (amPmPicker != null) {
            // Increment moves the two-value picker from AM toward PM and decrement back toward AM,
            // so those labels go on its buttons.
            String pattern = context.getString(R.string.time_picker_increment_set_pm_button);
            amPmPicker.findViewById( R.id.np_increment).setContentDescription( pattern);
            pattern = context.getString(R.string.time_picker_decrement_set_am_button);
            amPmPicker.findViewById( R.id.np_decrement).setContentDescription( pattern);

            // Spell out the AM/PM label as "A.M." / "P.M." for screen readers
            String amPmDebug = amPmInput.getText().toString();
            // Builds the description from the label's first two characters, each followed by a
            // period.
            StringBuilder amPmFooBah = new StringBuilder();
            amPmFooBah
                    .append(amPmDebug.charAt(0))
                    .append(".")
                    .append(amPmDebug.charAt(1))
                    .append(".");
            amPmInput.setContentDescription(amPmFooBah.toString());
        }
    }
}
