/*
 * Checked exception thrown by BarrierManager's shutdown, register, enableBarrier and
 * disableBarrier when they are called outside the INITED state.
 */
package com.taobao.barrier.core;

/**
 * Related to barrier operations.
 *
 */
public class BarrierStateException extends Exception {

    public BarrierStateException() {
        super();
    }

    public BarrierStateException(String message) {
        super(message);
    }

    public BarrierStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public BarrierStateException(Throwable cause) {
        super(cause);
    }
}
