/*
 * View contract for the data-limit screen: shows child phone numbers, a save success and an error.
 */
package com.fenlazo.finder.cni.onboarding.wifi.set;

import com.fenlazo.finder.cni.mvp.BaseView;

import java.util.List;

public interface WiFiSetView extends BaseView {

	void showPhoneNumbers(List<String> phoneNumbers);
	
	void showError(int errorMessage);

	void showSaveSuccess();
	
}
