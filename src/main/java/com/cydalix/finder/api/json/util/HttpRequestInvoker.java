/*
 * Performs one blocking HTTP POST per call over HttpURLConnection and returns the response text.
 * Beyond the static logger, it keeps only the final URL and timeouts, so nothing carries over from
 * one call to the next.
 */
package com.cydalix.finder.api.json.util;

import com.cydalix.finder.api.json.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form data to one URL and returns the answer's body. The data is sent as
 * application/x-www-form-urlencoded in UTF-8 and the body is read as UTF-8. An HTTP status of 400
 * or more fails with an IOException that carries the status and the body.
 */
public class HttpRequestInvoker implements RequestInvoker<String, String> {
    private static final Log logger = new Log(HttpRequestInvoker.class, "JsonApi");

    /** Used when no timeouts are given. */
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 30000;
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 60000;

    private final String url;
    private final int connectTimeout;
    private final int readTimeout;

    public HttpRequestInvoker(String url) {
        this(url, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS);
    }

    public HttpRequestInvoker(String url, int connectTimeout, int readTimeout) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public String invokeRequest(String data, String methods) throws Exception {
        // methods only labels this log line; it is never sent.
        logger.d("POST " + url + " " + methods);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Encoding first gives the exact byte count that the fixed-length streaming mode below
            // needs.
            byte[] body = data.getBytes("UTF-8");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends a Content-Length header and streams the body instead of
            // buffering it; writing more or fewer bytes than body.length fails.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status below 400, such as 204, is read as a normal body, which may be empty.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url + ": " + read(connection.getErrorStream()));
            }
            return read(connection.getInputStream());
        } finally {
            // Runs on success and on every failure, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body; the exception message then
        // ends with an empty text.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // Bytes are collected before decoding so that a multi-byte UTF-8 character split
            // across two reads is decoded whole.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
