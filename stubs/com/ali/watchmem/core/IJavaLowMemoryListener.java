// Stand-in for the memory watcher SDK's Java low-memory listener (com.ali.watchmem.core).
package com.ali.watchmem.core;

public interface IJavaLowMemoryListener {
    void onJavaLowMemory(WatchmemLevel level);
}
