// Stand-in for the memory watcher SDK's native low-memory listener (com.ali.watchmem.core).
package com.ali.watchmem.core;

public interface INativeLowMemoryListener {
    void onNativeLowMemory(WatchmemLevel level);
}
