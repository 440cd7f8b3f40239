/*
 * Class-level annotation kept at run time, so reflection can read its single required string.
 */
package com.alibaba.android.distributor.facade.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Processor {

    String value();
}
