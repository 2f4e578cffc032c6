/*
 * Asks the server to send a permission link to a child and reports whether the contact list
 * capability became active. A click on the send or resend button starts SendConsentTask. That task
 * shows the progress layout, calls requestPermissionLink in performRequest, and then swaps the
 * button layouts according to the result and to which button started it. A successful result is
 * kept in textSent. finish is reached from the close button, from back press or from the task
 * itself; when textSent is true it shows a toast and returns RESULT_OK to the caller.
 */
package com.fenlazo.finder.cni.controls;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.Capability;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

import java.net.MalformedURLException;

import unnamed.ConnectionException;
import unnamed.SessionException;

public class RequestConsentScreen extends BaseScreen implements View.OnClickListener {

    private TextView permissionText;
    private TextView onceOfferText;
    private TextView sendTextText;
    private FontedButton sendTextButton;
    private FontedButton resendButton;
    private FontedButton closeButton;
    private RelativeLayout twoButtonLayout;
    private RelativeLayout resendLayout;
    private LinearLayout progressLayout;
    /**
     * True when the current request came from the first send button and false for resend;
     * showResultButtons uses it to pick the layout shown after a failure.
     */
    private boolean sendTextMode = true;
    /**
     * Set from the last request's result; finish reports success to the caller only when it is
     * true.
     */
    private boolean textSent = false;
    private long childId;
    private ChildProfile profile;
    private String childName;
    private FinderConnection connection;
    private TitleBar titleBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.requestconsentscreen);

        titleBar = (TitleBar) this.findViewById(R.id.title_bar_id);
        permissionText = (TextView) this.findViewById(R.id.tvLabel);
        sendTextText = (TextView) this.findViewById(R.id.tvLabel1);
        onceOfferText = (TextView) this.findViewById(R.id.tvLabel2);
        sendTextButton = (FontedButton) this.findViewById(R.id.btnSendText);
        resendButton = (FontedButton) this.findViewById(R.id.btnResend);
        closeButton = (FontedButton) this.findViewById(R.id.btnClose);
        resendLayout = (RelativeLayout) this.findViewById(R.id.rl_resendlayout);
        twoButtonLayout = (RelativeLayout) this.findViewById(R.id.rlTwo);
        progressLayout = (LinearLayout) this.findViewById(R.id.ll_progresslayout);

        sendTextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The same id is used as the child id for the API calls and as requiredAssetId for the
        // base screen.
        childId = IntentFactory.getAssetId(getIntent());
        requiredAssetId = childId;

        profile = ChildStateController.getChildProfile(this, childId);
        titleBar.setChild(profile);
        childName = profile.getName();
        connection = FinderApi.getConnection();

        populateTexts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishUnlessFeatureActive(profile)) {
            return;
        }
    }

    /**
     * Fills the three labels with the child's name, which the permission label uses twice, and
     * starts with only the send button visible.
     */
    private void populateTexts() {
        Resources res = getResources();
        String permissionString = res.getString(R.string.permission_require_to_view, childName, childName);
        permissionText.setText(permissionString);

        String sendTextString = res.getString(R.string.send_text_message, childName);
        sendTextText.setText(sendTextString);

        String onceOfferString = res.getString(R.string.once_offer_permission, childName);
        onceOfferText.setText(onceOfferString);

        // show send text button layout
        sendTextButton.setVisibility(View.VISIBLE);
        resendLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        twoButtonLayout.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnSendText:
                sendTextMode = true;
                sendConsentRequest();
                break;
            case R.id.btnResend:
                // A failed resend keeps the resend and close layout instead of returning to the
                // single send button.
                sendTextMode = false;
                sendConsentRequest();
                break;

            case R.id.btnClose:
                finish();
                break;
        }
    }

    private void sendConsentRequest() {
        new SendConsentTask().start();
    }

    @Override
    public void finish() {
        // Back press also routes here, so leaving after a successful send shows the toast and sets
        // RESULT_OK; otherwise no result is set.
        if (textSent) {
            Toaster.show(this, getResources().getString(R.string.text_sent));
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Asks the server to send the permission link to the child, then checks whether the contact list capability is
     * active.
     * 
     * @return true if the link was sent and the contact list capability is active, false otherwise
     */
    private boolean requestPermissionLink() {
        // Works in two steps. First it sends the link and refreshes the cached child. Only if that
        // succeeded does it fetch the asset and check the capability.
        boolean result = false;
        try {
            connection.sendPermissionLink(childId, FeatureType.CNI);
            // The refetch runs only when the send call returned without throwing.
            ChildStateController.refetchChild(this, childId);
            result = true;
        } catch (OperationException.NoSuchAsset e) {
            showExceptionError(e);
            result = false;
        } catch (OperationException.FeatureNotPresent e) {
            showExceptionError(e);
            result = false;
        } catch (OperationException.UnsupportedParameterValue e) {
            showExceptionError(e);
            result = false;
        } catch (AuthorizationException e) {
            showExceptionError(e);
            result = false;
        } catch (GatewayException e) {
            showExceptionError(e);
            result = false;
        } catch (ServiceException e) {
            showExceptionError(e);
            result = false;
        } catch (ConnectionException e) {
            showExceptionError(e);
            result = false;
        } catch (MalformedURLException e) {
            showExceptionError(e);
            result = false;
        } catch (SessionException e) {
            showExceptionError(e);
            result = false;
        }

        if (result) {
            // asset stays null when getAssetById throws, which makes the method return false even
            // though the link was sent.
            Asset asset = null;
            try {
                asset = connection.getAssetById(childId);
            } catch (AuthorizationException e) {
                showExceptionError(e);
            } catch (OperationException.NoSuchAsset e) {
                showExceptionError(e);
            } catch (GatewayException e) {
                showExceptionError(e);
            } catch (ServiceException e) {
                showExceptionError(e);
            } catch (MalformedURLException e) {
                showExceptionError(e);
            } catch (ConnectionException e) {
                showExceptionError(e);
            } catch (SessionException e) {
                showExceptionError(e);
            }
            // A link that was sent while the capability is not yet active also yields false, so
            // the screen treats it as a failed send.
            if (asset != null && asset.isCapabilityActive(FeatureType.CNI, Capability.CONTACT_LIST)) {
                return true;
            } else {
                return false;
            }
        }

        return result;
    }

    class SendConsentTask extends ApiTask<Void, Void, Boolean> {

        public SendConsentTask() {
            super(RequestConsentScreen.this);
        }

        @Override
        protected void onStart() {
            showProgress();
        }

        @Override
        protected ApiTaskResponse<Boolean> performRequest() {
            // The response is always wrapped with RESULT_OK, and success or failure travels in the
            // Boolean data. That data is never null because it is autoboxed from a primitive.
            return new ApiTaskResponse<Boolean>(ResultCode.RESULT_OK, requestPermissionLink());
        }

        @Override
        protected void onResponse(ApiTaskResponse<Boolean> response) {
            Boolean result = response.data;
            // The buttons are updated before finish, so on failure the user sees the retry layout
            // chosen by sendTextMode.
            showResultButtons(result.booleanValue());
            textSent = result.booleanValue();
            if (!result.booleanValue()) {
                return;
            }
            // On success the screen closes right away, and finish then shows the toast and sets
            // RESULT_OK.
            finish();
        }
    }

    /**
     * Hiding every button while a request runs keeps a second request from being started, since
     * invisible views receive no clicks.
     */
    private void showProgress() {
        sendTextButton.setVisibility(View.INVISIBLE);
        resendLayout.setVisibility(View.INVISIBLE);
        twoButtonLayout.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * If the first send fails, only the send button returns. If a resend fails, or if any request
     * succeeds, the resend, two-button and close layouts are shown.
     */
    private void showResultButtons(boolean result) {
        progressLayout.setVisibility(View.INVISIBLE);
        if (sendTextMode && !result) {
            sendTextButton.setVisibility(View.VISIBLE);
            resendLayout.setVisibility(View.INVISIBLE);
            twoButtonLayout.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            sendTextButton.setVisibility(View.INVISIBLE);
            resendLayout.setVisibility(View.VISIBLE);
            twoButtonLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }
}
