/*
 * Post-processes one template's JSON response. It parses the response, adjusts it according to the
 * template name, attaches the template's metadata, then applies status, caches the object under
 * the template name and pushes it into the data list. Cloud monitor responses gain a legend count,
 * chart fields and an AI prompt. Product responses are also saved to the product cache. Health
 * responses get a status and start or stop a polling timer on the main dispatcher. Any exception
 * is printed and the update is dropped.
 */
package com.alibaba.aliyun.biz.home.console

import android.app.Application
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult
import com.alibaba.aliyun.component.widget.ChartUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.JSON
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ConsoleDXViewModel.applyTemplateResponse(
    response: String,
    template: HomeResult,
    templateName: String,
) {
    try {
        // A null parse result returns before anything is cached or updated.
        val jsonObject = JSON.parseObject(response) ?: return

        when (template.name) {
            "aly_home_cloud_monitor_v2" -> {
                // A monitor response not marked successful is dropped entirely, skipping the
                // common steps below.
                if (jsonObject["success"] != "true") return
                val modelObj = jsonObject["model"] as com.alibaba.fastjson.JSONObject?
                    ?: return

                val finalNum = countDistinctInstances(modelObj)
                modelObj["legendNum"] = finalNum

                // The support flag and the normalized chart type go on the top-level object, while
                // legendNum stays on the model.
                val isSupportShow = ChartUtils.isChartSupportShow(modelObj["chartType"] as String?)
                jsonObject["isSupportShow"] = isSupportShow

                val standardChartType = ChartUtils.getStandardChartType(modelObj["chartType"] as String?)
                jsonObject["chartType"] = standardChartType

                val chartName = modelObj["chartName"] as String?
                if (chartName != null) {
                    jsonObject["chartName"] = chartName
                }

                val chartUnit = modelObj["chartUnit"] as String?
                if (chartUnit != null) {
                    jsonObject["chartUnit"] = chartUnit
                }

                val productCode = modelObj["productCode"] as String?
                if (!productCode.isNullOrEmpty()) {
                    jsonObject["productCode"] = productCode

                    // The prompt is a fixed dashboard string when productCode is "dashboard";
                    // otherwise it is formatted from productCode and chartName. It is left
                    // unchanged when chartName is missing.
                    val applicationContext = getApplication<Application>().applicationContext
                    if ("dashboard" == productCode) {
                        aiPrompt = (applicationContext.getString(R.string.home_console_monitor_ai_dashboard))
                    } else if (!chartName.isNullOrEmpty()) {
                        aiPrompt = (
                            String.format(
                                Locale.getDefault(),
                                applicationContext.getString(R.string.home_console_monitor_ai_product),
                                productCode,
                                chartName
                            )
                        )
                    }
                }
                jsonObject["selectedIndex"] = cloudMonitorTimeDimension
            }

            "aly_home_product_v3" -> {
                // The raw response string is cached; the parsed object still goes through the
                // common steps below.
                saveMyProductCache(response)
            }

            "aly_home_health_v2" -> {
                // A missing totalCount marks the template unactivated and skips all timer
                // handling.
                if (jsonObject["totalCount"] == null) {
                    jsonObject["status"] = "unactivated"
                } else {
                    val isComplete = jsonObject["complete"]?.toString() == "true"
                    // For example, totalCount "3" with complete "false" gives "updating", and
                    // totalCount "0" gives "unactivated" whatever complete says, though the timer
                    // handling still runs. A non-numeric totalCount throws here and drops the
                    // whole update.
                    if (jsonObject["totalCount"].toString().toInt() > 0) {
                        jsonObject["status"] = if (isComplete) "success" else "updating"
                    } else {
                        jsonObject["status"] = "unactivated"
                    }
                    withContext(Dispatchers.Main) {
                        if (isComplete) {
                            stopRefreshTimer()
                        } else {
                            if (refreshTimer == null) {
                                val timer = Timer()
                                // The first tick fires after 1 s and then every 15 s. Each tick
                                // counts up and requests the template's data again.
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        timerCount += 1
                                        getDXDataFromServer(template, templateName)
                                    }
                                }, 1000L, 15000L)
                                refreshTimer = timer
                            }else if (timerCount >= 20) {
                                stopRefreshTimer()
                            }
                        }
                    }
                }
            }
        }

        // The same metadata layout is built by runMakeErrorData.
        val templateJsonObject = com.alibaba.fastjson.JSONObject()
        templateJsonObject["name"] = template.name
        templateJsonObject["url"] = template.url
        templateJsonObject["version"] = template.version
        templateJsonObject["apiParams"] = template.apiParams
        templateJsonObject["apiAction"] = template.apiAction
        templateJsonObject["apiAppName"] = template.apiAppName
        templateJsonObject["apiName"] = template.apiName
        jsonObject["template"] = templateJsonObject

        // Status is applied before caching, so the cached copy includes it; the list update is
        // tagged "loadSingleTemplateData".
        applyTemplateStatus(template.name, jsonObject)
        CacheUtils.user.saveObject(template.name, jsonObject)
        updateDXDataList(template.name, jsonObject, "loadSingleTemplateData")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
