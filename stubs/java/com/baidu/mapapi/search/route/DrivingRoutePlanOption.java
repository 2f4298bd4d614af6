// Stand-in for the Baidu map SDK's DrivingRoutePlanOption: start and end of a driving route search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

    PlanNode mFrom, mTo;

    public DrivingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
