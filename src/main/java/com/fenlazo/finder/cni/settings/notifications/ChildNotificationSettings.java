/*
 * Shows and edits, for one child profile, which channels (text, email, push) deliver each type of
 * notification. onCreate builds the row list from the feature settings and from whether the
 * notification number is the child's own. It then loads the current choices asynchronously and
 * hands them to the adapter through loadCallback. Tapping a row either flips its single channel at
 * once or opens a multi-select dialog for text and email. Both paths update the adapter first,
 * store the prior value in editingType and editingBase, announce the change, log an analytics
 * event and save a one-entry map. updateCallback puts the prior value back if the save fails, so
 * those two fields must be set before each save.
 */
package com.fenlazo.finder.cni.settings.notifications;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryTypeBase;
import com.fenlazo.finder.android.common.model.NotificationSettingData;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.NotificationSettingsManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CheckableImageView;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.ui.dialog.MultiSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one child's notification settings. The row list is fixed in onCreate, while the
 * per-row delivery state arrives later from the server and is edited one message type at a time.
 */
public class ChildNotificationSettings extends BaseScreen {

    /**
     * A reference to the title bar view of this activity.
     */
    private TitleBar titleBar;

    /**
     * A reference to the RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * A reference to the child
     */
    private ChildProfile child;

    /**
     * Asset id read from the launching intent. It is used both to load the settings and to save
     * every edit.
     */
    Long childId;

    /**
     * The adapter of the notification settings list.
     */
    ChildNotifSettingsAdapter adapter;

    /**
     * Create a new instance of NotificationSettingsManager which allows to load and save the
     * notification settings.
     */
    final NotificationSettingsManager settingsManager = new NotificationSettingsManager();

    /**
     * This callback will handle the response of the getNotificationSettings API call.
     */
    com.fenlazo.util.android.api.Callback<Map<MessageType, NotificationDeliveryTypeBase>> loadCallback =
        new com.fenlazo.util.android.api.Callback<Map<MessageType, NotificationDeliveryTypeBase>>() {

        // Replaces the adapter's whole delivery-type map with the server's answer rather than
        // merging it, so rows missing from the reply have no entry afterwards.
        @Override
        public final void onSuccess(final Map<MessageType, NotificationDeliveryTypeBase> notificationDeviceData) {
            // Assign the loaded values to the adapter
            adapter.deliveryTypes = notificationDeviceData;
            // Rebinds every row so the checkboxes reflect the loaded map instead of the state they
            // had before loading.
            adapter.notifyDataSetChanged();
            // Closes the loading dialog that onCreate opened just before the request. This
            // callback is the only place that dialog is closed after a successful load.
            dismissProgressDialog(); // We no longer need to display the progress bar
        }

        @Override
        public final void onError(final Exception e) {
            // On a failed load the rows keep whatever state the adapter had before the request,
            // and only the error is shown.
            dismissProgressDialog(); // We no longer need to display the progress bar
            showExceptionError(e);
        }
    };

    /**
     * This callback will handle the response of the setNotificationSettings API call.
     */
    com.fenlazo.util.android.api.Callback<ResultCode> updateCallback =
        new com.fenlazo.util.android.api.Callback<ResultCode>() {

        @Override
        public final void onSuccess(final ResultCode resultObj) {
            // The edit event is sent for every reply that reaches onSuccess, including non-OK
            // result codes, so analytics records the outcome of each save attempt.
            final Trackers.NotificationEditTracker tracker =
                AmplitudeTrackerFactory.getInstance().getNotificationEditTracker();
            tracker.resultCode = resultObj;
            tracker.send();
            // A reply can arrive through onSuccess and still carry a failure code. Only RESULT_OK
            // keeps the optimistic UI change that the click handler has already applied.
            if (resultObj != ResultCode.RESULT_OK) {
                // If we received an error, we need to display it, and also reverse
                // whatever settings we changed in the UI.
                adapter.setDeliveryType(editingType, editingBase);
                // The message shown is chosen by converting the result code to a string resource.
                // There is no click action on the error.
                showErrorWithListener(ResultConverter.toMessageResource(resultObj), (View.OnClickListener) null);
            }

            // Clearing the pending edit after the reply keeps a later reply from restoring values
            // that belong to an earlier edit.
            editingType = null;
            editingBase = null;
            // Closes the progress dialog that the click handler opened before calling
            // setNotificationSettings.
            dismissProgressDialog();
        }

        // A transport or parse failure is treated like a rejected save. The row is restored to
        // editingBase before the error is shown.
        @Override
        public final void onError(final Exception e) {
            adapter.setDeliveryType(editingType, editingBase);
            editingType = null;
            editingBase = null;
            dismissProgressDialog();
            showExceptionError(e);
        }
    };

