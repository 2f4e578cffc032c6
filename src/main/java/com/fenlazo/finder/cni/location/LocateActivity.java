/*
 * Main locate screen for one child. It shows the latest location fix on a map, overlays the saved
 * places and offers actions around them. onCreate binds the map and asks LocateService for a fix,
 * and the relocate button repeats that request. onResume fetches places each time the screen comes
 * back. A rename or delete goes through refreshListener to fetch them again, so placesListener is
 * where the progress dialog closes. Screens opened through openScreen report back in
 * onActivityResult, which sets refreshPending so that the next overlay pass is told to refresh.
 */
package com.fenlazo.finder.cni.location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.ui.dialog.NoneSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.ui.map.MapFragment;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.Iterator;
import java.util.List;

import unnamed.LayerListAdapter;
import unnamed.LocateService;
import unnamed.LocationFix;
import unnamed.MapListener;
import unnamed.Place;
import unnamed.PlaceList;
import unnamed.PlaceService;

public class LocateActivity extends BaseScreen {
    /**
     * Asset id from the launching intent. It is also copied to requiredAssetId, sent as a string
     * to locate, and passed to every screen opened from here.
     */
    private long selectedMemberId;
    private TitleBar titleBar;
    private MapFragment mapFragment;
    private TextView locationView;
    private ImageView relocateButton;
    private ProgressBar progressBar;
    /**
     * Latest fix. It is null before the first answer and after an error. openScreen prefers its
     * coordinate over the map center.
     */
    private LocationFix place;
    private ChildProfile titleModel;
    /**
     * Set when a screen opened with code 55 returns RESULT_OK. The next successful place fetch
     * passes it to every addOverlay call and then clears it.
     */
    private boolean refreshPending = false;

