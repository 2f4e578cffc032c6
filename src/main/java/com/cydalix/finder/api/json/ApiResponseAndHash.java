/*
 * Pairs a server hash with a JSON answer that may be null, and builds one from a batch element
 * that Gson parsed into maps.
 */
package com.cydalix.finder.api.json;

import com.cydalix.finder.util.gson.GsonUtil;

import java.util.Map;

/**
 * A stored answer of a service call: the server's hash of the data and the answer's JSON. The JSON
 * is null once it has been used or cleared; the hash stays so the next batch can ask whether the
 * data changed.
 */
public class ApiResponseAndHash {
    private final String hash;
    private final String jsonResult;

    public ApiResponseAndHash(String hash, String jsonResult) {
        this.hash = hash;
        this.jsonResult = jsonResult;
    }

    /**
     * Builds the entry from a fresh element of a batch answer as Gson parsed it: an object
     * {"hash": "...", "result": ...}.
     */
    public static ApiResponseAndHash fromDTO(Object dto) {
        Map<?, ?> element = (Map<?, ?>) dto;
        Object hash = element.get("hash");
        // The parsed result is written back to JSON text so it can later be parsed again as the
        // calling method's own return type; a missing result becomes the text null.
        String json = GsonUtil.getGson().toJson(element.get("result"));
        // A missing hash stays a real null rather than becoming the text "null".
        return new ApiResponseAndHash(hash == null ? null : hash.toString(), json);
    }

    public String getHash() {
        return hash;
    }

    public String getJsonResult() {
        return jsonResult;
    }
}
