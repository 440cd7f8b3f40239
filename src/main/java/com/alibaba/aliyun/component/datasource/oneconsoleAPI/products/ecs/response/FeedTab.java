package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

/**
 * A feed tab (key and name) under the name the community screens use; it is the FeedTabsResult
 * of the index API.
 */
public class FeedTab extends FeedTabsResult {
}
