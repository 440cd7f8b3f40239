// Stand-in for the memory watcher SDK's system low-memory threshold type (com.ali.watchmem.core.lowmem).
package com.ali.watchmem.core.lowmem;

public interface ILowMemoryCalculator {
    long getSystemLowMemoryValue();
}
