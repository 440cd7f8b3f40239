/*
 * Mutable per-session settings for liveness detection. LivenessApi fills verifyToken, userName and
 * localModelPath from the page's JSON and passes the object to LivenessComponent.start.
 */
package com.alibaba.security.rp.scanface.beans;

public final class GlobalParams {

    public String verifyToken;

    public String userName;

    public int type;

    /**
     * 是否需要最后生成 动作照
     */
    public boolean needActionImage;

    /**
     * 是否是小图模式
     */
    public boolean bSmallImageMode;

    public int maxRetry;

    public int showTip;

    /**
     * 本地加速是否开启
     */
    public boolean localAccelerateOpen;

    /**
     * 本地模型路径
     */
    public String localModelPath;

    /**
     * 离线模型 pose 检测间隔
     */
    public int poseDetectInterval;
}
