// Stand-in for the Baidu map SDK's MKOfflineMap: offline map downloads, recorded but not fetched.
// A started city is recorded as fully downloaded at once and the listener is told so on the main thread.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    // The SDK keeps its downloads on the device; here they last as long as the process.
    private static final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<>();
    private static final Map<Integer, String> cityNames = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    // One record per name; its city ID is derived from the name's hash code (0..99999).
    public ArrayList<MKOLSearchRecord> searchCity(String city) {
        MKOLSearchRecord record = new MKOLSearchRecord();
        record.cityName = city;
        record.cityID = (city.hashCode() & 0x7FFFFFFF) % 100000;
        cityNames.put(record.cityID, city);
        ArrayList<MKOLSearchRecord> records = new ArrayList<>();
        records.add(record);
        return records;
    }

    // Only cities found by searchCity can be downloaded.
    public boolean start(final int cityID) {
        String name = cityNames.get(cityID);
        if (name == null) return false;
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityID = cityID;
        element.cityName = name;
        element.ratio = 100;
        element.status = MKOLUpdateElement.FINISHED;
        downloads.put(cityID, element);
        main.post(() -> listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID));
        return true;
    }

    public boolean update(int cityID) {
        return downloads.containsKey(cityID) && start(cityID);
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(downloads.values());
    }
}
