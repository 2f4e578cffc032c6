/*
 * Resolves a place name to one Address with the platform Geocoder, as the background step of an
 * ApiTask. The caller fills the package-visible fields first. When locationName is set it is sent
 * as is; otherwise a query is built from the parts of address. The first match replaces address
 * and marks the result RESULT_OK. With no match or an IOException the result is RESULT_FAILED and
 * carries whatever address held before.
 */
package com.fenlazo.util.android.api.task;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.debug.Log;

import java.io.IOException;
import java.util.List;

/**
 * Looks up an address for a location name, or for the parts of a known address, in the background.
 */
public class GeocodeTask extends ApiTask {

    @Override
    protected final ApiTaskResponse performRequest() {
        return geocode();
    }

    @Override
    protected final void onResponse(final ApiTaskResponse result) {
        super.onResponse(result);
    }

    //-------------------------------------------------------------

    String locationName;
    Context context;
    Address address;            // could be just a locality:postalCode, partial address, or a full address

    /**
     * Asks for at most one match, so addresses holds zero or one element; context must be set
     * before this runs, since the Geocoder is built from it.
     */
    private ApiTaskResponse<Address> geocode() {
        List<Address> addresses = null;

        ResultCode resultCode = ResultCode.RESULT_FAILED;

        Geocoder gcoder = new Geocoder(context);

        try {
            if (locationName != null) {
                addresses = gcoder.getFromLocationName(locationName, 1);
            } else {
                // Joins the non-null parts with commas. For example, address line "1 Main St", no
                // locality or admin area, and postal code "12345" give "1 Main St, 12345"; with
                // address null the query is empty.
                StringBuilder locationName = new StringBuilder();
                if (address != null) {
                    if (address.getAddressLine(0) != null) {
                        locationName.append(address.getAddressLine(0));
                    }
                    if (address.getLocality() != null) {
                        locationName.append(locationName.length() > 0 ? ", " : "").append(address.getLocality());
                    }
                    if (address.getAdminArea() != null) {
                        locationName.append(locationName.length() > 0 ? ", " : "").append(address.getAdminArea());
                    }
                    if (address.getPostalCode() != null) {
                        locationName.append(locationName.length() > 0 ? ", " : "").append(address.getPostalCode());
                    }
                }
                addresses = gcoder.getFromLocationName(locationName.toString(), 1);
            }
        } catch (IOException ex) {
            Log.error("IOException trying to get address " + ex);
        }

        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0);
            resultCode = ResultCode.RESULT_OK;
        }

        return new ApiTaskResponse<Address>(resultCode, address);
    }

    /**
     * Passes no Activity to ApiTask; the constructor is protected, so instances come from
     * subclasses or this package.
     */
    protected GeocodeTask () {
        super((Activity) null);
    }

}