    /**
     * A reference to the message type being edited in case we cancel and therefore will need
     * to reverse whatever settings we changed in the UI.
     */
    MessageType editingType;

    /**
     * A reference to the notification delivery type being edited in case we cancel and therefore
     * will need to reverse whatever settings we changed in the UI.
     */
    NotificationDeliveryTypeBase editingBase;

    /**
     * Whether the notification MDN passed in the intent is the child's own MDN.
     */
    boolean isOwnPhone;

    /**
     * Setup order matters here. The child must be resolved before the title bar, the row labels
     * and the adapter use it, and the adapter must be attached before the load callback writes
     * into it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_notification_settings);
        // The same id is also stored in requiredAssetId, a field that comes from the superclass.
        childId = IntentFactory.getAssetId(getIntent());
        requiredAssetId = childId;
        child = ChildStateController.getChildProfile(this,childId);
        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setChild(child);

        // The extra key is a literal string. The lookup only works if the sender used exactly this
        // key.
        String notifMdn =  getIntent().getStringExtra("ChildNotificationSettings.EXTRA_NOTIF_MDN");
        // This is true only when the child was found, the extra is present and it equals the
        // child's number. For example, a notification number equal to child.getMdn() gives true,
        // and a null extra gives false.
        isOwnPhone = child != null && notifMdn != null && notifMdn.equals(child.getMdn());

        // Which rows exist depends on the build's feature flags and on isOwnPhone. The same child
        // can therefore show a different list depending on which number opened the screen.
        final List<NotificationSettingData> notificationData =
            NotificationSettingData.notifSettingsList(FeatureSettings.FEATURES,
                isOwnPhone);

        // Each row's label is resolved before the adapter is built, so rows have their text even
        // before the delivery state is loaded.
        for (int i = 0; i < notificationData.size(); ++i) {
            final NotificationSettingData notif = notificationData.get(i);
            notif.setDisplayString(getMessageText(notif.getMessageType(), false /* forDialogTitle */));
        }

        adapter = new ChildNotifSettingsAdapter(notificationData, new NotificationSettingClickListener(), child.getDisplayName());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The progress dialog stays up until loadCallback runs either onSuccess or onError.
        showProgressDialog(getResources().getString(R.string.loading), null);
        settingsManager.getNotificationSettings(childId, loadCallback);
    }

    /**
     * Returns either a settings-row label or a dialog title for a message type. For the three
     * threshold types and the weekly email, the same string is used in both cases. Any message
     * type not listed returns null.
     */
    private String getMessageText(final MessageType messageType, final boolean forDialogTitle) {
        switch (messageType) {
            case CNI_DISCONNECT:
                // The disconnect text has two format arguments, the product name resource and the
                // child's display name, in that order.
                final String disconnectFromTitleMessages = getString(R.string.sparkle_client_product_name);
                return forDialogTitle
                    ? getString(R.string.disconnected_from_child_phone_dialog_title_text,
                    disconnectFromTitleMessages, child.getDisplayName())
                    : getString(R.string.disconnected_from_child_phone, disconnectFromTitleMessages, child.getDisplayName());
            case CNI_LOCK_OVERRIDE:
                return forDialogTitle
                    ? getString(R.string.lock_screen_override_dialog_title_text)
                    : getString(R.string.lock_screen_override);
            case CNI_UNKNOWN_CONTACT:
                return forDialogTitle
                    ? getString(R.string.new_contact_dialog_title_text)
                    : getString(R.string.new_contact);
            case CNI_WATCHED_CONTACT:
                return forDialogTitle
                    ? getString(R.string.watched_list_contact_dialog_title_text)
                    : getString(R.string.watched_list_contact);
            case CNI_NEW_CONTACT:
                return forDialogTitle
                    ? getString(R.string.new_contact_added_dialog_title_text)
                    : getString(R.string.new_contact_added);
            case CNI_CONTACT_EMERGENCY_NUMBER:
                return forDialogTitle
                    ? getString(R.string.cni_contact_emergency_number_dialog_title_text)
                    : getString(R.string.cni_contact_emergency_number);
            case CNI_NEW_APP:
                return forDialogTitle
                    ? getString(R.string.new_app_installed_dialog_title_text)
                    : getString(R.string.new_app_installed);
            case CNI_SCHOOL_HOURS:
                return forDialogTitle
                    ? getString(R.string.school_hours_text_or_call_dialog_title_text)
                    : getString(R.string.school_hours_text_or_call);
            case CNI_LATE_NIGHT_HOURS:
                return forDialogTitle
                    ? getString(R.string.late_night_hour_text_or_call_dialog_title_text)
                    : getString(R.string.late_night_hour_text_or_call);
            case CNI_THRESHOLD_WARNING:
                return getString(R.string.threshold_warning);
            case CNI_THRESHOLD_BREACHED:
                return getString(R.string.threshold_breached);
            case CNI_WEEKLY_SUMMARY_EMAIL:
                return getString(R.string.weekly_summary_email);
            case CNI_THRESHOLD_WARNING_BREACHED_TO_ASSET:
                // A literal "%" is passed as a format argument, so the percent sign is inserted by
                // formatting rather than written inside the resource. When isOwnPhone is true, the
                // word "you" replaces the child's name.
                return getString(R.string.threshold_warning_breached_to_asset, isOwnPhone ? "you" : child.getDisplayName(), "%");
        }
        return null;
    }

    /**
     * Called when the navigation bar's back button is pushed.
     */
    protected final void onNavigationBackPressed() {
        // The navigation back button and the hardware back button both just close the screen. An
        // edit that has not been confirmed is not saved.
        finish();
    }

    @Override
    public void finish() {
        // This override adds no behavior; it only delegates to the superclass.
        super.finish();
    }

    /**
     * Handle the Back button being pressed.
     */
    @Override
    public void onBackPressed() {
        // Routes the hardware back button through finish instead of the default back handling.
        finish();
    }

