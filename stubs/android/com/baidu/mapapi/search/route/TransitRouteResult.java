// Stand-in for the Baidu search SDK's TransitRouteResult (never produced: only driving search is called).
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class TransitRouteResult {
    private TransitRouteResult() {
    }

    public List<TransitRouteLine> getRouteLines() {
        return Collections.emptyList();
    }
}
