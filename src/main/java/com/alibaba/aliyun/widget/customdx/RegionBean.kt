/*
 * A Serializable region id and name whose equals and hashCode both compare the two nullable
 * fields, so equal beans always hash alike.
 */
package com.alibaba.aliyun.widget.customdx

import java.io.Serializable

class RegionBean : Serializable {
    var regionId: String? = null
    var regionName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegionBean) return false

        if (regionId != other.regionId) return false
        if (regionName != other.regionName) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the hash.
        var result = regionId?.hashCode() ?: 0
        result = 31 * result + (regionName?.hashCode() ?: 0)
        return result
    }
}
