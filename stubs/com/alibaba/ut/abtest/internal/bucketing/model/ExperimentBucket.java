// Stand-in for the A/B-test SDK's experiment bucket (only named in signatures here; no member is called).
package com.alibaba.ut.abtest.internal.bucketing.model;

public class ExperimentBucket {
}
