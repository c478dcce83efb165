// Stand-in for the Baidu search SDK's GeoCoder: answers computed from the input, delivered on the main thread.
// An address text maps to a fixed point inside China's bounding box (18..54°N, 73..135°E) picked by the hash code
// of "city|address"; a point maps to one place there whose address is PlaceText.address of the point.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.PlaceText;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        LatLng location = null;
        if (option.address != null && !option.address.isEmpty()) {
            int hash = (option.city + "|" + option.address).hashCode();
            location = new LatLng(18 + (hash >>> 16) * 36.0 / 65536, 73 + (hash & 0xFFFF) * 62.0 / 65536);
        }
        final GeoCodeResult result = new GeoCodeResult(location);
        main.post(() -> listener.onGetGeoCodeResult(result));
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        PoiInfo place = new PoiInfo();
        place.location = option.location;
        place.address = PlaceText.address(option.location.latitude, option.location.longitude);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(Collections.singletonList(place));
        main.post(() -> listener.onGetReverseGeoCodeResult(result));
    }
}
