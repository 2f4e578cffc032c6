/*
 * Holds one shown flag per limit type. The flags are restored from the stored JSON with Gson and
 * updated through setLimitShown. Nothing here ever sets a flag back to false, and a flag missing
 * from the JSON stays false.
 */
package com.fenlazo.finder.cni.controls.limits;

import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.cni.util.gson.GsonUtil;

/**
 * The per-asset view property that LimitsFragment keeps on the server: for each limit type,
 * whether its row has been shown. Stored as JSON.
 */
public class LimitsViewProperties {

    /**
     * Public fields, read and written directly by callers and filled by Gson from the JSON.
     */
    public boolean callLimitShown = false;
    public boolean dataLimitShown = false;
    public boolean mmsLimitShown = false;
    public boolean purchaseLimitShown = false;
    public boolean smsLimitShown = false;

    /**
     * @param json the stored property; null or empty when none was stored yet
     * @return the properties, all flags false when nothing was stored yet
     */
    public static LimitsViewProperties fromJson(String json) {
        // Null and "" are both treated as "nothing stored" and give all flags false.
        if (json == null || json.length() == 0) {
            return new LimitsViewProperties();
        }
        // Malformed JSON is not caught here; whatever Gson throws reaches the caller.
        return GsonUtil.getGson().fromJson(json, LimitsViewProperties.class);
    }

    /**
     * Marks the given limit type as shown.
     */
    public final void setLimitShown(LimitType limitType) {
        // A null limitType throws NullPointerException at this switch.
        switch (limitType) {
            case CALL:
                callLimitShown = true;
                break;
            case DATA:
                dataLimitShown = true;
                break;
            case MMS:
                mmsLimitShown = true;
                break;
            case PURCHASE:
                purchaseLimitShown = true;
                break;
            case SMS:
                smsLimitShown = true;
                break;
            // Any other limit type changes nothing.
            default:
                break;
        }
    }
}
