// Stand-in for the crash-report adapter's aggregation types: only the one the code names.
package com.alibaba.motu.crashreportadapter.module;

public enum AggregationType {
    CONTENT
}
