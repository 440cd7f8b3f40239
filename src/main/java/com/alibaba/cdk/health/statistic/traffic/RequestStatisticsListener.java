package com.alibaba.cdk.health.statistic.traffic;

/**
 * Same three request stages as NetEventListener, but keyed by bizId with a free-form desc, and
 * traffic given as upload and download bytes.
 */
public interface RequestStatisticsListener {

    /**
     * 每次接收到的网络数据
     * 
     * @param uploadBytes
     *            发了多少数据
     * @param downloadBytes
     *            收到多少数据
     * @param bizId
     *            一段流程的唯一id标识
     * @param desc 备注信息
     */
    public void onRequestTraffic(long uploadBytes, long downloadBytes, String bizId, String desc);

    /**
     * 请求开始
     * 
     * @param bizId 
     * @param desc
     */
    public void onRequestStart(String bizId, String desc);

    /**
     * 请求结束
     * 
     * @param bizId
     * @param desc
     */
    public void onRequestEnd(String bizId, String desc);
}
