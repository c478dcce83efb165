// Stand-in for the Baidu search SDK's BikingRouteResult (never produced: only driving search is called).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
    private BikingRouteResult() {
    }
}
