/*
 * Marks public handler methods that TypeHandlerFactory exposes to JS; runtime retention is what
 * lets that reflection see it.
 */
package com.alibaba.aliyun.windvane.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通知事件注解
 *
 * eventName: 事件名
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ALYWVEvent {

    /**
     * When eventName is left at this value, the method's own name is used as the JS name.
     */
    String NOT_SET = "_";

    String eventName() default NOT_SET;
    // 方法是否在调用者线程的 默认是true，为true则切换到主线程，false 直接在调用者线程调用
    boolean uiThread() default true;
}
