/*
 * Models a filter group holding an id, a name, a key and a list of inner options. Its selected
 * state is left out of serialization, and equality uses the keys when both are non-empty and the
 * names otherwise.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean

import android.text.TextUtils

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 *  过滤器实体bean
 */
class KRankFilterEntity : Serializable {
    /**
     * id
     */
    var id = 0
    /**
     * 列表
     */
    var filterList: List<KFilterInnerEntity>? = null
    /**
     * 名称
     */
    var name: String = ""
    /**
     * 识别码
     */
    var key: String = ""

    /**
     * 是否被选中
     */
    @JSONField(serialize = false)
    var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is KRankFilterEntity) return false
        // Example: keys "hot" and "new" make two entities unequal even when their names match,
        // because the keys decide once both are set.
        return if (key.isEmpty() || other.key.isEmpty()) {
            TextUtils.equals(this.name, other.name)
        } else {
            TextUtils.equals(key, other.key)
        }
    }
}
