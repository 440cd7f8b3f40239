/*
 * Waits delayTime milliseconds when positive, then loads one template; zero or negative loads
 * immediately.
 */
package com.alibaba.aliyun.biz.home.console

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult

internal suspend fun ConsoleDXViewModel.delayAndLoadSingle(
    delayTime: Long,
    templateName: String,
    template: HomeResult,
) {
    if (delayTime > 0) {
        kotlinx.coroutines.delay(delayTime)
    }
    loadSingleTemplateData(templateName, template)
}
