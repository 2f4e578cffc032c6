package com.cydalix.finder.core.v3.dto;

/**
 * Possible values for activity windows.
 */
public enum TActivityWindowType
{
	/**
	 * Reordering these constants changes their ordinal() values.
	 */
	ALL_HOUR_WINDOW,
	SCHOOL_HOUR_WINDOW,
	LATE_NIGHT_WINDOW,
}
