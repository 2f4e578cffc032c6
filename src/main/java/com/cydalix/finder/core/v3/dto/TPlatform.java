/*
 * Two platforms; TDeviceInfo uses one to record an asset's device.
 */
package com.cydalix.finder.core.v3.dto;

/**
 * Operating system of a device or app.
 */
public enum TPlatform {
    ANDROID,
    IOS
}
