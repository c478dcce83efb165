// Helper shared by the Baidu location and search stand-ins (no SDK counterpart): place texts computed from coordinates.
package com.baidu.mapapi.model;

import java.util.Locale;

public final class PlaceText {
    private PlaceText() {
    }

    // The point itself, rounded to 5 decimals (about 1 m), e.g. "纬度30.27412 经度120.15515".
    public static String address(double latitude, double longitude) {
        return String.format(Locale.US, "纬度%.5f 经度%.5f", latitude, longitude);
    }

    // The whole-degree cell holding the point, e.g. "纬度30 经度120".
    public static String city(double latitude, double longitude) {
        return String.format(Locale.US, "纬度%d 经度%d", (int) Math.floor(latitude), (int) Math.floor(longitude));
    }
}
