/*
 * Publish request for a session: stream tag, bitrate cap, frame rate, two media flags and a
 * resolution string.
 */
package com.alipay.mobile.artvc.params;

public class PublishReqInfo {
    public String sessionId;
    public String StreamTag;
    public int maxBitrate;
    public int fps;
    public boolean videoEnable;
    public boolean audioEnable;
    public String resolution;
}
