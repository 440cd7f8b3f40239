/*
 * Holds the fields of one log record; Inspector fills status, cost and errorBlock before passing
 * it to SLSLog.addLog.
 */
package com.alibaba.android.utils.slsLog

class LogParams {
    /** 模块名称 */
    var bizName: String = ""

    /** traceID */
    var traceID: String = ""

    /** 类名 */
    var className: String = ""

    /** 方法名 */
    var methodName: String = ""

    /**
     * 状态: 1-成功; 0-失败;
     */
    var status: String = ""
    var userId: String = ""

    /** utdId */
    var utdId: String = ""

    /**
     * 代码逻辑耗时
     */
    var cost: String = "0"

    /**
     * 代码逻辑错误块
     */
    var errorBlock: String = ""

    /**
     * Single-line key=value dump of every field, used in debug logging.
     */
    override fun toString(): String {
        return "bizName=$bizName, traceID=$traceID, className=$className, methodName=$methodName, status=$status, userId=$userId, utdId=$utdId, cost=$cost, errorBlock=$errorBlock"
    }
}
