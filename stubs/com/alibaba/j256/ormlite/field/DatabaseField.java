// Stand-in for the bundled ORM's column annotation (the attributes the models set); no ORM reads it here.
package com.alibaba.j256.ormlite.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {
    String columnName() default "";

    boolean canBeNull() default true;

    boolean id() default false;

    boolean unique() default false;

    boolean index() default false;
}
