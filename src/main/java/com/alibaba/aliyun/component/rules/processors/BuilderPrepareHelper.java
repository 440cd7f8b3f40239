package com.alibaba.aliyun.component.rules.processors;

/**
 * No-op hook called before a notification builder is created.
 */
public final class BuilderPrepareHelper {

    public static void release() {

    }
}
