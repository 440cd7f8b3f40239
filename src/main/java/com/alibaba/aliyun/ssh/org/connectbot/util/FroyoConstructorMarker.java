package com.alibaba.aliyun.ssh.org.connectbot.util;

/*
 * EastAsianWidth.FroyoAndBeyond 构造函数的标记参数类型
 */
public final class FroyoConstructorMarker {
}