// NotificationSettingsClickListener

    private class NotificationSettingClickListener implements ChildNotifSettingsAdapter.OnNotifSettingClickListener {
        /**
         * Receives row clicks from the adapter. deliveryTypes is the row's current state, and
         * isSaActivated only changes what is spoken aloud in the quick-toggle path.
         */
        @Override
        public final void onNotifSettingClick(final NotificationSettingData notificationSettingData,
                                              final NotificationDeliveryTypeBase deliveryTypes,
                                              final boolean forceDialog,
                                              final boolean isSaActivated) {
            // The quick toggle is used only when the caller does not force the dialog and the row
            // offers exactly one channel. Every other click with non-null row data opens the
            // picker dialog.
            if (!forceDialog && notificationSettingData.getDeliveryTypes().size() == 1) {
                // If there is only one notification method, then we can quickly toggle it.
                onUserInteraction();
                final List<NotificationSettingData.DELIVERY_TYPE> notificationDeliveryTypeStringList
                    = notificationSettingData.getDeliveryTypes();
                final MessageType messageType = notificationSettingData.getMessageType();
                // A new object is built instead of changing deliveryTypes. This keeps
                // deliveryTypes unchanged so it can serve as the value to restore if saving fails.
                final NotificationDeliveryTypeBase selectedDelivery = new NotificationDeliveryType();
                // Only the row's single channel is set, to the opposite of its current value. For
                // example, a row offering [EMAIL] with email on produces a request with email off.
                switch (notificationDeliveryTypeStringList.get(0)) {
                    case SMS:
                        selectedDelivery.setSms(!deliveryTypes.isSms());
                        break;
                    case EMAIL:
                        selectedDelivery.setEmail(!deliveryTypes.isEmail());
                        break;
                    case PUSH_NOTIFICATION:
                        selectedDelivery.setPushNotification(!deliveryTypes.isPushNotification());
                    default:
                        break;
                }
                // The UI is updated before the server answers. updateCallback undoes this change
                // if the save is rejected or fails.
                adapter.setDeliveryType(messageType, selectedDelivery);

                final Trackers.NotificationEditTracker tracker
                    = AmplitudeTrackerFactory.getInstance().getNotificationEditTracker();
                tracker.childId = childId;
                // The tracker records every channel flag of the new value, not only the one that
                // was toggled.
                tracker.sms = selectedDelivery.isSms() ? "on" : "off";
                tracker.push = selectedDelivery.isPushNotification() ? "on" : "off";
                tracker.email = selectedDelivery.isEmail() ? "on" : "off";
                // Only the message types listed get a tracker name. For any other type,
                // messageTypeName is not assigned here.
                switch (messageType) {
                    case CNI_UNKNOWN_CONTACT:
                        tracker.messageTypeName = "new contact";
                        break;
                    case CNI_SCHOOL_HOURS:
                        tracker.messageTypeName = "school";
                        break;
                    case CNI_LATE_NIGHT_HOURS:
                        tracker.messageTypeName = "night";
                        break;
                    case CNI_THRESHOLD_WARNING:
                        tracker.messageTypeName = "75% reached";
                        break;
                    case CNI_THRESHOLD_BREACHED:
                        tracker.messageTypeName = "100% reached";
                        break;
                    case CNI_WEEKLY_SUMMARY_EMAIL:
                        tracker.messageTypeName = "weekly email";
                        break;
                    case CNI_THRESHOLD_WARNING_BREACHED_TO_ASSET:
                        tracker.messageTypeName = "75% or 100%";
                        break;
                    default:
                        break;
                }

                // Update the messages type and delivery type
                editingType = messageType;
                // The original deliveryTypes object is what updateCallback writes back to the
                // adapter if the save fails.
                editingBase = deliveryTypes;

                // Build a list of message types and delivery types to save.
                final Map<MessageType, NotificationDeliveryTypeBase> notifications =
                    new HashMap<MessageType, NotificationDeliveryTypeBase>();
                notifications.clear();
                notifications.put(messageType, selectedDelivery);
                // This dialog is closed by updateCallback in every outcome.
                showProgressDialog(getResources().getString(R.string.loading), null);

                final String onStringTTS = getString(R.string.toggle_on_content_desc);
                final String offStringTTS = getString(R.string.toggle_off_content_desc);

                final String textOnStringTTS = getString(R.string.toggle_text_on_content_desc);
                final String textOffStringTTS = getString(R.string.toggle_text_off_content_desc);

                final String emailOnStringTTS = getString(R.string.toggle_email_on_content_desc);
                final String emailOffStringTTS = getString(R.string.toggle_email_off_content_desc);

                // The spoken text always begins with the row label and then adds channel states.
                String toSpeak = getMessageText(messageType, false /* forDialogTitle */) + ". ";
                // With isSaActivated, both the text and email states are spoken. Otherwise only
                // the channel that changed is spoken, and email is checked first. For example,
                // email going from on to off adds the generic "off" string.
                if (isSaActivated) {
                    toSpeak += (selectedDelivery.isSms() ? textOnStringTTS : textOffStringTTS) + ". ";
                    toSpeak += (selectedDelivery.isEmail() ? emailOnStringTTS : emailOffStringTTS) + ". ";
                } else {
                    if (deliveryTypes.isEmail() != selectedDelivery.isEmail()) {
                        toSpeak += (selectedDelivery.isEmail() ? onStringTTS : offStringTTS) + ". ";
                    } else if (deliveryTypes.isSms() != selectedDelivery.isSms()) {
                        toSpeak += (selectedDelivery.isSms() ? onStringTTS : offStringTTS) + ". ";
                    }
                }
                Accessibility.announce(toSpeak, 4000);
                // Only the one changed message type is sent, not the full settings map.
                settingsManager.setNotificationSettings(childId , notifications, updateCallback);
            } else if (notificationSettingData != null) {
                // The dialog starts from the value held in the adapter's loaded map, not from the
                // deliveryTypes argument. The positive button changes this same object in place.
                final NotificationDeliveryTypeBase notificationDeliveryType =
                    adapter.deliveryTypes.get(notificationSettingData.getMessageType());
                // Copy of the current delivery types, used to revert the UI if saving fails.
                final NotificationDeliveryTypeBase deliveryTypesSent = new NotificationDeliveryType(notificationDeliveryType.isSms(),
                    notificationDeliveryType.isEmail(), notificationDeliveryType.isPushNotification(),
                    notificationDeliveryType.isAlternateContactSms());

                // The dialog uses the title variant of the row text, which differs from the row
                // label for most message types.
                final String titleString = getMessageText(notificationSettingData.getMessageType(), true /* forDialogTitle */);
                // Otherwise show the dialog for selection.
                final CustomDialogInterface.OnClickListener clickListener =
                    new CustomDialogInterface.OnClickListener() {
                        @Override
                        public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                            // Only the positive button, code -1, does anything. Every other code
                            // falls through, and true is returned in all cases.
                            switch (which) {
                                case -1: // positive button
                                    // Update the messages type and delivery type
                                    final SparseBooleanArray selected = dialog.getDialogInfo().checkedItems;
                                    // Index 0 is text (SMS) and index 1 is email, matching the row
                                    // positions in NotifSettingsDialogAdapter. For example,
                                    // checked items {0:true, 1:false} give text on and email off.
                                    boolean[] sparseArrayToArray = {false, false};
                                    for (int i = 0; i < selected.size(); i++) {
                                        final int key = selected.keyAt(i);
                                        if (selected.valueAt(i)) {
                                            sparseArrayToArray[(key)] = true;
                                        }
                                    }
                                    onUserInteraction();
                                    // These setters change the map entry itself. That is why
                                    // deliveryTypesSent was copied beforehand as the value to
                                    // restore.
                                    notificationDeliveryType.setSms(sparseArrayToArray[0]);
                                    notificationDeliveryType.setEmail(sparseArrayToArray[1]);

                                    // The adapter is updated optimistically, just as in the
                                    // quick-toggle path.
                                    adapter.setDeliveryType(notificationSettingData.getMessageType(),
                                        notificationDeliveryType);

                                    final MessageType messageType = notificationSettingData.getMessageType();
                                    final Trackers.NotificationEditTracker tracker
                                        = AmplitudeTrackerFactory.getInstance().getNotificationEditTracker();
                                    tracker.childId = childId;
                                    // All channel flags of the edited value are logged, including
                                    // push, which this dialog cannot change.
                                    tracker.sms = notificationDeliveryType.isSms() ? "on" : "off";
                                    tracker.push = notificationDeliveryType.isPushNotification() ? "on" : "off";
                                    tracker.email = notificationDeliveryType.isEmail() ? "on" : "off";
                                    switch (messageType) {
                                        case CNI_UNKNOWN_CONTACT:
                                            tracker.messageTypeName = "new contact";
                                            break;
                                        case CNI_SCHOOL_HOURS:
                                            tracker.messageTypeName = "school";
                                            break;
                                        case CNI_LATE_NIGHT_HOURS:
                                            tracker.messageTypeName = "night";
                                            break;
                                        case CNI_THRESHOLD_WARNING:
                                            tracker.messageTypeName = "75% reached";
                                            break;
                                        case CNI_THRESHOLD_BREACHED:
                                            tracker.messageTypeName = "100% reached";
                                            break;
                                        case CNI_WEEKLY_SUMMARY_EMAIL:
                                            tracker.messageTypeName = "weekly email";
                                            break;
                                        case CNI_THRESHOLD_WARNING_BREACHED_TO_ASSET:
                                            tracker.messageTypeName = "75% or 100%";
                                            break;
                                        default:
                                            break;
                                    }

                                    // Update the messages type and delivery type
                                    editingType = messageType;
                                    // The copy taken before the dialog opened is used, because
                                    // notificationDeliveryType itself now holds the new choice.
                                    editingBase = deliveryTypesSent;

                                    // Build a list of message types and delivery types to save.
                                    final Map<MessageType, NotificationDeliveryTypeBase> notifications =
                                        new HashMap<MessageType, NotificationDeliveryTypeBase>();
                                    notifications.clear();
                                    // The saved map holds one entry, the edited message type
                                    // mapped to its changed delivery object.
                                    notifications.put(messageType, notificationDeliveryType);
                                    showProgressDialog(getResources().getString(R.string.loading), null);

                                    final String textOnStringTTS = getString(R.string.toggle_text_on_content_desc);
                                    final String textOffStringTTS = getString(R.string.toggle_text_off_content_desc);

                                    final String emailOnStringTTS = getString(R.string.toggle_email_on_content_desc);
                                    final String emailOffStringTTS = getString(R.string.toggle_email_off_content_desc);

                                    // Unlike the quick toggle, the dialog path always speaks both
                                    // the text state and the email state.
                                    String toSpeak = getMessageText(messageType, false /* forDialogTitle */) + ". ";
                                    toSpeak += (notificationDeliveryType.isSms() ? textOnStringTTS : textOffStringTTS) + ". ";
                                    toSpeak += (notificationDeliveryType.isEmail() ? emailOnStringTTS : emailOffStringTTS) + ". ";
                                    Accessibility.announce(toSpeak, 4000);
                                    settingsManager.setNotificationSettings(childId , notifications, updateCallback);
                                    break;
                            }
                            return true;
                        }
                    };

                // The initial checks follow the current text and email flags, in the same order as
                // the dialog rows.
                boolean[] deliveryTypesSentArray = {notificationDeliveryType.isSms(), notificationDeliveryType.isEmail()};

                CustomAlertDialog.Builder builder
                    = new CustomAlertDialog.Builder(ChildNotificationSettings.this, CustomAlertDialog.DIALOG_TYPE.MULTI_SELECT_LIST);
                // The boolean flags are converted into the positions that setAdapter marks as
                // selected when the dialog opens.
                int selectedChoicesIndices[] = CustomAlertDialog.Builder.toIndexArray(deliveryTypesSentArray);
                // A new picker adapter is created for each dialog, so the check state never
                // carries over from an earlier dialog.
                final NotifSettingsDialogAdapter dialogAdapter = new NotifSettingsDialogAdapter(ChildNotificationSettings.this);
                // Cancel has no listener, so dismissing the dialog leaves both the adapter and the
                // server unchanged.
                builder.setTitle(titleString)
                    .setPositiveButton(R.string.literal_done, clickListener)
                    .setAdapter(dialogAdapter, null, selectedChoicesIndices)
                    .setNegativeButton(R.string.literal_cancel, null)
                    .create();
            }
        }
    }

