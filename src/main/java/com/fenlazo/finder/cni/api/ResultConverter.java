/*
 * Translates a failure between three forms. toResultCode turns exceptions from server connection
 * calls into ResultCode values, toMessageResource turns codes into string resource ids, and
 * getResultCodeForResId searches back from an id to a code. The class holds no state: tasks such
 * as the notification save call toResultCode from their catch blocks, and screens then look up the
 * message to show. getMessage loads and formats a resource's text through the application context.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.exception.AuthenticationException;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.cni.R;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.NoNetworkConnection;
import com.fenlazo.util.android.api.ResultCode;

import java.io.IOException;

/**
 * Maps the exceptions of the server connection to result codes, and result codes to the string
 * resources shown to the user.
 */
public final class ResultConverter {

    /**
     * Private so the class is used only through its static methods.
     */
    private ResultConverter() {
    }

    /**
     * The result code for an exception thrown by a connection call. Connection failures (no
     * server url, I/O) give HESSIAN_CONNECTION_EXCEPTION, other unchecked exceptions
     * HESSIAN_RUNTIME_EXCEPTION, anything else RESULT_FAILED.
     */
    public static ResultCode toResultCode(Exception e) {
        // The chain returns at the first instanceof that matches, so each specific exception type
        // must stay above the broader family check that follows it. For example,
        // AuthorizationException.InvalidToken is tested before the plain AuthorizationException
        // branch, so if it extends that type it still gets INVALID_TOKEN rather than
        // NOT_PERMITTED.
        if (e instanceof NoNetworkConnection) {
            return ResultCode.NO_NETWORK_CONNECTION;
        } else if (e instanceof AuthorizationException.InvalidToken) {
            return ResultCode.INVALID_TOKEN;
        } else if (e instanceof AuthorizationException.AccountSuspended
                || e instanceof AuthenticationException.AccountSuspended) {
            // Suspension is recognised from both the authorization and the authentication families
            // and gives the same code.
            return ResultCode.ACCOUNT_SUSPENDED;
        } else if (e instanceof AuthorizationException) {
            return ResultCode.NOT_PERMITTED;
        } else if (e instanceof AuthenticationException.AccountBlocked) {
            return ResultCode.ACCOUNT_BLOCKED;
        } else if (e instanceof AuthenticationException.BadCredentials) {
            return ResultCode.BAD_CREDENTIALS;
        } else if (e instanceof AuthenticationException.NoSuchAccount
                || e instanceof AuthenticationException.NoSuchUserId) {
            return ResultCode.NO_SUCH_ACCOUNT;
        } else if (e instanceof AuthenticationException.PasswordExpired) {
            return ResultCode.PASSWORD_EXPIRED;
        } else if (e instanceof AuthenticationException.PendingAccount) {
            return ResultCode.PENDING_ACCOUNT;
        } else if (e instanceof AuthenticationException.ServiceNotAvailable) {
            return ResultCode.SERVICE_NOT_AVAILABLE;
        } else if (e instanceof AuthenticationException.RejectedPassword) {
            return ResultCode.REJECTED_PASSWORD;
        } else if (e instanceof AuthenticationException) {
            // Any other authentication failure falls back to NOT_PERMITTED, the same code as a
            // general authorization failure.
            return ResultCode.NOT_PERMITTED;
        } else if (e instanceof OperationException.InvalidMdn) {
            return ResultCode.INVALID_MDN;
        } else if (e instanceof OperationException.Duplicate) {
            return ResultCode.DUPLICATE_CONTACT;
        } else if (e instanceof OperationException.DuplicateName) {
            return ResultCode.DUPLICATE_NAME;
        } else if (e instanceof OperationException.DuplicateEmail) {
            return ResultCode.DUPLICATE_EMAIL;
        } else if (e instanceof OperationException.DuplicateAccount
                || e instanceof OperationException.DuplicatePhoneNumber) {
            return ResultCode.DUPLICATE_ACCOUNT;
        } else if (e instanceof OperationException.AlreadyAtMaximum) {
            return ResultCode.ALREADY_AT_MAXIMUM;
        } else if (e instanceof OperationException.FeatureNotPresent) {
            return ResultCode.FEATURE_NOT_PRESENT;
        } else if (e instanceof OperationException.MultipleAccounts) {
            return ResultCode.MULTIPLE_ACCOUNTS;
        } else if (e instanceof OperationException.NoSuchAsset) {
            return ResultCode.NO_SUCH_ASSET;
        } else if (e instanceof OperationException.NotFound
                || e instanceof OperationException.NoDataFound) {
            return ResultCode.NOT_FOUND;
        } else if (e instanceof OperationException) {
            // Operation failures with no case above are reported as INVALID_PARAMETER.
            return ResultCode.INVALID_PARAMETER;
        } else if (e instanceof GatewayException) {
            return ResultCode.GATEWAY_EXCEPTION;
        } else if (e instanceof ServiceException) {
            return ResultCode.SERVICE_EXCEPTION;
        } else if (e instanceof IOException) {
            return ResultCode.HESSIAN_CONNECTION_EXCEPTION;
        } else if (e instanceof RuntimeException) {
            // Tested last among the named types, so any unchecked exception not matched above,
            // such as a NullPointerException, gives HESSIAN_RUNTIME_EXCEPTION.
            return ResultCode.HESSIAN_RUNTIME_EXCEPTION;
        }
        // Only checked exceptions outside every family above reach this line.
        return ResultCode.RESULT_FAILED;
    }

