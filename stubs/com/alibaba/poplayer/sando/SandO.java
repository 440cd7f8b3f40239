// Stand-in for the pop-layer SDK's SandO (select-and-operate) engine: a task a page asked for, which reports back to the page.
package com.alibaba.poplayer.sando;

import org.json.JSONObject;

public class SandO {

    /** One select-and-operate request of a pop-layer page; its results go to the page through the sink. */
    public static class SOTask {
        /** Where a task's results go (the pop-layer page's web view). */
        public interface Sink {
            void onTaskEvent(String eventType, boolean success, JSONObject data);
        }

        public final String selector;
        public final JSONObject operation;
        private final Sink sink;

        public SOTask(String selector, JSONObject operation, Sink sink) {
            this.selector = selector;
            this.operation = operation == null ? new JSONObject() : operation;
            this.sink = sink;
        }

        public void sendTaskExecutionEventToWindVane(String eventType, boolean success, JSONObject data) {
            if (sink != null) {
                sink.onTaskEvent(eventType, success, data);
            }
        }
    }
}
