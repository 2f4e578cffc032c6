/*
 * Names the feature a TBillingAssetEvent bills, held in its serviceType.
 */
package com.cydalix.finder.core.v2.dto.event;

public enum TBilledFeatureType
{
  DWD,
  LOCATOR,
  UNKNOWN
}