// DialogAdapter

    /**
     * Adapter for the delivery type picker dialog.
     */
    static class NotifSettingsDialogAdapter extends MultiSelectRecyclerAdapter {

        /**
         * Checked rows are tracked twice, by label and by position, and the two lists are kept in
         * step. isChecked requires a row to be in both lists, while binding and getCheckedItems
         * look only at the labels.
         */
        private List<String> selectedNames = new ArrayList<>();
        private List<Integer> selectedPositions = new ArrayList<>();
        /**
         * One drawable instance per channel is shared by every row that shows that channel.
         */
        Drawable emailDrawable;
        Drawable textDrawable;

        /**
         * The labels of the notification settings being set.
         */
        private final String[] labels;

        /**
         * Each new row gets a listener that flips that row's checked state in the adapter. The
         * returned state is what the view holder displays.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_notification_settings_picker, parent, false);
            final DialogViewHolder holder = new DialogViewHolder(view);
            holder.listener = new RecyclerDialogViewHolder.OnClickListener() {
                @Override
                public final boolean onItemClick(final int position) {
                    final boolean selected = !isChecked(position);
                    setItemChecked(position, selected);
                    return selected;
                }
            };
            // The row's click handler comes from the holder, which forwards the position to the
            // listener set just above.
            view.setOnClickListener(holder.clickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindDialogViewHolder((RecyclerDialogViewHolder) holder, position);
        }

        /**
         * The labels array decides how many rows there are. Positions 0 and 1 also choose the text
         * and email icons in bindDialogViewHolder.
         */
        NotifSettingsDialogAdapter(final Context context) {
            super();
            emailDrawable = ContextCompat.getDrawable(context, R.drawable.notif_settings_email_selector);
            textDrawable = ContextCompat.getDrawable(context, R.drawable.notif_settings_text_selector);
            labels = context.getResources().getStringArray(R.array.notificationSettingsPickerArray);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        @Override
        public long getItemId(final int position) {
            // The position doubles as the stable id, because the rows are fixed by the labels
            // array.
            return position;
        }

        public static final class DialogViewHolder extends RecyclerDialogViewHolder {
            private TextView label;
            CheckableImageView icon;
            CheckBox checkBox;
            public RecyclerDialogViewHolder.OnClickListener listener;
            /**
             * The position is read at click time, so the holder acts on the row it is currently
             * bound to. The checkbox and icon are both set to the state the listener returns.
             */
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Clicks before a listener is assigned are ignored.
                    if (listener != null) {
                        final boolean selected = listener.onItemClick(getAdapterPosition());
                        checkBox.setSelected(selected);
                        checkBox.setChecked(selected);
                        icon.setChecked(selected);
                    }
                }
            };

            public DialogViewHolder(final View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tvNotificationSettings);
                icon = (CheckableImageView) itemView.findViewById(R.id.ivNotificationSettings);
                checkBox = (CheckBox) itemView.findViewById(R.id.cbNotificationSettings);
            }
        }

        @Override
        public final void bindDialogViewHolder(final RecyclerDialogViewHolder viewHolder, final int position) {
            // Only positions 0 (text) and 1 (email) have an icon. Any other row keeps whatever
            // icon its view already had.
            Drawable drawable = null;
            switch (position) {
                case 0: // text
                    drawable = textDrawable;
                    break;
                case 1: // email
                    drawable = emailDrawable;
                    break;
            }

            final DialogViewHolder holder = (DialogViewHolder) viewHolder;
            holder.label.setText(labels[position]);

            if (drawable != null) {
                // Copying the row view's drawable state makes the state selector show the variant
                // that matches this row before it is attached.
                drawable.setState(viewHolder.itemView.getDrawableState());
                holder.icon.setImageDrawable(drawable);
            }

            // The checked state comes from the label list alone. This also picks up positions
            // preset through setItemChecked before the first bind.
            final boolean isChecked = selectedNames.contains(labels[position]);
            holder.checkBox.setSelected(isChecked);
            holder.checkBox.setChecked(isChecked);
            holder.icon.setChecked(isChecked);
        }

        public final boolean isChecked(int position) {
            // Both lists must agree that the row is checked. A row that is missing from either
            // list reads as unchecked.
            return selectedNames.contains(labels[position]) && selectedPositions.contains(position);
        }

        @Override
        public final void setItemChecked(final int position, final boolean newState) {
            // An item is added only when it is being checked and is not yet checked. Otherwise it
            // is removed from both lists.
            if (newState && !isChecked(position)) {
                selectedNames.add(labels[position]);
                selectedPositions.add(position);
            } else {
                selectedNames.remove(labels[position]);
                // The cast makes Java call List.remove(Object), which removes the value. Without
                // it, remove(int) would delete by index instead.
                selectedPositions.remove((Integer) position);
            }
        }

        @Override
        public final SparseBooleanArray getCheckedItems() {
            // The result has an entry for every row, true or false, keyed by position. The
            // positive button reads this array through the dialog.
            final SparseBooleanArray result = new SparseBooleanArray();
            for (int i = 0; i < labels.length; i++) {
                result.put(i, selectedNames.contains(labels[i]));
            }
            return result;
        }
    }
}
