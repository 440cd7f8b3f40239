/*
 * Holds only a capitalized Data list of strings, with no status fields.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import java.util.List;

public class ListRelatedNegativeEvaluateIdResult {

    public List<String> Data;

}