    protected Callback<ApiTaskResponse<LocationFix>> locationListener = new Callback<ApiTaskResponse<LocationFix>>() {
        @Override
        public void onSuccess(ApiTaskResponse<LocationFix> result) {
            // Null data is treated as a failed fix: the result code is shown instead, and the map
            // region is not moved.
            place = result.data;
            String text = place != null?place.toString():result.resultCode.toString();
            locationView.setText(text);
            if(place != null) {
                mapFragment.updateRegion(place, true);
            }

            // The relocate button and spinner are swapped back on every answer, so a later tap can
            // start a new request.
            relocateButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(Exception exception) {
            // Errors reuse onSuccess with null data. That displays the converted result code and
            // restores the button before the error itself is shown.
            onSuccess(new ApiTaskResponse<LocationFix>(ResultConverter.toResultCode(exception), null));
            showExceptionError(exception);
        }
    };

    protected Callback<ApiTaskResponse<PlaceList>> placesListener = new Callback<ApiTaskResponse<PlaceList>>() {
        @Override
        public void onSuccess(ApiTaskResponse<PlaceList> result) {
            // Overlays are replaced only on RESULT_OK. On any other code the old overlays stay,
            // but the progress dialog is still dismissed below.
            if(result.resultCode == ResultCode.RESULT_OK) {
                mapFragment.clearOverlays();
                Iterator<Place> itr = result.data.getPlaces().iterator();

                while(itr.hasNext()) {
                    Place place = itr.next();
                    // Every place gets the same refreshPending value, so the flag applies to the
                    // whole pass.
                    mapFragment.addOverlay(place, refreshPending);
                }

                refreshPending = false;
            }

            // Called on every completion, including the onResume fetch, where no dialog was opened
            // by this screen.
            dismissProgressDialog();
        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            showExceptionError(exception);
        }
    };

    /**
     * Used after a rename or delete. A finished request triggers a fresh place fetch and leaves
     * the progress dialog open until placesListener closes it. A failure closes it at once.
     */
    protected Callback<ApiTaskResponse<Void>> refreshListener = new Callback<ApiTaskResponse<Void>>() {
        @Override
        public void onSuccess(ApiTaskResponse<Void> result) {
            PlaceService placeService = new PlaceService();
            placeService.fetchPlaces(placesListener);
        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            showExceptionError(exception);
        }
    };

    /**
     * A tap on a place overlay opens the rename and delete menu for that place.
     */
    protected MapListener placeClickListener = new MapListener() {
        @Override
        public void onSelect(Place place) {
            showPlaceOptions(place);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.locate_sidenav);
        requiredAssetId = selectedMemberId = IntentFactory.getAssetId(this.getIntent());
        this.mapFragment = (MapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map);
        this.mapFragment.setMapListener(this.placeClickListener);
        this.mapFragment.initMap();
        this.progressBar = (ProgressBar)this.findViewById(R.id.progress);
        this.relocateButton = (ImageView)this.findViewById(R.id.relocate);
        // Repeats the locate request with the same listener. The button is hidden while the
        // request runs, so it cannot be tapped again until locationListener restores it.
        this.relocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationView.setText(getResources().getString(R.string.locating));
                LocateService locateService = new LocateService();
                locateService.locate(Long.toString(selectedMemberId), locationListener);
                relocateButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // The profile must be loaded before setupTitleBar and the contact and more menus, which
        // read titleModel.
        this.titleModel = ChildStateController.getChildProfile(this, selectedMemberId);
        this.setupTitleBar();
        this.locationView = (TextView)this.findViewById(R.id.locationDescription);
        this.locationView.setText(this.getResources().getString(R.string.locating));
        LocateService locateService = new LocateService();
        // Only the first fix is requested here. Places are loaded in onResume, which follows
        // onCreate.
        locateService.locate(Long.toString(selectedMemberId), this.locationListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and every time the screen comes back, so places added in other
        // screens appear.
        PlaceService placeService = new PlaceService();
        placeService.fetchPlaces(this.placesListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 55 is the request code used by openScreen.
        if(requestCode == 55 && resultCode == Activity.RESULT_OK) {
            // Android delivers this result before onResume, so the flag is already set when
            // onResume fetches places. Other codes and cancelled results leave the flag unchanged.
            this.refreshPending = true;
        }

    }

    private void setupTitleBar() {
        TitleBar bar = (TitleBar)this.findViewById(R.id.title_bar_id);
        this.titleBar = bar;
        this.titleBar.setChild(this.titleModel);
        String[] opts = this.getResources().getStringArray(R.array.navigation_options);
        TitleBar.OnNavigationOptionSelectListener navListener = new TitleBar.OnNavigationOptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                // Positions follow R.array.navigation_options. Any position outside 0 to 2 does
                // nothing.
                switch(position) {
                    case 0:
                        openScreen(LocationSchedules.class);
                        break;
                    case 1:
                        openScreen(HistoryActivity.class);
                        break;
                    case 2:
                        openScreen(AddPlace.class);
                }

            }
        };
        titleBar.setNavigationOptions(opts, null, navListener);
    }

    public void onBottomMenuClick(View view) {
        // Dispatches the bottom bar by view id, and unknown ids are ignored. The notify button
        // opens LocationScheduleActivity in create mode, since no schedule extra is added.
        switch(view.getId()) {
            case R.id.contact:
                this.showContactOptions();
                break;
            case R.id.notify:
                openScreen(LocationScheduleActivity.class);
                break;
            case R.id.more:
                this.showMoreOptions();
                break;
            default:
                break;
        }

    }

    /**
     * Every screen opened here gets the member id and a map center. It is started for result with
     * code 55 so that its outcome reaches onActivityResult.
     */
    protected void openScreen(Class<?> screen) {
        Intent intent = IntentFactory.createIntent(this, screen, selectedMemberId);
        // Uses the last fix's coordinate when there is one, and otherwise the current map center.
        intent.putExtra("EXTRA_MAP_CENTER", this.place != null?this.place.getCoordinate():this.mapFragment.getCenter());
        this.startActivityForResult(intent, 55);
    }

    /**
     * Builds a list dialog titled with the place name. The builder is final so that the item
     * listener can dismiss builder.dialog before acting.
     */
    protected void showPlaceOptions(final Place selectedPlace) {
        String[] optionNames = this.getResources().getStringArray(R.array.place_selected_options);
        List<SimpleItem> options = SimpleItem.fromStrings(optionNames);
        NoneSelectRecyclerAdapter optionAdapter = new NoneSelectRecyclerAdapter(options);
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.NONE_SELECT_LIST);
        RecyclerDialogViewHolder.OnClickListener optionListener = new RecyclerDialogViewHolder.OnClickListener() {
            @Override
            public boolean onItemClick(int which) {
                // Indices follow R.array.place_selected_options: 0 renames, 1 deletes. The dialog
                // closes for any choice.
                builder.dialog.dismiss();
                switch(which) {
                    case 0:
                        LocateActivity.this.renamePlace(selectedPlace);
                        break;
                    case 1:
                        LocateActivity.this.deletePlace(selectedPlace);
                }

                return true;
            }
        };
        builder.setTitle(selectedPlace.getName()).setAdapter(optionAdapter, optionListener, null).setNegativeButton(R.string.literal_cancel, null).create();
    }

