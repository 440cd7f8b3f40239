/*
 * Builds the string map of "uk", "scm" and a fixed "container" value for an app search result
 * item.
 */
package com.alibaba.aliyun.biz.search

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult

import java.util.HashMap

class InitInfoSearchParams(item: AppSearchDataResult.SearchItem) : HashMap<String, String>() {
    init {
        put("uk", item.uk)
        put("container", "app_main_appitem")
        put("scm", item.scm)
    }
}
