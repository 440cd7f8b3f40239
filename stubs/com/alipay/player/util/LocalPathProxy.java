// Stand-in for the player SDK's local storage path: the folder the host gives for cached video files.
package com.alipay.player.util;

public class LocalPathProxy {
    private static final LocalPathProxy INSTANCE = new LocalPathProxy();
    private volatile String localStoragePath;

    public static LocalPathProxy getInstance() {
        return INSTANCE;
    }

    public void setLocalStoragePath(String path) {
        this.localStoragePath = path;
    }
}
