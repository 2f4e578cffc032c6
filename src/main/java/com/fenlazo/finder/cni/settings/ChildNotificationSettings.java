/*
 * Shows and edits, for one child, which channels (SMS, email) each notification type is delivered
 * on. loadSettings builds the row list from SettingsConstants.CHILD_SETTINGS, frames the ListView
 * with a title, a header and a disclaimer footer, then fetches the current delivery map;
 * settingsCallback hands that map to NotificationAdapter, which draws each row as one toggle or an
 * SMS/email pair. Tapping a single-channel row flips it at once, while a multi-channel row opens a
 * multi-select picker; both paths change the adapter's map first and then call saveDelivery.
 * saveDelivery stores the type and prior value in pendingType and pendingDelivery so
 * updateCallback can put the old value back when the answer is not RESULT_OK.
 */
package com.fenlazo.finder.cni.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.NotificationSettingData;
import com.fenlazo.finder.cni.ui.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Announcer;
import unnamed.AppVersion;
import unnamed.BaseActivity;
import unnamed.ChildProfile;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogBuilder;
import unnamed.ErrorMessages;
import unnamed.FamilyMemberStore;
import unnamed.IntentHelper;
import unnamed.NotificationLoader;
import unnamed.ResultCallback;
import unnamed.ResultCode;
import unnamed.SettingsConstants;

public class ChildNotificationSettings extends BaseActivity {

    /**
     * One loader serves both the initial fetch and every save.
     */
    private final NotificationLoader notificationLoader = new NotificationLoader();
    /* UI */
    private TitleBar titleBar;
    private ListView listView;
    private NotificationAdapter adapter;

    /* MODEL */
    private Long childId;
    private ChildProfile account;
    /**
     * True when the MDN passed in the intent equals the child's own MDN; it decides which settings
     * are listed and whether the asset threshold text says "you" or the child's name.
     */
    boolean isSelfMdn;

    /* DATA */
    private MessageType pendingType;
    /**
     * Only one save is tracked at a time: a second save before updateCallback runs overwrites
     * pendingType and pendingDelivery, so a rollback then covers only the latest change.
     */
    private NotificationDeliveryType pendingDelivery;
    // MessageType -> icon Drawable
    private static final Map<MessageType, Drawable> DRAWABLES_BY_TYPE =
            new HashMap<MessageType, Drawable>() {
                {
                    // Built once, when the class is first used, from AppVersion's context; types
                    // with no entry here, such as the threshold and weekly summary types, get a
                    // null drawable and show no icon.
                    Resources resources = AppVersion.getContext().getResources();
                    put(MessageType.CNI_DISCONNECT,
                            resources.getDrawable(R.drawable.icon_cell_mobile_disconnected));
                    put(MessageType.CNI_LOCK_OVERRIDE,
                            resources.getDrawable(R.drawable.icon_cell_override));
                    put(MessageType.CNI_UNKNOWN_CONTACT,
                            resources.getDrawable(R.drawable.icon_cell_unknown_contact));
                    put(MessageType.CNI_WATCHED_CONTACT,
                            resources.getDrawable(R.drawable.icon_cell_watchlist));
                    put(MessageType.CNI_NEW_CONTACT,
                            resources.getDrawable(R.drawable.icon_cell_new_contact_added));
                    put(MessageType.CNI_NEW_APP, resources.getDrawable(R.drawable.icon_cell_new_app_installed));
                    put(MessageType.CNI_SCHOOL_HOURS,
                            resources.getDrawable(R.drawable.icon_school_hours));
                    put(MessageType.CNI_LATE_NIGHT_HOURS, resources.getDrawable(R.drawable.icon_night_hours));
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.child_notification_settings);

        loadSettings();
    }

