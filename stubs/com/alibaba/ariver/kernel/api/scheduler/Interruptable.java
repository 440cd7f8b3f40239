// Stand-in for the mini-app kernel's interruptible extension: it is handed the interruptor of the call
// that runs it.
package com.alibaba.ariver.kernel.api.scheduler;

public interface Interruptable {
    void setInterruptor(Interruptor interruptor);
}
