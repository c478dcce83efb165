// Stand-in for the Baidu search SDK's PoiSearch: the app creates one but never searches with it.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }
}
