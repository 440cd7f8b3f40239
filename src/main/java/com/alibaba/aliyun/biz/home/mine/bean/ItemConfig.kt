/*
 * Serializable settings for one mine-page item: title and detail text, icon, a red-dot badge with
 * its hint id, a target link, spm values, and enabled, login, subuser and push-alert flags.
 */
package com.alibaba.aliyun.biz.home.mine.bean

import java.io.Serializable

import kotlin.jvm.JvmField

class ItemConfig : Serializable {
    /**
     * Defaults to an empty string, unlike the nullable text fields below.
     */
    var id: String = ""

    @JvmField
    var title: String? = null

    @JvmField
    var detailText: String? = null

    var icon: String? = null

    @JvmField
    var hintId: String? = null

    /**
     * RedDot.render is given a hint id and hides the badge when that hint id is empty.
     */
    @JvmField
    var redDot: RedDot? = null

    /**
     * 外链
     */
    var targetUrl: String? = null

    var isEnabled = false
    var spmC: String? = null
    var spmD: String? = null
    var needLogin = false
    var supportSubuser = false

    var pushAlert = false
}
