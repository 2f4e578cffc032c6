/*
 * Three device identifier kinds: MSISDN, IMSI and IMEI.
 */
package com.cydalix.finder.core.v3.dto;

public enum TDeviceNumberType
{
    MSISDN,
    IMSI,
    IMEI
}
