package com.alibaba.aliyun.ssh.org.connectbot.util;

/*
 * 空的占位类
 */
public final class UnusedUtilMarker {
}
