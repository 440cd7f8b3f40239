/*
 * Declares an empty final class with no members of its own.
 */
package com.alibaba.aliyun.component.poplayer;

public final class PopLayerUtils {
}
