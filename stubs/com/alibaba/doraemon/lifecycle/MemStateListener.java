// Stand-in for the runtime kit's MemStateListener: told when memory runs low.
package com.alibaba.doraemon.lifecycle;

public interface MemStateListener {
    void onLowMemory();
}
