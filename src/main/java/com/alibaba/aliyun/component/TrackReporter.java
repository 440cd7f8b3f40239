package com.alibaba.aliyun.component;

/** The page-tracking reporters of UTTrackerHelper under the name some screens use. */
public class TrackReporter extends UTTrackerHelper {
}
