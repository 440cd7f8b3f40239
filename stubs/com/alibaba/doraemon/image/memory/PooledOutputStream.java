// Stand-in for the runtime kit's pooled output stream type: an output stream (no member of its own is called here).
package com.alibaba.doraemon.image.memory;

public abstract class PooledOutputStream extends java.io.OutputStream {
}
