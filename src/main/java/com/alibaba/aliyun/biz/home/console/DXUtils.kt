/*
 * Helpers that prepare data for the DinamicX engine on the console home screen. They turn
 * HomeResult entries into DXTemplateItem records and hand them to the engine for download, and
 * they make independent copies of template JSON arrays and objects. They also attach the language
 * block that matches the cached locale to a template's data. The functions are standalone, share
 * no state, and report failure by returning null or doing nothing instead of throwing.
 */
package com.alibaba.aliyun.biz.home.console

import android.util.Log
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

private const val TAG = "DXUtils"

/**
 * 获得dx引擎模板相关类
 */
private fun List<HomeResult>.toTemplateItems(): List<DXTemplateItem> {
    val templateItems = mutableListOf<DXTemplateItem>()
    this.forEach {
        val item = DXTemplateItem()
        item.name = it.name
        // Each item copies the name and url and converts the version to Long, and the items keep
        // the order of the input list.
        item.version = it.version.toLong()
        item.templateUrl = it.url
        templateItems.add(item)
    }
    return templateItems
}

fun cloneTemplateJsonArray(srcJSONArray: JSONArray): JSONArray? {
    // An empty array yields null rather than an empty copy, so callers get null both for empty
    // input and for a failed copy.
    if (srcJSONArray.isEmpty()) {
        return null
    }
    val srcByteArrayOutputStream = ByteArrayOutputStream()
    var oos: ObjectOutputStream? = null
    var ois: ObjectInputStream? = null
    var destArray: JSONArray? = null
    try {
        // The array is copied by Java serialization: it is written to an in-memory buffer and read
        // back as a new JSONArray, so the copy shares no nested objects with the source. Any
        // failure is logged and null is returned.
        oos = ObjectOutputStream(srcByteArrayOutputStream)
        oos.writeObject(srcJSONArray)
        val destByteArrayInputStream = ByteArrayInputStream(srcByteArrayOutputStream.toByteArray())
        ois = ObjectInputStream(destByteArrayInputStream)
        destArray = ois.readObject() as JSONArray
    } catch (e: Exception) {
        Log.e(TAG, "克隆对象失败:" + e.message)
    } finally {
        // Each stream is closed in its own try, so a failure while closing one still lets the
        // other close.
        try {
            oos?.close()
        } catch (e: Exception) {
            Log.e(TAG, "close oos error:" + e.message)
        }

        try {
            ois?.close()
        } catch (e: Exception) {
            Log.e(TAG, "close ois error:" + e.message)
        }
    }
    return destArray
}

fun cloneTemplateJsonObject(srcJSONObject: JSONObject): JSONObject? {
    // The object is copied by writing it to JSON text and parsing that text back, and any
    // exception yields null.
    return try {
        val json = JSON.toJSONString(srcJSONObject)
        JSON.parseObject(json)
    } catch (e: Exception) {
        null
    }
}

/**
 * 下载动态模板引擎相关文件
 */
fun downLoadTemplate(dxEngine: DinamicXEngine, templateList: List<HomeResult>) {
    val tempItems = templateList.toTemplateItems()
    // The engine is called only when there is at least one template to fetch.
    if (tempItems.isNotEmpty()) {
        dxEngine.downLoadTemplates(tempItems)
    }
}

fun setLanguage(languages: JSONObject?, templateData: JSONObject) {
    if (languages == null) {
        return
    }

    // Short cached codes are widened to the key form used in languages, so a cached "en" becomes
    // "en_US". Any other value is used as it is.
    var locale = ACache.getInstance().get("locale", "zh")
    if ("zh" == locale) {
        locale = "zh_CN"
    }
    if ("en" == locale) {
        locale = "en_US"
    }

    // If languages has no entry for that locale, templateData is left untouched. Otherwise its
    // "content" entry is replaced by that locale's object.
    if (!languages.containsKey(locale)) {
        return
    }

    val content = languages.getJSONObject(locale)
    templateData["content"] = content
}
