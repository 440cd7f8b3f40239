// Stand-in for the mini-app runtime's context registry (com.taobao.windmill.basic.BasicContextHelper): the last context set up.
package com.taobao.windmill.basic;

public class BasicContextHelper {
    private static IBasicContext current;

    public static void initContext(IBasicContext context) {
        current = context;
    }

    public static IBasicContext getCurrent() {
        return current;
    }
}
