/*
 * Loads and saves a child's notification delivery settings in background tasks. The load task
 * copies the server's map into a fresh map and passes it straight to the callback. The save task
 * rebuilds each entry as a concrete NotificationDeliveryType before sending, and turns known
 * server errors into result codes instead of letting them escape. Both starter methods start the
 * task and return it, so the caller can keep a handle on it.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryTypeBase;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.android.api.ResultCodeApiTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and changes how the parent is told about a child's events.
 */
public class NotificationSettingsManager {

    /** Delivers the child's settings by message type. */
    public class SettingsApiTask extends ApiTask<Void, Void, Map<MessageType, NotificationDeliveryTypeBase>> {

        private final long childId;

        SettingsApiTask(Callback<Map<MessageType, NotificationDeliveryTypeBase>> callback, long childId) {
            super(callback);
            this.childId = childId;
        }

        @Override
        protected final ApiTaskResponse<Map<MessageType, NotificationDeliveryTypeBase>> performRequest()
                throws Exception {
            // A fresh map is always built, so a null answer from the server reaches the callback
            // as an empty map rather than null.
            Map<MessageType, NotificationDeliveryTypeBase> settings =
                    new HashMap<MessageType, NotificationDeliveryTypeBase>();
            // The loaded map's values are the concrete NotificationDeliveryType; putAll widens
            // them to the base type the callback expects.
            Map<MessageType, NotificationDeliveryType> loaded =
                    FinderApi.getConnection().getNotificationSettings(childId);
            if (loaded != null) {
                settings.putAll(loaded);
            }
            return new ApiTaskResponse<Map<MessageType, NotificationDeliveryTypeBase>>(ResultCode.RESULT_OK, settings);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<Map<MessageType, NotificationDeliveryTypeBase>> response) {
            // Overridden so the callback gets the settings map itself through onSuccess, not the
            // response wrapper.
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        }
    }

    /** Saves the child's settings; the callback gets the result code. */
    public class ChangeSettingsApiTask extends ResultCodeApiTask<Void> {

        private final long childId;
        private final Map<MessageType, NotificationDeliveryTypeBase> settings;

        ChangeSettingsApiTask(Callback<ResultCode> callback, long childId,
                Map<MessageType, NotificationDeliveryTypeBase> settings) {
            super(callback);
            this.childId = childId;
            this.settings = settings;
        }

        @Override
        protected final ApiTaskResponse<Void> performRequest() throws Exception {
            // Every entry is copied field by field (SMS, email, push, alternate contact SMS) into
            // a NotificationDeliveryType, so callers may pass any NotificationDeliveryTypeBase
            // implementation. A null value in the map makes this loop throw before anything is
            // sent.
            Map<MessageType, NotificationDeliveryType> sent = new HashMap<MessageType, NotificationDeliveryType>();
            // Keys are kept as given, so only the message types present in settings are sent.
            for (Map.Entry<MessageType, NotificationDeliveryTypeBase> entry : settings.entrySet()) {
                NotificationDeliveryTypeBase value = entry.getValue();
                sent.put(entry.getKey(), new NotificationDeliveryType(value.isSms(), value.isEmail(),
                        value.isPushNotification(), value.isAlternateContactSms()));
            }
            try {
                // Exceptions other than the four caught types are not handled here and leave
                // performRequest.
                FinderApi.getConnection().changeNotificationSettings(childId, FeatureType.CNI, sent);
            } catch (OperationException | AuthorizationException | GatewayException | ServiceException e) {
                // A refused save comes back as its result code, so the screen can put the row back.
                return new ApiTaskResponse<Void>(ResultConverter.toResultCode(e), null);
            }
            // Reached only when the server call returned normally.
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }
    }

    /** Starts loading the settings and returns the task. */
    public SettingsApiTask getNotificationSettings(long childId,
            Callback<Map<MessageType, NotificationDeliveryTypeBase>> callback) {
        SettingsApiTask task = new SettingsApiTask(callback, childId);
        task.start();
        return task;
    }

    /** Starts saving the settings and returns the task. */
    public ChangeSettingsApiTask setNotificationSettings(long childId,
            Map<MessageType, NotificationDeliveryTypeBase> settings, Callback<ResultCode> callback) {
        ChangeSettingsApiTask task = new ChangeSettingsApiTask(callback, childId, settings);
        task.start();
        return task;
    }
}
