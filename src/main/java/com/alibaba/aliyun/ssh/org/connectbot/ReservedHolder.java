/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

public final class ReservedHolder {
}
