// Stand-in for the runtime kit's MemoryTrimmable: something that can give memory back.
package com.alibaba.doraemon.image.memory;

public interface MemoryTrimmable {
    void trim(MemoryTrimType trimType);
}
