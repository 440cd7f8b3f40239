// Stand-in for the pop-layer SDK's track-controller annotation: the controller type a page asks for, and whether it is the default.
package com.alibaba.poplayer.sando;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackControllerInfo {
    String type();

    boolean isDefaultType() default false;
}
