/*
 * Hook that receives a video frame to filter and returns a boolean result.
 */
package com.alipay.mobile.artvccore.api.wrapper.processor;

public interface IVideoProcess {

    boolean onVideoFrameFilter(ARTVCVideoFrame yuvFrame);
}
