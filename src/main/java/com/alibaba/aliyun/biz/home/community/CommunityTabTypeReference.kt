/*
 * Declares the generic type List<FeedTab> as a fastjson TypeReference, so a JSON array parses into
 * a typed list of feed tabs.
 */
package com.alibaba.aliyun.biz.home.community

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.FeedTab
import com.alibaba.fastjson.TypeReference

internal class CommunityTabTypeReference : TypeReference<List<FeedTab>>() {
}
