/*
 * Builds a string map from a search item's uk and scm, tagged with the app_main_help container.
 */
package com.alibaba.aliyun.biz.search

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult

class MainHelpViewParams(item: AppSearchDataResult.SearchItem) : HashMap<String, String>() {
  init {
    put("uk", item.uk)
    put("container", "app_main_help")
    put("scm", item.scm)
  }
}
