/*
 * Declares a callback contract: an implementer receives an event as a function name plus a map of
 * named data values.
 */
package com.alibaba.aliyun.biz.products.ecs.home;

import com.taobao.verify.Verifier;

import java.util.Map;

public interface EcsHomeEventListener {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    public abstract void onEvent(String function, Map<String, Object> data);
}
