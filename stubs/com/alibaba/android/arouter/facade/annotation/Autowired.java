// Stand-in for ARouter's @Autowired annotation: a field filled by the class's $$ARouter$$Autowired injector.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Autowired {
    String name() default "";

    boolean required() default false;

    String desc() default "";
}