    /**
     * The string resource for a result code, or 0 for codes that carry no message (RESULT_OK,
     * RESULT_CANCELLED, null).
     */
    public static int toMessageResource(ResultCode code) {
        // Null is handled before the switch because switching on a null enum throws
        // NullPointerException.
        if (code == null) {
            return 0;
        }
        // Several codes share a resource: INVALID_TOKEN and INVALID_TOKEN_AUTH both give
        // invalid_token, and RESULT_FAILED, HESSIAN_RUNTIME_EXCEPTION and every unlisted code fall
        // to default_error_body. Codes that toResultCode never produces, such as
        // PASSWORD_EXPIRED_TEMP or BLOCKED_BY_EXISTING_ACCOUNT, still get their own messages here.
        switch (code) {
            case RESULT_OK:
            case RESULT_CANCELLED:
                return 0;
            case SERVICE_EXCEPTION:
                return R.string.error_service;
            case GATEWAY_EXCEPTION:
                return R.string.error_gateway;
            case HESSIAN_CONNECTION_EXCEPTION:
                return R.string.error_connection;
            case NO_NETWORK_CONNECTION:
                return R.string.error_no_network;
            case INVALID_TOKEN:
            case INVALID_TOKEN_AUTH:
                return R.string.invalid_token;
            case ACCOUNT_SUSPENDED:
                return R.string.error_account_suspended;
            case NOT_PERMITTED:
                return R.string.error_not_permitted;
            case ACCOUNT_BLOCKED:
                return R.string.error_account_blocked;
            case BAD_CREDENTIALS:
                return R.string.error_bad_credentials;
            case NO_SUCH_ACCOUNT:
                return R.string.error_no_such_account;
            case PASSWORD_EXPIRED:
                return R.string.error_password_expired;
            case PASSWORD_EXPIRED_TEMP:
                return R.string.error_password_expired_temp;
            case PENDING_ACCOUNT:
                return R.string.error_pending_account;
            case SERVICE_NOT_AVAILABLE:
                return R.string.error_service_not_available;
            case REJECTED_PASSWORD:
                return R.string.error_rejected_password;
            case INVALID_MDN:
                return R.string.invalid_number;
            case INVALID_PARAMETER:
                return R.string.error_invalid_parameter;
            case DUPLICATE_CONTACT:
                return R.string.error_duplicate_contact;
            case DUPLICATE_NAME:
                return R.string.duplicate_name;
            case DUPLICATE_EMAIL:
                return R.string.error_duplicate_email;
            case DUPLICATE_ACCOUNT:
                return R.string.error_duplicate_account;
            case ALREADY_AT_MAXIMUM:
                return R.string.error_already_at_maximum;
            case FEATURE_NOT_PRESENT:
                return R.string.error_feature_not_present;
            case MULTIPLE_ACCOUNTS:
                return R.string.error_multiple_accounts;
            case NO_SUCH_ASSET:
                return R.string.error_no_such_asset;
            case NOT_FOUND:
                return R.string.error_not_found;
            case BLOCKED_BY_EXISTING_ACCOUNT:
                return R.string.blocked_by_existing_account;
            case RESULT_FAILED:
            case HESSIAN_RUNTIME_EXCEPTION:
            // The default means every code not named here still maps to a non-zero message.
            default:
                return R.string.default_error_body;
        }
    }

    /**
     * The first result code whose message is resId, or null if none has it.
     */
    public static ResultCode getResultCodeForResId(int resId) {
        // Walks the codes in declaration order and returns the first match, so for a shared
        // resource the earliest declared code wins. For default_error_body, that is whichever code
        // falling to the default is declared first. A resId of 0 never matches and always gives
        // null, even though RESULT_OK and RESULT_CANCELLED map to 0. Each code costs one
        // toMessageResource call.
        for (ResultCode code : ResultCode.values()) {
            if (resId != 0 && toMessageResource(code) == resId) {
                return code;
            }
        }
        return null;
    }

    /** The text of a string resource, formatted with args. */
    public static String getMessage(int resId, Object... args) {
        // Uses the application context, so the text follows the app's current locale. The args
        // fill the resource's format placeholders, and a resId of 0 or an unknown id makes
        // getString throw.
        return FenlaZoApplication.getContext().getString(resId, args);
    }
}
