// Stand-in for the Baidu trace SDK's OnGeoFenceListener: JSON answers to geofence requests.
package com.baidu.trace;

public interface OnGeoFenceListener {
    void onCreateCircularFenceCallback(String message);

    void onCreateVertexesFenceCallback(String message);

    void onDeleteFenceCallback(String message);

    void onQueryFenceListCallback(String message);

    void onQueryMonitoredStatusCallback(String message);
}
