/*
 * Lists the kinds of change a TBillingAssetEvent can record.
 */
package com.cydalix.finder.core.v2.dto.event;

public enum TBillingEventType {
   SERVICE_ADDED															,
   SERVICE_REMOVED													,
   APPLICATION_INSTALLED												,
   BECAME_REQUESTED_ACTIVE											,
   BECAME_REQUESTED_UNAVAILABLE									,
   BECAME_REQUESTED_UNAVAILABLE_DENIED					   ,
   BECAME_REQUESTED_UNAVAILABLE_STOPPED				   ,
   BECAME_NOT_REQUESTED												,
   SERVICE_PAUSED														,
   SERVICE_UNPAUSED													,
   /**
    * UNKNOWN is the last constant, so any constant added after it would shift its ordinal.
    */
   UNKNOWN																;

}
