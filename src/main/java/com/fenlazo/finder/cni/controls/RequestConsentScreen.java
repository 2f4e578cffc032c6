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
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;

import java.net.MalformedURLException;

import unnamed.BaseActivity;
import unnamed.BaseTask;
import unnamed.ChildProfile;
import unnamed.ConnectionException;
import unnamed.ConnectionProvider;
import unnamed.FamilyMemberStore;
import unnamed.IntentHelper;
import unnamed.SessionException;
import unnamed.Toaster;

/**
 * Asks the server to send the child a permission link. It reports RESULT_OK to the caller only
 * when the link was sent and the contact-list capability is already active.
 */
public class RequestConsentScreen extends BaseActivity implements View.OnClickListener {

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
     * true for the first send, false for a resend. This picks which buttons showResultButtons
     * restores after a failure.
     */
    private boolean sendTextMode = true;
    /**
     * Read by finish() to decide between RESULT_OK with a toast and the default result.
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
        childId = IntentHelper.getChildId(getIntent());
        activeChildId = childId;

        profile = FamilyMemberStore.getProfile(this, childId);
        titleBar.setProfile(profile);
        childName = profile.getName();
        connection = ConnectionProvider.getConnection();

        populateTexts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isProfileMissing(profile)) {
            return;
        }
    }

    private void populateTexts() {
        Resources res = getResources();
        // The format string takes the child's name twice.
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
                sendTextMode = false;
                sendConsentRequest();
                break;

            case R.id.btnClose:
                finish();
                break;
        }
    }

    private void sendConsentRequest() {
        new SendConsentTask().executeTask();
    }

    @Override
    public void finish() {
        // AnytimeContact treats RESULT_OK for request code 103 as "consent sent" and stores that
        // flag for the child.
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
        boolean result = false;
        try {
            connection.sendPermissionLink(childId, FeatureType.CNI);
            // The request is recorded only after the server accepted the send.
            FamilyMemberStore.recordPermissionRequest(this, childId);
            result = true;
        } catch (OperationException.NoSuchAsset e) {
            handleError(e);
            result = false;
        } catch (OperationException.FeatureNotPresent e) {
            handleError(e);
            result = false;
        } catch (OperationException.UnsupportedParameterValue e) {
            handleError(e);
            result = false;
        } catch (AuthorizationException e) {
            handleError(e);
            result = false;
        } catch (GatewayException e) {
            handleError(e);
            result = false;
        } catch (ServiceException e) {
            handleError(e);
            result = false;
        } catch (ConnectionException e) {
            handleError(e);
            result = false;
        } catch (MalformedURLException e) {
            handleError(e);
            result = false;
        } catch (SessionException e) {
            handleError(e);
            result = false;
        }

        // A sent link alone is not enough. The asset must also report the contact-list capability
        // as active.
        if (result) {
            Asset asset = null;
            try {
                asset = connection.getAssetById(childId);
            } catch (AuthorizationException e) {
                handleError(e);
            } catch (OperationException.NoSuchAsset e) {
                handleError(e);
            } catch (GatewayException e) {
                handleError(e);
            } catch (ServiceException e) {
                handleError(e);
            } catch (MalformedURLException e) {
                handleError(e);
            } catch (ConnectionException e) {
                handleError(e);
            } catch (SessionException e) {
                handleError(e);
            }
            // A failed asset lookup leaves asset null. The result is then false even though the
            // link was sent.
            if (asset != null && asset.isCapabilityActive(FeatureType.CNI, Capability.CONTACT_LIST)) {
                return true;
            } else {
                return false;
            }
        }

        return result;
    }

    class SendConsentTask extends BaseTask<Void, Void, Boolean> {

        public SendConsentTask() {
            super(RequestConsentScreen.this);
        }

        @Override
        protected void onTaskPreExecute() {
            super.onTaskPreExecute();
            showProgress();
        }

        @Override
        protected Boolean runInBackground(Void... params) {
            return requestPermissionLink();
        }

        @Override
        protected void onTaskComplete(Boolean result) {
            showResultButtons(result.booleanValue());
            // Must be set before finish() below, which reads it to choose the toast and result.
            textSent = result.booleanValue();
            if (!result.booleanValue()) {
            }
            finish();
            super.onTaskComplete(result);
        }
    }

    private void showProgress() {
        sendTextButton.setVisibility(View.INVISIBLE);
        resendLayout.setVisibility(View.INVISIBLE);
        twoButtonLayout.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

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
