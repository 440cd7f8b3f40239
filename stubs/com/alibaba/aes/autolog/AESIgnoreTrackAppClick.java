// Stand-in for the page-tracking SDK's marker (com.alibaba.aes.autolog.AESIgnoreTrackAppClick): an activity whose clicks are not logged.
package com.alibaba.aes.autolog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AESIgnoreTrackAppClick {
}
