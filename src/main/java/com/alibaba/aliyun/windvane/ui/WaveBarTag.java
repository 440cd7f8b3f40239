/*
 * Declares an empty final class that has no fields or methods.
 */
package com.alibaba.aliyun.windvane.ui;

public final class WaveBarTag {
}
