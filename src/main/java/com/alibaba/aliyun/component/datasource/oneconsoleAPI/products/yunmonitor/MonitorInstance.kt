/*
 * Holds the region, ID and name of one monitored instance, each nullable.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor

class MonitorInstance {
    var regionId: String? = null
    var instanceId: String? = null
    var instanceName: String? = null
}
