/*
 * Dialog button listener that navigates away from the family member settings screen through
 * Navigator when the positive button (-1) is pressed. Any other button does nothing. settings must
 * be assigned before a click, and every button returns true.
 */
package com.fenlazo.finder.cni.settings;

import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;

class NavigateOnConfirmListener implements CustomDialogInterface.OnClickListener {
    FamilyMemberSettings settings;

    @Override
    public final boolean onDialogButton(final CustomDialogInterface dialog, final int which) {
        switch (which) {
            case -1:
                Navigator.navigate(settings);
            default:
                break;
        }
        return true;
    }
}
