/*
 * Declares no methods; only used as the presenter's view type.
 */
package com.alibaba.aliyun.module.security.patternlock;

public interface PatternView {
}
