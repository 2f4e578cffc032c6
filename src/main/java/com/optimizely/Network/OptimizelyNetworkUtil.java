package com.optimizely.Network;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.optimizely.Optimizely;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * helper class to cleanly handle writing okhttp implementation aspect
 */
public class OptimizelyNetworkUtil<T> {

    /**
     * Converts a response body into the result type
     */
    public interface Function<T> {
        @NonNull
        T convert(ResponseBody body) throws IOException;
    }

    @NonNull
    public static final Function<String> stringConverter = new Function<String>() {
        @Override
        public @NonNull
        String convert(@NonNull ResponseBody body) throws IOException {
            return body.string();
        }
    };

    @NonNull
    public static final Function<byte[]> bytesConverter = new Function<byte[]>() {
        @Override
        public @NonNull
        byte[] convert(@NonNull ResponseBody body) throws IOException {
            return body.bytes();
        }
    };

    @NonNull
    private final Optimizely optimizely;
    /**
     * Carried for callers to match a result to its request. download does not use it.
     */
    public final int requestCode;
    @NonNull
    private final OptimizelyNetworkUtil.Function<T> converter;

    /**
     * @param requestCode the request code to include in the Pair result
     * @param converter which type of result: string or byte array std::pair
     */
    public OptimizelyNetworkUtil(@NonNull final Optimizely optimizelyIn,
                                 final int requestCode,
                                 @NonNull final OptimizelyNetworkUtil.Function<T> converter) {
        this.optimizely = optimizelyIn;
        this.requestCode  = requestCode;
        this.converter = converter;
    }

    /**
     * @param factory we create calls from
     * @param url fully versioned url
     * @return a std::pair of the desired data type T or null, with an error code that indicates any error condition (or -1 if none)
     */
    @NonNull
    public final Pair<T, Integer> download(@NonNull Call.Factory factory, @NonNull String url) {
        // On success the second value is -1; otherwise it is one of the fixed codes below and the
        // first value is null.
        ResponseBody body = null;
        Pair<T, Integer> retval;
        try {
            //
            // Create okhttp request and call it
            //
            Request request = new Request.Builder().url(url).build();
            optimizely.logInfo("OptimizelyNetworkUtil", "Executing request %s", request.url().toString());
            Response response = factory.newCall(request).execute();

            body = response.body();

            //
            // Test for 2xx error codes
            //
            final boolean ok = (response.code() >= 200) && (response.code() < 300);
            // Only 200–299 counts as success, so 204 is accepted and 304 gives 3587.
            if (ok) {
                //
                // Choose the std::pair instantiation based on the method provided
                //
                if (body != null) {
                    // An IOException thrown by convert is caught below and reported as 3586.
                    retval = new Pair<>(converter.convert(body), -1);
                } else {
                    // A 2xx response with no body.
                    retval = new Pair<>(null, 3737);
                }
            } else {
                // Non-2xx status; the body is never read.
                retval = new Pair<>(null, 3587);
            }

        } catch (final IOException ex) {
            optimizely.log(true, "OptimizelyNetworkUtil", "Unable to download file : %1$s", new Object[]{ex.getMessage()});
            // Connection or read failure.
            retval = new Pair<>(null, 3586);
        } catch (final SecurityException ex) {
            // Raised when the process lacks network permission.
            optimizely.log(true, "OptimizelyNetworkUtil", "Cannot download file, possibly INTERNET permission not available. Got exception: %1$s",
                    new Object[]{ex.getLocalizedMessage()});
            retval = new Pair<>(null, 3585);
        } finally {
            // Closing here releases the connection on every path. The body is still null if
            // execute threw before it was assigned.
            if (body != null) {
                body.close();
            }
        }
        return retval;
    }
}
