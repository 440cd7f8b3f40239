// Stand-in for the mini-app kit's error report: its type, aggregation, detail, version and string arguments.
package com.alibaba.triver.monitor;

import java.util.Map;

public class ErrorReport {
    public String errorType;
    public String aggregationType;
    public String errorAggregationCode;
    public String errorDetail;
    public String version;
    public Map<String, String> args;
}
