/*
 * Selects the video and audio sources for an unpublish, defaulting to the camera and microphone
 * constants.
 */
package com.alipay.mobile.artvc.params;

import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishVideoSource;

public class UnpublishConfig {
    public PublishVideoSource videoSource = PublishVideoSource.VIDEO_SOURCE_CAMERA;
    public PublishAudioSource audioSource = PublishAudioSource.AUDIO_SOURCE_MIC;
}
