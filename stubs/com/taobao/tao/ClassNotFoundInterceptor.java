// Stand-in for the modular runtime's missing-class interceptor (com.taobao.tao.ClassNotFoundInterceptor): no module is
// sent to a web page here, so there is nothing to reset.
package com.taobao.tao;

public class ClassNotFoundInterceptor {
    public static void resetGoH5BundlesIfNotExists() {
    }
}
