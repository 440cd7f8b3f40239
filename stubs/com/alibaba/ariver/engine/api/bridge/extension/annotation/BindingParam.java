// Stand-in for the mini-app engine's annotation binding a JS-API parameter by name, with defaults.
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String[] value() default {};

    String[] name() default {};

    String stringDefault() default "";

    int intDefault() default 0;

    long longDefault() default 0L;

    boolean booleanDefault() default false;

    double doubleDefault() default 0d;

    float floatDefault() default 0f;

    boolean required() default false;
}
