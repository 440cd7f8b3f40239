package com.alibaba.aliyun.windvane.ui

internal class NuiTokenRefreshResult(
    private val view: VoiceInputView,
) {
    /**
     * An exception yields false and leaves token untouched, while a null fetch result clears
     * it.
     */
    suspend fun run(): Boolean = try {
        view.token = view.fetchToken()
        view.token != null
    } catch (_: Exception) {
        false
    }
}
