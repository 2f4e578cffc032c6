/*
 * Shows the anytime apps of one child profile, lets the user remove them, and sends the user to
 * other screens to add apps or ask for consent. onCreate looks up the profile by the asset id in
 * the intent, and initViews wires the views and the adapter. When the permission is granted and
 * the profile has no cached apps, an AppTask fetches the list. AppListAdapter rebuilds its rows
 * from the profile's app map on every notifyDataSetChanged, so reload, activity results and
 * child-change events all refresh the screen through it. A removal goes from the confirm dialog to
 * an AppTask, then removeApp, then a slide animation and a delayed refresh.
 */
package com.fenlazo.finder.cni.controls;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.android.common.model.AppBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildApp;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.AppUtil;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ListDecorator;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ConnectionException;
import unnamed.SessionException;

public class AnytimeApp extends BaseScreen {
    private TitleBar titleBar;
    private TextView permissionMsgView;
    private TextView messageView;
    private TextView countView;
    private ListView listView;
    private FontedButton addButton;
    private TextView centerMsgView;

    private ChildProfile profile;
    /**
     * Asset id read from the launching intent. It is the key for the profile lookup, the
     * consent-pending map and the extras passed to other screens, and onChildChanged compares it
     * with the changed profile id.
     */
    private long appId;
    /**
     * Only removal tasks are stored here, so onDestroy can cancel them. The fetch task started in
     * initViews is not kept.
     */
    private AppTask task;
    private FinderConnection connection;

    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.anytime_app);

        // requiredAssetId is inherited from BaseScreen and gets the same id as appId.
        requiredAssetId = appId = IntentFactory.getAssetId(getIntent());
        profile = ChildStateController.getChildProfile(this, appId);

        // When finishUnlessFeatureActive returns true the screen is closing, so the views are not
        // set up.
        if (!finishUnlessFeatureActive(profile)) {
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!finishUnlessFeatureActive(profile)) {
            // Runs on every resume, including the first one after onCreate, so the permission text
            // and list are always rebuilt from a fresh profile lookup.
            reload();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setChild(profile);

        messageView = (TextView) findViewById(R.id.tv_msg);
        messageView.setText(R.string.anytime_app_message);

        permissionMsgView = (TextView) findViewById(R.id.tv_permission_msg);
        centerMsgView = (TextView) findViewById(R.id.tv_center_msg);
        countView = (TextView) findViewById(R.id.tv_anytime_app_count);
        addButton = (FontedButton) findViewById(R.id.btn_add_anytime_app);

        listView = (ListView) findViewById(R.id.lv_anytime);

        ListDecorator.decorate(listView);

        addButton.setOnClickListener(clickListener);
        permissionMsgView.setOnClickListener(clickListener);

        connection = FinderApi.getConnection();
        adapter = new AppListAdapter();
        listView.setAdapter(adapter);

        // Permission state decides whether the consent prompt shows and whether apps are loaded at
        // all.
        boolean isApproved = profile.hasApplicationListPermission();
        updatePermissionView(isApproved);
        if (isApproved) {
            // Permission is granted, so no consent request is pending any more
            Map<Long, String> phoneNumbers = dataStore.getConsentPending();
            phoneNumbers.remove(appId);
            dataStore.setConsentPending(phoneNumbers);

            // Apps are fetched only when the cached profile has none (a null or empty map).
            // Otherwise the list built from the cache is used.
            if (profile.getApps() == null || profile.getApps().size() == 0){
                new AppTask(TaskType.FETCH_ALL_APPS).start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 102 is the request code used by openAddApp. On return, the list is rebuilt from the
            // profile.
            if (requestCode == 102) {
                adapter.notifyDataSetChanged();
            }
            else if (requestCode == 103) {
                // Consent was requested; remember it as pending
                final Boolean isPending = true;
                final Map<Long, String> phoneNumbers = dataStore.getConsentPending();
                // The flag is stored as the string "true", which updatePermissionView reads back
                // with Boolean.parseBoolean.
                phoneNumbers.put(appId, isPending.toString());
                dataStore.setConsentPending(phoneNumbers);
                reload();
            }
        }
    }

    /**
     * Fetches the profile again rather than reusing the field, and closes the screen if the
     * profile no longer exists. The list is refreshed only when permission is granted.
     */
    private void reload() {
        profile = ChildStateController.getChildProfile(this, appId);
        if (profile == null) {
            finish();
        } else {
            boolean isApproved = profile.hasApplicationListPermission();
            updatePermissionView(isApproved);

            if (isApproved) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called from AppTask.performRequest with the app id passed through the task. On success it
     * clears the anytime flag on the cached ChildApp, so the next adapter refresh drops that row.
     * Each listed exception goes to showExceptionError and leaves the result false.
     */
    private boolean removeApp(long appId) {
        boolean success = false;

        try {
            success = connection.removeAnyTimeApp(profile.getAssetId(), appId);
            if (success) {
                profile.getApps().get(appId).setAnyTimeApp(false);
            }
        } catch (OperationException.NoSuchAsset e1) {
            showExceptionError(e1);
        } catch (ServiceException e1) {
            showExceptionError(e1);
        } catch (OperationException e1) {
            showExceptionError(e1);
        } catch (GatewayException e) {
            showExceptionError(e);
        } catch (ConnectionException e) {
            showExceptionError(e);
        } catch (MalformedURLException e) {
            showExceptionError(e);
        } catch (SessionException e) {
            showExceptionError(e);
        } catch (AuthorizationException e) {
            showExceptionError(e);
        }

        return success;
    }

    /**
     * Holds only the anytime apps of the current profile, sorted by name, as a list separate from
     * the profile's map.
     */
    class AppListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<ChildApp> items;

        private AppListAdapter() {
            this.inflater = getLayoutInflater();
            this.items = new ArrayList<ChildApp>();
        }

        /**
         * Overridden so that every refresh rebuilds items from profile.getApps() before the
         * ListView redraws. When the map is null or empty, items stays empty and showNoApps hides
         * the add button.
         */
        @Override
        public void notifyDataSetChanged() {
            items.clear();

            if(profile.getApps() == null || profile.getApps().size() == 0) {
                showNoApps();
            } else {
                addButton.setVisibility(View.VISIBLE);

                for (Map.Entry<Long, ChildApp> entry : profile.getApps().entrySet()) {
                    ChildApp item = entry.getValue();
                    if (item.isAnyTimeApp()) {
                        items.add(item);
                    }
                }
            }

            // The count is taken from items before sorting. Sorting does not change the size, so
            // the label is still correct.
            updateCountLabel();
            items = AppUtil.sortByName(items);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.anytime_app_list_item, parent, false);
                holder = new ViewHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.tvAppName);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivRemove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChildApp app = items.get(position);
            final long appId = app.getId();
            holder.nameView.setText(app.getName());

            // The listener captures both position and app id: position is used later to animate
            // the row, and the id is used to call the server.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmRemove(position, appId);
                }
            });

            convertView.setBackgroundResource(getBackgroundRes(position));

            return convertView;
        }

        /**
         * Formats the label from the title string, the current count and a fixed 3. The label is
         * hidden (kept in layout as INVISIBLE) when the list is empty.
         */
        private void updateCountLabel() {
            int count = getCount();
            if (count > 0) {
                String message = getString(R.string.anytime_count_text, getString(R.string.anytime_app_title), count,
                        3);
                countView.setText(message);
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Picks the row background from where the row sits in the list. With one row it is single.
         * With four rows, position 0 is top, 3 is bottom, and 1 and 2 are center.
         */
        private int getBackgroundRes(int position) {
            return getCount() == 1 ? R.drawable.single_list_selector : (
                    position == 0 ? R.drawable.top_list_selector : (position == getCount() - 1 ?
                            R.drawable.bottom_list_selector : R.drawable.center_list_selector)
            );
        }

        /**
         * Looks up the app by id in the profile map to name it in the dialog. Only the positive
         * button starts a REMOVE_ANYTIME_APP task, which is stored in the task field. Both buttons
         * log an analytics event, and the listener returns true in every case.
         */
        private void confirmRemove(final int position, final long appId) {
            final ChildApp app = profile.getApps().get(appId);

            CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                @Override
                public boolean onDialogButton(CustomDialogInterface dialog, int button) {
                    switch (button) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            getAnalytics().trackEvent("AnytimeApp", "RemoveCancel", null);
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            task = new AppTask(TaskType.REMOVE_ANYTIME_APP, position, appId);
                            task.start();
                            getAnalytics().trackEvent("AnytimeApp", "RemoveConfirm", null);
                            break;
                    }

                    return true;
                }
            };

            new CustomAlertDialog.Builder(AnytimeApp.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                    .setTitle(R.string.remove_app)
                    .setMessage(R.string.remove_app_overlay, app.getName(), profile.getName())
                    .setPositiveButton(R.string.remove, listener)
                    .setNegativeButton(R.string.literal_cancel, listener).create();

            getAnalytics().trackEvent("AnytimeApp", "DialogShown", null);
            getAnalytics().trackEvent("AnytimeApp", "RemoveAppShown", null);
        }

        class ViewHolder {
            TextView nameView;
            ImageView iconView;
        }
    }

    /**
     * When permission is missing, the message shows one of two texts. It shows the pending-consent
     * text if this id's map entry parses as true. A missing or other value parses as false and
     * shows the get-permission text.
     */
    private void updatePermissionView(boolean isApproved) {
        if (isApproved) {
            permissionMsgView.setVisibility(View.GONE);
        } else {
            permissionMsgView.setVisibility(View.VISIBLE);

            Map<Long, String> phoneNumbers = dataStore.getConsentPending();
            String pending = phoneNumbers.get(appId);
            boolean isPending = Boolean.parseBoolean(pending);
            if (isPending) {
                String yourKid = getResources().getString(R.string.your_kid);
                String pendingConsentMsg = getResources().getString(R.string.get_consent_msg, profile.getDisplayName(yourKid));
                permissionMsgView.setText(pendingConsentMsg);
            } else {
                permissionMsgView.setText(getResources().getString(R.string.anytime_app_get_permission));
            }
        }
    }

    /**
     * The center message is set only when it is not already visible. This keeps the importing text
     * set by AppTask.onStart while a fetch is still running.
     */
    private void showNoApps() {
        addButton.setVisibility(View.INVISIBLE);

        if (centerMsgView.getVisibility() != View.VISIBLE) {
            centerMsgView.setVisibility(View.VISIBLE);
            centerMsgView.setText(R.string.phone_has_no_apps);
        }
    }

    enum TaskType {
        FETCH_ALL_APPS,
        REMOVE_ANYTIME_APP
    }

    /**
     * Shared by the permission message and the add button, which are told apart by view id. The
     * request codes here match the ones checked in onActivityResult.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_permission_msg:
                    startActivityForResult(IntentFactory.createIntent(AnytimeApp.this, RequestConsentScreen.class, appId), 103);
                    break;

                case R.id.btn_add_anytime_app:
                    openAddApp();
                    break;
            }
        }
    };

    private void openAddApp() {
        startActivityForResult(IntentFactory.createIntent(this, AddAnytimeApp.class, appId), 102);
    }

    /**
     * Replaces the profile's app map with the fetched list keyed by id. On any listed exception
     * the error is shown and the previous map is left as it was.
     */
    private void fetchAllApps() {
        try {
            List<App> apps = connection.getAppList(appId);
            profile.setApps(AppUtil.mapAppsById(new ArrayList<AppBase>(apps)));
        } catch (OperationException.NoSuchAsset e1) {
            showExceptionError(e1);
        } catch (AuthorizationException e) {
            showExceptionError(e);
        } catch (GatewayException e) {
            showExceptionError(e);
        } catch (ServiceException e) {
            showExceptionError(e);
        } catch (ConnectionException e) {
            showExceptionError(e);
        } catch (MalformedURLException e) {
            showExceptionError(e);
        } catch (SessionException e) {
            showExceptionError(e);
        }
    }

    /**
     * Each instance does one job chosen by type. onStart updates the UI, performRequest does the
     * server call, and onResponse applies the result. The fetch form leaves position and appId at
     * -1.
     */
    class AppTask extends ApiTask<Void, Void, Boolean> {
        private TaskType type;
        private int position;
        private long appId;

        private AppTask(TaskType type) {
            this(type, -1, -1);
        }

        private AppTask(TaskType type, int position, long appId) {
            super(AnytimeApp.this);
            this.type = type;
            this.position = position;
            this.appId = appId;
        }

        /**
         * The fetch shows an importing message in the center view, and the removal shows a
         * progress dialog that onResponse dismisses.
         */
        @Override
        protected void onStart() {

            switch (type) {
                case FETCH_ALL_APPS:
                    centerMsgView.setVisibility(View.VISIBLE);
                    centerMsgView.setText(getString(R.string.still_importing_app, profile.getName()));
                    break;

                case REMOVE_ANYTIME_APP:
                    AnytimeApp.this.showProgressDialog(getResources().getString(R.string.remove_anytime_app_progress_dialog_text), null);
                    break;
            }
        }

        @Override
        protected ApiTaskResponse<Boolean> performRequest() {
            switch (type) {
                case FETCH_ALL_APPS:
                    fetchAllApps();
                    break;

                case REMOVE_ANYTIME_APP:
                    return new ApiTaskResponse<Boolean>(ResultCode.RESULT_OK, removeApp(appId));
            }

            return new ApiTaskResponse<Boolean>(ResultCode.RESULT_OK, false);
        }

        @Override
        protected void onResponse(ApiTaskResponse<Boolean> response) {
            // For the removal this is the boolean from removeApp. It is unboxed only in the
            // REMOVE_ANYTIME_APP branch, where it is never null.
            Boolean result = response.data;
            switch (type) {
                case FETCH_ALL_APPS:
                    centerMsgView.setVisibility(View.GONE);
                    // reload looks the profile up again and refreshes the list with the fetched
                    // apps.
                    reload();
                    break;

                case REMOVE_ANYTIME_APP:
                    AnytimeApp.this.dismissProgressDialog();
                    if (result) {
                        animateItemRemoval(position);
                    }
                    break;
            }
        }
    }

    /**
     * Slides out the child view at the given index, then rebuilds the adapter after the same 500
     * ms as the animation, so the row vanishes once the slide ends. If the ListView has no child
     * at that index, an error dialog is shown and the list is not refreshed.
     */
    private void animateItemRemoval(int position) {
        Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.list_item_anim);
        slideAnim.setDuration(500);

        if (listView.getChildAt(position) == null) {
            showErrorDialog(R.string.error_popup_title, R.string.unable_to_delete_app);
        } else {
            listView.getChildAt(position).startAnimation(slideAnim);
            // Refresh the list once the removal animation has finished
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onChildChanged(long profileId) {
        super.onChildChanged(profileId);
        if (profileId == appId) {
            reload();
        }
    }
}
