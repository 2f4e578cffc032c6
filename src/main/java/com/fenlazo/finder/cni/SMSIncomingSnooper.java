/*
 * Turns an SMS_RECEIVED intent into its messages and scans each body for a standalone run of 4 to
 * 8 digits. The first match found is saved as the sign-up code, and the scan stops there. A static
 * flag records whether snooping is enabled; handleIncomingSms does not read that flag itself.
 */
package com.fenlazo.finder.cni;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.fenlazo.finder.cni.application.CNIApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the sign-up verification code out of incoming text messages and stores it for the
 * sign-up screens (DataStore.setSignupVerifyCode).
 */
public final class SMSIncomingSnooper {

    /** The code: a run of 4 to 8 digits standing alone in the message. */
    private static final Pattern CODE = Pattern.compile("\\b(\\d{4,8})\\b");

    /**
     * Starts enabled until setSnoopingEnabled changes it.
     */
    private static boolean snoopingEnabled = true;

    private SMSIncomingSnooper() {
    }

    public static boolean isSnoopingEnabled() {
        return snoopingEnabled;
    }

    public static void setSnoopingEnabled(boolean enabled) {
        snoopingEnabled = enabled;
    }

    /**
     * @param intent an SMS_RECEIVED broadcast
     * @return true when a message held a verification code, which is then stored
     */
    public static boolean handleIncomingSms(Context context, Intent intent) {
        // Yields one SmsMessage per PDU carried in the broadcast.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return false;
        }
        for (SmsMessage message : messages) {
            String body = message != null ? message.getMessageBody() : null;
            // With the \b boundaries, "Your code is 482913." gives 482913. A 9-digit run gives
            // nothing, since there is no word boundary inside it. "A1234" gives nothing either,
            // since there is no boundary between a letter and a digit.
            Matcher matcher = body != null ? CODE.matcher(body) : null;
            if (matcher != null && matcher.find()) {
                // Only the first match of the first matching message is stored; any later messages
                // are ignored.
                CNIApplication.getDataStore().setSignupVerifyCode(matcher.group(1));
                return true;
            }
        }
        return false;
    }
}
