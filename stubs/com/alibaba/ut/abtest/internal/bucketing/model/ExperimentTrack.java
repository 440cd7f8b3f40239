// Stand-in for the A/B-test SDK's tracking setting of an experiment (a plain model; no member is called here).
package com.alibaba.ut.abtest.internal.bucketing.model;

import java.io.Serializable;

public class ExperimentTrack implements Serializable {
}
