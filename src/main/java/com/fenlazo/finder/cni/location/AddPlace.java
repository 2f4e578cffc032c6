/*
 * Creates a named place from a map center or from an address the user picks in autocomplete, and
 * returns its name to the calling activity. onCreate starts a reverse geocode of the center passed
 * in the intent; geocodeCallback fills the address and name fields and completes selectedPlace.
 * Choosing a suggestion replaces selectedPlace and fills the same fields. Save copies the typed
 * name into selectedPlace and sends it through placeLookup.addPlace, and saveCallback either
 * finishes with the name or shows an error. The two text watchers enable the save button from the
 * text of whichever field changed last.
 */
package com.fenlazo.finder.cni.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import unnamed.PlaceLookup;
import unnamed.PlaceSuggestion;
import unnamed.SuggestionAdapter;
import unnamed.PlaceDetails;
import unnamed.Point;
import unnamed.PlaceResult;

public class AddPlace extends BaseScreen {

    protected PlaceLookup placeLookup = new PlaceLookup();

    protected AutoCompleteTextView addressInput;
    protected TextView nameView;
    protected SuggestionAdapter suggestionAdapter;

    protected TextView errorView;
    protected FontedButton saveButton;
    protected FontedButton cancelButton;

    /**
     * Null until a reverse geocode starts or a suggestion is picked; the save click refuses to
     * send while it is null.
     */
    protected PlaceSuggestion selectedPlace;

    protected Callback<ApiTaskResponse<Address>> geocodeCallback = new Callback<ApiTaskResponse<Address>>() {
        @Override
        public void onSuccess(ApiTaskResponse<Address> result) {
            // Results that are not OK are ignored, so the fields keep whatever the user typed.
            if (result.resultCode == ResultCode.RESULT_OK) {
                //got the name...
                PlaceDetails details = new PlaceDetails();
                details.setAddress(result.data);
                addressInput.setText(details.getAddressLine());
                // Non-null here because onCreate creates selectedPlace before it starts the
                // reverse geocode.
                selectedPlace.setDetails(details);

                String n = null;
                // Prefers the full name and falls back to the short name when the name is null or
                // empty, e.g. a name of "" shows the short name.
                if (details.getName() != null && !"".equals(details.getName())) {
                    n = details.getName();
                } else {
                    n = details.getShortName();
                }
                nameView.setText(n);
                selectedPlace.setName(n);
            }
        }
    };

    protected Callback<ApiTaskResponse<PlaceResult>> saveCallback = new Callback<ApiTaskResponse<PlaceResult>>() {
        @Override
        public void onSuccess(ApiTaskResponse<PlaceResult> result) {
            // Closes the progress dialog opened by the save click before any outcome is handled.
            dismissProgressDialog();

            switch (result.resultCode) {
                case RESULT_OK:
                    PlaceResult pr = result.data;
                    // The caller receives the saved name under
                    // "placeName".
                    setResult(Activity.RESULT_OK, new Intent().putExtra("placeName", pr.getName()));
                    finish();
                    break;
                case RESULT_FAILED:
                    errorView.setText("Couldn't add that place because, blah.");
                    errorView.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Codes other than OK and FAILED are turned into a string resource for the
                    // error text.
                    int ec = ResultConverter.toMessageResource(result.resultCode);
                    String error = getResources().getString(ec);
                    errorView.setText(error);
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            showExceptionError(exception);
        }
    };

    protected TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only while this field has text, e.g. clearing the address
            // disables save even when a name is entered.
            boolean enableSaveButton = (s.length() > 0) ? true : false;
            saveButton.setEnabled(enableSaveButton);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    protected TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shares the button with addressWatcher, so the field edited last decides whether save
            // is enabled.
            boolean enableSaveButton = (s.length() > 0) ? true : false;
            saveButton.setEnabled(enableSaveButton);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_place);

        Point g = (Point) getIntent().getSerializableExtra("EXTRA_MAP_CENTER");

        // If we have something other than the default 0,0 then start looking up
        if (g.getLatitude() != 0 && g.getLongitude() != 0) {
            selectedPlace = new PlaceSuggestion();
            selectedPlace.setLocation(g);
            placeLookup.reverseGeocode(this, g, geocodeCallback);
        }

        suggestionAdapter = new SuggestionAdapter(this, R.layout.autocomplete_list_item);

        addressInput = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        addressInput.setAdapter(suggestionAdapter);
        addressInput.addTextChangedListener(addressWatcher);
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (suggestionAdapter != null) {
                    // Replaces any place built from the reverse geocode with the chosen
                    // suggestion.
                    selectedPlace = suggestionAdapter.getSuggestion(position);
                    // The name field is overwritten only when the suggestion has a non-empty name,
                    // so a name typed earlier survives otherwise.
                    if (selectedPlace.getName() != null && !"".equals(selectedPlace.getName())) {
                        nameView.setText(selectedPlace.getName());
                    }
                    // Setting the address text also fires addressWatcher, which re-enables save.
                    addressInput.setText(selectedPlace.getDetails().getAddressLine());
                }
            }
        });
        nameView = (TextView) findViewById(R.id.name);
        nameView.addTextChangedListener(nameWatcher);
        errorView = (TextView) findViewById(R.id.tvError);
        errorView.setVisibility(View.GONE);
        saveButton = (FontedButton) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPlace == null) {
                    errorView.setText("Please pick an address from the list.");
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                showProgressDialog(getResources().getString(R.string.adding_place), null);
                // The name saved is what the name field holds at tap time, replacing any name set
                // by the geocode or the suggestion.
                selectedPlace.setName(nameView.getText().toString());

                placeLookup.addPlace(selectedPlace.toPlace(), saveCallback);
            }
        });
        cancelButton = (FontedButton) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with Android's default
                // RESULT_CANCELED.
                finish();
            }
        });
    }

}
