/*
 * Selects the local video source, defaulting to the camera constant.
 */
package com.alipay.mobile.artvc.params;

import com.alipay.mobile.artvc.constants.PublishVideoSource;

public class LocalVideoInfo {

    public PublishVideoSource videoSource = PublishVideoSource.VIDEO_SOURCE_CAMERA;
}
