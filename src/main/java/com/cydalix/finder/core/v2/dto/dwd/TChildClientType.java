/*
 * Lists client platforms, with UNKNOWN as the first constant.
 */
package com.cydalix.finder.core.v2.dto.dwd;

public enum TChildClientType
{
  UNKNOWN,
  ANDROID,
  IPHONE,
  BLACKBERRY,
  WINDOWS_MOBILE
}
