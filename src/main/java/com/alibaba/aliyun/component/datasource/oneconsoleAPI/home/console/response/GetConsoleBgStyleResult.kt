/*
 * Holds the console background style result: a color string, whether an urgent event exists, and
 * per-category counts that default to zero.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response

class GetConsoleBgStyleResult {
    companion object {
        private const val COLOR_RED = "red"
        private const val COLOR_NORMAL = "normal"

        val backgroundColor_red: String = COLOR_RED
        val backgroundColor_normal: String = COLOR_NORMAL
    }

    /**
     * Compare this value with backgroundColor_red or backgroundColor_normal; the companion exposes
     * these two values publicly and keeps the underlying constants private.
     */
    var backgroundColor: String? = null
    var urgentEventDetail: EventDetail? = null

    // 没有还是有紧急事件
    var hasUrgentEvent: Boolean = false

    class EventDetail {
        var alarmCount: Int = 0 // 优先级报警

        var vulnerabilityCount: Int = 0 // 安全漏洞事件
        var incidentCount: Int = 0 // 安全事件
        var pendingRenewalCount: Int = 0 //待续费数量
        var securityAlarmCount: Int = 0 // 安全警告数量
    }
}
