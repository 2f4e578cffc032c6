/*
 * Presenter contract for the night-hours screen: save a checked member list and cancel pending
 * requests.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import android.support.annotation.NonNull;

import com.fenlazo.finder.cni.mvp.BasePresenter;

import java.util.List;

public interface NightHoursSetPresenter extends BasePresenter<NightHoursSetView> {
  void saveSelection(@NonNull List<String> selected);

  void cancelRequests();
}
