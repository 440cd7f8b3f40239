/*
 * Names the remote video stream by its feed id only.
 */
package com.alipay.mobile.artvc.params;

public class RemoteVideoInfo {

    /**
     * 远端用户的视频流
     */
    public String feedId;
}
