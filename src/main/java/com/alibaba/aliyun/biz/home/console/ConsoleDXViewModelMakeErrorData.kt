/*
 * Builds a placeholder error payload for the my-resource template only. The payload is marked
 * NetworkError and carries the restored region list as a JSON string plus the template metadata.
 * It then applies status and pushes the payload into the data list, tagged makeErrorData. Unlike a
 * real response, it is not written to the user cache. Other template names are ignored.
 */
package com.alibaba.aliyun.biz.home.console

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult
import com.alibaba.aliyun.widget.customdx.DXALYRegionListWidgetNode
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

internal suspend fun ConsoleDXViewModel.runMakeErrorData(template: HomeResult) {
        if ("aly_home_my_resource_v3" == template.name) {
            val jsonObject = JSONObject()
            jsonObject["errorCode"] = "NetworkError"
            jsonObject["regionList"] = JSON.toJSONString(DXALYRegionListWidgetNode.restoreRegionBeans)

            val templateJsonObject = com.alibaba.fastjson.JSONObject()
            templateJsonObject["name"] = template.name
            templateJsonObject["url"] = template.url
            templateJsonObject["version"] = template.version
            templateJsonObject["apiParams"] = template.apiParams
            templateJsonObject["apiAction"] = template.apiAction
            templateJsonObject["apiAppName"] = template.apiAppName
            templateJsonObject["apiName"] = template.apiName
            jsonObject["template"] = templateJsonObject

            applyTemplateStatus(template.name, jsonObject)
            updateDXDataList(template.name, jsonObject, "makeErrorData")
        }
}
