// Stand-in for the memory watcher SDK's Java-heap switcher (javaswitch.JavaSwitcher): while open, the
// watcher's manager receives the collections that GCMonitor reports.
package javaswitch;

import com.ali.watchmem.core.WatchmemManager;

import gcmonitor.GCMonitor;

public class JavaSwitcher {
    public void open() {
        GCMonitor.addReceiver(WatchmemManager.instance());
    }

    public void close() {
        GCMonitor.removeReceiver(WatchmemManager.instance());
    }
}
