/*
 * Single shared Clock, created eagerly, that returns System.currentTimeMillis, which jumps when
 * the device's wall-clock time is changed.
 */
package com.fenlazo.util.android.time;

/**
 * The device's own clock.
 */
public final class DeviceClock implements Clock {

    private static final DeviceClock INSTANCE = new DeviceClock();

    private DeviceClock() {
    }

    public static DeviceClock getInstance() {
        return INSTANCE;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
