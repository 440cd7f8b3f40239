package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean

import java.io.Serializable

/**
 * 作者
 */
class Author : Serializable {
    /**
     * 头像
     */
    var avatar: String = ""

    /**
     * 昵称
     */
    var nickName: String = ""

    /**
     * 图标
     */
    var badge: String = ""

}
