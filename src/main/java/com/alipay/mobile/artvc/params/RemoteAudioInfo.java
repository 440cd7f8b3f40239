/*
 * Names the remote audio stream by its feed id only.
 */
package com.alipay.mobile.artvc.params;

public class RemoteAudioInfo {

    /**
     * 远端用户的audio流
     */
    public String feedId;
}