    private void loadSettings() {
        // The parsed id is also stored in the inherited selectedChildId.
        selectedChildId = childId = IntentHelper.parseChildId(getIntent());
        account = FamilyMemberStore.getChildProfile(this, childId);

        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setChildProfile(account);

        String notifMdn = getIntent().getStringExtra(
                "ChildNotificationSettings.EXTRA_NOTIF_MDN");
        // A missing extra gives null, which never equals the MDN, so isSelfMdn is then false.
        isSelfMdn = account.getMdn().equals(notifMdn);

        List<NotificationSettingData> notifSettingsList = NotificationSettingData
                .notifSettingsList(SettingsConstants.CHILD_SETTINGS, isSelfMdn);
        // Rows get the non-title descriptions; a type getMessageDescription does not handle keeps
        // null, and getView then shows the enum name instead.
        for (int i = 0; i < notifSettingsList.size(); i++) {
            NotificationSettingData data = notifSettingsList.get(i);
            String displayString = getMessageDescription(data.getMessageType(), false);
            data.setDisplayString(displayString);
        }

        adapter = new NotificationAdapter(this, notifSettingsList, true);
        listView = (ListView) findViewById(R.id.listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against listView with attach set to false, so they get list layout params but
        // join the list only through addHeaderView and addFooterView below.
        View header = inflater.inflate(R.layout.child_notification_settings_header, listView, false);
        View title = inflater.inflate(R.layout.listview_outer_text, listView, false);
        View footer = inflater.inflate(R.layout.listview_outer_text, listView, false);
        TextView titleTextView = (TextView) title.findViewById(R.id.outer_list_text);
        titleTextView.setText("Notifications about " + account.getName());
        // Spoken for 2000 ms once the title text is set.
        Announcer.announce(titleTextView.getText().toString(), 2 * 1000);
        titleTextView.setTextColor(getResources().getColor(R.color.medium_text_color));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // These padding values are raw pixels, not dp.
        titleTextView.setPadding(0, 44, 0, 20);

        TextView footerTextView = (TextView) footer.findViewById(R.id.outer_list_text);
        footerTextView.setText(getString(R.string.notification_disclaimer));
        footerTextView.setTextColor(getResources().getColor(R.color.medium_text_color));
        footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerTextView.setPadding(0, 16, 0, 20);

        // Title and header take the list's first two positions, so ListView positions are two
        // ahead of adapter positions; ItemClickListener therefore reads the row from the view's
        // tag rather than from position.
        listView.addHeaderView(title);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());

        // The progress stays up until settingsCallback reports either the map or an error.
        showProgress(getResources().getString(R.string.loading));
        notificationLoader.fetch(childId, settingsCallback);
    }

    /**
     * Maps a type to its text: isTitle picks the dialog-title variant, otherwise the row label.
     * The threshold and weekly summary types use one string for both, and any type not listed
     * returns null. For the asset threshold type the first format argument is "you" when
     * isSelfMdn, else the child's name, and the second is a literal "%".
     */
    private String getMessageDescription(MessageType type, boolean isTitle) {
        String name = null;

        switch (type) {
        case CNI_DISCONNECT:
            if (isTitle) {
                name = getString(R.string.disconnected_from_child_phone_dialog_title_text,
                        getString(R.string.sparkle_client_product_name),
                        account.getName());
            } else {
                name = getString(R.string.disconnected_from_child_phone,
                        getString(R.string.sparkle_client_product_name),
                        account.getName());
            }
            break;
        case CNI_LOCK_OVERRIDE:
            if (isTitle) {
                name = getString(R.string.lock_screen_override_dialog_title_text);
            } else {
                name = getString(R.string.lock_screen_override);
            }
            break;
        case CNI_UNKNOWN_CONTACT:
            if (isTitle) {
                name = getString(R.string.new_contact_dialog_title_text);
            } else {
                name = getString(R.string.new_contact);
            }
            break;
        case CNI_WATCHED_CONTACT:
            if (isTitle) {
                name = getString(R.string.watched_list_contact_dialog_title_text);
            } else {
                name = getString(R.string.watched_list_contact);
            }
            break;
        case CNI_NEW_CONTACT:
            if (isTitle) {
                name = getString(R.string.new_contact_added_dialog_title_text);
            } else {
                name = getString(R.string.new_contact_added);
            }
            break;
        case CNI_NEW_APP:
            if (isTitle) {
                name = getString(R.string.new_app_installed_dialog_title_text);
            } else {
                name = getString(R.string.new_app_installed);
            }
            break;
        case CNI_SCHOOL_HOURS:
            if (isTitle) {
                name = getString(R.string.school_hours_text_or_call_dialog_title_text);
            } else {
                name = getString(R.string.school_hours_text_or_call);
            }
            break;
        case CNI_LATE_NIGHT_HOURS:
            if (isTitle) {
                name = getString(R.string.late_night_hour_text_or_call_dialog_title_text);
            } else {
                name = getString(R.string.late_night_hour_text_or_call);
            }
            break;
        case CNI_THRESHOLD_WARNING:
            name = getString(R.string.threshold_warning);
            break;
        case CNI_THRESHOLD_BREACHED:
            name = getString(R.string.threshold_breached);
            break;
        case CNI_WEEKLY_SUMMARY_EMAIL:
            name = getString(R.string.weekly_summary_email);
            break;
        case CNI_THRESHOLD_WARNING_BREACHED_TO_ASSET:
            name = getString(R.string.threshold_warning_breached_to_asset, (isSelfMdn ? "you"
                    : account.getName()), "%");
            break;
        }
        return name;
    }

