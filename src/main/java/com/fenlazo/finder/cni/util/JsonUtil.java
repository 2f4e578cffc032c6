/*
 * Converts the maps and lists that the app stores as preference strings to and from JSON, using
 * the shared Gson from GsonUtil. Each typed parse method passes a TypeToken for its exact
 * collection type to the private parse, then swaps a null result for a new empty collection. Each
 * toJson method goes through write.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.model.PushNotification;
import com.fenlazo.finder.cni.util.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON forms of the lists and maps the app keeps in its preferences. The parse methods return an
 * empty, modifiable collection for null or empty input; the toJson methods return null for null.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static Map<Long, String> parseLongStringMap(String json) {
        // The anonymous TypeToken subclass keeps the generic key and value types that erasure
        // would drop, so Gson turns JSON keys such as "42" into Long 42 rather than leaving them
        // as strings.
        Map<Long, String> map = parse(json, new TypeToken<HashMap<Long, String>>(){}.getType());
        return map != null ? map : new HashMap<Long, String>();
    }

    public static String longStringMapToJson(Map<Long, String> map) {
        return write(map);
    }

    public static Map<String, Boolean> parseStringBooleanMap(String json) {
        Map<String, Boolean> map = parse(json, new TypeToken<HashMap<String, Boolean>>(){}.getType());
        return map != null ? map : new HashMap<String, Boolean>();
    }

    public static String stringBooleanMapToJson(Map<String, Boolean> map) {
        return write(map);
    }

    public static Map<String, String> parseMap(String json) {
        Map<String, String> map = parse(json, new TypeToken<HashMap<String, String>>(){}.getType());
        return map != null ? map : new HashMap<String, String>();
    }

    public static String stringMapToJson(Map<String, String> map) {
        return write(map);
    }

    public static List<String> parseStringList(String json) {
        List<String> list = parse(json, new TypeToken<ArrayList<String>>(){}.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public static String stringListToJson(List<String> list) {
        return write(list);
    }

    public static List<Long> parseLongList(String json) {
        List<Long> list = parse(json, new TypeToken<ArrayList<Long>>(){}.getType());
        return list != null ? list : new ArrayList<Long>();
    }

    public static String longListToJson(List<Long> list) {
        return write(list);
    }

    public static Map<String, FeedbackConditions> parseFeedbackConditionsMap(String json) {
        Map<String, FeedbackConditions> map =
                parse(json, new TypeToken<HashMap<String, FeedbackConditions>>(){}.getType());
        return map != null ? map : new HashMap<String, FeedbackConditions>();
    }

    public static String feedbackConditionsMapToJson(Map<String, FeedbackConditions> map) {
        return write(map);
    }

    public static String pushNotificationsToJson(List<PushNotification> notifications) {
        return write(notifications);
    }

    private static <T> T parse(String json, Type type) {
        // Empty input returns null early, and Gson also returns null for JSON null, so callers of
        // the typed methods see an empty collection in both cases. Malformed JSON is not caught;
        // Gson's exception reaches the caller.
        if (json == null || json.length() == 0) {
            return null;
        }
        return GsonUtil.getGson().fromJson(json, type);
    }

    private static String write(Object value) {
        // Gson writes map keys as strings, so {42: "Ann"} becomes {"42":"Ann"}, which
        // parseLongStringMap reads back to the same map.
        return value == null ? null : GsonUtil.getGson().toJson(value);
    }
}
