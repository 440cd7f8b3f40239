/*
 * Turns a search item into a string map of its uk, its scm and the app_shortcut container.
 */
package com.alibaba.aliyun.biz.search

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult

class ShortcutFunctionParams(item: AppSearchDataResult.SearchItem) : HashMap<String, String>() {
  init {
    put("uk", item.uk)
    put("container", "app_shortcut")
    put("scm", item.scm)
  }
}
