/*
 * Callbacks the presenter uses to list members and to report a save's success or error.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import com.fenlazo.finder.cni.mvp.BaseView;

import java.util.List;

public interface NightHoursSetView extends BaseView {
  void showMembers(List<String> members);

  void hideLoading();

  void showError(int errorMessage);
}
