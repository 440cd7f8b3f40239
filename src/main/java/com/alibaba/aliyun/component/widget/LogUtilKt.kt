/*
 * Logger extensions that write each message to the file log through LogUtil, prefixed with "tag |
 * ", and to Logger at debug or error level.
 */
@file:JvmName("LogUtilKt")

package com.alibaba.aliyun.component.widget

import com.alibaba.android.utils.app.Logger

fun Logger.debugWithLocal(tag: String, message: String) {
    LogUtil.writeLogToFile("$tag | $message")
    Logger.debug(tag, message)
}

fun Logger.errorWithLocal(tag: String, message: String) {
    LogUtil.writeLogToFile("$tag | $message")
    Logger.error(tag, message)
}
