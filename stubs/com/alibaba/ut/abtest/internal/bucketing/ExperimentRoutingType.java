// Stand-in for the A/B-test SDK's routing type of an experiment (the key users are bucketed by; none is named by the callers here).
package com.alibaba.ut.abtest.internal.bucketing;

public enum ExperimentRoutingType {
}
