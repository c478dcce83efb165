// Stand-in for the Baidu search SDK's RoutePlanSearch: driving searches answered with a straight line.
// A driving search answers, on the main thread, with one route of one step from the start node to the end node.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
        step.wayPoints.add(option.from.getLocation());
        step.wayPoints.add(option.to.getLocation());
        DrivingRouteLine line = new DrivingRouteLine();
        line.steps.add(step);
        final DrivingRouteResult result = new DrivingRouteResult();
        result.lines.add(line);
        main.post(() -> listener.onGetDrivingRouteResult(result));
        return true;
    }
}
