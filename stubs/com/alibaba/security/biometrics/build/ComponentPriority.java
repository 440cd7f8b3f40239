// Stand-in for the face-liveness SDK's component order annotation: components of a check screen start in ascending
// priority.
package com.alibaba.security.biometrics.build;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentPriority {
    int priority();
}
