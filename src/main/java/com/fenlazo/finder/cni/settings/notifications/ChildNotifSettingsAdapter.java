/*
 * Feeds a RecyclerView with a child's notification settings: position 0 is a header row, the last
 * position is a footer, and the rows between map onto the settings list. On Verizon builds an
 * extra divider header goes before the first toggle-type setting. getItemCount, getItemViewType
 * and getSettingAt all translate adapter positions through toggleItemIndex, so they must agree on
 * that offset. Each setting's message type picks a DUAL, NO_MOBILE or TOGGLE holder, which is
 * bound against the delivery state held in the deliveryTypes map. Taps flow from a holder's
 * onClick through an internal listener that looks up the current delivery state and forwards it to
 * the caller's OnNotifSettingClickListener.
 */
package com.fenlazo.finder.cni.settings.notifications;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryTypeBase;
import com.fenlazo.finder.android.common.model.NotificationSettingData;
import com.fenlazo.finder.cni.R;
import com.fenlazo.util.android.FenlaZoApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter for displaying child settings in the CNI settings screen. Child settings can either be a binary toggle,
 * or email and/or text delivery.
 */
public class ChildNotifSettingsAdapter extends RecyclerView.Adapter {

    /**
     * Counts the top header and the footer; the optional toggle header is added separately in
     * getItemCount.
     */
    private static final int HEADER_FOOTER_ITEM_COUNT = 2;
    /**
     * Built once, when the class is first loaded, from the application context, so
     * FenlaZoApplication.getContext() must be usable by then. Only the eight listed message types
     * have icons; for any other type get returns null and DualViewHolder sets a null drawable.
     */
    private static final Map<MessageType, Drawable> drawablesByType = new HashMap<MessageType, Drawable>() {
        Context context = FenlaZoApplication.getContext();

        {
            put(MessageType.CNI_DISCONNECT, ContextCompat.getDrawable(context, R.drawable.icon_cell_mobile_disconnected));
            put(MessageType.CNI_LOCK_OVERRIDE, ContextCompat.getDrawable(context, R.drawable.icon_cell_override));
            put(MessageType.CNI_UNKNOWN_CONTACT, ContextCompat.getDrawable(context, R.drawable.icon_cell_unknown_contact));
            put(MessageType.CNI_WATCHED_CONTACT, ContextCompat.getDrawable(context, R.drawable.icon_cell_watchlist));
            put(MessageType.CNI_NEW_CONTACT, ContextCompat.getDrawable(context, R.drawable.icon_cell_new_contact_added));
            put(MessageType.CNI_NEW_APP, ContextCompat.getDrawable(context, R.drawable.icon_cell_new_app_installed));
            put(MessageType.CNI_SCHOOL_HOURS, ContextCompat.getDrawable(context, R.drawable.icon_school_hours));
            put(MessageType.CNI_LATE_NIGHT_HOURS, ContextCompat.getDrawable(context, R.drawable.icon_night_hours));
        }
    };

    private OnNotifSettingClickListener settingClickListener;
    private OnViewHolderClickListener viewHolderClickListener;
    private List<NotificationSettingData> settings;
    /**
     * Delivery state per message type, read at bind time and at click time and written by
     * setDeliveryType. Types without an entry bind as a fresh NotificationDeliveryType and ignore
     * clicks.
     */
    Map<MessageType, NotificationDeliveryTypeBase> deliveryTypes;
    private String headerTitle;
    private int toggleItemIndex; //position of the header above the toggle items; 0 if none, -1 when not on Verizon

    // Internal types to make lookups simpler
    private enum ViewHolderType {
        /**
         * Ordinals double as RecyclerView view type codes, produced by getItemViewType and matched
         * in onCreateViewHolder; getViewHolderType uses -1 for types it does not handle.
         */
        HEADER, FOOTER, TOGGLE, DUAL, NO_MOBILE
    }

