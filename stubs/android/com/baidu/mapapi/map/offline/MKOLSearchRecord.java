// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city found by MKOfflineMap.searchCity.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    // Package size in bytes; this stand-in fetches no map data, so it stays 0.
    public long size;
}
