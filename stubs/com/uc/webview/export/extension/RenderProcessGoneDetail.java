// Stand-in for the UC web engine's render-process-gone detail: the system detail's values.
package com.uc.webview.export.extension;

public class RenderProcessGoneDetail {
    private final boolean crashed;
    private final int priority;

    public RenderProcessGoneDetail(boolean crashed, int priority) {
        this.crashed = crashed;
        this.priority = priority;
    }

    public boolean didCrash() {
        return crashed;
    }

    public int rendererPriorityAtExit() {
        return priority;
    }

    @Override
    public String toString() {
        return "RenderProcessGoneDetail{crashed=" + crashed + ", priority=" + priority + "}";
    }
}
