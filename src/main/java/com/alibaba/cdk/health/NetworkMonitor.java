package com.alibaba.cdk.health;

/**
 * 上报monitor接口网络相关信息，并触发流程
 * 在请求的各个阶段，调用NetworkMonitor接口
 * 
 */
public interface NetworkMonitor {

    /**
     * 请求开始时调用
     *
     * @param requestId
     *            一次请求流程的唯一id
     */
    public void onRequestStart(String requestId);

    /**
     * 请求过程中上报流量
     * 
     * @param txBytes
     *            发送流量
     * @param rxBytes
     *            接收流量
     * @param requestId
     *            一次请求流程的唯一id
     */
    public void onRequest(long txBytes, long rxBytes, String requestId);

    /**
     * 请求结束时调用
     * 
     * @param requestId
     *            一次请求流程的唯一id
     */
    public void onRequestEnd(String requestId);

    /**
     * 设置网络监听
     * 
     * @param listener
     */
    public void setNetworkListener(NetEventListener listener);

    /**
     * 移除网络监听
     * 
     * @param listener
     */
    public void removeNetworkListener(NetEventListener listener);

    /**
     * 网络监听
     * 
     */
    public NetEventListener getNetworkListener();

    /**
     * These callbacks mirror the monitor's three request stages but also carry the url. The same
     * requestId links onRequestStart, any number of onRequest calls and onRequestEnd. Nested in an
     * interface, this type is implicitly static.
     */
    public static interface NetEventListener {
        /**
         * 请求开始了，requestId是唯一的
         * 
         * @param requestId
         * @param url
         */
        public void onRequestStart(String requestId, String url);

        /**
         * 回调，某个请求收到的网络数据
         * 
         * @param txBytes
         *            发了多少数据
         * @param rxBytes
         *            收到多少数据
         * @param requestId
         *            本次请求的id，具有唯一性
         * @param url
         */
        public void onRequest(long txBytes, long rxBytes, String requestId, String url);

        /**
         * 请求结束了，requestId是唯一的
         * 
         * @param requestId
         * @param url
         */
        public void onRequestEnd(String requestId, String url);
    }

}
