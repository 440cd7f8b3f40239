// Stand-in for the mini-app file ability's proxy holder under its plain name (the shrunk callers name it a_2).
package com.alibaba.ariver.commonability.file.proxy;

public final class FileProxyProvider {
    private FileProxyProvider() {
    }

    public static LocalIdProxy get() {
        return a_2.get();
    }
}
