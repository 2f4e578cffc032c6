/*
 * Builds a themed dialog from one layout that holds a title, message, time picker, recycler list,
 * edit text, custom frame and two footer buttons, and its Builder reveals and wires only the parts
 * a caller asks for. The Builder creates the dialog at once, and create or build then attaches a
 * CustomDialogInfo whose DIALOG_TYPE the dialog reads in show, dismiss, cancel and the
 * positive-click path, so one of them must run before the dialog is shown. On a positive click the
 * widget state (time, checked items or text) is copied into that CustomDialogInfo before the
 * listener runs. The listener's boolean result then decides whether the dialog closes, and callers
 * read results through getDialogInfo.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.recyclerview.decoration.SimpleDividerItemDecoration;
import com.fenlazo.finder.cni.ui.dialog.FeedbackPromptAdapter;
import com.fenlazo.finder.cni.ui.dialog.MultiSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.NoneSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.ui.dialog.SingleSelectRecyclerAdapter;
import com.fenlazo.finder.cni.util.EditorSubmitListener;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomAlertDialog extends CNIDialog implements CustomDialogInterface {
    /**
     * Made visible, together with the divider, by either button setter in the Builder.
     */
    @BindView(R.id.button_footer)
    public View buttonContentBlock;
    @BindView(R.id.dialog_list_block)
    @Nullable
    public View listViewLayout;
    /**
     * Shown only by Builder.setAdapter, and only for the list types that reach the end of its
     * switch.
     */
    @BindView(R.id.dialog_recycler_view_holder)
    public View recyclerViewLayout;
    @BindView(R.id.custom_layout_view)
    public FrameLayout customLayout;
    @BindView(R.id.dialog_footer_divider)
    @Nullable
    public View footerDivider;
    @BindView(R.id.parent_dialog_view)
    public ViewGroup parentView;
    @BindView(R.id.error_text)
    public TextView errorText;
    @BindView(R.id.dialog_title_block)
    public LinearLayout titleLayout;
    @BindView(R.id.dialog_title)
    public TextView title;
    @BindView(R.id.dialog_subtitle)
    public TextView subtitle;
    @BindView(R.id.dialog_message)
    public TextView message;
    @BindView(R.id.dialog_time_picker)
    public ICSTimePicker timePicker;
    @BindView(R.id.dialog_recycler)
    public RecyclerView recyclerView;
    @BindView(R.id.dialog_edit_text)
    public EditText textField;
    @BindView(R.id.btn_positive)
    public FontedButton positiveButton;
    @BindView(R.id.btn_negative)
    public FontedButton negativeButton;
    @BindView(R.id.dialog_micro_copy)
    public TextView microCopy;
    /**
     * Null until setDialogInfo runs; show, dismiss, cancel and insertPositiveBehavior dereference
     * it, so Builder.create or Builder.build must come first.
     */
    CustomDialogInfo dialogInfo;
    /**
     * Set by Builder.setAdapter; for the list types, insertPositiveBehavior casts it to
     * MultiSelectRecyclerAdapter to read the checked items.
     */
    RecyclerView.Adapter adapter;
    /**
     * Created lazily in setAdapter and added to the recycler only later, in setDialogInfo.
     */
    RecyclerView.ItemDecoration itemDecoration;
    /**
     * A null listener means the matching button simply dismisses the dialog.
     */
    CustomDialogInterface.OnClickListener positiveListener;
    CustomDialogInterface.OnClickListener negativeListener;
    /**
     * getDimension returns pixels, so the button setters apply this with COMPLEX_UNIT_PX to avoid
     * scaling it twice.
     */
    float textSize;

    /**
     * Shared by both buttons and tells them apart by comparing the clicked view with each button
     * field.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Defaults to true, so a button with no listener closes the dialog; for example, a
            // negative button set with a null listener skips both branches and dismisses.
            boolean finish = true;
            if (v == positiveButton && positiveListener != null) {
                // Runs before the listener so that the listener can read the current time, text or
                // selection through getDialogInfo.
                insertPositiveBehavior();
                finish = positiveListener.onDialogButton(CustomAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (v == negativeButton && negativeListener != null) {
                finish = negativeListener.onDialogButton(CustomAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
            if (finish) {
                dismiss();
            }
        }
    };

    /**
     * Private, so dialogs come only from the Builder; ButterKnife.bind must follow setContentView
     * because it looks the views up in the inflated layout, and the button listeners are attached
     * here before any Builder setter runs.
     */
    private CustomAlertDialog(Context context) {
        super(context, R.style.Dialog_Alert_Theme);
        setContentView(R.layout.custom_dialog);
        ButterKnife.bind(this);
        positiveButton.setOnClickListener(buttonClickListener);
        negativeButton.setOnClickListener(buttonClickListener);
        textSize = context.getResources().getDimension(R.dimen.emphasis_text_size);
        // Hide the default title view; the dialog layout has its own title block.
        View titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * The decoration is added here rather than in setAdapter, so it goes in once, when the dialog
     * receives its info.
     */
    final void setDialogInfo(CustomDialogInfo dialogInfo) {
        recyclerView.addItemDecoration(itemDecoration);
        this.dialogInfo = dialogInfo;
    }

    /**
     * For EDIT_TEXT the soft keyboard is forced open once the window exists, which requires
     * dialogInfo to be set already.
     */
    @Override
    public void show() {
        super.show();
        if (dialogInfo.type == DIALOG_TYPE.EDIT_TEXT) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Hides the soft keyboard that show forced open for EDIT_TEXT dialogs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogInfo.type == DIALOG_TYPE.EDIT_TEXT) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Covers the cancel path as well, since cancelling does not go through the button listener.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (dialogInfo.type == DIALOG_TYPE.EDIT_TEXT) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Copies the widget state for the current type into dialogInfo; types with no branch, such as
     * FEEDBACK_PROMPT_LIST, leave it unchanged.
     */
    void insertPositiveBehavior() {
        switch (dialogInfo.type) {
            case TIME_PICKER:
                if (timePicker != null) {
                    // Date and seconds come from the current moment and only hour and minute are
                    // replaced; a picker showing 14:30 yields today's date at 14:30 with the
                    // current seconds.
                    Calendar time = Calendar.getInstance();
                    time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    dialogInfo.time = time;
                }
                break;
            case NONE_SELECT_LIST:
            case SINGLE_SELECT_LIST:
            case MULTI_SELECT_LIST:
                dialogInfo.checkedItems = ((MultiSelectRecyclerAdapter) adapter).getCheckedItems();
                break;
            case EDIT_TEXT:
                dialogInfo.text = textField.getText().toString();
                break;
            case DEFAULT:
            case CUSTOM:
                break;
            default:
                break;
        }
    }

    @Override
    public final CustomDialogInfo getDialogInfo() {
        // Does not reflect the state of the dialog: in use fields must be updated before calling this
        return dialogInfo;
    }

    @Override
    public final void showError(final String error) {
        // allow announcement when letting the error appear in one step
        ViewCompat.setAccessibilityLiveRegion(errorText, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        errorText.setVisibility(View.GONE);
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Fixed when the Builder is constructed; selects the branches taken in show, dismiss, cancel,
     * insertPositiveBehavior and setAdapter.
     */
    public enum DIALOG_TYPE {
        DEFAULT,
        TIME_PICKER,
        NONE_SELECT_LIST,
        SINGLE_SELECT_LIST,
        MULTI_SELECT_LIST,
        FEEDBACK_PROMPT_LIST,
        EDIT_TEXT,
        CUSTOM
    }

    /**
     * Each Builder owns exactly one dialog, created in its constructor; the setters change that
     * dialog's views directly, so the last call to a setter wins.
     */
    public static class Builder {
        Context context;
        CustomDialogInfo dialogInfo;
        public CustomAlertDialog dialog;

        public Builder(Context context) {
            this(context, DIALOG_TYPE.DEFAULT);
        }

        public Builder(Context context, DIALOG_TYPE type) {
            this.context = context;
            dialogInfo = new CustomDialogInfo(type);
            dialog = new CustomAlertDialog(this.context);
        }

        public final Builder setTitle(int titleId) {
            return setTitle(context.getResources().getString(titleId));
        }

        /**
         * Passing null hides the whole title block, while any non-null text, including an empty
         * string, shows it.
         */
        public final Builder setTitle(String titleText) {
            CustomAlertDialog dialog = this.dialog;
            dialog.title.setText(titleText);
            dialog.titleLayout.setVisibility(titleText != null ? View.VISIBLE : View.GONE);
            return this;
        }

        public final Builder setPositiveButton(int textId, CustomDialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getResources().getString(textId), listener);
        }

        /**
         * Pair styling runs in whichever button setter is called second, because each setter
         * checks that the other button is already visible.
         */
        public final Builder setPositiveButton(CharSequence text, CustomDialogInterface.OnClickListener listener) {
            CustomAlertDialog dialog = this.dialog;
            dialog.buttonContentBlock.setVisibility(View.VISIBLE);
            if (dialog.footerDivider != null) {
                dialog.footerDivider.setVisibility(View.VISIBLE);
            }
            dialog.positiveButton.setVisibility(View.VISIBLE);
            dialog.positiveButton.setText(text);
            dialog.positiveListener = listener;
            // Verizon styles a shown button pair as primary and secondary.
            if (Carrier.VERIZON.equals(FeatureSettings.carrier)
                    && dialog.negativeButton.getVisibility() == View.VISIBLE) {
                dialog.positiveButton.setBackgroundResource(R.drawable.dialog_primary_btn_selector);
                dialog.negativeButton.setBackgroundResource(R.drawable.dialog_secondary_btn_selector);
                dialog.positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.textSize);
                dialog.negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.textSize);
            }

            return this;
        }

        public final Builder setNegativeButton(int textId, CustomDialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getResources().getString(textId), listener);
        }

        public final Builder setNegativeButton(CharSequence text, CustomDialogInterface.OnClickListener listener) {
            CustomAlertDialog dialog = this.dialog;
            dialog.buttonContentBlock.setVisibility(View.VISIBLE);
            if (dialog.footerDivider != null) {
                dialog.footerDivider.setVisibility(View.VISIBLE);
            }
            dialog.negativeButton.setVisibility(View.VISIBLE);
            dialog.negativeButton.setText(text);
            dialog.negativeListener = listener;
            // Verizon styles a shown button pair as primary and secondary.
            if (Carrier.VERIZON.equals(FeatureSettings.carrier)
                    && dialog.positiveButton.getVisibility() == View.VISIBLE) {
                dialog.positiveButton.setBackgroundResource(R.drawable.dialog_primary_btn_selector);
                dialog.negativeButton.setBackgroundResource(R.drawable.dialog_secondary_btn_selector);
                dialog.positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.textSize);
                dialog.negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.textSize);
            }

            return this;
        }

        /**
         * formatArgs are substituted into the string resource before delegating to the String
         * overload.
         */
        public final Builder setMessage(int messageId, Object... formatArgs) {
            return setMessage(context.getResources().getString(messageId, formatArgs));
        }

        public final Builder setMessage(String messageText) {
            CustomAlertDialog dialog = this.dialog;
            dialog.message.setVisibility(View.VISIBLE);
            // Resets any gravity the layout gives the message.
            dialog.message.setGravity(Gravity.NO_GRAVITY);
            dialog.message.setText(messageText);
            return this;
        }

        /**
         * Only hour and minute are read from time, which must be non-null; the picker always uses
         * the 12-hour display.
         */
        public final Builder setTimePicker(Calendar time) {
            CustomAlertDialog dialog = this.dialog;
            dialog.timePicker.setVisibility(View.VISIBLE);
            dialog.timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
            dialog.timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
            dialog.timePicker.setIs24HourView(false);
            return this;
        }

        /**
         * For non-list types this returns early, without attaching the adapter or showing the
         * recycler block; selection holds item indexes, for example from toIndexArray.
         */
        public final Builder setAdapter(RecyclerView.Adapter adapter, RecyclerDialogViewHolder.OnClickListener listener, int[] selection) {
            final CustomAlertDialog dialog = this.dialog;

            DIALOG_TYPE type = dialogInfo.type;
            dialog.adapter = adapter;

            // Given to the single-select and feedback adapters so that they can close the dialog
            // on their own.
            View.OnClickListener dismissOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            Context context = dialog.parentView.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            dialog.recyclerView.setLayoutManager(layoutManager);
            // Reusing an existing decoration keeps a repeated setAdapter call from creating a
            // second one.
            if (dialog.itemDecoration == null) {
                dialog.itemDecoration = new SimpleDividerItemDecoration(context);
            }
            switch (type) {
                case NONE_SELECT_LIST:
                    // A null listener leaves whatever listener the adapter already has.
                    if (listener != null) {
                        ((NoneSelectRecyclerAdapter) dialog.adapter).listener = listener;
                    }
                    break;
                case SINGLE_SELECT_LIST:
                    ((SingleSelectRecyclerAdapter) dialog.adapter).setListeners(listener, dismissOnClickListener);
                    if (selection != null && selection.length > 0) {
                        // Each index is passed to selectItem in array order.
                        for (int index : selection) {
                            ((SingleSelectRecyclerAdapter) dialog.adapter).selectItem(index);
                        }
                    }
                    break;
                case MULTI_SELECT_LIST:
                    if (selection != null && selection.length > 0) {
                        for (int index : selection) {
                            ((MultiSelectRecyclerAdapter) dialog.adapter).setItemChecked(index, true);
                        }
                    }
                    break;
                case FEEDBACK_PROMPT_LIST:
                    ((FeedbackPromptAdapter) dialog.adapter).setListeners(listener, dismissOnClickListener);
                    break;
                case DEFAULT:
                case CUSTOM:
                case EDIT_TEXT:
                case TIME_PICKER:
                default:
                    return this;
            }

            // Reached only for the list types whose case ends in break.
            dialog.recyclerView.setAdapter(dialog.adapter);
            dialog.recyclerViewLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Converts flags to the indexes that are set; for example {true, false, true} gives {0,
         * 2}, all-false or empty input gives an empty array, and a null array throws
         * NullPointerException.
         */
        public static int[] toIndexArray(boolean[] selection) {
            int[] indexArray;
            ArrayList<Integer> hits = new ArrayList<Integer>();
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    hits.add(i);
                }
            }
            indexArray = new int[hits.size()];
            for (int i = 0; i < indexArray.length; i++) {
                indexArray[i] = hits.get(i);
            }
            return indexArray;
        }

        /**
         * A negative inputType keeps the field's existing input type; with non-null text the
         * cursor goes to the end.
         */
        public final Builder setEditText(String text, int inputType) {
            CustomAlertDialog dialog = this.dialog;
            dialog.textField.setVisibility(View.VISIBLE);
            // Pressing the keyboard's submit action triggers the positive button, except when the
            // configured carrier is the one excluded here.
            if (FeatureSettings.carrier != Carrier.ATT) {
                dialog.textField.setOnEditorActionListener(new EditorSubmitListener(dialog.positiveButton));
            }
            if (text != null) {
                dialog.textField.setText(text);
                dialog.textField.setSelection(text.length());
            } else {
                dialog.textField.setText("");
            }
            if (inputType >= 0) {
                dialog.textField.setInputType(inputType);
            }
            // Copies the title's current text, so setTitle must be called before this for the
            // description to match.
            dialog.textField.setContentDescription(dialog.title.getText());
            return this;
        }

        /**
         * Attaches the info and shows the dialog at once; build below does the same without
         * showing, leaving show to the caller.
         */
        public final CustomAlertDialog create() {
            dialog.setDialogInfo(dialogInfo);
            dialog.show();
            return dialog;
        }

        public final CustomAlertDialog build() {
            dialog.setDialogInfo(dialogInfo);
            return dialog;
        }
    }
}