    public interface OnNotifSettingClickListener {
        /**
         * A child notification settings item has been selected.
         *
         * @param setting  The setting that has been selected.
         * @param delivery The delivery type object that maps to the setting. Can be null!
         */
        void onNotifSettingClick(NotificationSettingData setting, NotificationDeliveryTypeBase delivery, boolean email, boolean text);
    }

    /**
     * Constructs the adapter.
     *
     * @param settings      List of notification settings that can be displayed and interacted with.
     * @param clickListener Listener to be notified when an item is interacted with.
     */
    public ChildNotifSettingsAdapter(List<NotificationSettingData> settings, OnNotifSettingClickListener clickListener, String headerTitle) {
        this.settings = settings;
        this.settingClickListener = clickListener;
        this.headerTitle = headerTitle;
        // Bridges holder clicks to settingClickListener, adding the delivery object looked up for
        // the tapped setting's message type.
        this.viewHolderClickListener = new OnViewHolderClickListener() {
            @Override
            public void onViewHolderClick(NotificationSettingData data, boolean email, boolean text) {
                // deliveryTypes is read at click time. Before the settings load, or for a type
                // with no entry, the click is ignored.
                if (deliveryTypes == null || deliveryTypes.get(data.getMessageType()) == null) {
                    return;
                }
                NotificationDeliveryTypeBase deliveryTypeBase = deliveryTypes.get(data.getMessageType());
                settingClickListener.onNotifSettingClick(data, deliveryTypeBase, email, text);
            }
        };

        //verizon specific: a second header is shown right before the first toggle item
        if (FeatureSettings.CARRIER == Carrier.VERIZON) {
            // Scans for the first setting whose type maps to TOGGLE. That setting would sit at
            // position i + 1 after the top header, so the divider takes that position and the
            // setting moves down one. Example: settings of types DUAL, DUAL, TOGGLE give
            // toggleItemIndex 3. If no TOGGLE is found the field keeps its default of 0, which
            // coincides with the top header and adds no row.
            for (int i = 0; i < this.settings.size(); i++) {
                if (getViewHolderType(this.settings.get(i).getMessageType()) == ViewHolderType.TOGGLE.ordinal()) {
                    toggleItemIndex = i + 1;
                    break;
                }
            }
        } else {
            // -1 never equals a position, so no second header exists and getSettingAt always
            // subtracts 1.
            toggleItemIndex = -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType not matched below, such as -1 from an unhandled message type, leaves holder
        // null.
        ViewHolderBase holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ViewHolderType.DUAL.ordinal()) {
            View view = inflater.inflate(R.layout.child_notification_settings_multi, parent, false);
            // DUAL and NO_MOBILE share the multi layout; NoMobileViewHolder blanks the SMS image
            // itself.
            holder = new DualViewHolder(view, viewHolderClickListener);
        } else if (viewType == ViewHolderType.NO_MOBILE.ordinal()) {
            View view = inflater.inflate(R.layout.child_notification_settings_multi, parent, false);
            holder = new NoMobileViewHolder(view, viewHolderClickListener);
        } else if (viewType == ViewHolderType.TOGGLE.ordinal()) {
            View view = inflater.inflate(R.layout.child_notification_settings_solo, parent, false);
            holder = new ToggleViewHolder(view, viewHolderClickListener);
        } else if (viewType == ViewHolderType.HEADER.ordinal()) {
            View view = inflater.inflate(R.layout.child_notification_settings_header, parent, false);
            // Header and footer holders get no click listener; the title is applied once at
            // creation, not on each bind.
            holder = new NoClickViewHolder(view, headerTitle);
        } else if (viewType == ViewHolderType.FOOTER.ordinal()) {
            View view = inflater.inflate(R.layout.child_notification_settings_footer, parent, false);
            holder = new NoClickViewHolder(view, headerTitle);
        }

        return holder;
    }

