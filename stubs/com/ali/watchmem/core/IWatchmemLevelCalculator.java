// Stand-in for the memory watcher SDK's level calculator type (com.ali.watchmem.core).
package com.ali.watchmem.core;

public interface IWatchmemLevelCalculator {
    WatchmemLevel calculateLevel();

    long getFreeMemoryByte();
}
