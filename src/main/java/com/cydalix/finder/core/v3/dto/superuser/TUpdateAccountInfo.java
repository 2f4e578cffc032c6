/*
 * Has no fields of its own; an instance carries no changes by itself.
 */
package com.cydalix.finder.core.v3.dto.superuser;

import java.io.Serializable;

/**
 * Account changes made by a super user.
 */
public class TUpdateAccountInfo implements Serializable {
    public TUpdateAccountInfo() {
    }
}
