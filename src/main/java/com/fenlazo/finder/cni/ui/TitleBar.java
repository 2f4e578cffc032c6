package com.fenlazo.finder.cni.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.util.LayoutUtil;
import com.fenlazo.finder.cni.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom title bar class, which lays out the title bar, and sets click
 * listeners
 */
public class TitleBar extends Toolbar {
    /**
     * Listener for verifying if it is OK to carry out cancel operation
     */
    public interface OnVerifyCancelListener {
        /**
         * This method will be getting called when the TitleBar needs to verify
         * what to do on pressing the left image in the title bar
         *
         * @return true if the user must first confirm discarding the changes;
         *         false to close the activity right away
         */
        public boolean shouldCancel();
    }

    /**
     * Listener for the cancel button of the discard dialog shown on press of
     * the left image in title bar
     */
    public interface VerifyCancelButtonListener {
        /**
         * This method will be getting called on press of the cancel button
         */
        public void onCancel();
    }

    /**
     * Listener interface for navigation option selections
     */
    public interface OnNavigationOptionSelectListener {
        /**
         * This method will be getting called when an option in the drop down is selected
         *
         * @param which index of the selected option
         */
        public void onOptionSelected(int which);
    }

    /**
     * The popup menu for overflow actions.
     */
    private class TitleBarOverflowDialog extends CNIDialog {
        /**
         * The translucent theme without a title lets the navigation table be drawn over the
         * activity, placed only by the parent's padding.
         */
        public TitleBarOverflowDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        /**
         * When the window opens, a fixed phrase is announced instead of the default text. Every
         * other event type is filled by the default handling. The method reports the event as
         * populated in both cases.
         */
        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                event.getText().add("Overflow menu open");
                break;
            default:
                super.dispatchPopulateAccessibilityEvent(event);
                break;
            }
            return true;
        }
    }

    /**
     * The inflater.
     */
    protected static LayoutInflater inflater;

    /**
     * The text view for the second level text.
     */
    protected TextView subtitleText;

    /**
     * The text view for the first level text.
     */
    protected TextView titleText;

    /**
     * The linear layout containing the texts.
     */
    protected LinearLayout textLayout;

    /**
     * The container for the right image and its divider.
     */
    protected View rightContainer;

    /**
     * The overflow dialog for navigation options
     */
    private Dialog overflowDialog;

    /**
     * The linear layout containing the dialog components
     */
    private LinearLayout dialogParent;

    /**
     * The table layout containing the navigation options
     */
    private TableLayout navigationTable;

    /**
     * The container for the left image and its divider.
     */
    protected View leftContainer;

    /**
     * The left image.
     */
    protected ImageView leftImage;

    /**
     * The divider between left image and text.
     */
    protected ImageView leftDivider;

    /**
     * The right image.
     */
    protected ImageView rightImage;

    /**
     * The divider between right image and text.
     */
    protected ImageView rightDivider;

    /**
     * The image left of the right image.
     */
    protected ImageView penultimateRightImage;

    /**
     * The image left of penultimate right image.
     */
    protected ImageView antepenultimateRightImage;

    /**
     * The activity.
     */
    protected Activity activity;

    /**
     * The state of the title bar.
     */
    protected TitleBarState state = new TitleBarState();

    /**
     * The saved state to restore later.
     */
    protected TitleBarState savedState;

    /**
     * The child whose name to display in the title bar header underneath the title.
     */
    protected ChildProfile child;

    /**
     * The listener for the selected navigation option.
     */
    private OnNavigationOptionSelectListener navigationListener;

    /**
     * The options for the navigation.
     */
    private String[] navigationOptions = null;

    /**
     * The icons for the navigation.
     */
    private Drawable[] navigationIcons = null;
    /**
     * The click listener on the right image.
     */
    private View.OnClickListener rightImageClickListener;

    /**
     * The views displayed in the title bar.
     */
    protected List<View> views = new ArrayList<View>();

    /**
     * Verifies with the hosting activity whether it is ok to cancel. Otherwise
     * finishes the activity.
     */
    private OnVerifyCancelListener verifyCancelListener;

    /**
     * Notified when the cancel button of the discard dialog is pressed
     */
    private VerifyCancelButtonListener verifyCancelButtonListener;

    /**
     * Creates the specified title bar. This should not be called by the user.
     * 
     * @param context
     *            the context to create title bar
     */
    public TitleBar(Context context) {
        super(context);

        // Initiation code (tool GUI view)
        if (isInEditMode()) {
            // Returns before any layout or resource work, so the layout editor can render the bar.
            return;
        }
    }

    /**
     * Creates the specified title bar. This should be called with inflater.
     * 
     * @param context
     *            the context to create title bar
     * @param attrs
     *            attributes given in the layout
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initiation code (tool GUI view)
        if (isInEditMode()) {
            // Returns before the context is cast and the layout is inflated, so the preview never
            // reaches that code.
            return;
        }

        // The context must be an Activity; any other context throws ClassCastException here.
        this.activity = (Activity) context;

        // The inflater is static, so each new bar replaces the shared instance. Navigation rows
        // are then inflated with the inflater of whichever bar was built last.
        inflater = LayoutInflater.from(context);
        // Attaching to this toolbar puts the layout's children inside the bar, so the findViewById
        // calls below can reach them.
        inflater.inflate(R.layout.title_bar, this, true);
        // Attributes are read by index, so each index must match its position in
        // R.styleable.TitleBar. For example, backEnabled sits at 15, between the drawables and the
        // descriptions.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        // Title and subtitle go through HTML parsing so markup renders styled. A missing attribute
        // stays null, so applyState can tell it is absent.
        state.title = (attributes.getString(0) == null) ? null : Html.fromHtml(attributes.getString(0));
        state.subtitle = (attributes.getString(1) == null) ? null : Html.fromHtml(attributes.getString(1));
        state.centerText = attributes.getBoolean(2, false);
        state.backEnabled = attributes.getBoolean(15, false);
        // Both dimensions default to 0. With the sizing flag set and no imageSize, the images are
        // given 0x0 layout params.
        state.textPadding = attributes.getDimensionPixelOffset(3, 0);
        state.imageSize = attributes.getDimensionPixelOffset(4, 0);
        // Flag bits: 0x1 right image, 0x2 right sizing, 0x4 right divider bit, 0x10 penultimate,
        // 0x20 antepenultimate, 0x100 left image, 0x200 left sizing, 0x400 left divider bit. For
        // example, 0x301 shows a sized left image and an unsized right one.
        state.flags = attributes.getInt(5, 0);
        state.leftDrawable = attributes.getDrawable(6);
        state.leftBackground = attributes.getDrawable(7);
        state.rightDrawable = attributes.getDrawable(8);
        state.rightBackground = attributes.getDrawable(9);
        state.dividerDrawable = attributes.getDrawable(10);
        state.penultimateRightDrawable = attributes.getDrawable(11);
        state.penultimateRightBackground = attributes.getDrawable(12);
        state.antepenultimateRightDrawable = attributes.getDrawable(13);
        state.antepenultimateRightBackground = attributes.getDrawable(14);
        state.leftDescription = attributes.getString(16);
        state.rightDescription = attributes.getString(17);
        state.penultimateRightDescription = attributes.getString(18);
        state.antepenultimateRightDescription = attributes.getString(19);
        // The TypedArray must not be read after recycling.
        attributes.recycle();

        // Only the text views are looked up here. The image views come from ViewStubs inflated
        // inside the update methods.
        titleText = (TextView) findViewById(R.id.title_text);
        textLayout = (LinearLayout) findViewById(R.id.text_layout);
        subtitleText = (TextView) findViewById(R.id.upper_subtext);
        // Must run after the three text views are found, because it writes to them and inflates
        // the image stubs.
        applyState();
        // The dialog is built once per bar and reused; its rows are rebuilt each time it is
        // positioned.
        overflowDialog = new TitleBarOverflowDialog(getContext());
        overflowDialog.setContentView(inflater.inflate(R.layout.title_navigation_dialog_view, null));
        dialogParent = (LinearLayout) overflowDialog.findViewById(R.id.ll_dialog_parent);
        // A tap on the dialog background reaches barClickListener under ll_dialog_parent, which
        // dismisses the dialog.
        dialogParent.setOnClickListener(barClickListener);
        navigationTable = (TableLayout) overflowDialog.findViewById(R.id.tl_navigation_options);
        // Zero insets let the inflated layout reach the toolbar edges. The image containers then
        // take the bar's own padding.
        setContentInsetsAbsolute(0, 0);
    }

    /**
     * Creates the specified title bar; the style is ignored.
     *
     * @param context
     *            the context to create title bar
     * @param attrs
     *            attributes given in the layout
     * @param defStyle
     *            the default style
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped; only the layout attributes are applied.
        this(context, attrs);
    }

    /**
     * Sets the title text.
     * 
     * @param text
     *            the text to be set as a (first level) title
     */
    @Override
	public void setTitle(CharSequence text) {
        state.title = text;
        titleText.setText(text);
        // Only without a subtitle does this hide the subtitle and switch to the full header size.
        // With a subtitle, visibility and size are left as they are.
        if (state.subtitle == null || state.subtitle.equals("")) {
            subtitleText.setVisibility(View.GONE);
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            float sizeInPx = getContext().getResources().getDimension(R.dimen.header_text_size);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
        }
    }

    /**
     * Sets the text on the title and subtitle bars
     * 
     * @param title
     *            the text for the first text view
     * @param subtitle
     *            the text for the second text view, if null, the subtitle is
     *            hidden and only the title is shown
     */
    public final void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        state.title = title;
        state.subtitle = subtitle;
        // Only null counts as no subtitle here. An empty string takes the two-line branch with the
        // small title size.
        if (subtitle == null) {
            subtitleText.setVisibility(View.GONE);
            setTitle(title);
        } else {
            titleText.setText(title);
            subtitleText.setText(subtitle);
            subtitleText.setVisibility(View.VISIBLE);
            float sizeInPx = getContext().getResources().getDimension(R.dimen.header_small_text_size);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
        }
    }

    /**
     * Sets the live region attribute on the title and subtitle for accessibility assistant to speak the text changes
     */
    public void setAccessibilityLiveRegion(boolean polite) {
        // Polite regions announce changes once the reader is idle; NONE stops the announcements.
        int mode = polite ? View.ACCESSIBILITY_LIVE_REGION_POLITE : View.ACCESSIBILITY_LIVE_REGION_NONE;
        ViewCompat.setAccessibilityLiveRegion(titleText, mode);
        ViewCompat.setAccessibilityLiveRegion(subtitleText, mode);
    }

    /**
     * Used when child is to be set in the subtitle.
     * 
     * @param child
     *            the child object given by the caller
     */
    public void setChild(ChildProfile child) {
        // A null child is ignored and the previous subtitle stays.
        if (child == null) {
            return;
        }

        subtitleText.setVisibility(View.VISIBLE);
        this.child = child;
        // Kept in state so applyState and restoreState show the name again.
        state.subtitle = child.getDisplayName();
        subtitleText.setText(child.getDisplayName());
        // The smaller title size makes room for the second line.
        float sizeInPx = getContext().getResources().getDimension(R.dimen.header_small_text_size);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
    }

    /**
     * Hides the subtitle and shows the title alone, vertically centered.
     */
    public final void showTitleOnly() {
        // Neither the state nor the text size changes here, so a later applyState can show the
        // subtitle again.
        subtitleText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Sets the content description of the image at the given location. The
     * location flag selects the left (0xff00), right (0xf), penultimate right
     * (0x10) or antepenultimate right (0x20) image.
     *
     * @param location
     *            a flag indicating button location
     * @param content
     *            the description of the button
     */
    public final void setImageDescription(int location, String content) {
        // Groups are tested in this order and the first match wins. Any bit in 0xff00 selects the
        // left image even if right bits are also set. A location with none of these bits does
        // nothing. The chosen image must already have been inflated.
        if ((location & 0xff00) != 0) {
            state.leftDescription = content;
            leftImage.setContentDescription(content);
        } else if ((location & 0xf) != 0) {
            state.rightDescription = content;
            rightImage.setContentDescription(content);
        } else if ((location & 0x10) != 0) {
            state.penultimateRightDescription = content;
            penultimateRightImage.setContentDescription(content);
        } else if ((location & 0x20) != 0) {
            state.antepenultimateRightDescription = content;
            antepenultimateRightImage.setContentDescription(content);
        }
    }

    /**
     * Sets the left image click listener.
     *
     * @param l the click listener attached to the left image
     */
    public void setLeftImageClickListener(OnClickListener l) {
        // The left image must already exist. When backEnabled is set, updateLeftImage replaces the
        // listener given here with the bar or discard listener.
        leftImage.setOnClickListener(l);
        updateLeftImage();
    }

    /**
     * Sets the left image verifying to cancel activity as the cancel listener
     *
     * @param v the verify cancel listener interface implemented by the initiating class
     */
    public void setLeftImageVerifyCancel(OnVerifyCancelListener v) {
        verifyCancelListener = v;
        // updateLeftImage keeps the discard listener, because verifyCancelListener is now set.
        leftImage.setOnClickListener(discardClickListener);
        updateLeftImage();
    }

    /**
     * Sets the listeners for verification when the cancel left image button on the screen is clicked
     *
     * @param listener
     *            listener for verifying if the task can be canceled: discarding changes in case they must be verified
     * @param cancelButtonListener
     *            listener to track actual click on the cancel button
     */
    public final void setVerifyCancelListeners(OnVerifyCancelListener listener,
            VerifyCancelButtonListener cancelButtonListener) {
        verifyCancelListener = listener;
        verifyCancelButtonListener = cancelButtonListener;
        leftImage.setOnClickListener(discardClickListener);
        updateLeftImage();
    }

    /**
     * Checks if the given cancel listener is not null
     *
     * @return true if a cancel listener was set, false otherwise
     */
    public final boolean hasCancelListener() {
        return verifyCancelListener != null;
    }

    /**
     * Call when discarding changes as user select the cancel action.
     */
    public final void performDiscardClick() {
        // The view argument is never read by the discard listener, so null is passed.
        discardClickListener.onClick(null);
    }

    /**
     * Returns the left image.
     * 
     * @return the left image of the title bar
     */
    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * sets the container navigation options
     *
     * @param options
     *            a list of navigation options
     * @param icons
     *            the icons of the options, may be null
     * @param listener
     *            listener for the selected option events
     */
    public final void setNavigationOptions(String[] options, Drawable[] icons,
            OnNavigationOptionSelectListener listener) {
        // The fields must be set before setNavigationDialogPosition reads them. options must be
        // non-null, and icons, if given, must be at least as long as options.
        navigationListener = listener;
        navigationIcons = icons;
        navigationOptions = options;
        updateRightImage();
        // Routes right-image taps through the bar listener, which toggles the dialog once
        // navigationListener is set.
        rightImage.setOnClickListener(barClickListener);
        // true discards the old x so it is measured again after the next layout.
        setNavigationDialogPosition(true);
    }

    /**
     * Sets the right image click listener, which is called by the bar's own
     * click listener on the right image.
     *
     * @param l the click listener attached to the right image
     */
    public void setRightImageListener(OnClickListener l) {
        if (rightImage != null) {
            // The right image always gets the bar listener, which calls l first and then toggles
            // the dialog. A null l is allowed.
            rightImage.setOnClickListener(barClickListener);
        }
        rightImageClickListener = l;
        updateRightImage();
    }

    /**
     * Sets the penultimate right image click listener.
     * 
     * @param l
     *            the click listener attached to the penultimate right image
     */
    public void setPenultimateRightListener(OnClickListener l) {
        if (penultimateRightImage != null) {
            // The listener is attached only if the image already exists.
            penultimateRightImage.setOnClickListener(l);
        }
        updatePenultimateImages();
    }

    /**
     * Sets the antepenultimate right image click listener.
     * 
     * @param l
     *            the click listener attached to the antepenultimate right image
     */
    public void setAntepenultimateRightListener(OnClickListener l) {
        if (antepenultimateRightImage != null) {
            antepenultimateRightImage.setOnClickListener(l);
        }
        updatePenultimateImages();
    }

    /**
     * Saves the current state of the title bar. Caution to make sure this is not
     * called more than once in a row or previously stored state will be
     * overwritten and lost.
     */
    public final void saveState() {
        // A second call before restoreState replaces the first snapshot.
        savedState = state.copy();
    }

    /**
     * Restores the state of the title bar.
     */
    public final void restoreState() {
        if (savedState != null) {
            // Clearing the snapshot makes a second restore without a new save do nothing.
            state = savedState.copy();
            savedState = null;
            applyState();
        }
    }

    /**
     * This is the live state object; changes to it show only after reapplyState.
     */
    public TitleBarState getTitleBarState() {
        return state;
    }

    public void setTitleBarState(TitleBarState state) {
        // Nothing is redrawn here; call reapplyState to show the new state.
        this.state = state;
    }

    /**
     * Reapplies the state, refilling information.
     */
    public final void reapplyState() {
        applyState();
    }

    /**
     * Clears the right image flags, keeping the left image flags.
     */
    public final void resetImageFlags() {
        // Keeps only the left bits. For example, 0x0331 becomes 0x0300, and the right images are
        // then hidden.
        state.flags = state.flags & 0xff00;
        updateRightImage();
        updatePenultimateImages();
    }

    /**
     * Dismisses the overflow dialog if it is showing.
     */
    public final void dismissOverflowDialog() {
        // Does nothing when the dialog is not showing.
        if (overflowDialog.isShowing()) {
            overflowDialog.dismiss();
        }
    }

    /**
     * Generates a menu overlay popup for all the navigation options, from which the user can switch between screens
     */
    private void setNavigationDialogPosition(boolean resetPosition) {

        if (resetPosition) {
            // -1 marks the x position as not yet measured.
            dialogX = -1;
        }

        // The shadow height is subtracted so the drop-down overlaps the bar. For example, a text
        // bottom of 56 px and a 4 px shadow give a top padding of 52.
        final int dropDownShadowHeight = ((int) getResources().getDimension(R.dimen.navigation_drop_down_shadow_height));
        final String[] options = navigationOptions;
        final Drawable[] icons = navigationIcons;
        final TableLayout table = navigationTable;
        final OnNavigationOptionSelectListener listener = navigationListener;
        getResources();

        final Drawable topBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_navigation_option_top);
        final Drawable bottomBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_navigation_option_bottom);

        // Old rows are cleared so repeated calls do not duplicate options.
        table.removeAllViews();

        // Adds a row for each navigation option
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            TableRow row = (TableRow) inflater.inflate(R.layout.title_navigation_item, null);
            TextView optionView = (TextView) row.findViewById(R.id.tv_option);

            // icons[i] is read by option index, so a shorter icons array throws here.
            if (icons != null && icons[i] != null) {
                optionView.setCompoundDrawablesWithIntrinsicBounds(icons[i], null, null, null);
            }

            optionView.setText(option);
            optionView.setContentDescription(option + " button.");

            // Styles the option based on its row position
            if (i == 0) {
                // The first row gets the top style and the last the bottom style. A single option
                // gets only the top style, because i == 0 is tested first. Each middle row gets
                // its own drawable.
                ViewUtils.setBackground(row, topBackground);
            } else if (i == options.length - 1) {
                ViewUtils.setBackground(row, bottomBackground);
            } else {
                ViewUtils.setBackground(row,
                               ContextCompat.getDrawable(getContext(), R.drawable.bg_navigation_option_center));
            }
            final int selected = i;
            row.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the listener runs. A null listener throws only
                    // when a row is tapped.
                    dismissOverflowDialog();
                    listener.onOptionSelected(selected);
                }
            });
            table.addView(row);
        }

        // Sets the initial position of the drop down popup under the right buttons
        if (dialogX == -1) {
            // The table width is known only after layout, so x is computed in a layout callback.
            ViewTreeObserver v = navigationTable.getViewTreeObserver();
            if (v.isAlive()) {
                v.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int padding_left = (int) getResources().getDimension(R.dimen.pop_menu_left_padding);
                        // For example, a right edge of 1080, a table width of 600 and a padding of
                        // 16 give x 464.
                        dialogX = rightContainer.getRight() - navigationTable.getMeasuredWidth() - padding_left;

                        // Take out the self from the view tree observer
                        if (navigationTable.getMeasuredWidth() != 0) {
                            LayoutUtil.removeOnGlobalLayoutListener(navigationTable.getViewTreeObserver(), this);
                        }

                        // Applies the calculated position if none was applied yet
                        if (dialogParent.getPaddingLeft() == 0) {
                            int dropDownShadowHeight =
                                    (int) getResources().getDimension(R.dimen.navigation_drop_down_shadow_height);
                            dialogParent.setPadding(dialogX, textLayout.getBottom() - dropDownShadowHeight,
                                                                   0, 0);
                        }
                    }
                });
            }
            // Until the table is measured, the dialog opens at x 0 with the correct vertical
            // offset.
            dialogParent.setPadding(0, textLayout.getBottom() - dropDownShadowHeight, 0, 0);
        } else
            // For the drop down list that already has a DialogX setting
        {
            // Reuses the x measured earlier.
            dialogParent.setPadding(dialogX, textLayout.getBottom() - dropDownShadowHeight, 0, 0);
        }
    }

    /**
     * The x coordinate of the drop down popup list under the right buttons, or
     * -1 while it has not been calculated.
     */
    private int dialogX = -1;

    /**
     * The on click listener for the left image, the right image and the
     * dialog background.
     */
    private final View.OnClickListener barClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the right image, the dialog background and the left image,
            // dispatched by view id.
            switch (v.getId()) {
            case R.id.right_image:
                if (rightImageClickListener != null) {
                    rightImageClickListener.onClick(v);
                }

                if (navigationListener != null) {
                    // false keeps the measured x; the rows are rebuilt from the current options
                    // before each open.
                    setNavigationDialogPosition(false);
                    if (!overflowDialog.isShowing()) {
                        if (!overflowDialog.isShowing()) {
                            overflowDialog.show();
                        }
                    } else {
                        dismissOverflowDialog();
                    }
                }
                break;

            case R.id.ll_dialog_parent:
                dismissOverflowDialog();
                break;
            case R.id.left_image:
                // The left image goes back only when backEnabled is set.
                if (state.backEnabled) {
                    activity.onBackPressed();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Set when the activity was closed through the left image, discarding the changes.
     */
    public boolean discarded = false;

    /**
     * The click listener for discarding work on left image
     */
    private View.OnClickListener discardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirmation dialog appears only when a verify listener exists and returns true.
            // Otherwise the activity is closed directly.
            if (verifyCancelListener != null && verifyCancelListener.shouldCancel()) {
                CustomDialogInterface.OnClickListener dialogListener = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public final boolean onDialogButton(CustomDialogInterface dialog, int which) {
                        // Always true, so either button closes the dialog.
                        boolean doDissmiss = true;
                        // -1 is the discard button
                        if (which == -1) {
                            // Close the activity
                            discarded = true;
                            // discarded is set before back handling so the activity can read it
                            // during that call.
                            activity.onBackPressed();
                            if (verifyCancelButtonListener != null) {
                            }
                        } else {
                            // Keep working
                            if (verifyCancelButtonListener != null) {
                                // Only the negative button notifies the cancel listener.
                                verifyCancelButtonListener.onCancel();
                            }
                        }

                        return doDissmiss;
                    }
                };

                new CustomAlertDialog.Builder(activity)
                        .setMessage("Are you sure you want to discard the changes you made?")
                        .setPositiveButton(R.string.literal_discard, dialogListener)
                        .setNegativeButton(R.string.literal_cancel, dialogListener).create();
            } else {
                // Close the activity
                discarded = true;
                activity.onBackPressed();
            }
        }
    };

    /**
     * The layout listener that pads the texts so they stay centered between
     * the left and right images.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener paddingLayoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Penultimate width counts only with the right image active, and antepenultimate
                // only with penultimate as well. For example, right 48 + penultimate 48 = 96
                // against a left of 48 gives diff 48. With textPadding 8, the text gets a left
                // padding of 56 and a right padding of 8, which centers it.
                final boolean rightActive = (state.flags & 0x1) > 0;
                final boolean penultimateRightActive = (state.flags & 0x10) > 0;
                final boolean antepenultimateRightActive = (state.flags & 0x20) > 0;
                int rightWidth = 0;
                if (rightActive) {
                    rightWidth += rightContainer.getMeasuredWidth();
                    if (penultimateRightActive) {
                        rightWidth += penultimateRightImage.getMeasuredWidth();
                        if (antepenultimateRightActive) {
                            rightWidth += antepenultimateRightImage.getMeasuredWidth();
                        }
                    }
                }

                int leftWidth = 0;
                final boolean leftImageActive = (state.flags & 0x100) == 0x100;
                if (leftImageActive) {
                    leftWidth = leftImage.getMeasuredWidth();
                }

                final int diff = Math.abs(rightWidth - leftWidth);
                // The extra spacing applies only when at least one image is active.
                final int spacing = (rightActive || leftImageActive) ? state.textPadding : 0;
                if (rightWidth > leftWidth) {
                    textLayout.setPadding(spacing + diff, 0, spacing, 0);
                } else {
                    textLayout.setPadding(spacing, 0, spacing + diff, 0);
                }

                // Take out the self from the view tree observer
                LayoutUtil.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
            }

        };

    /**
     * Fills the data into the top bar's layout.
     */
    private void applyState() {
        // The image updates set text paddings first, so the centering below can override them.
        updateLeftImage();
        updateRightImage();
        updatePenultimateImages();

        CharSequence title = state.title;
        CharSequence subtitle = state.subtitle;
        if (title != null && subtitle != null) {
            setTitleAndSubtitle(title, subtitle);
        } else if (title != null) {
            setTitle(title);
        } else {
            // Without a title the subtitle is hidden, even when one is set.
            subtitleText.setVisibility(View.GONE);
        }

        if (state.centerText) {
            // With images, the padding waits for layout so their widths are known. Without images,
            // centering needs no padding.
            if (state.flags != 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(paddingLayoutListener);
            } else {
                textLayout.setPadding(0, 0, 0, 0);
            }
            textLayout.setGravity(Gravity.CENTER);
        } else if (state.flags == 0) {
            // Without images, the bar's own padding is added to the texts
            textLayout.setPadding(getPaddingLeft() + textLayout.getPaddingLeft(),
                                  getPaddingTop() + textLayout.getPaddingTop(), getPaddingRight()
                            + textLayout.getPaddingRight(),
                                  getPaddingBottom() + textLayout.getPaddingBottom());
        }

        // Sets the content description of the button images in the titlebar (if any)
        if (state.leftDescription != null) {
            // A null description leaves the current one in place.
            leftImage.setContentDescription(state.leftDescription);
        }
        if (state.rightDescription != null) {
            rightImage.setContentDescription(state.rightDescription);
        }
        if (state.penultimateRightDescription != null) {
            penultimateRightImage.setContentDescription(state.penultimateRightDescription);
        }
        if (state.antepenultimateRightDescription != null) {
            antepenultimateRightImage.setContentDescription(state.antepenultimateRightDescription);
        }
    }

    /**
     * Fills the data into the left image.
     */
    private void updateLeftImage() {
        final boolean leftActive = (state.flags & 0x100) == 0x100;
        // Hiding here needs an existing container; one not yet inflated is hidden after inflation.
        if (!leftActive && leftContainer != null) {
            leftContainer.setVisibility(View.GONE);
            return;
        }

        if (state.leftDrawable == null) {
            // Without a drawable nothing is inflated, and leftImage stays null even when the flag
            // is set.
            return;
        }

        // 0x300 requires both the image bit and the sizing bit; 0x500 requires the image bit and
        // 0x400.
        final boolean imageActive = (state.flags & 0x300) == 0x300;
        final boolean hasDivider = (state.flags & 0x500) == 0x500;
        if (leftContainer == null) {
            // The stub is replaced in the hierarchy on inflation, so the container is kept in a
            // field and the stub is not looked up again.
            leftContainer = ((ViewStub) findViewById(R.id.left_image_stub)).inflate();
            leftImage = (ImageView) leftContainer.findViewById(R.id.left_image);
            leftDivider = (ImageView) leftContainer.findViewById(R.id.left_divider);
            // With zero content insets, the bar's own left padding is carried by the container.
            leftContainer.setPadding(leftContainer.getPaddingLeft() + getPaddingLeft(),
                                     leftContainer.getPaddingTop(), leftContainer.getPaddingRight(),
                                     leftContainer.getPaddingBottom());
        }
        leftContainer.setVisibility(leftActive ? View.VISIBLE : View.GONE);
        leftImage.setImageDrawable(state.leftDrawable);
        if (imageActive) {
            final int size = state.imageSize;
            // A non-negative size gives a fixed square. Otherwise the larger of the current height
            // and width is used, and only when the height is a concrete size. For example, 40x32
            // becomes 40x40.
            if (size >= 0) {
                leftImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            } else {
                int h = leftImage.getLayoutParams().height;
                int maxDim = Math.max(h, leftImage.getLayoutParams().width);
                if (h >= 0) {
                    leftImage.setLayoutParams(new LinearLayout.LayoutParams(maxDim, maxDim));
                }
            }
        }
        // The divider is filled only when bit 0x400 is clear and a divider drawable exists;
        // otherwise it is hidden.
        if (!hasDivider && state.dividerDrawable != null) {
            leftDivider.setImageDrawable(state.dividerDrawable);
        } else {
            leftDivider.setVisibility(View.GONE);
        }

        if (state.backEnabled) {
            OnClickListener clickListener;
            // With a verify listener the back tap goes through the discard flow; without one it
            // goes back directly.
            if (verifyCancelListener == null) {
                clickListener = barClickListener;
            } else {
                clickListener = discardClickListener;
            }
            leftImage.setOnClickListener(clickListener);
        }

        if (state.leftBackground != null) {
            ViewUtils.setBackground(leftImage, state.leftBackground);
        }

        textLayout.setPadding(state.textPadding, textLayout.getPaddingTop(), textLayout.getPaddingRight(),
                              textLayout.getPaddingBottom());
    }

    /**
     * Fills the data into the right image.
     */
    private void updateRightImage() {
        // Same rules as the left image, using the low bits: 0x1 image, 0x3 sizing, 0x5 divider.
        final boolean rightActive = (state.flags & 0x1) > 0;
        if (!rightActive && rightContainer != null) {
            rightContainer.setVisibility(View.GONE);
            return;
        }

        if (state.rightDrawable == null) {
            return;
        }

        final boolean imageActive = (state.flags & 0x3) == 0x3;
        final boolean hasDivider = (state.flags & 0x5) == 0x5;
        if (rightContainer == null) {
            rightContainer = ((ViewStub) findViewById(R.id.right_image_stub)).inflate();
            rightImage = (ImageView) rightContainer.findViewById(R.id.right_image);
            rightDivider = (ImageView) rightContainer.findViewById(R.id.right_divider);
            rightContainer.setPadding(rightContainer.getPaddingLeft(), rightContainer.getPaddingTop(),
                                      rightContainer.getPaddingRight() + getPaddingRight(), rightContainer.getPaddingBottom());
        }
        rightContainer.setVisibility(rightActive ? View.VISIBLE : View.GONE);
        rightImage.setImageDrawable(state.rightDrawable);
        if (imageActive) {
            final int size = state.imageSize;
            if (size >= 0) {
                rightImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            } else {
                int h = rightImage.getLayoutParams().height;
                int maxDim = Math.max(h, rightImage.getLayoutParams().width);
                if (h >= 0) {
                    rightImage.setLayoutParams(new LinearLayout.LayoutParams(maxDim, maxDim));
                }
            }
        }
        if (!hasDivider && state.dividerDrawable != null) {
            rightDivider.setImageDrawable(state.dividerDrawable);
        } else {
            rightDivider.setVisibility(View.GONE);
        }
        if (state.rightBackground != null) {
            ViewUtils.setBackground(rightImage, state.rightBackground);
        }

        // Only the right text padding is set here; the other sides stay unchanged.
        textLayout.setPadding(textLayout.getPaddingLeft(), textLayout.getPaddingTop(), state.textPadding,
                              textLayout.getPaddingBottom());
    }

    /**
     * Fills the data into the images to the left of the right image.
     */
    private void updatePenultimateImages() {
        // The extra images are placed only once the right container exists.
        if (rightContainer == null) {
            return;
        }

        final boolean penultimateRightActive = (state.flags & 0x10) > 0;
        // Antepenultimate also needs the penultimate bit. For example, 0x21 without 0x10 shows
        // neither extra image.
        final boolean antepenultimateRightActive = (state.flags & 0x20) > 0 && penultimateRightActive;
        if (penultimateRightActive) {
            // After the first inflation this lookup returns null, but then the stub is not used.
            ViewStub stub = (ViewStub) findViewById(R.id.penultimate_right_image_stub);
            if (penultimateRightImage == null) {
                penultimateRightImage = (ImageView) stub.inflate();
            }
            penultimateRightImage.setVisibility(View.VISIBLE);
            if (state.penultimateRightDrawable != null) {
                penultimateRightImage.setImageDrawable(state.penultimateRightDrawable);
            }
            if (state.penultimateRightBackground != null) {
                ViewUtils.setBackground(penultimateRightImage, state.penultimateRightBackground);
            }
        } else if (penultimateRightImage != null) {
            penultimateRightImage.setVisibility(View.GONE);
        }

        if (antepenultimateRightActive) {
            ViewStub stub = (ViewStub) findViewById(R.id.antepenultimate_right_image_stub);
            if (antepenultimateRightImage == null) {
                antepenultimateRightImage = (ImageView) stub.inflate();
            }
            antepenultimateRightImage.setVisibility(View.VISIBLE);
            if (state.antepenultimateRightDrawable != null) {
                antepenultimateRightImage.setImageDrawable(state.antepenultimateRightDrawable);
            }
            if (state.antepenultimateRightBackground != null) {
                ViewUtils.setBackground(antepenultimateRightImage, state.antepenultimateRightBackground);
            }
        } else if (antepenultimateRightImage != null) {
            antepenultimateRightImage.setVisibility(View.GONE);
        }
    }
}
