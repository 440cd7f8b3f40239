/*
 * Result holder for a node status query, carrying an instance id, an auto-install flag and a
 * status string, with constants naming the known status strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor;

public class NodeStatusResult {
    /**
     * 开户未安装
     */
    public static final String STATUS_NOT_INSTALLED = "not_installed";
    /**
     * 已安装，正在运行
     */
    public static final String STATUS_RUNNING = "running";
    /**
     * 已安装，但是已经停止服务
     */
    public static final String STATUS_STOPPED = "stopped";
    /**
     * 安装失败
     */
    public static final String STATUS_INSTALL_FAILD = "install_faild";
    /**
     * 正在安装
     */
    public static final String STATUS_INSTALLING = "installing";
    /**
     * 卸载状态，未在运行
     */
    public static final String STATUS_UNINSTALLED = "uninstalled";
    /**
     * 待升级
     */
    public static final String STATUS_NEED_TO_UPGRADE = "need_to_upgrade";

    public String instanceId;
    /**
     * Boxed Boolean, so unlike a primitive boolean it can be null when no value was set.
     */
    public Boolean autoInstall;
    public String status;
}
