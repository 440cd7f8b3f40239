// Stand-in for the Weex engine's error type (unchecked here: no stand-in call throws it).
package com.taobao.weex.common;

public class WXException extends RuntimeException {
    public WXException(String message) {
        super(message);
    }
}
