package com.cydalix.finder.api.json;

/**
 * A listener handed to the JSON service proxies for the invocations of the service calls.
 */
public interface FinderApiJSONListener {
}
