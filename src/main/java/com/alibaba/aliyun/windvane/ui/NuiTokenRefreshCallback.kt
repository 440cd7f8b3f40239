/*
 * Refreshes the view's token on the IO dispatcher, then reports the outcome in a toast.
 */
package com.alibaba.aliyun.windvane.ui

import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.weex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NuiTokenRefreshCallback(private val view: VoiceInputView) {
    suspend fun run() {
        val success = withContext(Dispatchers.IO) { NuiTokenRefreshResult(view).run() }
        // False covers both a thrown fetch and a null token, and each case gives the failure
        // toast.
        if (success) {
            AliyunUI.showToast(view.context.getString(R.string.voice_nui_token_refresh_success))
        } else {
            AliyunUI.showToast(view.context.getString(R.string.voice_nui_token_refresh_failed))
        }
    }
}
