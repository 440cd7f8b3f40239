// Stand-in for the Weex container's facade: nothing sets it up here, so it has no config adapter.
package com.alibaba.aliweex;

public class AliWeex {
    private static final AliWeex INSTANCE = new AliWeex();

    public static AliWeex getInstance() {
        return INSTANCE;
    }

    public IConfigAdapter getConfigAdapter() {
        return null;
    }
}
