// Stand-in for the mini-app runtime's script worker (com.taobao.windmill.rt.worker): its state listener and its stop.
package com.taobao.windmill.rt.worker;

public interface AppWorker {
    interface WorkerStateListener {
    }

    void terminate();
}
