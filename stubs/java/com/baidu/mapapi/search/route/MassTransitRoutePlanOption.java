// Stand-in for the Baidu map SDK's MassTransitRoutePlanOption: start and end of a public transport (mass transit) route search.
package com.baidu.mapapi.search.route;

public class MassTransitRoutePlanOption {

    PlanNode mFrom, mTo;

    public MassTransitRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public MassTransitRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
