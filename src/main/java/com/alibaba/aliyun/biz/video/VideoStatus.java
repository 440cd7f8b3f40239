/*
 * Playback state saved for one feed item. The feed adapter writes curPosition from the video card
 * when that card is detached from the window.
 */
package com.alibaba.aliyun.biz.video;

public class VideoStatus {

    public int curPosition;
    public int curClarity;

}
