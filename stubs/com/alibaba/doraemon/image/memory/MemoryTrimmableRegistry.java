// Stand-in for the runtime kit's MemoryTrimmableRegistry: keeps the trimmables to tell when memory runs low.
package com.alibaba.doraemon.image.memory;

public interface MemoryTrimmableRegistry {
    void registerMemoryTrimmable(MemoryTrimmable trimmable);

    void unregisterMemoryTrimmable(MemoryTrimmable trimmable);
}
