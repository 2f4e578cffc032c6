/*
 * Serializable bean for one lock on an asset: its id, asset id, sparkleId, start and end times, a
 * duration, and on-demand and overrode flags. Values come in through the eight-argument
 * constructor or through setters and are stored as given.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.Date;

public class TLock implements Serializable {
	
  /**
   * The three ids are primitive longs, so they read 0 rather than null when unset.
   */
  private long id;

  private long assetId;

  private long sparkleId;

  private Date startTime;

  private Date endTime;

  /**
   * Kept apart from startTime and endTime; nothing here computes one from the others, so they can
   * disagree if set separately.
   */
  private TDuration duration;
  
  private boolean onDemand;

  private boolean overrode;

  public TLock() {}

  /**
   * Date arguments are stored by reference and are not copied.
   */
  public TLock(long id, long assetId, long sparkleId, Date startTime,
      Date endTime, TDuration duration, boolean onDemand, boolean overrode)
  {
    this.id = id;
    this.assetId = assetId;
    this.sparkleId = sparkleId;
    this.startTime = startTime;
    this.endTime = endTime;
    this.duration = duration;
    this.onDemand = onDemand;
    this.overrode = overrode;
  }

  public long getId()
  {
    return id;
  }

  public void setId(long id)
  {
    this.id = id;
  }

  public long getAssetId()
  {
    return assetId;
  }

  public void setAssetId(long assetId)
  {
    this.assetId = assetId;
  }

  public long getSparkleId()
  {
    return sparkleId;
  }

  public void setSparkleId(long sparkleId)
  {
    this.sparkleId= sparkleId;
  }

  public Date getStartTime()
  {
    return startTime;
  }

  public void setStartTime(Date startTime)
  {
    this.startTime = startTime;
  }

  public Date getEndTime()
  {
    return endTime;
  }

  public void setEndTime(Date endTime)
  {
    this.endTime = endTime;
  }

  public boolean isOnDemand()
  {
    return onDemand;
  }

  public void setOnDemand(boolean onDemand)
  {
    this.onDemand = onDemand;
  }

  public boolean isOverrode()
  {
    return overrode;
  }

  public void setOverrode(boolean overrode)
  {
    this.overrode = overrode;
  }

  public void setDuration(TDuration duration)
  {
    this.duration = duration;
  }

  public TDuration getDuration()
  {
    return duration;
  }
}
