package com.alibaba.android.testentry.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Puts a test case class into the test menu: its group, its place (smaller index first) and whether
 * it shows. Read at run time by TestCaseHelper.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UITestCase {
    String groupName();

    int index();

    boolean isOn();
}
