// Stand-in for the mini-app kernel's annotation: the bridge method's return value is the answer.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoCallback {
}
