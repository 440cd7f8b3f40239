/*
 * Response holder for a SearchAlert call, with total kept as a String and the results as a list of
 * AlertPoint.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.AlertPoint;

import java.util.List;

public class SearchAlertResult {
    public String nextToken;
    public String traceId;
    public String total;
    public String code;

    public List<AlertPoint> dataPoints;

}
