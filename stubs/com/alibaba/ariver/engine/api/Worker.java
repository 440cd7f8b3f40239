// Stand-in for the mini-app engine's JS worker contract (no worker runs here).
package com.alibaba.ariver.engine.api;

public interface Worker {
    /** The worker's id, the address of its script. */
    void setWorkerId(String workerId);

    void destroy();

    boolean isDestroyed();
}
