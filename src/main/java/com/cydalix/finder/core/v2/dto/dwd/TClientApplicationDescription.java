/*
 * Describes one client application by its platform type, identifier, display name, description and
 * safe-list flag. Values come either from the five-argument constructor or from setters after the
 * no-argument constructor. None are checked, so any reference field may be null.
 */
package com.cydalix.finder.core.v2.dto.dwd;

import java.io.Serializable;

public class TClientApplicationDescription implements Serializable
{
  /**
   * Null, not UNKNOWN, when the object is built with the no-argument constructor and this field is
   * never set.
   */
  private TChildClientType clientType;
  private String identifier;
  private String displayName;
  private String description;
  /**
   * Defaults to false when the no-argument constructor is used.
   */
  private boolean safeList;

  public TClientApplicationDescription()
  {
  }

  public TClientApplicationDescription(TChildClientType clientType,
                                       String identifier,
                                       String displayName,
                                       String description,
                                       boolean safeList)
  {
    this.clientType = clientType;
    this.identifier = identifier;
    this.displayName = displayName;
    this.description = description;
    this.safeList = safeList;
  }

  public TChildClientType getClientType()
  {
    return clientType;
  }

  public void setClientType(TChildClientType clientType)
  {
    this.clientType = clientType;
  }

  public String getIdentifier()
  {
    return identifier;
  }

  public void setIdentifier(String identifier)
  {
    this.identifier = identifier;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public boolean isSafeList()
  {
    return safeList;
  }

  public void setSafeList(boolean safeList)
  {
    this.safeList = safeList;
  }

  /**
   * Wraps the three strings in single quotes but leaves clientType and safeList unquoted. For
   * example, a null identifier prints as identifier='null' beside clientType=ANDROID.
   */
  @Override
  public String toString()
  {
    return "TClientApplicationDescription{" +
           "clientType=" + clientType +
           ", identifier='" + identifier + '\'' +
           ", displayName='" + displayName + '\'' +
           ", description='" + description + '\'' +
           ", safeList=" + safeList +
           '}';
  }
}
