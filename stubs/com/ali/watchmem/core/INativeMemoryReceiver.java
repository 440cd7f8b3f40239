// Stand-in for the memory watcher SDK's native-memory poll receiver (com.ali.watchmem.core).
package com.ali.watchmem.core;

public interface INativeMemoryReceiver {
    void nativeMemory();
}
