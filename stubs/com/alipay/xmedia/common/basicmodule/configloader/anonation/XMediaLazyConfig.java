// Stand-in for the media SDK's mark of a cloud config class: its config key, and optionally the classes of
// its update listener (an APMConfigUpdate) and its parser (an APMConfigParser); Void means none.
package com.alipay.xmedia.common.basicmodule.configloader.anonation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XMediaLazyConfig {
    String key();

    Class updateListener() default Void.class;

    Class configParser() default Void.class;
}
