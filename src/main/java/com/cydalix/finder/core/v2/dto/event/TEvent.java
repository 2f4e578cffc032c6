/*
 * Base event holding an event type and the date it was recorded. Subclasses pass a fixed
 * TEventType through the two-argument constructor and can reach both fields directly.
 */
package com.cydalix.finder.core.v2.dto.event;

import java.io.Serializable;
import java.util.Date;

public class TEvent implements Serializable
{
  protected TEventType type;
  protected Date dateRecorded;

  public TEvent()
  {
  }

  public TEvent(TEventType type, Date dateRecorded)
  {
    this.type = type;
    this.dateRecorded = dateRecorded;
  }

  public TEventType getType()
  {
    return type;
  }

  public void setType(TEventType type)
  {
    this.type = type;
  }

  public Date getDateRecorded()
  {
    return dateRecorded;
  }

  /**
   * Stores the Date reference as given, so later changes to that Date object also show here.
   */
  public void setDateRecorded(Date dateRecorded)
  {
    this.dateRecorded = dateRecorded;
  }

  @Override
  public String toString()
  {
    return "TEvent" + " [type=" + type + ", dateRecorded="
        + dateRecorded + "]";
  }
}
