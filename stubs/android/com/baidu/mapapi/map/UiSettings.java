// Stand-in for the Baidu map SDK's UiSettings: gesture switches of the rendered map.
package com.baidu.mapapi.map;

public class UiSettings {
    UiSettings() {
    }

    // There is no rendered map to tilt, so nothing to switch off.
    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
