package com.alibaba.aliyun.ssh.org.connectbot.service;

/**
 * Told when a host connects or disconnects.
 */
public interface OnHostStatusChangedListener {
    void onHostStatusChanged();
}
