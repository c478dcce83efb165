// Stand-in for the Baidu map SDK's MapPoi: a labelled place tapped on the rendered map (this stand-in has none).
package com.baidu.mapapi.map;

public class MapPoi {
    private MapPoi() {
    }
}
