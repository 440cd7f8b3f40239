// Stand-in for the face-liveness SDK's annotation naming a params field's Bundle key.
package com.alibaba.security.biometrics.service.util.params;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BundleKey {
    String key();
}
