/*
 * Supplies the fixed app name and action for a request through overrides of its base class, and
 * carries two fixed string properties.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface

/**
 * 首页模块
 */
class GetJsonConfig : CommonContainerInterface() {
    override fun appName(): String {
        return "one-console-app-mobile-home"
    }

    override fun action(): String {
        return "GetJsonConfig"
    }

    val nameSpace: String = "home_console_v5"

    val appVersion: String = "*"
}
