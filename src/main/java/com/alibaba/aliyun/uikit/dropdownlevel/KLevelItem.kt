/*
 * A node of the picker tree; the dialog fills levelId and obj with its level and view.
 */
package com.alibaba.aliyun.uikit.dropdownlevel

class KLevelItem {
    var name: String? = null
        set(name1) {
            field = name1
        }

    var levelId = 0

    var title: String? = null

    var children: MutableList<KLevelItem> = ArrayList()

    var obj: Any? = null

    fun addItem(item: KLevelItem) {
        children.add(item)
    }
}
