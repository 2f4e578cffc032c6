/*
 * Serializable bean for a named activity window tied to a time window and optionally an asset,
 * with a window type and a locked flag that are set only through setters.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

public class TActivityWindow implements Serializable {

    /**
     * Primitive, so it defaults to false; neither constructor sets it or windowType.
     */
    private boolean locked;
    private TActivityWindowType windowType;

    private Long id;
	private Long assetId;
	private String name;
	private TTimeWindow timeWindow;

	public TActivityWindow()
	{
	}

	/**
	 * Leaves assetId null; use the four-argument form when an asset id is known.
	 */
	public TActivityWindow(Long id, String name, TTimeWindow timeWindow)
	{
		this.id = id;
		this.name = name;
		this.timeWindow = timeWindow;
	}


    /**
     * Same as the three-argument form, plus assetId.
     */
    public TActivityWindow(Long id, Long assetId, String name, TTimeWindow timeWindow)
    {
        this.id = id;
        this.assetId = assetId;
        this.name = name;
        this.timeWindow = timeWindow;
    }

    public Long getAssetId() {
        return assetId;
    }

    public void setAssetId(Long assetId) {
        this.assetId = assetId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TTimeWindow getTimeWindow() {
        return timeWindow;
    }

    public void setTimeWindow(TTimeWindow timeWindow) {
        this.timeWindow = timeWindow;
    }

    public TActivityWindowType getWindowType()
    {
        return windowType;
    }

    public void setWindowType(TActivityWindowType windowType)
    {
        this.windowType = windowType;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    /**
     * Returns the value written by setLocked, or false if it was never called.
     */
    public boolean isLocked()
    {
        return this.locked;
    }
}
