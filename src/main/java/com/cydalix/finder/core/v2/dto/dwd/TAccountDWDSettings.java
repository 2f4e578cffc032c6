/*
 * Holds an account's extra email addresses and its message settings as two lists.
 */
package com.cydalix.finder.core.v2.dto.dwd;

import com.cydalix.finder.core.v2.dto.TMessageSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DTO that represents the DWD settings for an account.
 */
public class TAccountDWDSettings implements Serializable
{
  private List<String> additionalEmails;
  private List<TMessageSetting> messageSettings;

  public List<String> getAdditionalEmails()
  {
    // Creates and stores an empty list on first use, so this getter never returns null and items
    // added to the returned list stay in this object. A null passed to the setter is replaced on
    // the next call.
    if(additionalEmails == null)
      additionalEmails = new ArrayList<String>();
    return additionalEmails;
  }

  public void setAdditionalEmails(List<String> additionalEmails)
  {
    this.additionalEmails = additionalEmails;
  }

  public void setMessageSettings(List<TMessageSetting> messageSettings)
  {
    this.messageSettings = messageSettings;
  }

  public List<TMessageSetting> getMessageSettings()
  {
    // Same lazy creation as getAdditionalEmails.
    if(messageSettings == null)
      messageSettings = new ArrayList<TMessageSetting>();
    return messageSettings;
  }
}
