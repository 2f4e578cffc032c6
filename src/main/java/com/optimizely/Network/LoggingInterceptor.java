package com.optimizely.Network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Interceptors are a powerful mechanism for observing and rewriting calls as they transit between your application code and OkHttp’s core HTTP stack
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * This tag is used for debug logging of every request line and body.
     */
    private static final String TAG = "OptimizelyNetworkDebug";

    @Nullable
    @Override
    public final Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        //
        // Debug stuff
        //
        Log.d(TAG, request.toString());
        RequestBody body = request.body();
        final Buffer buffer = new Buffer();
        if (body != null) {
            body.writeTo(buffer);
            // The body is decoded with the platform default charset, not the charset in the
            // request's content type.
            Log.d(TAG, buffer.readString(Charset.defaultCharset()));
        }
        return chain.proceed(request);
    }
}
