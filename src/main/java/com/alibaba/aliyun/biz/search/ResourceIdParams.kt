/*
 * Puts a search item's resourceId into a string map under the key id.
 */
package com.alibaba.aliyun.biz.search

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult

class ResourceIdParams(item: AllSearchOccResult.SearchItem) : HashMap<String, String>() {
  init {
    put("id", item.resourceId)
  }
}
