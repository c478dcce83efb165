// Stand-in for the Baidu location SDK's LocationClient: hands on Android's LocationManager fixes.
// The device's last known fix (GPS, then network, then passive provider) goes to the registered listeners on the
// main thread, once after start() or, with a scan span of 1000 ms or more, every span until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.PlaceText;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = locate();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(deliver);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(deliver);
    }

    // A GPS fix is type 61 and any other 161; with no fix at all the answer is 62 at (0, 0), as the SDK does.
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix == null) continue;
            double lat = fix.getLatitude();
            double lng = fix.getLongitude();
            int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            String address = option.needAddress ? PlaceText.address(lat, lng) : null;
            String city = option.needAddress ? PlaceText.city(lat, lng) : null;
            List<Poi> pois = option.needPoiList ? Collections.singletonList(new Poi(PlaceText.address(lat, lng))) : null;
            return new BDLocation(type, lat, lng, address, city, pois);
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null, null);
    }
}
