package com.alibaba.aliyun.biz.search

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult

/**
 * Same single id entry, taken from resourceId, as ResourceIdParams.
 */
class ResourceIdSecondParams(item: AllSearchOccResult.SearchItem) : HashMap<String, String>() {
  init {
    put("id", item.resourceId)
  }
}
