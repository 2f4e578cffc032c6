/*
 * Declares an activity with no behaviour beyond what Dialogs provides.
 */
package com.fenlazo.finder.cni.firstrunauth;

import com.fenlazo.finder.cni.util.Dialogs;

public class TourPagesActivity extends Dialogs {

}
