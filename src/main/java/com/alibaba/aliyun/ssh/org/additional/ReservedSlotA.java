/*
 * Empty final class with no members or behavior.
 */
package com.alibaba.aliyun.ssh.org.additional;

public final class ReservedSlotA {
}
