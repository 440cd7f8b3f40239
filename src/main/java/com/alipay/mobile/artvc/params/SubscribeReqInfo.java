/*
 * Subscribe request for one feed in a session; both media flags start false.
 */
package com.alipay.mobile.artvc.params;

public class SubscribeReqInfo {

    public String sessionId;

    public String feedId;

    /**
     * 是否开启音频，true：开启，false关闭
     */
    public boolean audioEnable;

    /**
     * 是否开启视频，true：开启，false关闭
     */
    public boolean videoEnable;
}