    /**
     * Maps an adapter position to a settings entry, or null for the top header, the toggle header
     * and the footer. Example with toggleItemIndex 3 and six rows: positions 1 and 2 subtract 1 to
     * reach settings 0 and 1, and position 4 subtracts 2 to reach setting 2. Positions 0, 3 and 5
     * return null.
     */
    private NotificationSettingData getSettingAt(int i) {
        NotificationSettingData data = null;
        if (i != 0 && i != toggleItemIndex && i != getItemCount() - 1) {
            // skip the top header, and also the toggle header when past it
            int offset = (toggleItemIndex > 0 && i > toggleItemIndex) ? 2 : 1;
            data = settings.get(i - offset);
        }
        return data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ViewHolderBase viewHolder = (ViewHolderBase) holder;
        if (index == 0 || index == toggleItemIndex) {
            // The top header binds with isHeader true and the toggle divider with false;
            // NoClickViewHolder.bind picks its label from that flag.
            viewHolder.bind(new BindInfo(index == 0));
        //if footer index
        } else if (index == getItemCount() - 1) { //do nothing
        } else {
            NotificationSettingData setting = getSettingAt(index);
            // Stored on the holder so that its onClick can report which setting was tapped,
            // including after the holder is recycled to another row.
            viewHolder.settingData = setting;

            MessageType messageType = setting.getMessageType();
            String strText;
            // Falls back to the enum constant's name when the setting has no display string.
            if (setting.getDisplayString() != null) {
                strText = setting.getDisplayString();
            } else  {
                strText = messageType.name();
            }

            viewHolder.textView.setText(strText);
            viewHolder.textView.setContentDescription(strText + " button. ");
            NotificationDeliveryTypeBase deliveryTypeBase;
            // A missing map or missing entry binds against a new NotificationDeliveryType, so
            // setting rows always pass a non-null object to isDeliveryTypeEnabled.
            if (deliveryTypes != null && deliveryTypes.size() > 0 && deliveryTypes.get(messageType) != null) {
                deliveryTypeBase = deliveryTypes.get(setting.getMessageType());
            } else {
                deliveryTypeBase = new NotificationDeliveryType();
            }

            BindInfo bindInfo = new BindInfo(deliveryTypeBase);
            // isLastInGroup is true when the next row is also DUAL, and DualViewHolder then uses
            // the middle background; the final DUAL row of a run gets the bottom background. index
            // + 1 is at most the footer position, so the lookup stays in range.
            if (getItemViewType(index) == ViewHolderType.DUAL.ordinal()) {
                bindInfo.isLastInGroup = (getItemViewType(index + 1) == ViewHolderType.DUAL.ordinal());
            }

            viewHolder.bind(bindInfo);
        }
    }

