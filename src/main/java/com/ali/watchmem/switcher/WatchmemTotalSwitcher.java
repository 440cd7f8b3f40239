/*
 * Opens and closes a Java-side switcher and the native polling switcher together. Once
 * closeForever is set, open does nothing, and the native switcher is opened only on API level 26
 * (O) or lower. close always closes both, whatever the flag.
 */
package com.ali.watchmem.switcher;

import android.os.Build;

import javaswitch.JavaSwitcher;

public class WatchmemTotalSwitcher implements IWatchmemSwitcher {

    public JavaSwitcher javaSwitcher = new JavaSwitcher();
    public WatchmemNativeSwitcher nativeSwitcher = new WatchmemNativeSwitcher();

    public boolean closeForever = false;

    @Override
    public void close() {
        javaSwitcher.close();
        nativeSwitcher.close();
    }

    @Override
    public void open() {
        if (!closeForever) {
            javaSwitcher.open();

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O){
                nativeSwitcher.open();
            }
        }
    }

    public WatchmemTotalSwitcher setCloseForever(boolean closeForever) {
        this.closeForever = closeForever;
        return this;
    }
}
