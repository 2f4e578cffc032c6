/*
 * Empty serializable class that declares no fields or methods.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

public class TDrivingDirections implements Serializable {
}
