/*
 * Empty final class with no members.
 */
package com.alibaba.aliyun.weex.activity;

public final class PlaceholderTwo {
}
