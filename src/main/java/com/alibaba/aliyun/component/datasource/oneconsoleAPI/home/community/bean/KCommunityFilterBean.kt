/*
 * Wraps an optional Data object that carries the rank filter list.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean

import java.io.Serializable

/**
 * 社区过滤器实体bean
 */
class KCommunityFilterBean : Serializable {
    var data: Data? = null
}
