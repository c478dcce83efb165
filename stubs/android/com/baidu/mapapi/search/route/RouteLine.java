// Stand-in for the Baidu search SDK's RouteLine: one route, as its steps.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    final List<T> steps = new ArrayList<>();

    public List<T> getAllStep() {
        return steps;
    }
}
