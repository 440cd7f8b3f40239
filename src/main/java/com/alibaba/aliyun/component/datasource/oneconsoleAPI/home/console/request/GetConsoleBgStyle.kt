/*
 * Describes the GetConsoleBgStyle request by returning its action name and target app name, and
 * carries a showZeroEvent flag that defaults to true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface

class GetConsoleBgStyle : CommonContainerInterface() {
    var showZeroEvent: Boolean = true

    override fun action(): String {
        return "GetConsoleBgStyle"
    }

    override fun appName(): String {
        return "one-console-app-your-account"
    }
}
