/*
 * Empty final class with no declared fields, methods or constructors.
 */
package com.alibaba.aliyun.uikit.togglebutton;

public final class TogglePlaceholder {
}
