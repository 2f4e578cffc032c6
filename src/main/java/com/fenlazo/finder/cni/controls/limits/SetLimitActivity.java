/*
 * Lets a parent set a monthly purchase, text or data limit for one child. onCreate reads the limit
 * type and child asset id from the launching intent and loads the child's current limit. It then
 * sets up the footer, the input field and, for purchase, text and unknown types, an expandable
 * tips panel through showSuccess. Every edit of the input passes through inputWatcher into
 * onInputChanged, which normalizes the text and calls updateLimitPreview to keep the shared
 * limitValue field in step with it. The save button validates limitValue, may ask the user to
 * confirm, then sends it through LimitsManager, and limitsSaveCallback finishes the screen on
 * success. For data limits the screen also lets the parent choose which child's number becomes the
 * account contact number.
 */
package com.fenlazo.finder.cni.controls.limits;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.model.AccountDataBase;
import com.fenlazo.finder.android.common.model.Limit;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.AccountManager;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.LimitsManager;
import com.fenlazo.finder.cni.comparators.ChildNumberComparator;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.AnimationUtil;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.ui.dialog.SingleSelectRecyclerAdapter;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.DataLimitUtil;
import com.fenlazo.finder.cni.util.FeedbackGaugeUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.MathUtil;
import com.fenlazo.util.java.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen state is filled in onCreate, and the limit type decides which setup branches run:
 * phoneNumberText is only assigned on the data branch, and phoneAdapter only once the number
 * dialog has been opened.
 */
public class SetLimitActivity extends BaseScreen {

    // setup only in onCreate
    private TitleBar titleBar;
    private EditTextWithOption limitInput;
    private FontedButton saveButton;
    /**
     * Read from the LIMIT_TYPE_EXTRA intent extra and left null when the intent carries no extras;
     * setup, input handling and every listener switch on it.
     */
    DataLimitUtil.LIMIT_TYPE limitType;
    private ImageView tipToggleImage;
    /**
     * Identifies the child whose limit is edited; it is used to fetch the profile from
     * ChildStateController and is the target passed to saveLimit.
     */
    long childAssetId;
    /**
     * The child's existing limit of this type, or null when the profile or the limit is missing;
     * it is compared with limitValue for the discard check and the already-over-limit warning.
     */
    private LimitBase currentLimit;
    /**
     * Units depend on the type: hundredths for purchase (input $12 gives 1200), the
     * gigabytesToBytes result for data, and a plain count for text.
     */
    long limitValue; // -1 if not set, original limit if loading, current range value otherwise

    // Cached for time
    private String limitSingular;
    /**
     * Both are filled by loadTitles; limitSingular feeds the tips headers in showSuccess,
     * limitPlural the already-over-limit warning on save.
     */
    private String limitPlural;
    /**
     * Content descriptions swapped onto the tip toggle image so screen readers announce whether a
     * tap will expand or collapse the tips.
     */
    private String expandDescription;
    private String collapseDescription;

    /**
     * Set from the account MDN during data setup, when the user confirms a new number, and again
     * in mdnCallback from the number the server returns.
     */
    ChildProfile selectedChild; // Currently selected phone number (actual profile, not just number)

    private TextView descText;
    private TextView perMonthText;
    private TextView unitsText;
    private TextView tipFamilyText;

    private TextView tipTypicalText;
    private TextView tipTopLineText;

    private TextView equalsText;
    @BindView(R.id.legal_text)
    protected TextView legalText;
    @BindView(R.id.secondary_legal_text)
    protected TextView secondaryLegalText;
    /**
     * The outer tips section; its selected state means expanded, and its enabled state is used to
     * ignore taps while the toggle animation runs.
     */
    private View tipsLayout;

    private View backgroundView;

    private View tipTopLine;

    private TableLayout typicalTable;
    private TableLayout familyTable;
    private ViewGroup scrollChild;
    /**
     * Height of the background view measured just before a tip toggle, used as the start height of
     * the transition animation.
     */
    private int backgroundHeight;
    /**
     * Child view positions captured before a toggle so animateFromPositions can slide them from
     * their old places once the new layout is ready.
     */
    private Map<Long, Integer> savedPositions;

    private View tipBottomLayout;

    /**
     * Rebuilt each time the number dialog opens; mdnCallback searches its items to match the MDN
     * returned by the server.
     */
    private SingleSelectRecyclerAdapter phoneAdapter;
    private FontedTextView phoneNumberText;

