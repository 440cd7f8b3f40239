package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean

import java.io.Serializable

/**
 * data 类
 */
class Data : Serializable {
    /**
     * 列表
     */
    var rankFilter: List<KRankFilterEntity>? = null
}