    /**
     * Opens an edit dialog prefilled with the place's current name.
     */
    protected void renamePlace(final Place selectedPlace) {
        final String originalName = selectedPlace.getName();
        CustomDialogInterface.OnClickListener saveListener = new CustomDialogInterface.OnClickListener() {
            @Override
            public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                // -1 is the value of Android's DialogInterface.BUTTON_POSITIVE, so only the save
                // button acts.
                if(which == -1) {
                    String newName = dialog.getDialogInfo().text;
                    // An empty, null or unchanged name sends nothing, yet true is still returned.
                    // For example, saving "Home" over "Home" makes no request.
                    if(newName != null && !"".equals(newName) && !newName.equals(originalName)) {
                        // The local place object is renamed before the update is sent, and a
                        // failed update does not put originalName back.
                        selectedPlace.setName(newName);
                        LocateActivity.this.showProgressDialog(LocateActivity.this.getResources().getString(R.string.renaming_place), null);
                        PlaceService placeService = new PlaceService();
                        placeService.updatePlace(selectedPlace, refreshListener);
                    }
                }

                return true;
            }
        };
        new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.EDIT_TEXT).setTitle(R.string.rename_place).setEditText(selectedPlace.getName(), 1).setPositiveButton(R.string.literal_save, saveListener).setNegativeButton(R.string.literal_cancel, null).create();
    }

    /**
     * Asks for confirmation. Only the positive button sends the delete, which is followed by a
     * reload through refreshListener.
     */
    protected void deletePlace(final Place selectedPlace) {
        CustomDialogInterface.OnClickListener deleteListener = new CustomDialogInterface.OnClickListener() {
            @Override
            public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                if(which == -1) {
                    LocateActivity.this.showProgressDialog(LocateActivity.this.getResources().getString(R.string.deleting_place), null);
                    PlaceService placeService = new PlaceService();
                    placeService.deletePlace(selectedPlace, refreshListener);
                }

                return true;
            }
        };
        new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT).setTitle(R.string.delete_place).setPositiveButton(R.string.delete, deleteListener).setNegativeButton(R.string.literal_cancel, null).create();
    }

    protected void showContactOptions() {
        String[] strings = this.getResources().getStringArray(R.array.locate_menu_contact_options);

        for(int i = 0; i < strings.length; ++i) {
            // Each option string is a format pattern filled with the child's display name, written
            // back into the array returned by getStringArray.
            strings[i] = String.format(strings[i], this.titleModel.getDisplayName());
        }

        List<SimpleItem> options = SimpleItem.fromStrings(strings);
        NoneSelectRecyclerAdapter optionAdapter = new NoneSelectRecyclerAdapter(options);
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.NONE_SELECT_LIST);
        RecyclerDialogViewHolder.OnClickListener optionListener = new RecyclerDialogViewHolder.OnClickListener() {
            @Override
            public boolean onItemClick(int which) {
                builder.dialog.dismiss();
                switch(which) {
                    case 0:
                        // Options 0 and 1 call or text the number from getMdn. Any other index
                        // only closes the dialog.
                        LocateActivity.this.callNumber(LocateActivity.this.titleModel.getMdn());
                        break;
                    case 1:
                        LocateActivity.this.textNumber(LocateActivity.this.titleModel.getMdn());
                        break;
                }

                return true;
            }
        };
        builder.setTitle((String)null).setAdapter(optionAdapter, optionListener, null).setNegativeButton(R.string.literal_cancel, null).create();
    }

    protected void showMoreOptions() {
        String[] moreOptions = this.getResources().getStringArray(R.array.locate_menu_more_options);
        // Only the first entry is formatted with the display name. The others are used as read.
        moreOptions[0] = String.format(moreOptions[0], this.titleModel.getDisplayName());
        List<SimpleItem> options = SimpleItem.fromStrings(moreOptions);
        NoneSelectRecyclerAdapter optionAdapter = new NoneSelectRecyclerAdapter(options);
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.NONE_SELECT_LIST);
        RecyclerDialogViewHolder.OnClickListener optionListener = new RecyclerDialogViewHolder.OnClickListener() {
            @Override
            public boolean onItemClick(int which) {
                builder.dialog.dismiss();
                // Options 0 and 1 open screens for result, and option 2 opens the layer dialog.
                switch(which) {
                    case 0:
                        LocateActivity.this.openScreen(HistoryActivity.class);
                        break;
                    case 1:
                        LocateActivity.this.openScreen(AddPlace.class);
                        break;
                    case 2:
                        LocateActivity.this.showMapLayers();
                }

                return true;
            }
        };
        builder.setTitle((String)null).setAdapter(optionAdapter, optionListener, null).create();
    }

    /**
     * The dialog starts with the current satellite and layer states as checked positions. OK
     * writes both back, and cancel changes nothing.
     */
    protected void showMapLayers() {
        CustomDialogInterface.OnClickListener optionListener = new CustomDialogInterface.OnClickListener() {
            @Override
            public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                if(which == -1) {
                    SparseBooleanArray checkedItems = dialog.getDialogInfo().checkedItems;
                    // Both flags start false, and only keys whose value is true set a flag, so an
                    // entry unchecked in the dialog ends up off. For example, {0: false, 1: true}
                    // turns satellite off and the layer on.
                    boolean[] layerStates = new boolean[]{false, false};

                    for(int i = 0; i < checkedItems.size(); ++i) {
                        if(checkedItems.valueAt(i)) {
                            layerStates[checkedItems.keyAt(i)] = true;
                        }
                    }

                    mapFragment.setSatellite(layerStates[0]);
                    mapFragment.setLayerEnabled(layerStates[1]);
                }

                return true;
            }
        };
        String title = this.getResources().getString(R.string.map_layers);
        // The order must match layerStates: position 0 is satellite, position 1 is the other
        // layer.
        int[] checkedItems = CustomAlertDialog.Builder.toIndexArray(new boolean[]{this.mapFragment.isSatellite(), this.mapFragment.isLayerEnabled()});
        String[] items = this.getResources().getStringArray(R.array.locate_menu_map_layers);
        LayerListAdapter adapter = new LayerListAdapter(this, items);
        new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.MULTI_SELECT_LIST).setTitle(title).setAdapter(adapter, null, checkedItems).setPositiveButton(R.string.literal_ok, optionListener).setNegativeButton(R.string.literal_cancel, null).create();
    }

    /**
     * ACTION_CALL dials straight away. If the platform refuses with a SecurityException, a toast
     * is shown instead.
     */
    private void callNumber(String number) {
        try {
            String uri = this.getResources().getString(R.string.tel_scheme) + number;
            this.startActivity(new Intent("android.intent.action.CALL", Uri.parse(uri)));
        } catch (SecurityException e) {
            Toaster.showToast(this, "Calling a contact is disabled", Toast.LENGTH_LONG);
        }

    }

    private void textNumber(String number) {
        // The SEND_SMS permission is checked up front, and the SMS screen opens only when it is
        // granted.
        if(this.checkCallingOrSelfPermission("android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED) {
            Toaster.showToast(this, "Texting a contact is disabled", Toast.LENGTH_LONG);
        } else {
            String uri = this.getResources().getString(R.string.sms_scheme) + number;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            // The SMS screen is not kept in the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            this.startActivity(intent);
        }
    }
}
