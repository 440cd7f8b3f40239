/*
 * Turns the raw JSON objects of responseCodes into typed ResponseCode records; codes stays as it
 * was until parseCode is called.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DescribeResponseCodeStatisticsInfoResult {
    public String requestId;
    public List<JSONObject> responseCodes;
    public List<ResponseCode> codes;

    public void parseCode() {
        // With a null or empty responseCodes the method returns before touching codes, so codes
        // keeps its earlier value, which is null if it was never set.
        if (responseCodes == null || responseCodes.size() == 0) {
            return;
        }
        this.codes = new ArrayList<>();
        for (JSONObject item : responseCodes) {
            if (item == null) {
                continue;
            }
            ResponseCode responseCode = new ResponseCode();
            try {
                // The keys start with digits, hence the underscore-prefixed field names.
                // fastjson's getIntValue and getLongValue yield 0 for a missing key, and an entry
                // whose read throws is skipped, not added.
                responseCode.index = item.getIntValue("Index");
                responseCode._5xxPv = item.getLongValue("5xxPv");
                responseCode._405Pv = item.getLongValue("405Pv");
                responseCode._499Pv = item.getLongValue("499Pv");
                responseCode._302Pv = item.getLongValue("302Pv");
                responseCode._444Pv = item.getLongValue("444Pv");
                codes.add(responseCode);
            } catch (Exception e) {

            }
        }
    }

    public static class ResponseCode {
        public int index;
        public long _5xxPv;
        public long _405Pv;
        public long _499Pv;
        public long _302Pv;
        public long _444Pv;
    }
}
