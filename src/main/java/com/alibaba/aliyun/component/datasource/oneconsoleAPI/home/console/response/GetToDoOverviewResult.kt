/*
 * Holds a to-do overview reply: three pending counts that start at zero, three authorization flags
 * and a list of event items.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response

class GetToDoOverviewResult {

    var pendingRenewalResources = 0
    var pendingPaymentOrders = 0
    var pendingTickets = 0

    /**
     * Null until set, so an unset flag differs from false.
     */
    var isAuthorizedAccessOrder: Boolean? = null
    var isAuthorizedAccessTicket: Boolean? = null
    var isAuthorizedAccessRenewalResource: Boolean? = null

    var eventItems: MutableList<EventItem> = mutableListOf()

    class EventItem {
        var id = 0
        var firstDetail: String? = null
        var secondDetail: String? = null
        var eventName: String? = null
        var total = 0
        var actionUrl: String? = null
    }
}
