// Stand-in for the mini-app file ability's proxy holder: the local-id proxy that turns a page's file ids into paths.
package com.alibaba.ariver.commonability.file.proxy;

public final class FileProxyHolder {
    private FileProxyHolder() {
    }

    public static LocalIdProxy get() {
        return LocalIdProxy.get();
    }
}
