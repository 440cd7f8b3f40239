/*
 * Selects the local audio source, defaulting to the microphone constant.
 */
package com.alipay.mobile.artvc.params;

import com.alipay.mobile.artvc.constants.PublishAudioSource;

public class LocalAudioInfo {

    public PublishAudioSource audioSource = PublishAudioSource.AUDIO_SOURCE_MIC;
}
