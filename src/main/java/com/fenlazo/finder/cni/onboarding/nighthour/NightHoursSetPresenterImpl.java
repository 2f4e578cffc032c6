/*
 * Loads child profiles through the interactor and turns them into the strings the view lists.
 * Later it maps the view's checked strings back onto those profiles to set each night window's
 * lock. Interactor results come back through the Listener callbacks, which reach the view only
 * while it is attached. saveSelection depends on onChildrenLoaded having set childProfiles first.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import android.support.annotation.NonNull;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.mvp.BasePresenterImpl;
import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NightHoursSetPresenterImpl extends BasePresenterImpl<NightHoursSetView>
    implements OnboardingInteractor.Listener, NightHoursSetPresenter {
  protected final OnboardingInteractor interactor;
  /**
   * This stays null until onChildrenLoaded runs; saveSelection copies it.
   */
  protected List<ChildProfile> childProfiles;

  public NightHoursSetPresenterImpl(OnboardingInteractor interactor) {
    this.interactor = interactor;
  }

  @Override
  public void onChildrenLoaded(List<ChildProfile> childProfiles) {
    this.childProfiles = childProfiles;
    // One string per profile, in profile order; saveSelection later matches the checked strings to
    // profiles by value.
    List<String> members = new ArrayList<String>(this.childProfiles.size());
    for (ChildProfile child : this.childProfiles) {
      members.add(child.getFormattedPhoneNumber());
    }
    if (isViewAttached()) {
      getView().showMembers(members);
    }
  }

  @Override
  public void onSuccess() {
    if (isViewAttached()) {
      getView().hideLoading();
    }
  }

  @Override
  public void onError(int errorMessage) {
    if (isViewAttached()) {
      getView().showError(errorMessage);
    }
  }

  @Override
  public void saveSelection(@NonNull List<String> selected) {
    if (selected == null) {
      throw new IllegalArgumentException("Selected member list cannot be null.");
    }
    // onChildrenLoaded must have run first, or this copy throws on a null list. The copy is
    // shallow, so the windows changed below belong to the same profile objects.
    final List<ChildProfile> profilesToUpdate = new ArrayList<>(childProfiles);

    // For profiles with numbers X and Y and a selection of [X], X's night window is locked and Y's
    // is unlocked; repeated strings in the selection count once here.
    Set<String> uniqueChildNames = new HashSet<>(selected);
    // Every profile is set. A selected child is locked at night and an unselected one is not.
    for (ChildProfile child : profilesToUpdate) {
      ActivityWindowBase night = child.getActivityWindow(ActivityWindowType.LATE_NIGHT_WINDOW);
      // A line that is not in the service has no night window.
      if (night != null) {
        night.setLocked(uniqueChildNames.contains(child.getFormattedPhoneNumber()));
      }
    }

    // Nothing is sent when there are no profiles; otherwise all profiles are sent, even when none
    // is selected.
    if (!profilesToUpdate.isEmpty()) {
      AmplitudeTrackerFactory.getInstance();
      // The tracker records the size of the list as passed in, duplicates included.
      AmplitudeTrackerFactory.getOnboardingNightRestrictionsSetTracker().selectedCount =
          selected.size();
      interactor.setNightRestrictions(profilesToUpdate, this);
    }
  }

  @Override
  public void cancelRequests() {
    interactor.cancel();
  }

  @Override
  public void release() {
    // The activity calls this from onCreate, so child loading starts as the screen opens.
    interactor.loadChildren(this);
  }
}
