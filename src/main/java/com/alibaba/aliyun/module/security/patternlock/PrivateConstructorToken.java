/*
 * Empty final class declaring no fields, methods or explicit constructors.
 */
package com.alibaba.aliyun.module.security.patternlock;

public final class PrivateConstructorToken {}
