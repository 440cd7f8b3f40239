package com.alibaba.aliyun.ssh.org.connectbot.transport;

/*
 * 空的占位类
 */
public final class TransportMarker {
}
