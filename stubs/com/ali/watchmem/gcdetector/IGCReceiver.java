// Stand-in for the memory watcher SDK's garbage-collection receiver (com.ali.watchmem.gcdetector).
package com.ali.watchmem.gcdetector;

public interface IGCReceiver {
    void gc();
}
