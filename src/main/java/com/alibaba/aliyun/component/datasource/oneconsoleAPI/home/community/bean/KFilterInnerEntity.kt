/*
 * Models one selectable filter option whose selected state is left out of serialization and whose
 * equality depends on key or name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean

import android.text.TextUtils

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class KFilterInnerEntity : Serializable {

    /**
     * 名称
     */
    var name: String = ""
    /**
     * key
     */
    var key: String = ""

    var tip: String = ""

    /**
     * 是否被选中
     */
    @JSONField(serialize = false)
    var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is KFilterInnerEntity) return false
        val entity: KFilterInnerEntity = other
        // Keys decide only when both are non-empty; otherwise names decide, so key "a" with name
        // "X" equals an entity with no key and name "X".
        return if (key.isEmpty() || entity.key.isEmpty()) {
            TextUtils.equals(this.name, entity.name)
        } else {
            TextUtils.equals(key, entity.key)
        }
    }
}
