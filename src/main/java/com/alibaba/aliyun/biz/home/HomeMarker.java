/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.aliyun.biz.home;

public final class HomeMarker {
}
