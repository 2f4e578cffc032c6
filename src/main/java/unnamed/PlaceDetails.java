/*
 * Wraps a geocoder Address and derives display strings from it. setAddress must be called before
 * any getter, because the getters read the address without a null check.
 */
package unnamed;

import android.location.Address;

/**
 * The address of a place as the geocoder gives it.
 */
public class PlaceDetails {

    private Address address;

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * @return the address lines joined by ", "
     */
    public String getAddressLine() {
        StringBuilder line = new StringBuilder();
        // getMaxAddressLineIndex is -1 when the address has no lines, which gives an empty string.
        // The separator goes before every line but the first.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (line.length() > 0) {
                line.append(", ");
            }
            line.append(address.getAddressLine(i));
        }
        return line.toString();
    }

    /**
     * @return the name of the feature at the address, such as a school's name, or null
     */
    public String getName() {
        return address.getFeatureName();
    }

    /**
     * @return the street, or the town when the address has no street
     */
    public String getShortName() {
        // Falls back to the locality, which may itself be null.
        return address.getThoroughfare() != null ? address.getThoroughfare() : address.getLocality();
    }
}
