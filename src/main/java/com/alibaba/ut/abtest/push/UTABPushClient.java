package com.alibaba.ut.abtest.push;

/**
 * Push client lifecycle: initialize with a PushInitConfig, later release it with destory.
 */
public interface UTABPushClient {

    /**
     * 初始化Push服务
     *
     * @param config 配置
     */
    void initialize(PushInitConfig config);

    /**
     * destory push service
     */
    void destory();
}
