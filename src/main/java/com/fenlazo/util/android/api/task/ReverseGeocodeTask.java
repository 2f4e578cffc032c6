/*
 * Finds the single nearest Address for the latitude and longitude of location using the platform
 * Geocoder, as the background step of an ApiTask. context and location are package-visible fields
 * set before the task runs. A match is returned with RESULT_OK and tagged with the fix accuracy;
 * no match or an IOException yields RESULT_FAILED with a null address.
 */
package com.fenlazo.util.android.api.task;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

import java.io.IOException;
import java.util.List;

public class ReverseGeocodeTask extends ApiTask {

    @Override
    protected final ApiTaskResponse performRequest() {
        return reverseGeocode();
    }

    @Override
    protected final void onResponse(final ApiTaskResponse result) {
        super.onResponse(result);
    }

    //-------------------------------------------------------------

    Context context;
    Location location;

    private ApiTaskResponse<Address> reverseGeocode() {
        Address address = null;
        List<Address> addresses = null;

        ResultCode resultCode = ResultCode.RESULT_FAILED;

        Geocoder gcoder = new Geocoder(context);

        try {
            addresses = gcoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ex) {
            // no address available; reported as a failed result below
        }

        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0);

            Bundle bd = new Bundle();
            // The accuracy in metres is cast to int, which truncates, e.g. 12.7 becomes 12, and
            // the Bundle is stored as the address's extras under LOCATION_ACCURACY.
            bd.putInt("LOCATION_ACCURACY", (int) location.getAccuracy());
            address.setExtras(bd);
            resultCode = ResultCode.RESULT_OK;
        }

        return new ApiTaskResponse<Address>(resultCode, address);
    }

    protected ReverseGeocodeTask () {
        super((Activity) null);
    }
}
