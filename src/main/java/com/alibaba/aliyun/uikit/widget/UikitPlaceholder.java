/*
 * An empty final class with no members.
 */
package com.alibaba.aliyun.uikit.widget;

public final class UikitPlaceholder {
}
