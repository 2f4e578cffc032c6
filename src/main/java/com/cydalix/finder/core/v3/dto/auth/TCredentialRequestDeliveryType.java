/*
 * Only SMS exists, so every requested credential goes by text message.
 */
package com.cydalix.finder.core.v3.dto.auth;

/**
 * How a requested credential is sent to the user.
 */
public enum TCredentialRequestDeliveryType {
    SMS
}
