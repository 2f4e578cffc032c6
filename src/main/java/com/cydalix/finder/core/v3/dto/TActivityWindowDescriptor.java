/*
 * Serializable pair of an activity window id and a type name, built either in one step or through
 * setters.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * Describes an activity window of a certain type.
 */
public final class TActivityWindowDescriptor implements Serializable {

	/**
	 * Declared explicitly so Java serialization uses this fixed version instead of computing one
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private Long activityWindowId;
	/**
	 * Held as a plain String, so any text is accepted.
	 */
	private String activityWindowType;

	public TActivityWindowDescriptor()
	{
	}

	public TActivityWindowDescriptor(Long activityWindowId, String activityWindowType)
	{
		this.activityWindowId = activityWindowId;
		this.activityWindowType = activityWindowType;
	}

	public Long getActivityWindowId()
	{
		return activityWindowId;
	}

	public String getActivityWindowType()
	{
		return activityWindowType;
	}

	public void setActivityWindowId(Long activityWindowId)
	{
		this.activityWindowId = activityWindowId;
	}

	public void setActivityWindowType(String activityWindowType)
	{
		this.activityWindowType = activityWindowType;
	}
}
