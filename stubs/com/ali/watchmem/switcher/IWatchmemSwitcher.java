// Stand-in for the memory watcher SDK's switcher type (com.ali.watchmem.switcher).
package com.ali.watchmem.switcher;

public interface IWatchmemSwitcher {
    void open();

    void close();
}
