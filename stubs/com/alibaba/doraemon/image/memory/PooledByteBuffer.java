// Stand-in for the runtime kit's pooled byte buffer type (no member of it is called here).
package com.alibaba.doraemon.image.memory;

public interface PooledByteBuffer {
}
