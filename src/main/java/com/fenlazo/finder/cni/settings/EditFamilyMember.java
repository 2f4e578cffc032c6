/*
 * Lets the user rename one family member or remove them, talking to the server through
 * EditFamilyMemberManager tasks. onCreate reads the child id from the intent, loads its
 * ChildProfile, fills the name and phone fields, and wires the remove link to a confirmation
 * dialog. saveName checks for a blank, unchanged or duplicate name before starting a
 * SaveNameApiTask. On success, saveCallback updates the cached profile and returns the child id
 * with RESULT_OK. A confirmed remove starts a RemoveApiTask, and removeCallback marks the profile
 * suspended. Cancelling the progress dialog cancels whichever task is pending.
 */
package com.fenlazo.finder.cni.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.EditFamilyMemberManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.RoundCornerDrawable;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.LayoutUtil;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

import java.util.concurrent.Callable;

public class EditFamilyMember extends BaseScreen {
    /**
     * Read once when the class loads; onCreate applies it as a length filter on the name field.
     */
    private static final int maxNameLength = Conf.getInt("MAX_NAME_LENGTH");
    /**
     * The child id that is being edited.
     */
    long childId;
    /**
     * Held so that onDialogCancelled can cancel a remove that is still running.
     */
    EditFamilyMemberManager.RemoveApiTask removeTask;
    private CustomAlertDialog removeDialog;
    @BindString(R.string.save_family_member_progress_dialog_text)
    protected String saveProgressDialogText;
    @BindString(R.string.remove_family_member_progress_dialog_text)
    protected String removeProgressDialogText;
    @BindString(R.string.product_name)
    protected String productName;
    @BindString(R.string.product_short_name)
    protected String productShortName;
    @BindView(R.id.remove_member_link)
    protected TextView removeMemberText;
    @BindView(R.id.profile_picture)
    protected ImageView profilePicture;
    @BindView(R.id.username_field)
    protected EditTextWithOption usernameField;
    @BindView(R.id.save_button)
    protected FontedButton saveButton;
    @BindString(R.string.edit_family_member_remove)
    protected String removeLinkContentDescription;
    @BindView(R.id.title_bar_id)
    protected TitleBar titleBar;
    @BindView(R.id.phone_number)
    protected TextView phoneNumber;
    @BindView(R.id.error_msg)
    protected TextView errorMessage;
    /**
     * The display name at onCreate time. It is the baseline for isNameChanged and the duplicate
     * check, and the removal toast uses it.
     */
    private String originalName;
    EditFamilyMemberManager manager;
    private EditFamilyMemberManager.SaveNameApiTask saveTask;
    protected com.fenlazo.util.android.api.Callback<ApiTaskResponse<Boolean>> saveCallback =
            new com.fenlazo.util.android.api.Callback<ApiTaskResponse<Boolean>>() {

                @Override
                public void onSuccess(final ApiTaskResponse<Boolean> result) {
                    // The tracker records every server reply, failures included, before the result
                    // code is examined.
                    final Trackers.LinesEditTracker tracker = AmplitudeTrackerFactory.getInstance().getLinesEditTracker();
                    tracker.field = "name";
                    tracker.source = "settings";
                    tracker.resultCode = result.resultCode;
                    tracker.lineCount = 1;
                    tracker.track();
                    saveButton.setEnabled(true);
                    dismissProgressDialog();
                    switch (result.resultCode) {
                        case RESULT_OK:
                            // The cached profile gets the same trimmed text that was sent, so it
                            // matches what the server saved.
                            final ChildProfile profile = ChildStateController.getChildProfile(EditFamilyMember.this, childId);
                            profile.setName(usernameField.getText().toString().trim());
                            // The child id in the result lets
                            // FamilyMemberSettings.onActivityResult refresh just that row.
                            setResult(RESULT_OK, IntentFactory.createResultIntent(childId));
                            finish();
                            break;
                        default:
                            // A non-OK code is mapped to a message shown in errorMessage, and the
                            // screen stays open so the user can retry.
                            showError(ResultConverter.toMessageResource(result.resultCode));
                            break;
                    }
                }

                @Override
                public void onError(final Exception exception) {
                    dismissProgressDialog();
                    showExceptionError(exception);
                }
            };

