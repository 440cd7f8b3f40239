// Stand-in for the A/B-test SDK's experiment record as the server sends it (missing from the tree).
package com.alibaba.ut.abtest.internal.bucketing.model;

import java.io.Serializable;
import java.util.List;

public class ExperimentPO implements Serializable {
    public long id;
    public long releaseId;
    public String key;
    public String component;
    public String module;
    public long beginTime;
    public long endTime;
    public List<ExperimentBucketPO> groups;
}
