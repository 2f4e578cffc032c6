/*
 * Dialogs subclass with no members of its own; all of its behaviour comes from Dialogs.
 */
package com.fenlazo.finder.cni.preauth;

import com.fenlazo.finder.cni.util.Dialogs;

public class SignUp extends Dialogs {
}
