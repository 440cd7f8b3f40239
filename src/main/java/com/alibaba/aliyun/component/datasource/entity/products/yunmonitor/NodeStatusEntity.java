/*
 * Reports the status of a node for one instance as a text value, plus an optional auto-install
 * flag.
 */
package com.alibaba.aliyun.component.datasource.entity.products.yunmonitor;

public class NodeStatusEntity {
    public static final String STATUS_INSTALLING = "installing";
    public static final String STATUS_INSTALL_FAILD = "install_faild";
    public static final String STATUS_NEED_TO_UPGRADE = "need_to_upgrade";
    public static final String STATUS_NOT_INSTALLED = "not_installed";
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_STOPPED = "stopped";
    public static final String STATUS_UNINSTALLED = "uninstalled";
    /**
     * status is plain text matched against the STATUS constants, and the install-failure value is
     * spelled install_faild, so comparisons must use that exact string.
     */
    public String status;
    public String instanceId;
    /**
     * autoInstall is a boxed Boolean, so it can be null, which is distinct from false.
     */
    public Boolean autoInstall;
}
