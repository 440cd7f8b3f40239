// Stand-in for the mini-app kernel's interruptor: an extension calls it to stop the other extensions of
// the same point from running after it.
package com.alibaba.ariver.kernel.api.scheduler;

public interface Interruptor {
    void interrupt();
}
