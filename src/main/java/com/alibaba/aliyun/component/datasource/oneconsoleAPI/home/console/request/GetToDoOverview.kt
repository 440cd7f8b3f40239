/*
 * Describes a GetToDoOverview request: the overrides return fixed app and action names, and
 * showZeroEvent is a settable flag, true by default.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface

class GetToDoOverview : CommonContainerInterface() {

    var showZeroEvent = true

    override fun appName(): String {
        return "one-console-app-your-account"
    }

    override fun action(): String {
        return "GetToDoOverview"
    }

}
