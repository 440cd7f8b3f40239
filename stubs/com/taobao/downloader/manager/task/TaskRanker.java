// Stand-in for the file downloader SDK's TaskRanker: sorts the tasks into done, failed, cancelled, held back by the
// network, and to download (higher priority first).
package com.taobao.downloader.manager.task;

import com.taobao.downloader.manager.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskRanker {
    private final DataSource dataSource;

    /** Tasks kept back until the network changes or they are asked for again. */
    public Set<SingleTask> holdTasks = Collections.synchronizedSet(new HashSet<SingleTask>());
    public List<SingleTask> todownList = new ArrayList<>();
    public List<SingleTask> successList = new ArrayList<>();
    public List<SingleTask> failList = new ArrayList<>();
    public List<SingleTaskContext> canceledList = new ArrayList<>();
    public List<SingleTaskContext> networkLimitList = new ArrayList<>();

    public TaskRanker(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void rank(TaskManager.NetworkStatus networkStatus) {
        int netType = networkStatus == null ? 0 : networkStatus.netType;
        todownList = new ArrayList<>();
        successList = new ArrayList<>();
        failList = new ArrayList<>();
        canceledList = new ArrayList<>();
        networkLimitList = new ArrayList<>();
        final java.util.HashMap<SingleTask, Integer> priorities = new java.util.HashMap<>();

        for (Map.Entry<SingleTask, List<TaskParam>> e : dataSource.snapshot().entrySet()) {
            SingleTask task = e.getKey();
            List<TaskParam> running = new ArrayList<>();
            for (TaskParam param : e.getValue()) {
                if (param.status == TaskParam.STATUS_CANCELED) {
                    canceledList.add(new SingleTaskContext(task, param));
                } else if (param.status == TaskParam.STATUS_RUNNING) {
                    running.add(param);
                }
            }
            if (task.success) {
                successList.add(task);
                continue;
            }
            if (task.errorCode < 0) {
                failList.add(task);
                continue;
            }
            if (running.isEmpty() || holdTasks.contains(task)) {
                continue;
            }
            boolean allowed = false;
            int priority = Integer.MIN_VALUE;
            for (TaskParam param : running) {
                if ((param.userParam.network & netType) != 0) {
                    allowed = true;
                    priority = Math.max(priority, param.userParam.priority);
                }
            }
            if (allowed) {
                todownList.add(task);
                priorities.put(task, priority);
            } else {
                for (TaskParam param : running) {
                    networkLimitList.add(new SingleTaskContext(task, param));
                }
            }
        }
        Collections.sort(todownList, new Comparator<SingleTask>() {
            @Override
            public int compare(SingleTask a, SingleTask b) {
                return Integer.compare(priorities.get(b), priorities.get(a));
            }
        });
    }
}
