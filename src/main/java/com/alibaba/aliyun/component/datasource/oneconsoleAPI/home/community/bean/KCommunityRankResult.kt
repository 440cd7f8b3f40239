/*
 * Holds a ranked list of RankBean models with a category, a type filter and a success flag that
 * starts as true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean

import java.io.Serializable

/**
 * 社区实体bean
 */
class KCommunityRankResult : Serializable {
    /**
     * 是否成功
     */
    var success: Boolean = true

    var category: String = ""
    /**
     * 接口返回的数据
     */
    var models: List<RankBean>? = null

    var typeFilter: String = ""
}
