// Stand-in for the Baidu search SDK's PoiInfo: a place with its location and address.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public LatLng location;
    public String address;
}
