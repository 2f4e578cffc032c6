/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public class TDrivingDirections implements Serializable {

}
