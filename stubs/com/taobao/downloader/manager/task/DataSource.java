// Stand-in for the file downloader SDK's DataSource: the files asked for, each with the requests that want it
// (two requests for the same URL into the same folder share one task).
package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.ModifyParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSource {
    private final Map<SingleTask, List<TaskParam>> tasks = new LinkedHashMap<>();

    /** Visits a task with each request that wants it. */
    public interface TaskHandler {
        void execute(SingleTask task, TaskParam param);
    }

    public synchronized void addTask(List<SingleTask> items, TaskParam param) {
        for (SingleTask task : items) {
            SingleTask known = find(task);
            if (known == null) {
                known = task;
                tasks.put(known, new ArrayList<TaskParam>());
            }
            List<TaskParam> params = tasks.get(known);
            if (!params.contains(param)) {
                params.add(param);
            }
        }
    }

    public synchronized void modifyTask(int id, ModifyParam modifyParam) {
        for (TaskParam param : params()) {
            if (param.taskId == id) {
                ModifyParam.apply(modifyParam, param.userParam);
            }
        }
    }

    /** Sets a request's status (TaskParam.STATUS_*). */
    public synchronized void modifyTask(int id, int status) {
        for (TaskParam param : params()) {
            if (param.taskId == id) {
                param.status = status;
            }
        }
    }

    public synchronized void removeTask(SingleTask task) {
        tasks.remove(task);
    }

    public synchronized void removeTask(SingleTask task, TaskParam param) {
        List<TaskParam> params = tasks.get(task);
        if (params != null) {
            params.remove(param);
            if (params.isEmpty()) {
                tasks.remove(task);
            }
        }
    }

    public void iterator(SingleTask task, TaskHandler handler) {
        List<TaskParam> params;
        SingleTask known;
        synchronized (this) {
            known = find(task);
            params = known == null ? new ArrayList<TaskParam>() : new ArrayList<>(tasks.get(known));
        }
        for (TaskParam param : params) {
            handler.execute(known, param);
        }
    }

    /** A copy of every task with its requests, in the order they were asked for. */
    public synchronized Map<SingleTask, List<TaskParam>> snapshot() {
        Map<SingleTask, List<TaskParam>> copy = new LinkedHashMap<>();
        for (Map.Entry<SingleTask, List<TaskParam>> e : tasks.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    private SingleTask find(SingleTask task) {
        for (SingleTask known : tasks.keySet()) {
            if (known.equals(task)) {
                return known;
            }
        }
        return null;
    }

    private List<TaskParam> params() {
        List<TaskParam> all = new ArrayList<>();
        for (List<TaskParam> list : tasks.values()) {
            for (TaskParam p : list) {
                if (!all.contains(p)) {
                    all.add(p);
                }
            }
        }
        return all;
    }
}
