package com.fenlazo.sidenav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.fenlazo.cni.att.R;
import com.fenlazo.util.debug.Log;

/**
 * class which contains selectable types of a MenuLayout.  This a group
 * of strings and drawables.
 */
public class MenuItemType {

    /**
     * types of menu items.
     */
    public enum ITEM_TYPE implements Parcelable {
        HEADER(R.string.sidenav_menu_item_header, null),
        ACTIVATE(R.string.sidenav_menu_item_activate, R.drawable.sidenav_activate_selector),
        ACTIVITY(R.string.sidenav_menu_item_activity, R.drawable.sidenav_activity_selector),
        CONTACTS(R.string.sidenav_menu_item_contacts, R.drawable.sidenav_contacts_selector),
        PHONE_LOCK(R.string.sidenav_menu_item_phone_lock, R.drawable.sidenav_lock_selector),
        APPS(R.string.sidenav_menu_item_apps, R.drawable.sidenav_apps_selector),
        REINSTALL(R.string.sidenav_menu_item_reinstall_needed, R.drawable.sidenav_activate_selector),
        CONTROLS(R.string.sidenav_menu_item_controls, R.drawable.sidenav_controls_selector),
        DATA(R.string.sidenav_menu_item_data, R.drawable.sidenav_data_selector),
        STATS(R.string.sidenav_menu_item_stats, R.drawable.sidenav_stats_selector),
        SETTINGS(R.string.sidenav_menu_item_settings, R.drawable.sidenav_settings_selector),
        LOCATION(R.string.sidenav_menu_item_location, R.drawable.sidenav_location_selector);

        private final int titleId;
        private final int imageId;
        
        /**
         * Integer parameters allow null. Null is stored as -1, which means no title or no image,
         * and is checked with < 0.
         */
        ITEM_TYPE(Integer titleId, Integer imageId) {
            this.titleId = (null != titleId) ? titleId : -1;
            this.imageId = (null != imageId) ? imageId : -1;
        }
        
        /**
         * @param context context used to get localized string given pre-defined ID
         * @return a string resource associated to each menu item
         */
        public final CharSequence getReadableString(Context context) {
            if (titleId < 0) {
                return "";
            }
            // Titles may contain HTML markup. The readable form keeps the styled spans, while the
            // speech form drops them through toString.
            return Html.fromHtml(context.getString(titleId));
        }

        /**
         * @param context context used to get localized string given pre-defined ID
         * @return a string resource associated to each menu item and prepared for optimum speech experience
         */
        public final String getAccessibilitySpeechString(Context context) {
            if (titleId < 0) {
                return "";
            }
            return Html.fromHtml(context.getString(titleId)).toString();
        }

        /**
         * @param context context used to get localized image given pre-defined ID
         * @return the drawable associated to each menu item, or null if it has none
         */
		public final Drawable getItemDrawable(Context context) {
            // Items without an image, such as HEADER, return null.
            if (imageId < 0) {
                return null;
            }
            return ContextCompat.getDrawable(context, imageId);
        }
        
        ///////////////////////////////////////////////////////////////////////////
    	// Parcelable implementation - allows this ENUM to be passed via intent extras
    	///////////////////////////////////////////////////////////////////////////
		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			// Only the ordinal is written. Reordering or inserting constants changes what existing
			// parcels and saved state decode to.
			dest.writeInt(ordinal());
		}
		
		public static final Parcelable.Creator<ITEM_TYPE> CREATOR = new Parcelable.Creator<ITEM_TYPE>() {
			public ITEM_TYPE createFromParcel(Parcel in) {
				int ordinal = in.readInt();
				// An ordinal at or past the constant count is logged and decodes to null. Readers
				// of TYPE_EXTRA must then handle a null type.
				if ( ordinal >= ITEM_TYPE.values().length ) {
					Log.error("incorrect ordinal! "+ordinal);
					return null;
				}
				return ITEM_TYPE.values()[ordinal];
			}

			public ITEM_TYPE[] newArray(int size) {
				return new ITEM_TYPE[size];
			}
		};
    }
}
