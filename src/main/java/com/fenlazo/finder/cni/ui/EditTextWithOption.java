/*
 * Styles an EditText with a right-side compound drawable that either clears the text when tapped
 * or forwards the tap to a listener. The constructor reads two styled attributes, sets the
 * background and padding, and installs a TextWatcher and a touch listener that share
 * alwaysShowClear and clearDrawable. By default the drawable appears only while there is text;
 * with alwaysShowClear it is set once and the watcher never removes it.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenlazo.finder.cni.R;

/**
 * {@code EditTextWithOption} displays a styled {@code EditText} that adds formatting, functionality,
 * and accessibility for buttons displayed on the right hand side of the text field and that are
 * part of the visual component.
 */
public class EditTextWithOption extends EditText {
    /**
     * When true the clear drawable stays visible even while the field is empty.
     */
    boolean alwaysShowClear;
    private Drawable clearDrawable;
    private EditTextOptionListener clickListener;

    public EditTextWithOption(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public EditTextWithOption(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by position: index 0 gives alwaysShowClear and index 1 the clear
        // drawable, with a built-in drawable as the fallback.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextWithOption, 0, 0);
        alwaysShowClear = a.getBoolean(0, false);
        clearDrawable = a.getDrawable(1);
        if (clearDrawable == null) {
            clearDrawable =
                    ContextCompat.getDrawable(context, R.drawable.edittext_delete);
        }
        a.recycle();
        setBackgroundResource(R.drawable.text_field_selector);
        Rect drawablePadding = new Rect();
        int left, right, top, bottom;
        // getPadding returns false when the background defines no padding, which selects the
        // dimension-based fallback.
        if (getBackground().getPadding(drawablePadding)) {
            left = drawablePadding.left;
            right = drawablePadding.right;
            top = drawablePadding.top;
            bottom = drawablePadding.bottom;
        } else {
            // If we couldn't get a padding rectangle, fall back to the content block padding.
            left = getResources().getDimensionPixelOffset(R.dimen.content_block_left_padding);
            right = getResources().getDimensionPixelOffset(R.dimen.content_block_right_padding);
            top = bottom = 0;
        }

        setPadding(left, top, right, bottom);
        // Gap between the text and the right drawable equals the right padding.
        setCompoundDrawablePadding(right);
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set here
        // or the drawable would have no size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        // If the always clear option is set, then display the delete drawable and make it active regardless.
        if (alwaysShowClear) {
            this.setCompoundDrawables(null, null, clearDrawable, null);
        }

        // Otherwise show the delete drawable only while there is text
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!alwaysShowClear) {
                    if (length() != 0) {
                        setCompoundDrawables(null, null, clearDrawable, null);
                    } else {
                        setCompoundDrawables(null, null, null, null);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The hit area spans from the drawable's left edge to 5 px past the right edge;
                // for example, with width 400, right padding 16 and drawable width 48, x must lie
                // between 331 and 405, and y must lie between -5 and height + 5.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean isInsideX = event.getX() > (getWidth()
                            - getPaddingRight()
                            - clearDrawable.getIntrinsicWidth() - 5)
                            && (event.getX() < ((getWidth()) + 5));
                    boolean isInsideY = event.getY() > (0 - 5) && (event.getY() < ((getHeight()) + 5));

                    // Index 2 is the right drawable, so taps count only while it is shown.
                    if ((getCompoundDrawables()[2] != null) && isInsideX && isInsideY) {
                        if (clickListener != null) {
                            clickListener.onRightDrawableClick();
                            return true;
                        } else {
                            // Without a listener the tap clears the text, hides the drawable
                            // unless alwaysShowClear is set, and drops focus.
                            boolean neverClear = !alwaysShowClear;
                            EditTextWithOption.this.setText("");
                            if (neverClear) {
                                EditTextWithOption.this.setCompoundDrawables(null, null, null, null);
                            }
                            EditTextWithOption.this.clearFocus();
                        }
                    }
                }
                // Returning false lets the EditText handle the touch as usual; only a tap consumed
                // by the listener returns true.
                return false;
            }
        });
    }

    public void setRightDrawableClickListener(EditTextOptionListener listener) {
        this.clickListener = listener;
    }

    /**
     * Overloads setText(String): non-empty text moves the cursor to the end and shows the
     * drawable, while empty text leaves hiding it to the TextWatcher.
     */
    public void setText(String text) {
        super.setText(text);
        if (text != null && text.length() > 0) {
            setSelection(text.length());
            setCompoundDrawables(null, null, clearDrawable, null);
        }
    }

    /**
     * Replaces every existing input filter with a single length filter.
     */
    public void setMaxLength(int length) {
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    public interface EditTextOptionListener {
        void onRightDrawableClick();
    }


}
