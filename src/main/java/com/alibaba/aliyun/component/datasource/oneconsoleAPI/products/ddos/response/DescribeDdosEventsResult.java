/*
 * Response shape for the DDoS event query: a request id, paging details and the returned DdosEvent
 * list.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.DdosEvent;

import java.util.List;

public class DescribeDdosEventsResult {

    public String requestId;

    public PageInfo pageInfo;

    public List<DdosEvent> eventList;
}
