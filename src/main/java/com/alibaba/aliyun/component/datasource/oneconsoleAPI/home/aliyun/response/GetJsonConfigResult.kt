/*
 * Holds a result made of an optional header list and an optional list of titled pages, each with
 * its own template list. Both classes compare and hash by all their fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult

class GetJsonConfigResult {
    var header: List<HomeResult>? = null
    var pages: List<PageResult>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetJsonConfigResult) return false
        // List inequality compares the HomeResult elements one by one, in order.
        if (header != other.header) return false
        if (pages != other.pages) return false
        return true
    }

    override fun hashCode(): Int {
        // A null list hashes as 0, so a result with both fields null hashes to 0, in line with
        // equals treating two nulls as equal.
        var result = header?.hashCode() ?: 0
        result = 31 * result + (pages?.hashCode() ?: 0)
        return result
    }

    class PageResult {
        var title: String? = null
        var templates: List<HomeResult>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PageResult) return false
            if (title != other.title) return false
            if (templates != other.templates) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (templates?.hashCode() ?: 0)
            return result
        }
    }
}
