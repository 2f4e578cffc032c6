/*
 * Concrete AppBase that converts v3 TApplication DTOs into apps and generates mock apps.
 * Conversions map each field directly, with platform and trust state matched through their string
 * forms and usage turned into seconds. Mocks take their names, packages and platform from the
 * given asset.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class App extends AppBase {

    public App() {
        super();
    }

    public App(long id, String displayName, Platform platform, String platformUniqueId,
                   TrustState trustState, Date dateInstalled) {
        super(id, displayName, platform, platformUniqueId, trustState, dateInstalled);
    }

    public App(long id, String displayName, Platform platform, String platformUniqueId,
               TrustState trustState, Date dateInstalled, long dailyUsage) {
        super(id, displayName, platform, platformUniqueId, trustState, dateInstalled, dailyUsage);
    }

    /**
     * dailyUsage stays -1 when the DTO has no usage or duration. The platform is matched by
     * constant name, so a DTO value with no matching Platform constant makes valueOf throw.
     */
    public static App fromV3(TApplication tapp) {
        long dailyUsage = -1;
        if (tapp.getUsage() != null && tapp.getUsage().getDuration() != null) {
            dailyUsage = Duration.toSeconds(tapp.getUsage().getDuration());
        }
        return new App(
                tapp.getId(),
                tapp.getDisplayName(),
                Platform.valueOf(tapp.getPlatform().toString()),
                tapp.getPlatformUniqueId(),
                TrustState.fromString(tapp.getTrustState().toString()),
                tapp.getDateInstalled(),
                dailyUsage
        );
    }

    /**
     * Converts each element in order; the result is a new list of the same size.
     */
    public static List<App> fromV3(List<TApplication> appList) {
        List<App> apps = new ArrayList<App>();
        for (TApplication app : appList) {
            apps.add(fromV3(app));
        }
        return apps;
    }

    /**
     * The name and package index is assetId*10+i, so asset 2 with i=3 uses index 23 and gets usage
     * 3*147=441. The id is i, so ids repeat across assets.
     */
    public static App getMock(long assetId, int i) {

        // usage is zero for every fifth mock app
        long dailyUsage = (i % 5) == 0 ? 0 : i * 147;

        App app = new App(
                i,
                getMockName((int) assetId * 10 + i),
                Platform.valueOf(Asset.getMockById(assetId).getDevicePlatform()),
                getMockPkg((int) assetId * 10 + i),
                TrustState.REGULAR,
                new Date(),
                dailyUsage
        );
        app.fillMockDailyUsage(dailyUsage);
        return app;
    }

    public static List<App> getMockList(long assetId) {
        List<App> l = new ArrayList<App>();
        // Assets that fail this check get an empty list; others get one mock per entry in names.
        if (Asset.mockAssetIsSparkleActivated(assetId)) {
            for (int i = 0; i < names.length; i++) {
                l.add(getMock(assetId, i));
            }
        }
        return l;
    }

}
