// Stand-in for the auto-tracking SDK's annotation marking a page's clicks as not tracked (missing from the tree).
package com.alibaba.aes.autolog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AESIgnoreTrackAppClick {
}