    /**
     * Only created when saving purchase or text limits, so limitsSaveCallback checks it for null
     * and for its type before sending.
     */
    private Trackers.ControlsLimitsTracker limitsTracker;
    private Trackers.TipViewedTracker tipViewedTracker;
    /**
     * Source of the locally cached account data: the default MDN on the data branch and the
     * billing cycle used by the text preview.
     */
    private FinderConnection finderConnection = FinderApi.getConnection();
    AccountManager accountManager = new AccountManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_limit);

        // The asset id is read before the extras check, so it is available even when no limit type
        // was passed.
        childAssetId = IntentFactory.getAssetId(getIntent());

        Intent i = getIntent();
        if (i != null && i.getExtras() != null) {
            limitType = (DataLimitUtil.LIMIT_TYPE) i.getExtras().get(
                    "LIMIT_TYPE_EXTRA");

            ChildProfile childProfile = ChildStateController.getChildProfile(
                    SetLimitActivity.this, childAssetId);
            // limitValue starts as the stored limit, or -1 when there is none; the input setup
            // below formats it back into text.
            currentLimit = childProfile != null ? childProfile
                            .getLimit(limitType.getType()) : null;
            limitValue = currentLimit == null ? -1 : currentLimit.getLimit();
        }

        // Title bar
        titleBar = findViewById(R.id.title_bar_id);
        // The verify listener decides whether leaving needs confirmation and the button listener
        // re-announces the screen after a cancel.
        titleBar.setVerifyCancelListeners(verifyCancelListener, verifyCancelButtonListener);
        titleBar = findViewById(R.id.title_bar_id);
        titleBar.setTitle(limitType.getTitle(this));
        Accessibility.announce(limitType.getAccessibilitySpeechString(this),
                1000L);

        // Each branch loads singular and plural titles, builds the footer, then fills the input
        // from limitValue; only the data branch skips the tips panel and adds the phone number
        // section instead.
        switch (limitType) {
            case PURCHASE_LIMITS:
                loadTitles(R.string.set_limit_purchase_single,
                        R.string.set_limit_purchase_plural);
                setupFooter(
                        getString(R.string.about_purchase_limits),
                        getString(R.string.set_limit_purchase_description),
                        getString(R.string.set_purchase_limit_per_month), null,
                        null);
                // The cast binds before the division, so the stored hundredths are shown in whole
                // units: 2599 formats with 25.
                setupInput(R.string.set_limit_purchase_hint,
                        limitValue > -1 ? getString(
                                        R.string.set_limit_data_field_format_dollars,
                                        (int) limitValue / 100) : null);

                // Builds the tips panel, including family rows for siblings that already have a
                // limit of this type.
                showSuccess();

                break;

            case DATA_LIMITS:
                loadTitles(R.string.set_limit_data_single,
                        R.string.set_limit_data_plural);
                ChildProfile child = ChildStateController.getChildProfile(SetLimitActivity.this, childAssetId);
                // The legal text is built from limitValue before a zero limit is reset to -1
                // below, so a stored 0 still reaches legalTextFor.
                setupFooter(
                        getString(R.string.set_limit_about_data_limits),
                        null,
                        getString(
                                R.string.set_limit_data_edit_header,
                                child.getDisplayName()),
                        legalTextFor(limitValue),
                        getString(R.string.set_limit_data_secondary_legal_text, child.getDisplayName()));

                if (limitValue == 0) {
                    // A limit of 0 isn't allowed - we'll just start the view as unlimited
                    limitValue = -1;
                }
                // The stored value is divided by 1.073741824E09 before being formatted with the
                // gigabyte field format, the reverse of the gigabytesToBytes conversion in
                // updateLimitPreview.
                setupInput(R.string.set_limit_data_hint,
                        limitValue > -1 ? getString(
                                        R.string.set_limit_data_field_format_gigabytes,
                                        limitValue
                                                / 1.073741824E09) : null);

                // sets up phone number stuff.
                tipsLayout = findViewById(R.id.tips_outer_layout);
                // Data limits show no tips panel; showSuccess is not called on this branch.
                tipsLayout.setVisibility(View.GONE);
                unitsText = findViewById(R.id.input_units);
                unitsText.setText(getString(R.string.set_limit_gigabytes_symbol));
                unitsText.setVisibility(View.VISIBLE);

                // set up phone num dialog
                findViewById(R.id.phone_number_section).setVisibility(View.VISIBLE);

                String headerText = getString(
                        R.string.set_limit_data_phone_num_header,
                        child.getDisplayName());

                findViewById(R.id.phone_number_section).setVisibility(View.VISIBLE);
                TextView tv = findViewById(R.id.select_num_header_text);
                if (headerText != null) {
                    tv.setText(headerText);
                }

                // The local account MDN picks which child's number is preselected; when no account
                // data is cached nothing is preselected and the field shows its hint.
                final AccountDataBase res = finderConnection.getLocalAccountData();
                Collection<ChildProfile> kids = ChildStateController.getChildProfiles()
                        .values();
                //noinspection unchecked
                List<ChildProfile> kidsAsList = new ArrayList<>(kids);
                // Sorting with ChildNumberComparator gives the same order used in the selection
                // dialog, and the first child whose MDN matches wins.
                Collections.sort(kidsAsList, new ChildNumberComparator());
                phoneNumberText = findViewById(R.id.phone_number);
                phoneNumberText.setOnClickListener(phoneNumberClickListener);
                phoneNumberText.setFocusable(true);
                phoneNumberText
                        .setHint(getString(R.string.set_limit_data_phone_num_hint));
                String defaultMdn = res != null ? res.getAccountMdn() : null;
                for (int index = 0; index < kidsAsList.size(); index++) {
                    ChildProfile kid = kidsAsList.get(index);
                    if (kid.getMdn().equals(defaultMdn)) {
                        selectedChild = kid;
                        phoneNumberText.setText(selectedChild
                                .getFormattedPhoneNumber());
                        break;
                    }
                }
                // refresh is called after the text and hint are set so the custom text view
                // redraws with the final value.
                phoneNumberText.refresh();
                break;

            case TEXT_LIMITS:
                loadTitles(R.string.set_limit_text_single,
                        R.string.set_limit_text_plural);
                setupFooter(
                        getString(R.string.about_text_limits),
                        getString(R.string.set_limit_text_description),
                        getString(R.string.set_text_limit_per_month), null, null);
                setupInput(R.string.set_limit_text_hint,
                        limitValue > -1 ? String.valueOf(limitValue) : null);

                showSuccess();

                break;

            default:
                // Unknown types get generic titles and an empty input, but no footer, so the save
                // button gets no click listener here.
                loadTitles(R.string.set_limit_default_single,
                        R.string.set_limit_default_plural);
                setupInput(R.string.set_limit_default_hint, null);

                showSuccess();

                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The first back press goes to the title bar's discard handling; only once it reports
        // discarded does the activity close normally.
        if (!titleBar.discarded) {
            titleBar.performDiscardClick();
        } else {
            super.onBackPressed();
        }
    }

    private void loadTitles(int resIdSingular, int resIdPlural) {

        // Resolved once so the tips and warning dialogs can reuse the strings without looking them
        // up again.
        limitSingular = getString(resIdSingular);
        limitPlural = getString(resIdPlural);

    }

    /**
     * Each null argument hides or leaves alone its matching view, so one method serves all three
     * limit types.
     */
    private void setupFooter(CharSequence aboutText, CharSequence description,
                             CharSequence perMonth, CharSequence legal, CharSequence secondaryLegal) {


        // With no limit type nothing is wired, including the save button listener.
        if (limitType != null) {
            TextView aboutLinkView = findViewById(R.id.about_footer).findViewById(R.id.go_to_about);

            // Without about text the link keeps its layout text and gets no click listener.
            if (aboutText != null) {
                aboutLinkView.setText(new SpannableStringBuilder(aboutText));
                aboutLinkView.setOnClickListener(aboutClickListener);
            }

            // The description view is hidden rather than emptied when there is no description, so
            // it takes no space.
            descText = findViewById(R.id.desc_text);
            if (description != null) {
                descText.setText(description);
            } else {
                descText.setVisibility(View.GONE);
            }

            // A null perMonth leaves the header text from the layout in place.
            perMonthText = findViewById(R.id.type_per_month);
            if (perMonth != null) {
                perMonthText.setText(perMonth);
            }

            // The save button is only wired here, so it works only after setupFooter has run with
            // a non-null limit type.
            saveButton = findViewById(R.id.save_limit);
            saveButton.setOnClickListener(saveClickListener);

            // legalText and secondaryLegalText come from view binding and are hidden when no text
            // is given; updateLimitPreview later rewrites legalText on every input change.
            if (legal != null) {
                legalText.setText(legal);
            } else {
                legalText.setVisibility(View.GONE);
            }

            if (secondaryLegal != null) {
                secondaryLegalText.setText(secondaryLegal);
            } else {
                secondaryLegalText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When existingValue is given it runs through onInputChanged before the watcher is attached,
     * so setText calls made during that first pass do not re-enter the watcher, and lastText is
     * null.
     */
    private void setupInput(int hintResId, String existingValue) {
        limitInput = findViewById(R.id.limit_input);
        equalsText = findViewById(R.id.equals_text);

        if (existingValue != null) {
            limitInput.setText(existingValue);
            onInputChanged(existingValue, null);
        } else {
            // With no starting value the preview is cleared, which hides the equals text and sets
            // limitValue to -1.
            updateLimitPreview(-1);
        }
        // A zero or negative resource id means no hint is applied.
        if (hintResId > 0) {
            limitInput.setHint(hintResId);
        }
        // The watcher is attached last so the initial normalization above runs exactly once.
        limitInput.addTextChangedListener(inputWatcher);

    }

    // warning: onInputChanged will be called on text changes even in programmatic setText calls
    private void onInputChanged(String s, String lastText) {
        // Purchase limits accept whole units only: a typed dot is removed by setText, which fires
        // the watcher again with the cleaned text, so this pass returns without updating the
        // preview.
        if (limitType == DataLimitUtil.LIMIT_TYPE.PURCHASE_LIMITS && s.contains(".")){
            String newS = limitInput.getText().toString().replace(".", "");
            limitInput.setText(newS);
            return;
        } else {
            // Purchase text is always kept with a leading $: typing 5 rewrites the field to $5,
            // which triggers a nested pass, while this pass still continues with s = 5 and updates
            // the preview.
            if (limitType == DataLimitUtil.LIMIT_TYPE.PURCHASE_LIMITS && s.length() > 0 && s.charAt(0) != '$') {
                if (s.charAt(0) == '.') {
                    limitInput.setText("$0." + s.substring(1));
                } else {
                    limitInput.setText("$" + s);
                }
            } else if (s.length() == 1 && s.charAt(0) == '$') {
                // don't let user update to just $
                limitInput.setText("");
            }

            // Data input allows at most two digits on each side of the dot; the regex only runs
            // for texts longer than two characters, since shorter ones always fit.
            if (limitType == DataLimitUtil.LIMIT_TYPE.DATA_LIMITS) {
                if (s.length() > 2 && !s.matches("(\\d{0,2}\\.)?\\d{0,2}?|\\d{0,2}?(\\.\\d{0,2})?")) {
                    // With a previous text, an invalid edit is undone: if 12 becomes 123, the
                    // field goes back to 12 and the preview uses 12.
                    if (lastText != null) {
                        limitInput.setText(lastText);
                        s = lastText;
                    } else {
                        // No previous text: reformat the value instead
                        s = String.format(Locale.US, getString(R.string.set_limit_data_field_format_gigabytes), Float.parseFloat(s.replace(',', '.')));
                        limitInput.setText(s);
                    }
                }
                // The data hint is set again on every change so the field keeps it after setText
                // calls.
                limitInput.setHint(R.string.set_limit_data_hint);
            }

            // The $ prefix is removed before parsing; an empty result or a lone dot clears the
            // preview, any other text is parsed as a double.
            s = s.replaceAll("^\\$","");
            if (s.length() == 0 || ".".equals(s)) {
                updateLimitPreview(-1);
            } else {
                updateLimitPreview(Double.parseDouble(s));
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateLimitPreview(double newValue) {
        // Negative input means no limit: the equals line is hidden, limitValue becomes -1 and the
        // legal text is rebuilt from the negative value.
        if (newValue < 0) {
            equalsText.setVisibility(View.GONE);
            limitValue = -1;
            legalText.setText(legalTextFor(newValue));
            return;
        }

        String formatted = "";
        // Each type both sets limitValue in its own units and builds the preview text shown on the
        // equals line.
        switch (limitType) {
            case DATA_LIMITS:
                // Data shows the entered gigabytes together with the block count from
                // DataLimitUtil, and stores the value converted to bytes.
                legalText.setText(legalTextFor(newValue));
                formatted = getString(R.string.set_limit_data_rate,
                        newValue,
                        DataLimitUtil.getBlockCount(newValue));
                limitValue = DataLimitUtil.gigabytesToBytes(newValue);
                break;
            case TEXT_LIMITS:
                // Shows the limit as an amount per day over the current billing cycle
                // (30 days if the cycle is unknown)
                int billingPeriodLength = 30;
                // The cached billing cycle length replaces the 30 day default when the account
                // data and its cycle are both present.
                final AccountDataBase res = finderConnection
                        .getLocalAccountData();
                if ((res != null) && (res.getBillingCycle() != null)) {
                    billingPeriodLength = res.getBillingCycle()
                            .lengthOfCycle();
                }
                // Integer division of the total by the cycle length: 300 texts over 30 days shows
                // 10 per day, and 20 texts shows 0.
                formatted = getString(R.string.set_limit_text_rate,
                        (int) (newValue / billingPeriodLength));
                limitValue = (long)newValue;
                break;
            case PURCHASE_LIMITS:
                // Purchase input is stored in hundredths: $25 gives 2500; the method returns
                // early, leaving the equals line untouched.
                limitValue = (long)(newValue * 100);
                return;
        }
        // A blank preview string hides the equals line, so it never shows as an empty row.
        if (StrUtil.isBlank(formatted)) {
            equalsText.setVisibility(View.GONE);
        } else {
            equalsText.setVisibility(View.VISIBLE);
            equalsText.setText(formatted);
        }
    }

    // Legal text for the given value; a block count of zero is shown as "--"
    private CharSequence legalTextFor(double newValue) {
        // With a block count of 3 the legal text is formatted with 3, while a count of 0 puts "--"
        // in its place.
        int result = DataLimitUtil.getBlockCount(newValue);
        return getString(R.string.set_limit_data_legal_text,
                result == 0 ? "--" : result);
    }

    // Callbacks
    private TitleBar.OnVerifyCancelListener verifyCancelListener = new TitleBar.OnVerifyCancelListener() {
        @Override
        public boolean shouldCancel() {
            // Asks for confirmation only when a value is entered, a limit already exists and the
            // new value differs from it; a brand new limit can be left without a prompt.
            return (limitValue > -1 && currentLimit != null && currentLimit.getLimit() != limitValue);
        }
    };

    private TitleBar.VerifyCancelButtonListener verifyCancelButtonListener = new TitleBar.VerifyCancelButtonListener() {

        @Override
        public void onCancel() {
            // Repeats the screen's spoken title after one second so screen reader users learn they
            // stayed on this screen.
            Accessibility.announce(
                    limitType.getAccessibilitySpeechString(SetLimitActivity.this),
                    1000L);
        }
    };

    private View.OnClickListener aboutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // WIFI_ALERTS is the starting value and is kept for data limits, which only add an
            // analytics event before opening the about screen.
            AboutControlsActivity.ABOUT_CONTROLS_TYPE controlType = AboutControlsActivity.ABOUT_CONTROLS_TYPE.WIFI_ALERTS;
            switch(limitType) {
                case PURCHASE_LIMITS:
                    controlType = AboutControlsActivity.ABOUT_CONTROLS_TYPE.PURCHASE_LIMITS;
                    break;
                case DATA_LIMITS:
                    analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Set Wi-Fi Reminder - About Wi-Fi Reminders");
                    break;
                case TEXT_LIMITS:
                    controlType = AboutControlsActivity.ABOUT_CONTROLS_TYPE.TEXT_LIMITS;
                    break;
                // Any other type opens nothing.
                default:
                    return;
            }
            Intent intent = AboutControlsActivity.createIntent(SetLimitActivity.this, controlType, childAssetId);
            startActivity(intent);
        }

    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Trackers exist only for purchase and text saves; their result code is filled in and
            // sent later by limitsSaveCallback.
            if ((limitType == DataLimitUtil.LIMIT_TYPE.PURCHASE_LIMITS) || (limitType == DataLimitUtil.LIMIT_TYPE.TEXT_LIMITS)) {
                limitsTracker = AmplitudeTrackerFactory.getInstance().getControlsLimitsTracker(limitType.getType());
                limitsTracker.state = "on";
                limitsTracker.limitValue = limitValue;
                limitsTracker.limitType = limitType.getType();
                limitsTracker.assetId = childAssetId;
            }

            // validate judges the raw limitValue in the current type's units, so -1 (nothing
            // entered) is handled there as well.
            DataLimitUtil.LimitValidation validation = DataLimitUtil.validate(analytics, limitType, limitValue);
            switch (validation) {
                // The data message names the child, so it relies on the profile still being
                // available.
                case UNDER_MIN:
                    new CustomAlertDialog.Builder(SetLimitActivity.this,
                            CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                            .setMessage(limitType == DataLimitUtil.LIMIT_TYPE.DATA_LIMITS
                                    ? getString(R.string.set_limit_must_set_data_limit_dialog_title, ChildStateController.getChildProfile(
                                    SetLimitActivity.this, childAssetId).getDisplayName())
                                    : getString(R.string.set_limit_must_set_limit_dialog_title))
                            .setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null).build()
                            .show();
                    break;
                // Text limits have no over-maximum message, so the click ends without any dialog
                // or save.
                case OVER_MAX:
                    String alertMessage;
                    if (limitType == DataLimitUtil.LIMIT_TYPE.DATA_LIMITS) {
                        alertMessage = getString(R.string.set_limit_gigabytes_text);
                    } else if (limitType == DataLimitUtil.LIMIT_TYPE.PURCHASE_LIMITS) {
                        alertMessage = getString(R.string.set_limit_purchase_max);
                    } else {
                        return;
                    }
                    new CustomAlertDialog.Builder(SetLimitActivity.this,
                            CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                            .setMessage(alertMessage)
                            .setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null).build()
                            .show();
                    break;
                default:
                    // For purchase and text, a new limit at or below what the child has already
                    // used needs confirmation first; data limits skip this check.
                    if(currentLimit != null && currentLimit.getUsage() >= limitValue && limitType != DataLimitUtil.LIMIT_TYPE.DATA_LIMITS) {
                        String name = "";
                        ChildProfile currentChild = ChildStateController.getChildProfile(SetLimitActivity.this, childAssetId);
                        if (null != currentChild) {
                            name = currentChild.getDisplayName();
                        }

                        // For text limits an extra paragraph naming the child is appended to the
                        // warning.
                        String msg = getString(R.string.set_limit_already_over_limit, name, limitPlural);
                        if (limitType == DataLimitUtil.LIMIT_TYPE.TEXT_LIMITS){
                            msg += getString(R.string.set_limit_already_over_limit_text_addendum, name);
                        }
                        CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                            @Override
                            public final boolean onDialogButton(
                                    CustomDialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Only the positive button saves; the limit is enabled, with
                                    // -1 and null passed for the remaining Limit constructor
                                    // arguments.
                                    Limit limit = new Limit(limitType.getType(), limitValue, -1, true, null);
                                    showProgressDialog(getString(R.string.setting_limit), (Runnable) null);
                                    new LimitsManager().saveLimit(childAssetId, limit, limitsSaveCallback);
                                }
                                return true;
                            }
                        };
                        new CustomAlertDialog.Builder(SetLimitActivity.this,
                                CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                                .setMessage(msg)
                                .setPositiveButton(R.string.ok, listener)
                                .setNegativeButton(R.string.literal_cancel, null).build()
                                .show();
                    } else {

                        // Both save paths show a progress dialog that limitsSaveCallback dismisses
                        // on success or error.
                        Limit limit = new Limit(limitType.getType(), limitValue, -1, true, null);
                        showProgressDialog(getString(R.string.setting_limit), (Runnable) null);
                        new LimitsManager().saveLimit(childAssetId, limit, limitsSaveCallback);
                    }
            }
        }
    };

    // Callback for expanding tips view

    private class TipToggleClickListener implements View.OnClickListener {
        /**
         * The collapsible part of the tips section, shown and hidden by each tap.
         */
        View tipBody;

        TipToggleClickListener(View tipBody) {
            this.tipBody = tipBody;
        }

        @Override
        public void onClick(View v) {

            // Not only does this re-enable the parent view after we finish the animation, it also lets
            // us ignore repeat clicks while we're still animating

            tipsLayout.setEnabled(false);

            // Toggle (selected = true means this is the "collapse upward, arrow up" state

            tipsLayout.setSelected(!tipsLayout.isSelected());
            // Expanding shows the body, sends a tip-viewed event for purchase and text, and moves
            // screen reader focus from the outer section to the tip content.
            if (tipsLayout.isSelected()) {
                tipBody.setVisibility(View.VISIBLE);
                tipViewedTracker = AmplitudeTrackerFactory.getInstance().getTipViewedTracker();
                switch (limitType) {
                    case PURCHASE_LIMITS:
                        tipViewedTracker.tipName = "purchase_limit_tip";
                        tipViewedTracker.send();
                        break;
                    case TEXT_LIMITS:
                        tipViewedTracker.tipName = "text_limit_tip";
                        tipViewedTracker.send();
                        break;
                    default:
                        break;
                }
                // A11Y: While expanded, focus to the entire published typical + family tip section,
                // but not the collapse tipsLayout

                tipsLayout.setFocusable(false);
                // The body and top line become focusable only while expanded, matching what a
                // screen reader should visit in each state.
                tipBody.setFocusable(true);
                tipTopLine.setFocusable(true);

                tipToggleImage.setImageDrawable(ContextCompat.getDrawable(
                        SetLimitActivity.this, R.drawable.carat_up));
                tipToggleImage.setContentDescription(collapseDescription);
                Accessibility.focus(tipBody);
            } else {
                // Collapsing hides the body and returns focus to the tapped view so screen reader
                // users stay on the toggle.
                tipBody.setVisibility(View.GONE);

                // A11Y: When collapsed, once again focus directly to the outer tipsLayout

                tipsLayout.setFocusable(true);
                tipBody.setFocusable(false);
                tipTopLine.setFocusable(false);

                tipToggleImage.setImageDrawable(ContextCompat.getDrawable(
                        SetLimitActivity.this, R.drawable.carat_down));
                tipToggleImage.setContentDescription(expandDescription);
                Accessibility.focus(v);
            }

            // Collect positions before the view size changes

            savedPositions = AnimationUtil
                    .collectPositions(scrollChild);
            // Measured before the layout pass that applies the visibility change, so the animation
            // starts from the old height.
            backgroundHeight = backgroundView.getMeasuredHeight();
            // Each pre-draw listener removes itself first, so it runs only on the next frame after
            // this tap.
            final ViewTreeObserver observer = backgroundView
                    .getViewTreeObserver();

            // Once the new layout is ready to draw, animate the tip body and background
            // from the old height to the new one

            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);

                    Runnable endRunnable = new Runnable() {
                        @Override
                        public void run() {
                            tipsLayout.setEnabled(true);
                        }
                    };
                    // The end runnable re-enables tipsLayout, which ends the window in which
                    // repeat taps are ignored.
                    AnimationUtil.animateTransition(tipsLayout, null, R.id.tip_bottom_layout,
                            R.id.background_view, backgroundHeight, tipsLayout.isSelected(),
                            endRunnable, null, -1);
                    return true;
                }
            });
            // A second listener on the scroll content slides the other children from the positions
            // saved before the change.
            final ViewTreeObserver observer2 = scrollChild.getViewTreeObserver();
            observer2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    observer2.removeOnPreDrawListener(this);

                    AnimationUtil.animateFromPositions(scrollChild,
                            savedPositions);
                    return true;
                }
            });
        }
    }


    /**
     * After the successful load of a set limits response, finish the activity,
     * otherwise make an alert with the error.
     */
    com.fenlazo.util.android.api.Callback<ApiTaskResponse<List<LimitBase>>> limitsSaveCallback = new com.fenlazo.util.android.api.Callback<ApiTaskResponse<List<LimitBase>>>() {

        // Runs after saveLimit: the tracker is sent for purchase and SMS limits whether or not the
        // call succeeded.
        @Override
        public final void onSuccess(ApiTaskResponse<List<LimitBase>> response) {
            if (limitsTracker != null && (limitsTracker.limitType == LimitType.PURCHASE || limitsTracker.limitType == LimitType.SMS)) {
                limitsTracker.resultCode = response.resultCode;
                limitsTracker.send();
            }
            dismissProgressDialog(); // Done with dialog regardless of successful set or not
            // A failing result code keeps the screen open with an error so the user can try again.
            if (response.resultCode != ResultCode.RESULT_OK) {
                showResultCodeError(response.resultCode);
            } else {
                // The cached profile takes the limits list returned by the server, so other
                // screens see the new limit without reloading.
                ChildStateController.getChildProfile(SetLimitActivity.this, childAssetId).setLimits(response.data);

                // For data limits, show a confirmation dialog and finish once it is dismissed
                if (limitType == DataLimitUtil.LIMIT_TYPE.DATA_LIMITS) {
                    // Data limits finish only when the confirmation dialog is dismissed, so the
                    // feedback trigger is recorded then too.
                    SetLimitActivity.this.analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Set Wi-Fi Reminder - Save");
                    String dataMessage = getString(
                            R.string.set_limit_data_confirm_message,
                            ChildStateController.getChildProfile(SetLimitActivity.this,
                                    childAssetId).getDisplayName());

                    Dialog d = new CustomAlertDialog.Builder(SetLimitActivity.this,
                            CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                            .setTitle(R.string.set_limit_data_confirm_title)
                            .setMessage(dataMessage)
                            .setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null).build();

                    d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            FeedbackGaugeUtil.recordTrigger(FeedbackConditions.Trigger.LIMIT_OR_LOCK);
                            finish();
                        }
                    });
                    d.show();
                } else {
                    // Other types record the feedback trigger and close immediately.
                    FeedbackGaugeUtil.recordTrigger(FeedbackConditions.Trigger.LIMIT_OR_LOCK);
                    finish();
                }
            }
        }

        // Exceptions also dismiss the progress dialog, so the screen stays usable after a network
        // failure.
        @Override
        public final void onError(Exception e) {
            dismissProgressDialog(); // Done with dialog regardless of successful set or not
            showExceptionError(e);
        }
    };

    // === Phone number-related callbacks

    // When the user clicks on the text, this creates the custom dialog and populates

    private View.OnClickListener phoneNumberClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the phone number field opens the dialog; clicks from any other view are
            // ignored.
            switch (v.getId()) {
                case R.id.phone_number:
                    SetLimitActivity.this.analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Set Wi-Fi Reminder - Set Mobile Number - Open");
                    final RecyclerDialogViewHolder.OnClickListener confirmListener = new RecyclerDialogViewHolder.OnClickListener() {
                        @Override
                        public final boolean onItemClick(int position) {
                            // Choosing the number already selected does nothing; a different
                            // number asks for confirmation before it is sent to the server.
                            final ChildProfile child = (ChildProfile) phoneAdapter.getItem(position).data;
                            if (selectedChild == null
                                    || !child.getMdn().equals(
                                    selectedChild.getMdn())) {
                                SetLimitActivity.this.analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Set Wi-Fi Reminder - Set Mobile Number - Set");
                                String message = getString(R.string.set_limit_data_phone_num_confirm_message,
                                        child.getFormattedPhoneNumber());
                                CustomDialogInterface.OnClickListener confirmListener = new CustomDialogInterface.OnClickListener() {
                                    @Override
                                    public final boolean onDialogButton(
                                            CustomDialogInterface dialog1, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // selectedChild changes before the server answers;
                                            // mdnCallback then sets it again from the MDN the
                                            // server returns.
                                            selectedChild = child;
                                            showProgressDialog(getString(R.string.set_limit_data_phone_num_loading), (Runnable) null);
                                            accountManager.changeContactPhone(selectedChild.getMdn(), mdnCallback);
                                            SetLimitActivity.this.analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Set Wi-Fi Reminder - Set Mobile Number - Confirmation OK");
                                        } else {
                                            SetLimitActivity.this.analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Set Wi-Fi Reminder - Set Mobile Number - Confirmation Cancel");
                                        }
                                        return true;
                                    }
                                };
                                new CustomAlertDialog.Builder(SetLimitActivity.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.ok, confirmListener)
                                        .setNegativeButton(R.string.literal_cancel, confirmListener).create();
                            }
                            return true;
                        }
                    };

                    // The list is rebuilt from the current profiles on each open, in the same
                    // sorted order used during setup.
                    Collection<ChildProfile> kids = ChildStateController.getChildProfiles()
                            .values();
                    //noinspection unchecked
                    List<ChildProfile> kidsAsList = new ArrayList<>(kids);
                    Collections.sort(kidsAsList, new ChildNumberComparator());

                    List<SimpleItem> items = new ArrayList<>();
                    for (ChildProfile kid : kidsAsList) {
                        SimpleItem child = new SimpleItem(kid.getFormattedPhoneNumber(), kid);
                        items.add(child);
                    }
                    phoneAdapter = new SingleSelectRecyclerAdapter(items);

                    // The checked array is empty when nothing is selected, otherwise it holds the
                    // adapter index of the selected formatted number.
                    int[] checked = new int[0];
                    if (selectedChild != null) {
                        checked = new int[1];
                        checked[0] = phoneAdapter.indexOf(selectedChild.getFormattedPhoneNumber());
                    }
                    CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(
                            SetLimitActivity.this,
                            CustomAlertDialog.DIALOG_TYPE.SINGLE_SELECT_LIST);

                    ChildProfile child = ChildStateController.getChildProfile(
                            SetLimitActivity.this, childAssetId);

                    // set title, subtitle, items & listeners, auto create and show.
                    String title = getString(R.string.set_limit_data_phone_num_dialog_title);
                    String subtitle = getString(R.string.set_limit_data_phone_num_dialog_subtitle, child.getDisplayName());

                    // Title and subtitle are set directly on the built dialog; the subtitle is
                    // hidden if its formatted text is blank.
                    CustomAlertDialog dialog = b.dialog;
                    dialog.title.setText(title);
                    dialog.titleLayout.setVisibility(title != null ? View.VISIBLE : View.GONE);

                    if (!StrUtil.isBlank(subtitle)) {
                        dialog.subtitle.setText(subtitle);
                        dialog.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        dialog.subtitle.setVisibility(View.GONE);
                    }
                    // Cancel closes without changes; picking a row goes through confirmListener
                    // above.
                    b.setAdapter(phoneAdapter, confirmListener, checked)
                            .setNegativeButton(R.string.literal_cancel, null)
                            .create();
                    break;
            }
        }

    };

    /**
     * Finds the adapter item whose MDN equals the returned one and shows its number; if none
     * matches, the field keeps its old text while the progress dialog is still dismissed.
     */
    final com.fenlazo.util.android.api.Callback<String> mdnCallback = new com.fenlazo.util.android.api.Callback<String>() {
        @Override
        public final void onSuccess(String mdn) {
            for (int i = 0; i < phoneAdapter.getItemCount(); i++) {
                ChildProfile child = (ChildProfile) phoneAdapter.getItem(i).data;
                if (child.getMdn().equals(mdn)) {
                    selectedChild = child;
                    selectedChild.getMdn();
                    phoneNumberText.setText(selectedChild.getFormattedPhoneNumber());
                    phoneNumberText.refresh();
                    break;
                }
            }
            dismissProgressDialog();
        }

        @Override
        public final void onError(Exception e) {
            dismissProgressDialog();
            showExceptionError(e);
        }
    };

    // Reformats the input and updates the limit preview after every change, passing along
    // the text from before the change

    private TextWatcher inputWatcher = new TextWatcher() {

        // Text before the latest edit, handed to onInputChanged so invalid data input can be
        // rolled back.
        String previousText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captured before every change, including programmatic setText calls made by
            // onInputChanged itself.
            previousText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change, typed or set in code, runs onInputChanged again, which is why that
            // method may be entered nested.
            onInputChanged(s.toString(), previousText);

        }
    };

    /**
     * Used for purchase, text and unknown types; collapsed state is the start, with the bottom
     * layout hidden at the end.
     */
    private void showSuccess() {
        String typicalText = null;

        scrollChild = findViewById(R.id.scrollview_child);
        backgroundView = findViewById(R.id.background_view);
        tipsLayout = findViewById(R.id.tips_outer_layout);
        tipToggleImage = findViewById(R.id.tip_top_line_toggle);
        expandDescription = getString(R.string.expand_content_desc);
        collapseDescription = getString(R.string.collapse_content_desc);
        tipToggleImage.setContentDescription(expandDescription);
        tipTopLine = findViewById(R.id.tip_top_line);
        tipBottomLayout = findViewById(R.id.tip_bottom_layout);

        // Accessibility: Start off with only the top-level tips section readable (which will have
        // clickable behavior)

        tipsLayout.setFocusable(true);
        tipTopLine.setFocusable(false);
        tipBottomLayout.setFocusable(false);

        // The listener gets the bottom layout as the body it shows and hides; selected false means
        // collapsed.
        tipsLayout.setOnClickListener(new TipToggleClickListener(tipBottomLayout));
        tipsLayout.setSelected(false);

        typicalTable = findViewById(R.id.tip_typical_table);
        familyTable = findViewById(R.id.tip_family_table);

        // Only purchase and data add typical rows; text adds none, and an unknown type returns
        // here, leaving the tip texts as laid out.
        switch (limitType) {
            case PURCHASE_LIMITS:
                addTipRow(typicalTable,
                        getString(R.string.set_limit_purchase_tip_name),
                        getString(R.string.set_limit_purchase_tip_count));
                break;
            case DATA_LIMITS:
                addTipRow(
                        typicalTable,
                        getString(R.string.set_limit_data_smartphones_tip_name),
                        getString(R.string.set_limit_data_smartphones_tip_count));
                addTipRow(typicalTable,
                        getString(R.string.set_limit_data_others_tip_name),
                        getString(R.string.set_limit_data_others_tip_count));

                // Data limits also add a typical-usage line with the lowercase singular title.
                typicalText = getString(R.string.set_limit_data_tip_typical,
                        limitSingular.toLowerCase());
                break;
            case TEXT_LIMITS:
                break;
            default:
                return;
        }

        tipTopLineText = findViewById(R.id.tip_top_line_text);
        tipTopLineText.setText(getString(R.string.set_limit_tips, limitSingular));

        // Order of operations: typical tip, then family
        tipTypicalText = findViewById(R.id.tip_typical_text);
        if (typicalText != null) {
            tipTypicalText.setText(typicalText);
        } else {
            tipTypicalText.setVisibility(View.GONE);
        }

        // Set once any sibling has an enabled limit of this type, deciding whether the family
        // header is shown.
        boolean hasFamily = false;

        for (ChildProfile c : ChildStateController.getChildren()) {
            // The child being edited is skipped, so only siblings appear in the family table.
            if (c.getAssetId() == childAssetId) {
                continue;
            }
            LimitBase l = c.getLimit(limitType.getType());
            if ((l != null) && l.isEnabled()) {
                String formattedLimit = "";
                // Each sibling's limit is shown in the type's units: bytes converted to gigabytes,
                // purchase hundredths divided by 100 (2500 shows 25.0), or a plain count.
                if (limitType == DataLimitUtil.LIMIT_TYPE.DATA_LIMITS) {
                    formattedLimit = getString(R.string.set_limit_data_field_format_bytes,
                            MathUtil.bytesToGigabytes(l.getLimit()));
                } else if (limitType == DataLimitUtil.LIMIT_TYPE.PURCHASE_LIMITS) {
                    formattedLimit = getString(R.string.set_limit_purchase_field_format,
                            (double)l.getLimit() / 100);
                } else {
                    formattedLimit = String.valueOf(l.getLimit());
                }
                addTipRow(familyTable, c.getDisplayName() + ":", formattedLimit);
                if (!hasFamily) {
                    hasFamily = true;
                }
            }
        }

        // Hide the family header if no family rows were added
        tipFamilyText = findViewById(R.id.tip_family_text);
        if (hasFamily) {
            tipFamilyText.setText(getString(R.string.set_limit_tips_family,
                    limitSingular));
        } else {
            tipFamilyText.setVisibility(View.GONE);
            // Text limits add no typical rows, so with no family rows the whole tips section is
            // hidden.
            if (limitType == DataLimitUtil.LIMIT_TYPE.TEXT_LIMITS) {
                tipsLayout.setVisibility(View.GONE);
            }
        }

        // Forces the entire bottom row to be invisible at the beginning, since it's inside of a
        // visible view.
        tipBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates one name and count row and appends it to the given table.
     */
    private void addTipRow(TableLayout table, String nameText, String countText) {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the table as parent for layout parameters but not attached, so addView
        // below adds it exactly once.
        View row = inflater.inflate(R.layout.set_limit_tip_row, table, false);

        TextView name = row.findViewById(R.id.tip_name_text);
        name.setText(nameText);

        TextView count = row.findViewById(R.id.tip_count_text);
        count.setText(countText);

        table.addView(row);
    }
}
