/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package com.alibaba.aliyun.biz.products.oss.object;

public final class ObjectPlaceholder {
}
