/*
 * Holds serializable mine-page configuration: entry items, grouped function rows and a red-dot
 * wrapper.
 */
package com.alibaba.aliyun.biz.home.mine.bean

import java.io.Serializable

class Config : Serializable {
    var entries: MutableList<ItemConfig>? = null

    var functions: List<List<ItemConfig>>? = null

    var peppleInfo: RedDotWrap? = null
}
