/*
 * Passes the stored volume to the view's voice wave through addVoiceSize when run.
 */
package com.alibaba.aliyun.windvane.ui

internal class NuiAudioRmsChangedAction(
    private val view: VoiceInputView,
    private val volume: Int,
) {
    fun run() {
        view.voiceWaveView.addVoiceSize(volume)
    }
}
