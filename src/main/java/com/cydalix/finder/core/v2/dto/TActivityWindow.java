/*
 * Serializable, mutable record of a named time window tied to an asset, with a window type and a
 * lock flag. Each of the three constructors sets only some fields, and the rest stay at Java
 * defaults until a setter changes them.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public class TActivityWindow implements Serializable {
    /** Time window ID */
    private Long id;
    /** Linked asset ID */
    private Long assetId;
    /** Time window name */
    private String name;
    /** Time window */
    private TTimeWindow timeWindow;
    /** Type of the time window */
    private TActivityWindowType windowType;
    /** true if the activity window is locked **/
    private boolean locked;

    public TActivityWindow() {
    }

    /**
     * Leaves assetId and windowType null and locked false, so the asset must be set afterwards if
     * it is needed.
     */
    public TActivityWindow(final Long id, final String name, final TTimeWindow timeWindow) {
        this.id = id;
        this.name = name;
        this.timeWindow = timeWindow;
    }

    /**
     * Same as the three-argument form but also sets assetId. windowType still starts null and
     * locked starts false.
     */
    public TActivityWindow(Long id, Long assetId, String name, TTimeWindow timeWindow) {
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

    public void setId(final Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public TTimeWindow getTimeWindow() {
        return timeWindow;
    }

    public void setTimeWindow(final TTimeWindow timeWindow) {
        this.timeWindow = timeWindow;
    }

    public TActivityWindowType getWindowType() {
        return windowType;
    }

    public void setWindowType(TActivityWindowType windowType) {
        this.windowType = windowType;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
