/*
 * Integer picker built from an inflated layout. The buttons step the value by one, a long press
 * repeats steps on a Handler until the finger lifts, and the text field takes a typed value when
 * it loses focus or an editor action fires. Every change passes through changeValue, which wraps
 * the value into range, refreshes the text and notifies the listener only on a real change.
 * setValue and the range setters update the text without notifying. All shown text comes from
 * updateInput, so a new formatter or new displayedValues show on the next update.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;

import java.util.Locale;

/**
 * Picker of an integer in [minValue, maxValue] with increment and decrement buttons around an
 * editable text. Stepping past either end wraps around. The layout number_picker holds the
 * views np_increment, np_numberpicker_input and np_decrement.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Turns a value into the text shown.
     */
    public interface Formatter {
        String format(int value);
    }

    /**
     * Shows values below 10 with a leading zero.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            // Locale.US keeps the digits ASCII whatever the device locale; 7 becomes 07, while 123
            // stays 123.
            return String.format(Locale.US, "%02d", value);
        }
    };

    private final View incrementButton;
    private final View decrementButton;
    private final TextView input;
    /**
     * Created on the constructing thread, so repeated steps run on that thread's looper.
     */
    private final Handler handler = new Handler();

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    private Formatter formatter;
    private OnValueChangeListener onValueChangeListener;
    private long longPressUpdateInterval = 300;
    /**
     * Direction used by repeater, set by the long-pressed button before repeating starts.
     */
    private boolean repeatIncrement;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            step(repeatIncrement);
            // The runnable posts itself again, so stepping goes on until the touch listener or
            // onDetachedFromWindow removes it.
            handler.postDelayed(this, longPressUpdateInterval);
        }
    };

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
        incrementButton = findViewById(R.id.np_increment);
        decrementButton = findViewById(R.id.np_decrement);
        input = (TextView) findViewById(R.id.np_numberpicker_input);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first commits any typed text through the focus listener before
                // the step is taken.
                input.clearFocus();
                step(v == incrementButton);
            }
        };
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                input.clearFocus();
                repeatIncrement = v == incrementButton;
                // Posted at once, so the first repeated step happens right at the long press and
                // later steps follow every interval.
                handler.post(repeater);
                // Returning true consumes the long press, so no extra click step happens when the
                // finger lifts.
                return true;
            }
        };
        OnTouchListener stopRepeat = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(repeater);
                }
                // Returns false so that the click and long click listeners still receive the
                // touch.
                return false;
            }
        };
        for (View button : new View[]{incrementButton, decrementButton}) {
            button.setOnClickListener(clickListener);
            button.setOnLongClickListener(longClickListener);
            button.setOnTouchListener(stopRepeat);
        }

        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    applyInput();
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions other than IME_NULL commit the text; returning false leaves the
                // default handling of the action in place.
                if (actionId != EditorInfo.IME_NULL) {
                    applyInput();
                }
                return false;
            }
        });
        // Shows the starting value 0 before any range is set.
        updateInput();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising the minimum pushes max and value up with it: setting min 5 on the range 0..3
        // with value 2 gives the range 5..5 and value 5.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        updateInput();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Lowering the maximum pulls min and value down with it, which keeps min <= value <= max.
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        updateInput();
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the value without telling the listener; values out of range wrap around.
     */
    public void setValue(int value) {
        // Out-of-range values wrap instead of clamping: on the range 0..23, setting 25 gives 0 and
        // setting -1 gives 23.
        this.value = wrap(value);
        updateInput();
    }

    /**
     * Texts to show instead of the numbers, indexed by value - minValue.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateInput();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateInput();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    /**
     * Milliseconds between steps while a button is held.
     */
    public void setOnLongPressUpdateInterval(long interval) {
        this.longPressUpdateInterval = interval;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        input.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(repeater);
    }

    private void step(boolean increment) {
        changeValue(value + (increment ? 1 : -1));
    }

    private void changeValue(int newValue) {
        int oldValue = value;
        value = wrap(newValue);
        updateInput();
        // The listener is told only when the wrapped value differs, so stepping on a range of one
        // value stays silent.
        if (oldValue != value && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, value);
        }
    }

    private int wrap(int newValue) {
        // Any value past one end jumps to the other end, however far out it is; on 1..12 both 13
        // and 40 become 1.
        if (newValue > maxValue) {
            return minValue;
        }
        if (newValue < minValue) {
            return maxValue;
        }
        return newValue;
    }

    /**
     * Takes the typed text as the value: a displayed value or a number in range. Anything else is
     * dropped and the current value shown again.
     */
    private void applyInput() {
        String text = input.getText().toString().trim();
        int newValue = value;
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                // The match ignores case, and when several entries match, the last index wins.
                if (displayedValues[i].equalsIgnoreCase(text)) {
                    newValue = minValue + i;
                }
            }
        } else {
            try {
                int parsed = Integer.parseInt(text);
                // Typed numbers outside the range are ignored rather than wrapped, unlike in
                // setValue.
                if (parsed >= minValue && parsed <= maxValue) {
                    newValue = parsed;
                }
            } catch (NumberFormatException e) {
                // not a number: keep the value
            }
        }
        if (newValue != value) {
            changeValue(newValue);
        } else {
            // The text is rewritten even when the value did not change, which also normalises it,
            // for example 7 becomes 07 with TWO_DIGIT_FORMATTER.
            updateInput();
        }
    }

    private String format(int value) {
        // Falls back to the formatter or the plain number when displayedValues has no entry for
        // this value.
        if (displayedValues != null && value - minValue < displayedValues.length) {
            return displayedValues[value - minValue];
        }
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }

    private void updateInput() {
        input.setText(format(value));
    }
}
