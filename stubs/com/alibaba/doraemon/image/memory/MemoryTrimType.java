// Stand-in for the runtime kit's MemoryTrimType: why memory is being trimmed.
package com.alibaba.doraemon.image.memory;

public enum MemoryTrimType {
    OnCloseToDalvikHeapLimit
}
