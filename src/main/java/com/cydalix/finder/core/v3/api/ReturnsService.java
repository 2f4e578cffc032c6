/*
 * Declares operations on a return for an account, each keyed by account id and a ReturnType;
 * checkReturn reports a Result, and only finishReturn can be refused with
 * AuthorizationException.NotPermitted.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;

public interface ReturnsService {
	public enum ReturnType {RESTOCK, DESTROY};
	public enum Result {SUCCESS, PENDING, FAIL};

    void startReturn(String accountId, ReturnType type) throws GatewayException, ServiceException;
    Result checkReturn(String accountId, ReturnType type) throws GatewayException, ServiceException;
    /**
     * Unlike the other two calls, this one also takes the previous distributor as a string.
     */
    void finishReturn(String accountId, ReturnType type, String previousDistributor) throws AuthorizationException.NotPermitted, GatewayException, ServiceException;
}
