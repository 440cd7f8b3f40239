/*
 * Builds the string map of "uk", "scm" and the "app_product" container value for a product card
 * search item.
 */
package com.alibaba.aliyun.biz.search

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult

import java.util.HashMap

class ProductCardSearchParams(item: AppSearchDataResult.SearchItem) : HashMap<String, String>() {
    init {
        put("uk", item.uk)
        put("container", "app_product")
        put("scm", item.scm)
    }
}
