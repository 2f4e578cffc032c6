/*
 * Holds an account's extra email addresses and message settings as lists whose getters never
 * return null.
 */
package com.cydalix.finder.core.v3.dto.dwd;

import com.cydalix.finder.core.v3.dto.TMessageSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TAccountDWDSettings implements Serializable {

    private List<String> additionalEmails = new ArrayList<String>();
    private List<TMessageSetting> messageSettings = new ArrayList<TMessageSetting>();

    /**
     * @return a List of String objects representing the account's additional email addresses.
     */
    public List<String> getAdditionalEmails() {
        // The setter may store null, so the getter swaps it for a new empty list, and callers can
        // iterate or add without a null check.
        if (additionalEmails == null) {
            additionalEmails = new ArrayList<String>();
        }
        return additionalEmails;
    }

    /**
     * Stores the caller's list itself, so later changes to that list are visible here.
     */
    public void setAdditionalEmails(final List<String> additionalEmails) {
        this.additionalEmails = additionalEmails;
    }

    public void setMessageSettings(List<TMessageSetting> messageSettings) {
        this.messageSettings = messageSettings;
    }

    /**
     * @return a List of TMessageSetting objects representing the account's message settings.
     */
    public List<TMessageSetting> getMessageSettings() {
        // Replaces null with an empty list lazily, just as getAdditionalEmails does.
        if (messageSettings == null) {
            messageSettings = new ArrayList<TMessageSetting>();
        }
        return messageSettings;
    }

}
