package com.alibaba.aliyun.windvane.ui

/**
 * Makes sure a NUI token is present, then initializes NUI.
 */
internal class StartNuiDeferred(private val view: VoiceInputView) {
    suspend fun run(): Boolean {
        view.loadToken()
        val tk = view.token
        // A token object whose token field is null counts as missing and forces a fresh fetch.
        if (tk != null && tk.token != null) return view.initNui()
        // no usable token yet: fetch one, then initialize
        return try {
            view.token = view.fetchToken()
            view.initNui()
        } catch (_: Exception) {
            false
        }
    }
}
