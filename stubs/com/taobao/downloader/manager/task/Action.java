// Stand-in for the file downloader SDK's Action: what the task manager tells the download manager to do with a task.
// Actions on the same task are equal, so a stop or cancel finds the downloader its start left.
package com.taobao.downloader.manager.task;

public abstract class Action {
    public SingleTask task;

    @Override
    public boolean equals(Object o) {
        return o instanceof Action && task != null && task.equals(((Action) o).task);
    }

    @Override
    public int hashCode() {
        return task == null ? 0 : task.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + task + "}";
    }

    /** Start: told the bytes so far and the result. */
    public abstract static class StartAction extends Action {
        public abstract void onProgress(long progress);

        public abstract void onResult(SingleTask task);
    }

    public static class StopAction extends Action {
    }

    public static class CancelAction extends Action {
    }
}
