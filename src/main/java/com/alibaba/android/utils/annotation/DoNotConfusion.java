package com.alibaba.android.utils.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class, field or method whose name must stay as written (read by reflection or JSON). */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface DoNotConfusion {
}
