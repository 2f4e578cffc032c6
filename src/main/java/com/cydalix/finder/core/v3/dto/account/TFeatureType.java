package com.cydalix.finder.core.v3.dto.account;

/**
 * THESE CORE BEHAVIOR AND UI BEHAVIOR DESCRIPTIONS ARE PRELIMINARY AND
 * SUBJECT TO CHANGE
 */
public enum TFeatureType {

    // locate/locate&track
    // both lock commands, need contact + app lists on device
    // possibly driving detection, gps on/off, driving while distracted
    // all send location updates
    LOCATOR,

    // location updates, no commands except solicitLocation
    // AccountHolder, DeviceType == DWD and DeviceClientInfo.status == IN_USE
    DWD,

    // location updates, no commands
    // AccountHolder, DeviceType == FMON
    FMON,

    // keyword text messages, lock & driving detection & gps on/off
    CNI
}