    /**
     * Builds the spoken summary of the new state: row label, then SMS state, then email state,
     * each ended with ". ". For example, SMS on and email off reads as the label, the text-on
     * description, then the email-off description.
     */
    private String buildAccessibilityText(MessageType type, NotificationDeliveryType originalNotification, NotificationDeliveryType newNotification) {

        String smsToggledOnText;
        String smsToggledOffText;
        String emailToggledOnText;
        String emailToggledOffText;
        String toToggleText;
        String message = null;

        Resources resources = getResources();
        smsToggledOnText = resources.getString(R.string.toggle_text_on_content_desc);
        smsToggledOffText = resources.getString(R.string.toggle_text_off_content_desc);
        emailToggledOnText = resources.getString(R.string.toggle_email_on_content_desc);
        emailToggledOffText = resources.getString(R.string.toggle_email_off_content_desc);

        message = getMessageDescription(type, false) + ". ";
        toToggleText = newNotification.isSms() ? smsToggledOnText : smsToggledOffText;
        message += toToggleText + ". ";
        toToggleText = newNotification.isEmail() ? emailToggledOnText : emailToggledOffText;
        message += toToggleText + ". ";

        return message;
    }

    /**
     * The caller has already written newNotif into the adapter; this keeps the prior value for
     * rollback and sends a map holding only the changed type, so other types are not resent.
     */
    private void saveDelivery(MessageType type, NotificationDeliveryType oldNotif, NotificationDeliveryType newNotif) {
        pendingType = type;
        pendingDelivery = oldNotif;
        Map<MessageType, NotificationDeliveryType> deliveryMap = new HashMap<MessageType, NotificationDeliveryType>();
        deliveryMap.clear();
        deliveryMap.put(type, newNotif);

        showProgress(getResources().getString(R.string.loading));

        // Announced for 4000 ms, before the server has answered.
        Announcer.announce(buildAccessibilityText(type, oldNotif, newNotif), 4 * 1000);

        notificationLoader.saveSettings(childId, deliveryMap, updateCallback);
    }

    /**
     * Cancelling pending work also leaves this screen.
     */
    @Override
    protected void cancelPending() {
        super.cancelPending();
        finish();
    }

    /**
     * The fetched map itself becomes the adapter's map, and later edits are written into it in
     * place. On error the adapter keeps a null map, rows draw as all off, and taps return early
     * because getDelivery gives null.
     */
    ResultCallback<Map<MessageType, NotificationDeliveryType>> settingsCallback =
            new ResultCallback<Map<MessageType, NotificationDeliveryType>>() {

                @Override
                public void onResult(Map<MessageType, NotificationDeliveryType> result) {
                    adapter.setDeliveryMap(result);
                    hideProgress();
                }

                @Override
                public void onError(Exception ex) {
                    hideProgress();
                    showException(ex);
                }
            };

