package com.selmetor.sales;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-side: a geocoder that names the city of a position in Mumbai, as a phone's geocoder does; elsewhere none. */
@Implements(Geocoder.class)
public class CityGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (Math.abs(latitude - 19.08) < 0.3 && Math.abs(longitude - 72.88) < 0.3) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality("Mumbai");
            found.add(address);
        }
        return found;
    }
}
