package com.alibaba.aliyun.ssh.org.connectbot.util;

/*
 * EastAsianWidth.PreFroyo 构造函数的标记参数类型
 */
public final class PreFroyoConstructorMarker {
}
