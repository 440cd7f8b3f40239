// Stand-in for the pop-layer SDK's SandO (select-and-operate) engine: a task a page asked for, which reports back to the
// page. No page views are selected here: scheduled tasks are kept until the engine ends, and the selector cache
// holds only what a caller put in it.
package com.alibaba.poplayer.sando;

import android.view.View;

import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SandO {
    private final PenetrateWebViewContainer container;
    private final Selector selector = new Selector();
    private final List<SOTask> scheduled = new ArrayList<>();

    public SandO() {
        this(null);
    }

    /** The engine of one pop-layer container. */
    public SandO(PenetrateWebViewContainer container) {
        this.container = container;
    }

    public Selector getSelector() {
        return selector;
    }

    /** Queues a task (again); {@code now} is whether it should run at once. */
    public void scheduleSOTask(SOTask task, boolean now) {
        if (!scheduled.contains(task)) {
            scheduled.add(task);
        }
    }

    /** The tasks queued and not ended. */
    public List<SOTask> getScheduledTasks() {
        return scheduled;
    }

    /** Ends the engine: queued tasks and selections are dropped. */
    public void end() {
        scheduled.clear();
        selector.cache.clear();
    }

    /** The views selected per selector. */
    public static class Selector {
        final Map<String, View[]> cache = new HashMap<>();

        public void putCache(String selector, View[] views) {
            cache.put(selector, views);
        }

        public View[] getCache(String selector) {
            return cache.get(selector);
        }

        public void removeCache(String selector) {
            cache.remove(selector);
        }
    }

    /** One select-and-operate request of a pop-layer page; its results go to the page through the sink. */
    public static class SOTask {
        /** Where a task's results go (the pop-layer page's web view). */
        public interface Sink {
            void onTaskEvent(String eventType, boolean success, JSONObject data);
        }

        public final String selector;
        public final JSONObject operation;
        private final Sink sink;
        /** The page's handle of this task. */
        public String taskHandle;
        /** Whether selecting goes on until the target shows up (again). */
        public boolean continuousSelect;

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

        /** A result for one target group: it reaches the sink under the group id. */
        public void sendResult(String groupId, boolean success, JSONObject data) {
            sendTaskExecutionEventToWindVane(groupId, success, data);
        }
    }
}
