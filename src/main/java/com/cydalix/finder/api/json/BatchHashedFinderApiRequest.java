/*
 * Carries one call of a hashed batch (service name, method name, arguments and the stored hash) as
 * a plain value that Gson turns into a JSON object.
 */
package com.cydalix.finder.api.json;

/**
 * One element of a batch sent to finderApiBatchHashedJson.svc. It is written by Gson, so the field
 * names are the JSON keys: {"service":"contacts","method":"getContacts","arguments":[...],"hash":"..."}.
 * hash is the one stored with the last answer, or absent when there is none.
 */
public class BatchHashedFinderApiRequest {
    private String service;
    private String method;
    private Object[] arguments;
    private String hash;

    public BatchHashedFinderApiRequest(String service, String method, Object[] arguments, String hash) {
        this.service = service;
        this.method = method;
        // The array is kept as given, not copied, so later changes by the caller show in what is
        // sent.
        this.arguments = arguments;
        this.hash = hash;
    }

    public String getService() {
        return service;
    }

    public String getMethod() {
        return method;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public String getHash() {
        return hash;
    }
}
