// Stand-in for the Baidu search SDK's DrivingRoutePlanOption: start and end of a driving search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    public enum DrivingPolicy {
        ECAR_DIS_FIRST
    }

    PlanNode from;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    // The straight-line route of this stand-in is the same under every policy.
    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        return this;
    }
}
