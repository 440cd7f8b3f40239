/*
 * Counts successes and failures; each failureList entry is a string-to-string map whose keys are
 * not fixed here.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.HashMap;
import java.util.List;

public class DomainDealDomainOnsaleResult {

    public Integer successCount;
    public Integer failureCount;
    public List<HashMap<String, String>> failureList;
}
