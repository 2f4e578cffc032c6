package com.fenlazo.finder.cni.firstrunauth;

import com.fenlazo.finder.cni.util.Dialogs;

/**
 * AdditionalParent Authentication page in the application's first run
 */
public class AdditionalParent extends Dialogs {
}
