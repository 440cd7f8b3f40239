/*
 * Declares one event callback taking an event id and a data map, plus a constant Class field.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import com.taobao.verify.Verifier;

import java.util.Map;

public interface DomainTemplateManagerEventListener {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    void onEvent(String eventId, Map<String, Object> data);
}
