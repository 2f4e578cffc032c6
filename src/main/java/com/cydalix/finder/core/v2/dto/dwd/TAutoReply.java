package com.cydalix.finder.core.v2.dto.dwd;

import java.io.Serializable;

/**
 * Class to define the "auto-reply" feature of DWD: whether it is turned on and
 * the configured response text.
 */
public class TAutoReply implements Serializable
{
  /**
   * The on/off flag and the response text are independent, so text can be kept while auto-reply is
   * off.
   */
  private boolean autoReplyOn;
  private String autoResponse;

  public TAutoReply()
  {
  }

  public TAutoReply(boolean autoReplyOn, String autoResponse)
  {
    this.autoReplyOn = autoReplyOn;
    this.autoResponse = autoResponse;
  }

  public boolean isAutoReplyOn()
  {
    return autoReplyOn;
  }

  public void setAutoReplyOn(boolean autoReplyOn)
  {
    this.autoReplyOn = autoReplyOn;
  }

  public String getAutoResponse()
  {
    return autoResponse;
  }

  public void setAutoResponse(String autoResponse)
  {
    this.autoResponse = autoResponse;
  }

  @Override
  public String toString()
  {
    // A null response prints as 'null' inside the quotes.
    return "TAutoReply{" +
        "autoReplyOn=" + autoReplyOn +
        ", autoResponse='" + autoResponse + '\'' +
        '}';
  }
}