    ResultCallback<ResultCode> updateCallback =
            new ResultCallback<ResultCode>() {

                @Override
                public void onResult(ResultCode result) {

                    // Only a non-OK code rolls back; on RESULT_OK the value already in the adapter
                    // stands, and in both cases the pending fields are then cleared.
                    if (result != ResultCode.RESULT_OK) {
                        // Restore the previous setting if the update failed
                        adapter.updateDelivery(pendingType, pendingDelivery);
                        showToast(ErrorMessages.forResult(result));
                    }

                    pendingType = null;
                    pendingDelivery = null;
                    hideProgress();
                }

                @Override
                public void onError(Exception error) {
                    hideProgress();
                    showException(error);
                }
            };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showDeliveryPicker(final NotificationSettingData setting) {

        // Returns without a dialog when there is no row data or the map has no entry for its type,
        // for example before the fetch has succeeded.
        if (setting == null) {
            return;
        }
        final NotificationDeliveryType type = adapter.getDelivery(setting.getMessageType());
        if (type == null) {
            return;
        }
        // type is the very object held in the adapter's map and is changed in place below, so its
        // prior flags are copied into orig for the rollback.
        final NotificationDeliveryType orig = new NotificationDeliveryType();
        orig.setSms(type.isSms());
        orig.setEmail(type.isEmail());

        String title = getMessageDescription(setting.getMessageType(), true);

        final ConfirmDialog.DialogButtonListener listener = new ConfirmDialog.DialogButtonListener() {

            @Override
            public boolean onClick(ConfirmDialog dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    // Each checked key is used as an index, 0 setting SMS and 1 email, the same
                    // order PickerAdapter gives its icons; with only key 1 checked, states is
                    // {false, true}, so SMS turns off and email on.
                    SparseBooleanArray selections = dialog.getSelectionState().checked;
                    boolean[] states = {false, false};
                    for (int i = 0; i < selections.size(); i++) {
                        if (selections.valueAt(i)) {
                            states[selections.keyAt(i)] = true;
                        }
                    }
                    type.setSms(states[0]);
                    type.setEmail(states[1]);
                    adapter.updateDelivery(setting.getMessageType(), type);
                    saveDelivery(setting.getMessageType(), orig, type);
                }
                return true;
            }
        };

        // Pre-checks the picker rows from the current flags in that same SMS, email order.
        boolean[] checkedItems = { type.isSms(), type.isEmail() };
        PickerAdapter pickerAdapter = new PickerAdapter(this);

        ConfirmDialogBuilder.Builder builder = new ConfirmDialogBuilder.Builder(this,
                ConfirmDialogBuilder.DialogStyle.MULTI_SELECT_LIST);
        int[] checkedIndices = ConfirmDialogBuilder.Builder.toIndices(checkedItems);

        builder.setTitle(title)
                .setPositiveButton(R.string.literal_done, listener)
                .setList(pickerAdapter, null, checkedIndices)
                .setNegativeButton(R.string.literal_cancel, null)
                .show();

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Header and footer views were given no ItemHolder tag, so a tap on them does nothing.
            ItemHolder holder = (ItemHolder) view.getTag();

