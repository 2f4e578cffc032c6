/*
 * Validates the base URL and stores it with the timeouts. When a subclass calls
 * createServiceProxies, it asks the subclass's ProxyFactory for one proxy per v3 service interface
 * and keeps each in a field behind a getter. The order matters: this constructor runs before
 * subclass fields exist, so proxies are not made here but by the subclass once its own state,
 * which getProxyFactory may need, is set. Until createServiceProxies runs, every service getter
 * returns null.
 */
package com.cydalix.finder.api.v3.json.proxy;

import com.cydalix.finder.api.json.proxy.ProxyFactory;
import com.cydalix.finder.core.v3.api.AccountService;
import com.cydalix.finder.core.v3.api.ActivityWindowService;
import com.cydalix.finder.core.v3.api.AuthService;
import com.cydalix.finder.core.v3.api.ContactsService;
import com.cydalix.finder.core.v3.api.HistoryService;
import com.cydalix.finder.core.v3.api.ImageService;
import com.cydalix.finder.core.v3.api.InsightService;
import com.cydalix.finder.core.v3.api.LocationService;
import com.cydalix.finder.core.v3.api.LockingService;
import com.cydalix.finder.core.v3.api.PhoneAppService;
import com.cydalix.finder.core.v3.api.SignUpService;
import com.cydalix.finder.core.v3.api.StatsService;
import com.cydalix.finder.core.v3.api.SuperUserService;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds one proxy per v3 service interface, all made by the subclass's ProxyFactory. A subclass
 * sets its own fields and then calls createServiceProxies().
 */
public abstract class AbstractCoreServiceProxy {
    /** Used when no timeouts are given. */
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 30000;
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 60000;

    /**
     * Kept exactly as the caller gave it; the URL object built in the constructor is discarded.
     */
    private final String finderUrl;
    private final int connectTimeout;
    private final int readTimeout;

    /**
     * Each service field is null until createServiceProxies assigns it, and it is reassigned if
     * that method runs again.
     */
    private AccountService accountService;
    private ActivityWindowService activityWindowService;
    private AuthService authService;
    private ContactsService contactsService;
    private HistoryService historyService;
    private ImageService imageService;
    private InsightService insightService;
    private LocationService locationService;
    private LockingService lockingService;
    private PhoneAppService phoneAppService;
    private SignUpService signUpService;
    private StatsService statsService;
    private SuperUserService superUserService;

    /**
     * @param finderUrl the base url of the finder system
     * @throws MalformedURLException if the url is null or malformed
     */
    protected AbstractCoreServiceProxy(String finderUrl) throws MalformedURLException {
        this(finderUrl, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS);
    }

    protected AbstractCoreServiceProxy(String finderUrl, int connectTimeoutInMilliSeconds, int readTimeOutInMilliSeconds)
            throws MalformedURLException {
        // The URL object is built only for its check and then dropped, so a bad URL fails before
        // any field is assigned.
        new URL(finderUrl);
        this.finderUrl = finderUrl;
        // Timeouts are stored as given, with no range check.
        this.connectTimeout = connectTimeoutInMilliSeconds;
        this.readTimeout = readTimeOutInMilliSeconds;
    }

    /**
     * Called from createServiceProxies, not from the constructor, so an implementation may rely on
     * subclass fields being set by then.
     */
    protected abstract ProxyFactory getProxyFactory();

    protected void createServiceProxies() {
        // The factory is fetched once and reused for all thirteen interfaces.
        ProxyFactory factory = getProxyFactory();
        // Each cast holds only if the factory returns an object implementing the interface it was
        // given; otherwise ClassCastException is thrown here, and the fields not yet reached keep
        // their earlier values.
        accountService = (AccountService) factory.create(AccountService.class);
        activityWindowService = (ActivityWindowService) factory.create(ActivityWindowService.class);
        authService = (AuthService) factory.create(AuthService.class);
        contactsService = (ContactsService) factory.create(ContactsService.class);
        historyService = (HistoryService) factory.create(HistoryService.class);
        imageService = (ImageService) factory.create(ImageService.class);
        insightService = (InsightService) factory.create(InsightService.class);
        locationService = (LocationService) factory.create(LocationService.class);
        lockingService = (LockingService) factory.create(LockingService.class);
        phoneAppService = (PhoneAppService) factory.create(PhoneAppService.class);
        signUpService = (SignUpService) factory.create(SignUpService.class);
        statsService = (StatsService) factory.create(StatsService.class);
        superUserService = (SuperUserService) factory.create(SuperUserService.class);
    }

    /**
     * The base URL string as validated at construction.
     */
    public String getFinderUrl() {
        return finderUrl;
    }

    /**
     * Milliseconds, as given to the constructor or the default.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Like the other service getters, this returns the same proxy on every call until
     * createServiceProxies runs again.
     */
    public AccountService getAccountService() {
        return accountService;
    }

    public ActivityWindowService getActivityWindowService() {
        return activityWindowService;
    }

    public AuthService getAuthService() {
        return authService;
    }

    public ContactsService getContactsService() {
        return contactsService;
    }

    public HistoryService getHistoryService() {
        return historyService;
    }

    public ImageService getImageService() {
        return imageService;
    }

    public InsightService getInsightService() {
        return insightService;
    }

    public LocationService getLocationService() {
        return locationService;
    }

    public LockingService getLockingService() {
        return lockingService;
    }

    public PhoneAppService getPhoneAppService() {
        return phoneAppService;
    }

    public SignUpService getSignUpService() {
        return signUpService;
    }

    public StatsService getStatsService() {
        return statsService;
    }

    public SuperUserService getSuperUserService() {
        return superUserService;
    }
}
