// Stand-in for the mini-app file ability's proxy holder under the shortened name its callers use (as FileProxyHolder).
package com.alibaba.ariver.commonability.file.proxy;

public final class a_2 {
    private a_2() {
    }

    public static LocalIdProxy get() {
        return LocalIdProxy.get();
    }
}
