/*
 * Throttles repeated actions: isAction returns true and records the time only when more than
 * interval milliseconds have passed.
 */
package com.alibaba.aliyun.utils

class ActionProtection(val interval: Long) {
    private var lastActionTime: Long = 0

    fun isAction(): Boolean {
        val curTime = System.currentTimeMillis()
        if(curTime - lastActionTime > interval) {
            lastActionTime = curTime
            return true
        }
        return false
    }
}
