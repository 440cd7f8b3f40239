/*
 * Returns the receiver when it is non-null, otherwise the block's result; the block always
 * receives null.
 */
package com.alibaba.aliyun.uikit

internal inline fun <T> T?.ifNull(block: (T?) -> T): T =
    if (this == null) block(this) else this
