package com.alipay.mobile.artvccore.api;

/**
 * this is the callin callback( for android )
 */
public interface APCallInListener {

    /**
     * 来电回调
     * @param calleeInfo 被叫信息
     */
    void onCallIn( APCalleeInfo calleeInfo);

}
