/*
 * Defines the backend contract: commitCanvasCall takes a whole call, invokeCanvasCommand runs one
 * command and returns its result, and Callback.onResult receives results.
 */
package com.alibaba.mobile.tinycanvas.backend;

public abstract class CanvasBackend {
    public abstract static class Callback implements Runnable {
        @Override public void run() {
        }

        public abstract void onResult(Object result);
    }

    public abstract Object invokeCanvasCommand(CanvasCommand command);

    public abstract void commitCanvasCall(CanvasCall call);
}
