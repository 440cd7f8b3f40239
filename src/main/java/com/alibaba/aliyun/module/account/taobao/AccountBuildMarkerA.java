/*
 * Declares an empty final class with no members or behavior.
 */
package com.alibaba.aliyun.module.account.taobao;

public final class AccountBuildMarkerA {
}
