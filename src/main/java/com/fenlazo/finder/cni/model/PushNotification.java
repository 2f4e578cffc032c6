package com.fenlazo.finder.cni.model;

/**
 * A push notification received but not yet shown; DataStore keeps the pending ones as JSON.
 */
public class PushNotification {
}
