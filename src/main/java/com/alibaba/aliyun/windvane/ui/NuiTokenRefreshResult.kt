package com.alibaba.aliyun.windvane.ui

internal class NuiTokenRefreshResult(
    private val view: VoiceInputView,
) {
    /**
     * An exception yields false and leaves nuiToken untouched, while a null fetch result clears
     * it.
     */
    suspend fun run(): Boolean = try {
        view.nuiToken = view.fetchToken()
        view.nuiToken != null
    } catch (_: Exception) {
        false
    }
}
