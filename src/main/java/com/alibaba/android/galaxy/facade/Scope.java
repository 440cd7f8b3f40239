/*
 * Stage a processor reports through IProcessor.getScope.
 */
package com.alibaba.android.galaxy.facade;

public enum Scope {
    TEST, DEBUG, RELEASE
}
