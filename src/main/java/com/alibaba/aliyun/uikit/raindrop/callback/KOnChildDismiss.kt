/*
 * Listener that inversion calls once when a clicked node is cleared.
 */
package com.alibaba.aliyun.uikit.raindrop.callback

interface KOnChildDismiss {
    fun onDismiss()
}