            if (holder != null && holder.item != null) {
                // Rows with exactly one delivery type are flipped directly; any other count opens
                // the picker.
                NotificationSettingData data = holder.item;
                boolean smsToggledOn;
                boolean emailToggledOn;

                // retrieve original data
                if (data.getDeliveryTypes().size() == 1)
                {
                    List<NotificationSettingData.DELIVERY_TYPE> deliveryTypes = data.getDeliveryTypes();
                    MessageType type = holder.item.getMessageType();
                    final NotificationDeliveryType delivery =
                            adapter.getDelivery(type);
                    if (delivery == null) {
                        return;
                    }
                    // orig receives only the flipped channel's old value; for an SMS row with SMS
                    // on, orig.sms is true, the map entry's SMS becomes false and that entry is
                    // saved, with orig put back if the save fails.
                    final NotificationDeliveryType orig = new NotificationDeliveryType();

                    switch (deliveryTypes.get(0)) {
                    case SMS:
                        orig.setSms(delivery.isSms());
                        smsToggledOn = delivery.isSms() ? false : true;
                        delivery.setSms(smsToggledOn);
                        break;
                    case EMAIL:
                        orig.setEmail(delivery.isEmail());
                        emailToggledOn = delivery.isEmail() ? false : true;
                        delivery.setEmail(emailToggledOn);
                        break;
                    }
                    adapter.updateDelivery(type, delivery);
                    saveDelivery(type, orig, delivery);
                } else {
                    showDeliveryPicker(data);
                }
            }
        }
    }

    /**
     * Rows use two view types: 0 for rows with two or more delivery types (SMS and email images)
     * and 1 for one or none (a single toggle image). Selection states come from deliveryMap, which
     * stays null until setDeliveryMap is called.
     */
    static class NotificationAdapter extends BaseAdapter {
        List<NotificationSettingData> items;
        Map<MessageType, NotificationDeliveryType> deliveryMap;
        LayoutInflater inflater;
        boolean showToggles;
        // Position of the last row in the leading multi-toggle block,
        // or -1 when the list starts with a single-toggle row
        int headerIndex;
        String toggleOnDesc;
        String toggleOffDesc;
        String textOnDesc;
        String textOffDesc;
        String emailOnDesc;
        String emailOffDesc;

        NotificationAdapter(Context context, List<NotificationSettingData> items, boolean toggles) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            showToggles = toggles;

            // content descriptions for sub-buttons
            Resources resources = context.getResources();
            toggleOnDesc = resources.getString(R.string.toggle_on_content_desc);
            toggleOffDesc = resources.getString(R.string.toggle_off_content_desc);
            textOnDesc = resources.getString(R.string.toggle_text_on_content_desc);
            textOffDesc = resources.getString(R.string.toggle_text_off_content_desc);
            emailOnDesc = resources.getString(R.string.toggle_email_on_content_desc);
            emailOffDesc = resources.getString(R.string.toggle_email_off_content_desc);

            // Finds the last row of the run of multi-type rows at the top, stopping before the
            // first single-type row. For multi, multi, single this gives 1; three multi rows give
            // 2; a single-type first row gives -1. When toggles is false or the list is empty,
            // headerIndex stays 0.
            if (toggles && (this.items.size() > 0)) {
                NotificationSettingData data = null;
                if (this.items.size() == 1)
                {
                    data = this.items.get(0);
                    if (data.getDeliveryTypes().size() == 1)
                    {
                        headerIndex = -1;
                    }
                    else
                    {
                        headerIndex = 0;
                    }
                }
                else
                {
                    for (int i = 0; i < this.items.size(); i++) {
                        data = this.items.get(i);
                        if( (i == 0) && (data.getDeliveryTypes().size() == 1)) {
                            headerIndex = -1;
                            break;
                        }

                        if (i == this.items.size() - 1) {
                            headerIndex = i;
                            break;
                        }

                        data = this.items.get(i + 1);
                        if (data.getDeliveryTypes().size() == 1) {
                            headerIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ItemHolder holder;
            View view;

            // With getViewTypeCount returning 2, ListView hands back only a view of the same type,
            // so the recycled holder has the images this row type needs.
            if (convertView == null) {
                holder = new ItemHolder();
                if (type == 0) {
                    view = inflater.inflate(R.layout.child_notification_settings_multi, parent, false);
                    holder.smsImage = (ImageView) view.findViewById(R.id.notif_sms_image);
                    holder.emailImage = (ImageView) view.findViewById(R.id.notif_email_image);
                } else {
                    view = inflater.inflate(R.layout.child_notification_settings_solo, parent, false);
                    holder.soloToggleImage = (ImageView) view.findViewById(R.id.notif_toggle_image);
                }
                holder.icon = (ImageView) view.findViewById(R.id.notif_icon);
                holder.text = (TextView) view.findViewById(R.id.notif_text);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) convertView.getTag();
            }

            // Apply only for multiple toggle buttons
            if (showToggles && (type == 0)) {
                applyBackground(position, view);
            }

            NotificationSettingData data = items.get(position);
            holder.item = data;
            MessageType messageType = data.getMessageType();
            data.getDeliveryTypes();
            String labelText;

            if (data.getDisplayString() != null) {
                labelText = data.getDisplayString();
            } else {
                labelText = messageType.name();
            }
            holder.text.setText(labelText);
            holder.text.setContentDescription(labelText + " button. ");

            if (holder.icon != null) {
                holder.icon.setImageDrawable(DRAWABLES_BY_TYPE.get(messageType));
            }

            // With no map, or no entry for this type, every toggle is drawn off.
            if ((deliveryMap != null) && (deliveryMap.size() > 0) && (deliveryMap.get(messageType) != null)) {
                NotificationDeliveryType notifType = deliveryMap.get(messageType);
                if (type == 0) {
                    holder.smsImage.setSelected(notifType.isSms());
                    holder.emailImage.setSelected(notifType.isEmail());
                    updateContentDescriptions(holder);
                } else {
                    // A solo row shows the flag of its only delivery type, SMS or email.
                    switch (data.getDeliveryTypes().get(0)) {
                    case SMS:
                        holder.soloToggleImage.setSelected(notifType.isSms());
                        break;
                    case EMAIL:
                        holder.soloToggleImage.setSelected(notifType.isEmail());
                        break;
                    }
                }
            } else {
                if (type == 0) {
                    holder.smsImage.setSelected(false);
                    holder.emailImage.setSelected(false);
                    updateContentDescriptions(holder);
                } else {
                    holder.soloToggleImage.setSelected(false);
                }
            }

            // Solo content descriptions are set after selection so they match the state just
            // drawn.
            if (type == 1) {
                if (holder.soloToggleImage.isSelected()) {
                    holder.soloToggleImage.setContentDescription(toggleOnDesc);
                } else {
                    holder.soloToggleImage.setContentDescription(toggleOffDesc);
                }
            }

            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int numDeliveryTypes = items.get(position)
                    .getDeliveryTypes().size();

            int viewType = 0; // show two toggle buttons
            if (numDeliveryTypes <= 1) {
                viewType = 1; // show only the current ON/OFF toggle button
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The map is kept by reference, and updateDelivery writes into it, so the map passed in
         * changes too.
         */
        public void setDeliveryMap(Map<MessageType, NotificationDeliveryType> deliveryMap) {
            this.deliveryMap = deliveryMap;
            notifyDataSetChanged();
        }

        /**
         * Needs a non-null map from setDeliveryMap; callers reach it only after getDelivery has
         * returned an entry.
         */
        public void updateDelivery(MessageType type, NotificationDeliveryType delivery) {
            deliveryMap.put(type, delivery);
            notifyDataSetChanged();
        }

        public NotificationDeliveryType getDelivery(MessageType type) {
            return deliveryMap == null ? null : deliveryMap.get(type);
        }

        /**
         * Called only for multi-type rows: with headerIndex -1 each gets the solo block; otherwise
         * the row at headerIndex gets the bottom block and every other row the middle one.
         */
        private void applyBackground(int position, View view) {
            if (headerIndex < 0) {
                view.setBackgroundResource(R.drawable.content_block_solo_selector);
            } else {
                if (position == headerIndex) {
                    view.setBackgroundResource(R.drawable.content_block_bottom_selector);
                } else {
                    view.setBackgroundResource(R.drawable.content_block_middle_selector);
                }
            }
        }

        /**
         * Descriptions follow the images' selected state, so this must run after that state is
         * set.
         */
        protected void updateContentDescriptions(ItemHolder holder) {
            ImageView sms = holder.smsImage;
            ImageView email = holder.emailImage;
            sms.setContentDescription(sms.isSelected() ? textOnDesc : textOffDesc);
            email.setContentDescription(email.isSelected() ? emailOnDesc : emailOffDesc);
        }
    }

    /**
     * item is reassigned on every bind, so a click on a recycled view finds the row it currently
     * shows.
     */
    static class ItemHolder {
        TextView text;
        ImageView smsImage;
        ImageView emailImage;
        ImageView soloToggleImage;
        ImageView icon;
        NotificationSettingData item;
    }

    /**
     * Lists the strings of notificationSettingsPickerArray, with the SMS icon on position 0 and
     * the email icon on position 1; other positions get no icon.
     */
    static class PickerAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Drawable emailDrawable;
        Drawable smsDrawable;
        private final String[] options;

        PickerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            emailDrawable = context.getResources().getDrawable(R.drawable.notif_settings_email_selector);
            smsDrawable = context.getResources().getDrawable(R.drawable.notif_settings_text_selector);
            options = context.getResources().getStringArray(R.array.notificationSettingsPickerArray);
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            PickerHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.single_item_notification_settings_picker, parent, false);

                holder = new PickerHolder();
                holder.text = (TextView) view.findViewById(R.id.tvNotificationSettings);
                holder.icon = (ImageView) view.findViewById(R.id.ivNotificationSettings);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PickerHolder) view.getTag();
            }

            Drawable drawable;
            switch (position) {
            case 0:
                drawable = smsDrawable;
                break;
            case 1:
                drawable = emailDrawable;
                break;
            default:
                drawable = null;
                break;
            }

            if (drawable != null) {
                // Brings the selector drawable to the row view's current drawable state before it
                // is shown.
                drawable.setState(view.getDrawableState());
                holder.icon.setImageDrawable(drawable);
            }

            holder.text.setText(options[position]);

            return view;
        }
    }

    static class PickerHolder {
        private TextView text;
        private ImageView icon;
    }
}
