/*
 * Provides the JSON-backed API v2 connection as one shared instance and connects every service
 * field to the matching service of a single CoreServiceProxy. createInstance builds that instance
 * once under the shared mutex. initServices then creates the proxy with the configured timeouts
 * and copies its services into the inherited fields. The instance also passes itself to the
 * proxy's log-tag hook, and newTag turns each tag it receives into an app-wide broadcast.
 */
package com.fenlazo.finder.android.common;

import android.content.Context;
import android.content.Intent;

import com.cydalix.finder.api.json.LogTagListener;
import com.cydalix.finder.api.v2.json.CoreServiceProxy;

import java.net.MalformedURLException;

import unnamed.AppLog;
import unnamed.AppVersion;
import unnamed.Config;

/**
 * Implements access to the API v2 through the JSON core service proxy.
 */
class FinderConnection_api_v2_json extends FinderConnection_api_v2
        implements LogTagListener {

    protected CoreServiceProxy coreService;

    public static FinderConnection_api_v2 createInstance(FinderConnection firstRequest,
                                                         String url) {
        // The first, unsynchronized check returns an existing instance quickly. The second check
        // under mutex stops two threads that both saw null from each building an instance. Once
        // the instance exists, later calls get that same object and their firstRequest and url are
        // ignored.
        if (instance != null) {
            return instance;
        } else {
            synchronized (mutex) {
                if (instance == null) {
                    instance = new FinderConnection_api_v2_json(firstRequest, url);
                }
            }
            return instance;
        }
    }

    protected FinderConnection_api_v2_json(FinderConnection firstRequest, String url) {
        super(firstRequest, url);
    }

    @Override
    public void newTag(String tag) {
        Context ctx = AppVersion.getContext();
        Intent intent = new Intent("com.fenlazo.action.LL_INFO");
        intent.putExtra("com.fenlazo.extra.TAG", tag);
        ctx.sendBroadcast(intent);
    }

    @Override
    protected synchronized void initServices() throws MalformedURLException {
        if (coreService == null) {
            initPathService();

            try {
                CoreServiceProxy.prependLogTag(AppLog.getTag(), this);
            }
            catch (IllegalAccessException e) {
                // Ignored.
            }

            // Initialize service objects.

            int connectionTimeoutMillis = Config.getInt("FINDER_API_CONNECTION_TIMEOUT_MILLIS");
            int socketTimeoutMillis = Config.getInt("FINDER_API_SOCKET_TIMEOUT_MILLIS");

            coreService = new CoreServiceProxy(url, connectionTimeoutMillis, socketTimeoutMillis);

            authService = coreService.getAuthService();
            metaService = coreService.getMetaService();
            accountService = coreService.getAccountService();
            imageService = coreService.getImageService();
            lockingService = coreService.getLockingService();
            activityWindowService = coreService.getActivityWindowService();
            contactsService = coreService.getContactsService();
            phoneAppService = coreService.getPhoneAppService();
            signupService = coreService.getSignUpService();
            statsService = coreService.getStatsService();
            historyService = coreService.getHistoryService();
        }
    }
}
