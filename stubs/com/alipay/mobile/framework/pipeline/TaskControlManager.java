// Stand-in for the framework's task colouring: work started between start() and end() on a thread is "coloured"
// (urgent), and tasks queued from such a thread skip the pipeline's limits.
package com.alipay.mobile.framework.pipeline;

public class TaskControlManager {
    private static final TaskControlManager INSTANCE = new TaskControlManager();
    private final ThreadLocal<Integer> depth = new ThreadLocal<>();

    public static TaskControlManager getInstance() {
        return INSTANCE;
    }

    public static boolean needColoring() {
        Integer d = INSTANCE.depth.get();
        return d != null && d > 0;
    }

    public void start() {
        Integer d = depth.get();
        depth.set(d == null ? 1 : d + 1);
    }

    public void end() {
        Integer d = depth.get();
        if (d == null || d <= 1) {
            depth.remove();
        } else {
            depth.set(d - 1);
        }
    }

    /** Holding back the pipeline's other tasks: none are held here. */
    public void suppressStart() {
    }

    public void suppressEnd() {
    }
}
