package com.cydalix.finder.api.json.util;

/**
 * Sends one request and returns the answer.
 *
 * @param <I> the request data
 * @param <O> the answer
 */
public interface RequestInvoker<I, O> {

    /**
     * @param data    the request
     * @param methods a label naming the called methods, for the log
     */
    O invokeRequest(I data, String methods) throws Exception;
}
