package com.fenlazo.finder.cni.settings;

import com.fenlazo.finder.cni.settings.addfamilymember.AddFamilyMemberBase;

/** The screen to guide for adding family member. 
 *  It is opened from the settings only for the Verizon carrier. 
 */
public class AddFamilyMember extends AddFamilyMemberBase {

}
