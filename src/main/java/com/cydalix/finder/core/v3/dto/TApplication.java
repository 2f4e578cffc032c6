/*
 * Serializable bean describing one application on a platform: its id, trust state, install and
 * uninstall dates, display name, store link, platform identifier and usage range. It is filled
 * either all at once by the nine-argument constructor or field by field through the setters, with
 * no checks between fields.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.Date;

public final class TApplication implements Serializable {
    /**
     * Unique id of the application.
     */
	private long id;
    /**
     * Primitive long above, so the no-argument constructor leaves id at 0 rather than null, while
     * every other field starts null.
     */
    private TTrustState trustState;
    private Date dateInstalled;
    /**
     * Nothing here ties this to dateInstalled or checks the order of the two dates.
     */
    private Date dateUninstalled;
    private TPlatform platform;
    private String displayName;
    private String storeUrl;
    private String platformUniqueId;
    /**
     * Holds a TDurationRange, whose dateRange may itself be null.
     */
    private TDurationRange usage;

    public TApplication(){}

    /**
     * Stores each argument as given, including the same Date references, so later changes to a
     * caller's Date show through the getters.
     */
    public TApplication(long id, TTrustState trustState, Date dateInstalled, Date dateUninstalled,
        TPlatform platform, String displayName, String storeUrl, String platformUniqueId, TDurationRange usage)
    {
        this.id = id;
        this.trustState = trustState;
        this.dateInstalled = dateInstalled;
        this.dateUninstalled = dateUninstalled;
        this.platform = platform;
        this.displayName = displayName;
        this.storeUrl = storeUrl;
        this.platformUniqueId = platformUniqueId;
        this.usage = usage;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public TTrustState getTrustState()
    {
        return trustState;
    }

    public void setTrustState(TTrustState trustState)
    {
        this.trustState = trustState;
    }

    public Date getDateInstalled()
    {
        return dateInstalled;
    }

    public void setDateInstalled(Date dateInstalled)
    {
        this.dateInstalled = dateInstalled;
    }

    public Date getDateUninstalled()
    {
        return dateUninstalled;
    }

    public void setDateUninstalled(Date dateUninstalled)
    {
        this.dateUninstalled = dateUninstalled;
    }

    public TPlatform getPlatform()
    {
        return platform;
    }

    public void setPlatform(TPlatform platform)
    {
        this.platform = platform;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getStoreUrl()
    {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl)
    {
        this.storeUrl = storeUrl;
    }

    public String getPlatformUniqueId()
    {
        return platformUniqueId;
    }

    public void setPlatformUniqueId(String platformUniqueId)
    {
        this.platformUniqueId = platformUniqueId;
    }

    public TDurationRange getUsage()
    {
        return usage;
    }

    public void setUsage(TDurationRange usage)
    {
        this.usage = usage;
    }
}
