/*
 * Carries the outcome of an authentication as a serializable bean: a token, a session type, and
 * three payload slots for account, sign-up and superuser data. Callers fill it through the
 * five-argument constructor or the setters. Only toString links the payload slots to the session
 * type: it reads the type to decide which single payload to print.
 */
package com.cydalix.finder.core.v3.api.result;

import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.admintool.TSuperUserData;
import com.cydalix.finder.core.v3.dto.auth.TAuthSessionType;
import com.cydalix.finder.core.v3.dto.signup.TSignUpInfo;

import java.io.Serializable;

/**
 * A generic container for authentication results.
 */

public class AuthResult implements Serializable
{
    private TAuthToken token;
    private TAuthSessionType authSessionType;
    private TAccountData accountData;
    private TSignUpInfo signUpInfo;
    private TSuperUserData superUserData;

    /**
     * Leaves all five fields null; fill them through the setters.
     */
    public AuthResult()
    {
    }

    public AuthResult(TAuthToken token, TAuthSessionType authSessionType, TAccountData accountData, TSignUpInfo signUpInfo, TSuperUserData superUserData)
    {
        this.token = token;
        this.authSessionType = authSessionType;
        this.accountData = accountData;
        this.signUpInfo = signUpInfo;
        this.superUserData = superUserData;
    }


    public TAuthToken getToken()
    {
        return token;
    }

    public void setToken(TAuthToken token)
    {
        this.token = token;
    }

    public TAuthSessionType getAuthSessionType()
    {
        return authSessionType;
    }

    public void setAuthSessionType(TAuthSessionType authSessionType)
    {
        this.authSessionType = authSessionType;
    }

    public TAccountData getAccountData()
    {
        return accountData;
    }

    public void setAccountData(TAccountData accountData)
    {
        this.accountData = accountData;
    }

    public TSignUpInfo getSignUpInfo()
    {
        return signUpInfo;
    }

    public void setSignUpInfo(TSignUpInfo signUpInfo)
    {
        this.signUpInfo = signUpInfo;
    }

    public TSuperUserData getSuperUserData()
    {
        return superUserData;
    }

    public void setSuperUserData(TSuperUserData superUserData)
    {
        this.superUserData = superUserData;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("AuthResult [ token=").append(token);
        sb.append(", authSessionType=").append(authSessionType);
        // A null session type prints only the token and type, since switching on a null enum would
        // throw a NullPointerException.
        if (authSessionType != null)
        {
            // Only the payload matching the type is shown: for SIGN_UP the output is "AuthResult [
            // token=..., authSessionType=SIGN_UP, signUpInfo=...]" even if accountData is also
            // set.
            switch (authSessionType)
            {
                case STANDARD:
                    sb.append(", accountData=").append(accountData);
                    break;

                case SIGN_UP:
                    sb.append(", signUpInfo=").append(signUpInfo);
                    break;

                case SUPERUSER:
                    sb.append(", superUserData=").append(superUserData);
                    break;

                // Any other session type adds no payload, so the string ends right after the type.
                default:
                    break;
            }
        }

        sb.append("]");
        return sb.toString();
    }
}
