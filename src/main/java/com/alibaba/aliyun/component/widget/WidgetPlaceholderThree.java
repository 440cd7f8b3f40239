/*
 * An empty final class with no fields or methods.
 */
package com.alibaba.aliyun.component.widget;

public final class WidgetPlaceholderThree {
}