    @Override
    public int getItemCount() {
        // An empty settings list yields zero rows, with no header or footer. Otherwise three
        // settings, for example, give 3 + 2 = 5 rows, or 6 when a toggle header is present.
        int count = 0;
        if (settings.size() > 0) {
            count = settings.size() + HEADER_FOOTER_ITEM_COUNT;
            if (toggleItemIndex > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int i) {
        int typeCode;
        // Header and footer checks come first, so getSettingAt is only reached for setting rows,
        // where it returns non-null.
        if (i == 0 || i == toggleItemIndex) {
            typeCode = ViewHolderType.HEADER.ordinal();
        } else if (i == getItemCount() - 1) {
            typeCode = ViewHolderType.FOOTER.ordinal();
        } else {
            MessageType type = getSettingAt(i).getMessageType();
            typeCode = getViewHolderType(type);
        }
        return typeCode;
    }

    /**
     * Gets the carrier-specific viewholder type based on the notification.
     *
     * @param type The message type of the notification.
     * @return The ordinal of the view holder type, or -1 if the type is not handled.
     */
    private static int getViewHolderType(MessageType type) {
        // Message types not listed below keep -1, which matches no ViewHolderType ordinal.
        int typeCode = -1;
        switch (type) {
            case CNI_SCHOOL_HOURS:
            case CNI_CONTACT_EMERGENCY_NUMBER:
            case CNI_UNKNOWN_CONTACT:
                // On Verizon these three types use the NO_MOBILE holder, which binds only the
                // setting's first delivery type; elsewhere they are DUAL like the next group.
                if (FeatureSettings.CARRIER == Carrier.VERIZON) {
                    typeCode = ViewHolderType.NO_MOBILE.ordinal();
                } else {
                    typeCode = ViewHolderType.DUAL.ordinal();
                }
                break;
            case CNI_LATE_NIGHT_HOURS:
            case CNI_NEW_APP:
            case CNI_NEW_CONTACT:
            case CNI_THRESHOLD_BREACHED:
            case CNI_THRESHOLD_WARNING:
            case CNI_DISCONNECT:
            case CNI_LOCK_OVERRIDE:
            case CNI_WATCHED_CONTACT:
                typeCode = ViewHolderType.DUAL.ordinal();
                break;
            // Single on/off settings; the Verizon scan in the constructor places the divider
            // header before the first of these.
            case CNI_THRESHOLD_WARNING_BREACHED_TO_ASSET:
            case CNI_WEEKLY_SUMMARY_EMAIL:
                typeCode = ViewHolderType.TOGGLE.ordinal();
                break;
        }
        return typeCode;
    }

    /**
     * Update the delivery type object for the given message type.
     * Note: This method is not thread-safe.
     */
    public final void setDeliveryType(MessageType messageType, NotificationDeliveryTypeBase deliveryType) {
        // Every row is rebound after the change so on/off states show the new value; deliveryTypes
        // must already be assigned, since put is called on it directly.
        deliveryTypes.put(messageType, deliveryType);
        this.notifyDataSetChanged();
    }

    // ////
    // View holder classes
    // ////

    protected interface OnViewHolderClickListener {
        /**
         * email and text carry the holder's primaryFlag and secondaryFlag.
         */
        void onViewHolderClick(NotificationSettingData setting, boolean email, boolean text);
    }

    /**
     * Base view holder, containing the common elements.
     */
    public static abstract class ViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {

        public NotificationSettingData settingData;
        /**
         * Fixed per holder class and forwarded on click: DualViewHolder sets primaryFlag,
         * NoMobileViewHolder sets secondaryFlag, and the other holders leave both false.
         */
        protected boolean primaryFlag = false;
        protected boolean secondaryFlag = false;

        protected TextView textView;
        protected ImageView iconView;

        OnViewHolderClickListener clickListener;

        public ViewHolderBase(View itemView, OnViewHolderClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.notif_text);
            iconView = (ImageView) itemView.findViewById(R.id.notif_icon);

            // A null listener, as NoClickViewHolder passes, leaves the row without click handling.
            // Otherwise a view with id click_target takes the taps if the layout has one, else the
            // whole row does.
            if (listener != null) {
                View clickableTarget = itemView.findViewById(R.id.click_target);
                if (clickableTarget != null) {
                    clickableTarget.setOnClickListener(this);
                } else {
                    itemView.setOnClickListener(this);
                }
                clickListener = listener;
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // settingData is whatever onBindViewHolder last stored, so a recycled holder
                // reports the row it currently shows.
                clickListener.onViewHolderClick(settingData, primaryFlag, secondaryFlag);
            }
        }

        /**
         * Sets the item for this holder.
         *
         * @param bindInfo The binding data for this item.
         */
        public abstract void bind(BindInfo bindInfo);

        /**
         * Determine if the provided {@link NotificationSettingData.DELIVERY_TYPE} is enabled in the
         * provided {@link NotificationDeliveryTypeBase}.
         *
         * @param deliveryType The {@link NotificationSettingData.DELIVERY_TYPE} to evaluate.
         * @param setting      The {@link NotificationDeliveryTypeBase} to make the evaluation.
         * @return True, if the provided {@code deliveryType} was enabled in the setting, else false.
         */
        protected static boolean isDeliveryTypeEnabled(NotificationSettingData.DELIVERY_TYPE deliveryType, NotificationDeliveryTypeBase setting) {
            boolean enabled;
            // Delivery types other than the three handled here count as disabled.
            switch (deliveryType) {
                case PUSH_NOTIFICATION:
                    enabled = setting.isPushNotification();
                    break;
                case EMAIL:
                    enabled = setting.isEmail();
                    break;
                case SMS:
                    enabled = setting.isSms();
                    break;
                default:
                    enabled = false;
                    break;
            }
            return enabled;
        }

    }

    public static class DualViewHolder extends ViewHolderBase {

        private ImageView smsIcon;
        private ImageView emailIcon;
        private View containerView;
        private String textOnDescription;
        private String textOffDescription;
        private String emailOnDescription;
        private String emailOffDescription;

        public DualViewHolder(View itemView, OnViewHolderClickListener listener) {
            super(itemView, listener);
            // The whole row view, whose background is switched on each bind to draw grouped
            // blocks.
            this.containerView = itemView;

            smsIcon = (ImageView) itemView.findViewById(R.id.notif_sms_image);
            emailIcon = (ImageView) itemView.findViewById(R.id.notif_email_image);

            // Taps on this row report email as true and text as false to
            // OnNotifSettingClickListener.
            primaryFlag = true;
            textOnDescription = itemView.getContext().getString(R.string.toggle_text_on_content_desc);
            textOffDescription = itemView.getContext().getString(R.string.toggle_text_off_content_desc);
            emailOnDescription = itemView.getContext().getString(R.string.toggle_email_on_content_desc);
            emailOffDescription = itemView.getContext().getString(R.string.toggle_email_off_content_desc);
        }

        @Override
        public final void bind(BindInfo bindInfo) {

            boolean selected;
            // Only SMS and EMAIL entries in the setting's delivery list change an icon's selected
            // state; other entries are skipped.
            for (NotificationSettingData.DELIVERY_TYPE deliveryType : settingData.getDeliveryTypes()) {

                if (deliveryType == NotificationSettingData.DELIVERY_TYPE.SMS) {
                    selected = isDeliveryTypeEnabled(deliveryType, bindInfo.deliveryTypeBase);
                    smsIcon.setSelected(selected);
                } else if (deliveryType == NotificationSettingData.DELIVERY_TYPE.EMAIL) {
                    selected = isDeliveryTypeEnabled(deliveryType, bindInfo.deliveryTypeBase);
                    emailIcon.setSelected(selected);
                }
            }
            // Descriptions are read back from the selected state so they match what is drawn.
            smsIcon.setContentDescription(smsIcon.isSelected() ? textOnDescription : textOffDescription);
            emailIcon.setContentDescription(emailIcon.isSelected() ? emailOnDescription : emailOffDescription);

            if (bindInfo.isLastInGroup) {
                this.containerView.setBackgroundResource(R.drawable.content_block_middle_selector);
            } else {
                this.containerView.setBackgroundResource(R.drawable.content_block_bottom_selector);
            }

            // iconView is null when the layout has no notif_icon view.
            if (iconView != null) {
                iconView.setImageDrawable(drawablesByType.get(settingData.getMessageType()));
            }
        }
    }

    public static class NoMobileViewHolder extends ViewHolderBase {

        private ImageView smsIcon;
        private ImageView emailIcon;
        private String emailOnDescription;
        private String emailOffDescription;

        public NoMobileViewHolder(View itemView, OnViewHolderClickListener listener) {
            super(itemView, listener);

            emailIcon = (ImageView) itemView.findViewById(R.id.notif_email_image);
            smsIcon = (ImageView) itemView.findViewById(R.id.notif_sms_image);
            // The SMS image is blanked so only the email choice shows; bind never touches it
            // again.
            smsIcon.setImageDrawable(null);

            // Taps on this row report text as true and email as false.
            this.secondaryFlag = true;
            emailOnDescription = itemView.getContext().getString(R.string.toggle_email_on_content_desc);
            emailOffDescription = itemView.getContext().getString(R.string.toggle_email_off_content_desc);
        }

        @Override
        public final void bind(BindInfo bindInfo) {
            // Only the first delivery type of the setting is checked, so its delivery list must
            // hold at least one entry.
            boolean selected = isDeliveryTypeEnabled(settingData.getDeliveryTypes().get(0), bindInfo.deliveryTypeBase);
            emailIcon.setSelected(selected);
            if (emailIcon.isSelected()) {
                emailIcon.setContentDescription(emailOnDescription);
            } else {
                emailIcon.setContentDescription(emailOffDescription);
            }
        }
    }

    public static class ToggleViewHolder extends ViewHolderBase {

        private ImageView iconView2;
        private String onDescription;
        private String offDescription;

        public ToggleViewHolder(View itemView, OnViewHolderClickListener listener) {
            super(itemView, listener);
            iconView2 = (ImageView) itemView.findViewById(R.id.notif_toggle_image);
            // On Verizon the toggle is read out as an email on/off switch, elsewhere as a generic
            // on/off switch.
            if (FeatureSettings.CARRIER == Carrier.VERIZON) {
                onDescription = itemView.getContext().getString(R.string.toggle_email_on_content_desc);
                offDescription = itemView.getContext().getString(R.string.toggle_email_off_content_desc);
            } else {
                onDescription = itemView.getContext().getString(R.string.toggle_on_content_desc);
                offDescription = itemView.getContext().getString(R.string.toggle_off_content_desc);
            }
        }

        @Override
        public final void bind(BindInfo bindInfo) {
            boolean enabled = isDeliveryTypeEnabled(settingData.getDeliveryTypes().get(0), bindInfo.deliveryTypeBase);
            iconView2.setSelected(enabled);
            if (iconView2.isSelected()) {
                iconView2.setContentDescription(onDescription);
            } else {
                iconView2.setContentDescription(offDescription);
            }
        }
    }

    /**
     * Serves both header rows and the footer. Views missing from a given layout stay null, and the
     * footer is never bound because onBindViewHolder skips it.
     */
    public static class NoClickViewHolder extends ViewHolderBase {
        TextView outerListText;
        TextView notifTypeText;
        TextView textText;
        TextView emailText;

        public NoClickViewHolder(View itemView, String headerTitle) {
            //no click handler for header
            super(itemView, null);

            outerListText = (TextView) itemView.findViewById(R.id.outer_list_text);
            notifTypeText = (TextView) itemView.findViewById(R.id.notif_type);
            textText = (TextView) itemView.findViewById(R.id.text_text);
            emailText = (TextView) itemView.findViewById(R.id.email_text);

            // Only layouts containing outer_list_text show the outer title, formatted with
            // headerTitle.
            if (outerListText != null) {
                String outerTitle = itemView.getContext().getString(R.string.notification_settings_outer_header, headerTitle);
                outerListText.setText(outerTitle);
            }
        }

        @Override
        public final void bind(BindInfo bindInfo) {
            // Non-Verizon builds leave the header as inflated. The divider hides the text column
            // with INVISIBLE rather than GONE, so that column keeps its space.
            if (FeatureSettings.CARRIER == Carrier.VERIZON) {
                int stringResId = bindInfo.isHeader ? R.string.notification_settings_header_type : R.string.notification_settings_divider_type;
                notifTypeText.setText(notifTypeText.getContext().getString(stringResId));
                textText.setVisibility(bindInfo.isHeader ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Header rows use the boolean constructor and setting rows the delivery constructor. Fields
     * left unset keep their false or null defaults, and each holder type reads only the fields its
     * constructor sets.
     */
    private class BindInfo {
        boolean isHeader;
        boolean isLastInGroup;
        NotificationDeliveryTypeBase deliveryTypeBase;

        BindInfo(boolean isHeader) {
            this.isHeader = isHeader;
        }

        BindInfo(NotificationDeliveryTypeBase deliveryTypeBase) {
            this.deliveryTypeBase = deliveryTypeBase;
        }
    }
}
