/*
 * Builds a string map from a search item's uk and scm, tagged with the app_shortcut container.
 */
package com.alibaba.aliyun.biz.search

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult

class ShortcutLineParams(item: AppSearchDataResult.SearchItem) : HashMap<String, String>() {
  init {
    put("uk", item.uk)
    put("container", "app_shortcut")
    put("scm", item.scm)
  }
}
