/*
 * Lets the user confirm or change an email address during first run. Tapping the email field opens
 * an edit dialog whose valid entries go to emailChanger.changeEmail. changeCallback then updates
 * the field or shows the error inside the dialog. Tapping done queues a change request for the
 * field's text on an AsyncTaskRunner; verifyCallback picks that request's result by
 * pendingRequestId, updates the field, hands the task result to resultHandler and starts the
 * startup navigation. Both callbacks share editDialog and currentEmail, and each closes the dialog
 * after a successful change.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.ui.FontedTextView;

import unnamed.EmailChangeTask;
import unnamed.ResultHandler;
import unnamed.ErrorMessages;
import unnamed.ConfirmDialogBuilder;
import unnamed.ConfirmDialog;
import unnamed.BaseActivity2;
import unnamed.SavedCredentials;
import unnamed.TaskResult;
import unnamed.AsyncTaskRunner;
import unnamed.AuthResult2;
import unnamed.ResultCallback;
import unnamed.ResultCode;

public class ConfirmEmail extends BaseActivity2 {
    private EmailChangeTask emailChanger = new EmailChangeTask();
    private ResultHandler resultHandler = new ResultHandler();
    /**
     * Holds -1 until done is tapped; it then holds the id of the runner request whose result
     * verifyCallback must read.
     */
    private long pendingRequestId = -1;
    private AsyncTaskRunner taskRunner;
    /**
     * Non-null only while an edit dialog is open; the callbacks use that to choose between showing
     * errors in the dialog and on the screen.
     */
    private ConfirmDialogBuilder editDialog;
    private String emailDisclaimerText;

    private FontedTextView emailField;
    private String currentEmail;

    private ResultCallback<TaskResult> verifyCallback = new ResultCallback<TaskResult>() {
        @Override
        public void onResult(TaskResult result) {
            if (result.getStatus() == ResultCode.RESULT_OK) {
                // Picks this screen's request out of the task result by the id saved when the
                // request was queued.
                AuthResult2<String> emailResult = result.getResult(pendingRequestId, String.class);
                if (emailResult.getCode() == ResultCode.RESULT_OK) {
                    String newEmail = (String)emailResult.getData();
                    if (editDialog != null) {
                        editDialog.dismiss();
                        editDialog = null;
                    }
                    // A null email from the server is stored as an empty string, so currentEmail
                    // stays non-null after a success.
                    currentEmail = newEmail != null ? newEmail : "";
                    emailField.setText(currentEmail);
                    emailField.refresh();
                }

                // Runs whenever the overall task status is OK, whatever the per-request code
                // checked above was.
                resultHandler.handleResult(result, ConfirmEmail.this);

                Intent startupIntent = NavigatorWithAuth.createIntent(ConfirmEmail.this, "STARTUP_FRESH");
                startActivity(startupIntent);

            } else {
                showResultError(result.getStatus());
            }

            // Progress shown by the done click is hidden on success and failure alike.
            hideProgress();
        }
    };

    /**
     * Result handler for change email request
     */
    private ResultCallback<AuthResult2<String>> changeCallback = new ResultCallback<AuthResult2<String>>() {
        @Override
        public void onResult(AuthResult2<String> result) {
            if (result.getCode() == ResultCode.RESULT_OK) {
                String newEmail = result.getData();

                if (editDialog != null) {
                    editDialog.dismiss();
                    editDialog = null;
                }

                currentEmail = newEmail != null ? newEmail : "";
                emailField.setText(currentEmail);
                emailField.refresh();

            } else if (result.getCode() == ResultCode.INVALID_PARAMETER && editDialog != null) {
                editDialog.showError(getString(R.string.invalid_email));
            } else if (editDialog != null) {
                int errorCode = ErrorMessages.getMessageId(result.getCode());

                String error = getString(errorCode);
                editDialog.showError(error);
            } else {
                showResultError(result.getCode());
            }
        }

        @Override
        public void onError(Exception exception) {
            if (exception instanceof OperationException.InvalidParameter && editDialog != null) {
                editDialog.showError(getString(R.string.invalid_email));
            } else if (editDialog != null) {
                // The exception is first turned into a result code so it maps to the same message
                // ids as failed results.
                int errorCode = ErrorMessages.getMessageId(ErrorMessages.toResultCode(exception));

                String error = getString(errorCode);
                editDialog.showError(error);
            } else {
                showExceptionError(exception);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.confirm_email);

        // The runner reports to verifyCallback, so all done-button requests finish there.
        taskRunner = new AsyncTaskRunner(verifyCallback);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initiate change request
                taskRunner.reset();

                // emailField is assigned further down in onCreate; this listener reads it only on
                // a click, after onCreate has returned.
                String newEmail = emailField.getText().toString().trim();

                // fall back to the current email when the field is empty
                if ("".equals(newEmail)) {
                    newEmail = currentEmail;
                }

                AsyncTaskRunner.Request callbackRequest = taskRunner.newRequest(String.class);
                // The id is stored before the runner starts, so verifyCallback can find the result
                // as soon as it arrives.
                pendingRequestId = callbackRequest.getId();
                EmailChangeTask.ChangeRequest request = emailChanger.createRequest(newEmail, callbackRequest);
                taskRunner.addTask(request);
                resultHandler.attach(taskRunner, true);
                // Runs with an empty argument array; the queued request carries all the data.
                taskRunner.run(new Void[] {});

                showProgress(getResources().getString(R.string.loading));
            }
        });

        emailField = (FontedTextView)findViewById(R.id.email_field);
        emailField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailEditDialog();
            }
        });

        emailChanger.setCallback(changeCallback);

        TextView microcopy = (TextView) findViewById(R.id.email_disclaimer);
        // Builds the disclaimer by inserting the product's short name into the microcopy template.
        emailDisclaimerText = getString(R.string.change_email_microcopy, getString(R.string.product_short_name));
        microcopy.setText(emailDisclaimerText);
    }

    //
    // Private implementation
    //
    private void showEmailEditDialog() {
        ConfirmDialog.DialogButtonListener dialogButtonListener = new ConfirmDialog.DialogButtonListener() {
            @Override
            public boolean onButtonClicked(ConfirmDialog dialog, int buttonResId) {
                // -1 is the positive button
                if (buttonResId == -1) {
                    // A null or empty entry returns true at once, before any validation or
                    // request.
                    String email = dialog.getInput().text;
                    if (email == null || "".equals(email)) {
                        return true;
                    }
                    // The pattern check happens locally, so a badly formed address gets an error
                    // in the dialog and no request.
                    if (!SavedCredentials.EMAIL_PATTERN.matcher(email).matches()) {
                        dialog.showError(getString(R.string.invalid_email));
                    } else {
                        emailChanger.changeEmail(email, changeCallback);
                    }
                }

                return false;
            }
        };

        String messageText = getString(R.string.change_email_microcopy, getString(R.string.product_short_name));

        // Prefilled with the text currently on screen; kept in editDialog so the change callbacks
        // can show errors in it or dismiss it.
        editDialog = new ConfirmDialogBuilder.Builder(this, ConfirmDialogBuilder.DialogStyle.EDIT_TEXT).
                setTitle(R.string.confirm_email_title).
                setEditText(null, emailField.getText().toString(), -1, InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS).
                setMessage(messageText).
                setPositiveButton(R.string.literal_save, dialogButtonListener).
                setFooter(messageText, 2).
                create();
    }
}
