// Stand-in for the mini-app runtime's bridge method mark (com.taobao.windmill.module.base): a method the app's script may call.
package com.taobao.windmill.module.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    boolean uiThread() default false;
}
