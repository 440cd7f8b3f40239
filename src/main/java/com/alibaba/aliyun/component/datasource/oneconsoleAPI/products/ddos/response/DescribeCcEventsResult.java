/*
 * Response shape for the CC event query: a request id, paging details and the returned CCEvent
 * list.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.CCEvent;

import java.util.List;

public class DescribeCcEventsResult {


    public String requestId;

    public PageInfo pageInfo;

    public List<CCEvent> eventList;

}
