/*
 * Finds a service URL through an API locator. initPathService builds the locator query,
 * requestApiUrl runs a blocking OkHttp GET, and parseResponse reads the JSON body as a map from
 * API version to URL, from which the requested version's entry is returned. getFinderApiRequest
 * separately uses reflection to build a FinderApiRequest from a method name on a service object.
 */
package com.fenlazo.finder.android.common;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydalix.finder.util.gson.GsonUtil;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.debug.Log;
import com.cydalix.finder.api.json.FinderApiRequest;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FinderUtil {

    /**
     * Fails with MalformedURLException for an empty locator URL, an I/O failure, or a missing or
     * empty entry for apiVersion. A null carrier falls back to the device's network operator.
     */
    public static String initPathService(String apiLocatorUrl, String carrier, String apiVersion) throws MalformedURLException {
        if (apiLocatorUrl == null || "".equals(apiLocatorUrl)) {
            Log.error("null or empty api locator url; can't proceed.  check your subtype.");
            throw new MalformedURLException("null or empty api-locator URL");
        }

        if (carrier == null) {
            carrier = DeviceUtils.getNetworkOperator(FenlaZoApplication.getContext());
        }

        // Every ".svc" becomes ".json"; for example "a/locator.svc", carrier "X", version "3"
        // gives "a/locator.json?carrier=X&v=3".
        String workingApiLocatorUrl = apiLocatorUrl.replace(".svc", ".json") + "?carrier=" + carrier + "&v=" + apiVersion;
        final String debugMsg = "getting service url from locator with input url: " + workingApiLocatorUrl + " looking up key via version: " + apiVersion;
        Map<String, String> locatorResults = null;
        String result = null;
        try {
            locatorResults = requestApiUrl(workingApiLocatorUrl);
            if (locatorResults != null) {
                result = locatorResults.get(apiVersion);
            }
        }
        catch (JsonIOException | JsonSyntaxException e) {
            // A parse failure is only logged, which leaves result null so that the check below
            // throws with locatorResults printed as null.
            Log.error("Cannot parse response: " + e);
        }
        catch (IOException e) {
            Log.error("Error accessing service url: " + e);
            // I/O errors are rethrown as MalformedURLException so that callers handle a single
            // checked exception type.
            throw new MalformedURLException(e.getClass().getName() + " : " + e.getMessage());
        }
        if (result == null || "".equals(result)) {
            throw new MalformedURLException(debugMsg + " returned '" + locatorResults + "'");
        }
        return result;
    }

    private static Map<String, String> requestApiUrl(String workingApiLocatorUrl) throws IOException, JsonIOException, JsonSyntaxException {
        // A new client is built for each call, and execute() blocks the calling thread until the
        // response arrives.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(workingApiLocatorUrl).build();
        Response response = client.newCall(request).execute();
        return parseResponse(response);
    }

    /* parse the locator response as a map of version to service url */
    private static Map<String, String> parseResponse(Response response) {
        Gson gson = GsonUtil.getGson();
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, so Gson
        // produces string values instead of guessing their types.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        ResponseBody body = response.body();
        Reader reader = body.charStream();
        return gson.fromJson(reader, type);
    }

    /**
     * Only methods declared by the service's runtime class are searched, not inherited ones. With
     * overloads, the first name match in getDeclaredMethods order wins, and that order is
     * unspecified. If nothing matches, the name is logged and null is returned.
     */
    public static FinderApiRequest getFinderApiRequest(Object service, String methodName, Object... args) {
        FinderApiRequest request = null;

        for (Method method : service.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                request = new FinderApiRequest(method, args);
                return request;
            }
        }

        Log.error("invalid method name '" + methodName + "' for service " + service);
        return request;
    }
}
