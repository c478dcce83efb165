// Stand-in for the Baidu search SDK's WalkingRouteResult (never produced: only driving search is called).
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class WalkingRouteResult {
    private WalkingRouteResult() {
    }

    public List<WalkingRouteLine> getRouteLines() {
        return Collections.emptyList();
    }
}