    protected com.fenlazo.util.android.api.Callback<ResultCode> removeCallback =
            new com.fenlazo.util.android.api.Callback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode code) {
            final Trackers.LinesRemoveTracker removeTracker = AmplitudeTrackerFactory.getInstance().getLinesRemoveTracker();
            removeTracker.source = "settings";
            removeTracker.resultCode = code;
            removeTracker.track();
            switch (code) {
                case RESULT_OK:
                    // The toast text is formatted with the name as it was on entry and the product
                    // short name.
                    Toaster.show(EditFamilyMember.this, EditFamilyMember.this.getString(R.string.member_removed, originalName, productShortName));
                    EditFamilyMember.this.analytics.trackEvent("Edit Family Member", "Button Press",
                            "Removed Family Member", null);
                    // update the profile
                    ChildProfile profile = ChildStateController.getChildProfile(EditFamilyMember.this, childId);
                    // The profile is marked suspended with CNI status NOT_REQUESTED locally. The
                    // screen then finishes without setResult, so the caller gets RESULT_CANCELED
                    // and picks up the change when it reloads in onResume.
                    profile.setState(ChildState.STATE_SUSPENDED);
                    profile.setStatus(FeatureType.CNI, Status.NOT_REQUESTED);
                    EditFamilyMember.this.finish();
                    break;
                default:
                    // The progress dialog is dismissed only on failure; on success the activity is
                    // already finishing.
                    EditFamilyMember.this.dismissProgressDialog();
                    EditFamilyMember.this.showError(ResultConverter.toMessageResource(code));
                    break;
            }
        }

        @Override
        public void onError(final Exception e) {
            EditFamilyMember.this.dismissProgressDialog();
            EditFamilyMember.this.showExceptionError(e);
        }
    };
    /**
     * Reports true only when the trimmed field differs from the original name, meaning there are
     * unsaved edits.
     */
    private TitleBar.OnVerifyCancelListener verifyCancelListener = new TitleBar.OnVerifyCancelListener() {
        @Override
        public boolean shouldCancel() {
            final String username = usernameField.getText().toString().trim();
            return isNameChanged(username);
        }
    };

    @OnClick(R.id.save_button)
    protected void saveName() {
        // Any previous error is cleared on the UI thread before the new input is validated.
        if (errorMessage != null) {
            EditFamilyMember.this.runOnUiThread(new Dialogs.ClearErrorMessage(this, errorMessage));
        }
        // The name is trimmed, so "  Ann " counts the same as "Ann" for every check below.
        final String username = usernameField.getText().toString().trim();

        // Verify name is non-blank, and has not changed (if it changed, assure the new name is unique)
        if ("".equals(username)) {
            showError(R.string.no_name_entered);
        } else if (isNameChanged(username)) {
            // Make sure the name is unique
            boolean nameTaken = false;
            for (final ChildProfile childProfile : ChildStateController.getChildProfiles().values()) {
                // The match ignores case against all profiles, but the second test lets a
                // case-only change of one's own name pass. For example, renaming "ann" to "Ann"
                // matches this child's own profile, but it also equals originalName ignoring case,
                // so it is not flagged as taken.
                if (username.equalsIgnoreCase(childProfile.getDisplayName()) && !username.equalsIgnoreCase(originalName)) {
                    nameTaken = true;
                    break;
                }
            }
            if (nameTaken) {
                showError(ResultConverter.toMessageResource(ResultCode.DUPLICATE_NAME));

                return;
            }
            // Call to server to save.
            showProgressDialog(saveProgressDialogText, null);
            // SaveNameApiTask is an inner class, so it is created through the manager instance.
            saveTask = manager.new SaveNameApiTask(saveCallback, childId, username);
            saveTask.start();
        } else {
            // If the name is unchanged, the screen closes without a server call or a result.
            finish();
        }
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_family_member);

        childId = IntentFactory.getAssetId(getIntent());
        requiredAssetId = childId;
        final ChildProfile profile = ChildStateController.getChildProfile(this, childId);

        // With no profile for this id, setup stops here and none of the fields are filled.
        if (profile == null) {
            return;
        }
        originalName = profile.getDisplayName();
        usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNameLength)});
        // Initialize api manager
        manager = new EditFamilyMemberManager();

        // Set up remove link
        final Callable<Object> removeAction = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The dialog is built only when the remove link fires, and it is stored so onPause
                // can dismiss it.
                final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(EditFamilyMember.this,
                        CustomAlertDialog.DIALOG_TYPE.DEFAULT);
                final CustomDialogInterface.OnClickListener removeListener = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(final CustomDialogInterface dialog, final int which) {
                        // -1 is the value Android uses for the positive button; only that button
                        // starts the removal.
                        if (which == -1) {
                            EditFamilyMember.this.showProgressDialog(removeProgressDialogText, null);
                            removeTask = manager.new RemoveApiTask(removeCallback, childId);
                            removeTask.start();
                        }
                        return true;
                    }
                };
                builder.setMessage(R.string.remove_family_member_text, new Object[]{productName})
                        .setPositiveButton(R.string.remove, removeListener)
                        .setNegativeButton(R.string.literal_cancel, null);
                removeDialog = builder.create();
                return null;
            }
        };

        // Initialize remove button:
        NavigationLinkUtil.addLink(removeMemberText, 0, removeMemberText.getText().length(), removeAction, false);
        removeMemberText.setContentDescription(removeLinkContentDescription);

        final ChildProfile childProfile = ChildStateController.getChildProfile(EditFamilyMember.this, childId);
        titleBar.setLeftImageVerifyCancel(verifyCancelListener);

        if (childProfile.getChildImage() != null) {
            // The child's image is set in the XML layout.  In order to change it, we register the
            // change to happen when we know the view size.  The size used is the measured width
            // of the profile picture, minus the vertical padding.
            profilePicture.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final ChildProfile profile = ChildStateController.getChildProfile(EditFamilyMember.this, childId);
                    // The image is scaled to a square the size of the view's width less its
                    // vertical padding. For example, a width of 200px with top and bottom padding
                    // of 10 each gives 180x180.
                    int size = profilePicture.getMeasuredWidth()
                            - (profilePicture.getPaddingBottom() + profilePicture.getPaddingTop());
                    final Bitmap roundedBitmap = Bitmap.createScaledBitmap(
                            profile.getChildImage(),
                            size,
                            size,
                            false);
                    // 3.5dp corner radius converted to pixels
                    final int radiusInDIPs = (int) (3.5 * getResources().getDisplayMetrics().density + 0.5);
                    final RoundCornerDrawable drawable = new RoundCornerDrawable(roundedBitmap, radiusInDIPs);
                    profilePicture.setImageDrawable(drawable);

                    // The listener removes itself so the bitmap is scaled only on the first layout
                    // pass.
                    LayoutUtil.removeOnGlobalLayoutListener(profilePicture.getViewTreeObserver(), this);
                }
            });
        }

        // The formatter is attached before setText, so the initial number is formatted as well.
        phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneNumber.setText(childProfile.getFormattedPhoneNumber());
        usernameField.setText(childProfile.getDisplayName());
        if (usernameField.getText() != null) {
            // Places the cursor at the end of the pre-filled name.
            usernameField.setSelection(usernameField.getText().length());
        }

        // show keyboard immediately
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 2 is the value of InputMethodManager.SHOW_FORCED, so the keyboard opens without the user
        // touching the field.
        imm.showSoftInput(usernameField, 2);
        // The keyboard's submit action is routed to the save button, so it follows the same
        // saveName path.
        usernameField.setOnEditorActionListener(new EditorSubmitListener(saveButton));
    }

    private boolean isNameChanged(final String username) {
        // A null original name counts as changed, so any entry goes to the server.
        return originalName == null || !originalName.equals(username);
    }

    private void showError(final int stringId) {
        showTextInView(stringId, errorMessage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed so the confirmation is not left showing when the screen pauses.
        if (removeDialog != null && removeDialog.isShowing()) {
            removeDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // While the title bar has a cancel listener and has not been discarded, back goes through
        // its discard flow instead of closing directly.
        if (titleBar.hasCancelListener() && !titleBar.discarded) {
            titleBar.performDiscardClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onDialogCancelled() {
        super.onDialogCancelled();
        // Both pending tasks are cancelled and nulled, so a later cancel does not act on them
        // again.
        if (removeTask != null) {
            removeTask.cancel();
            removeTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
    }
}
