// Stand-in for the Baidu search SDK's GeoCodeResult: where an address lies.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
    private final LatLng location;

    GeoCodeResult(LatLng location) {
        this.location = location;
    }

    // Null when the address was empty.
    public LatLng getLocation() {
        return location;
    }
}
