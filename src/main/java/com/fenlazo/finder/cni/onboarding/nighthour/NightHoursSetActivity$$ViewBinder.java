/*
 * Binds the night-hours layout's list and save button to the activity's fields and sends three
 * button clicks to activity methods, on top of what the parent binder binds. The inner unbinder
 * keeps each view that got a listener so that unbind can detach them. Unbind runs the parent
 * first, then clears the two target fields and the three listeners.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.onboarding.AnimatedTransitionActivity$$ViewBinder;

public class NightHoursSetActivity$$ViewBinder<T extends NightHoursSetActivity> extends AnimatedTransitionActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The returned unbinder holds the target and the bound views until unbind is called.
        return new InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends NightHoursSetActivity> extends AnimatedTransitionActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * These three views are kept only so unbind can remove their click listeners; of the
         * three, only the save button also has a field on the target.
         */
        private View saveButtonView;
    private View aboutView;
    private View laterButtonView;

        protected InnerUnbinder(final T target, final Finder finder, Object source) {
            super(target, finder, source);


            View view;
            // Fails with the quoted description if the list id is missing from the layout or the
            // view there is not a RecyclerView.
            target.memberList = finder.findRequiredViewAsType(
                    source, R.id.nighthours_family_member_list, "field 'memberList'", RecyclerView.class
            );

            // One lookup serves two purposes: the save view becomes the activity's saveButton
            // field and is also the click source for saveNightHours.
            view = finder.findRequiredView(source, R.id.nighthours_save_button, "field 'saveButton' and method 'saveNightHours'");
            target.saveButton = (Button) finder.castView(
                    view, R.id.nighthours_save_button, "field 'saveButton'"
            );
            saveButtonView = view;
            // DebouncingOnClickListener holds back rapid repeat taps, so a quick double tap does
            // not start two saves.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.saveNightHours();
                }
            });

            // The about and later views get no field on the activity; only their click listeners
            // are bound.
            view = finder.findRequiredView(source, R.id.about_nighthours, "method 'goToAboutNightHours'");
            aboutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goToAboutNightHours();
                }
            });

            view = finder.findRequiredView(source, R.id.nighthours_set_later_button, "method 'onLaterButtonClick'");
            laterButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onLaterButtonClick();
                }
            });


        }
    
        @Override
        public void unbind() {
            // The target is read into a local before super.unbind, so it is still at hand for the
            // field clearing that follows.
            T target = this.target;
    
            super.unbind();
    
            target.memberList = null;
            target.saveButton = null;
    
            // Removing the listeners means these views no longer reach the activity through the
            // anonymous listener objects.
            saveButtonView.setOnClickListener(null);
            saveButtonView = null;
            aboutView.setOnClickListener(null);
            aboutView = null;
            laterButtonView.setOnClickListener(null);
            laterButtonView = null;
    
        }
    }
}
