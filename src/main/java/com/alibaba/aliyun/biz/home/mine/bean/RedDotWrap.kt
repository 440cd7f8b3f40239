/*
 * Pairs an id, hint id and tips text with an optional red-dot badge.
 */
package com.alibaba.aliyun.biz.home.mine.bean

import java.io.Serializable

import kotlin.jvm.JvmField

class RedDotWrap : Serializable {

    @JvmField
    var id: String? = null
    var hintId: String? = null
    var tips: String? = null

    @JvmField
    var redDot: RedDot? = null
}
