// Stand-in for the mini-app resource layer's prepare controller that runs the steps (none runs here).
package com.alibaba.ariver.resource.api.prepare;

public interface PrepareController {

    /** A step holds the controller until it moves on (none runs here, so nothing waits). */
    default void lock(Object step) {
    }

    default void unlock(Object step) {
    }

    /** Runs the next step (no steps here). */
    default void moveToNext() {
    }

    /** Fails the prepare when it is not done within the time (no timer here). */
    default void postTimeOut(long timeout) {
    }

    /** Ends the prepare, running no further step (no steps here). */
    default void finish() {
    }

    /** The interceptors told before and after each step (none runs here). */
    default void setInterceptors(java.util.List<StepInterceptor> interceptors) {
    }
}
