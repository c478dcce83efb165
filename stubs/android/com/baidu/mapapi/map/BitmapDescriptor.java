// Stand-in for the Baidu map SDK's BitmapDescriptor: an overlay image, here the drawable resource it was built from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
