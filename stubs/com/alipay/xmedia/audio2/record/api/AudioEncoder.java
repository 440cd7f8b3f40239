// The audio recorder's encoder mark (absent from the tree): the format an encoder class serves.
package com.alipay.xmedia.audio2.record.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AudioEncoder {
    String encodeFormat();
}
