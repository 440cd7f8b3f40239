/*
 * Declares an empty final class with no fields or methods, so it cannot be subclassed.
 */
package com.alibaba.aliyun.biz.home.video;

public final class VideoPlaceholder {
}
