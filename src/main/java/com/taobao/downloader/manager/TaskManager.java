/*
 * Schedules registered download tasks: each add, modify or network change ends in handleTasks,
 * which ranks all tasks with TaskRanker for the current NetworkStatus and acts on the resulting
 * lists. Successes are reported and removed, and failures are reported or held according to
 * callbackCondition. Selected tasks are started and others cancelled or stopped, by notifying
 * observers with Action objects and by calling each TaskParam's listener. downingList carries the
 * tasks started in one pass into the next, and StartTask feeds download results back, normally
 * triggering another pass.
 */
package com.taobao.downloader.manager;

import android.content.Context;

import com.taobao.downloader.manager.task.Action;
import com.taobao.downloader.manager.task.DataSource;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.manager.task.SingleTaskContext;
import com.taobao.downloader.manager.task.TaskParam;
import com.taobao.downloader.manager.task.TaskRanker;
import com.taobao.downloader.manager.task.help.TaskExecutor;
import com.taobao.downloader.manager.task.help.TaskSelector;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.ModifyParam;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

public class TaskManager extends Observable implements NetworkManager.NetChangeListener {
    /**
     * Tasks selected in the last pass. StartTask.onResult and cancelDownload remove entries, and
     * each pass replaces the whole list with its new selection.
     */
    private List<SingleTask> downingList = new ArrayList<SingleTask>();

    private DataSource dataSource = new DataSource();
    private TaskExecutor taskExecutor = new TaskExecutor();
    private TaskSelector taskSelector = new TaskSelector();
    TaskRanker taskRanker = new TaskRanker(dataSource);

    private NetworkManager networkManager;

    public TaskManager(Context context) {
        this.networkManager = NetworkManager.getInstance(context);
        // Makes this object the shared NetworkManager's only listener, replacing any earlier one.
        networkManager.setNetChangeListener(this);
    }


    public void addTask(final List<SingleTask> items, final TaskParam param) {
        Log.debug("api", " invoke add task api {}", items);

        Utils.execute(new Runnable() {
            @Override
            public void run() {
                // Re-added tasks leave holdTasks, where failures under callbackCondition 2 are
                // parked and which onChange also clears.
                taskRanker.holdTasks.removeAll(items);

                dataSource.addTask(items, param);
                // inputItems is filled only once, from the first batch added with this TaskParam.
                if (param.inputItems == null) {
                    param.inputItems = new ArrayList<>();
                    for (SingleTask task : items) {
                        param.inputItems.add(task.item);
                    }
                }

                handleTasks();
            }
        }, true);


    }

    public void modifyTask(final int id, final ModifyParam modifyParam) {

        Utils.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.modifyTask(id, modifyParam);
                handleTasks();

            }
        }, true);


    }

    public void modifyTask(final int id, final int status) {

        Utils.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.modifyTask(id, status);
                handleTasks();

            }
        }, true);


    }

    private void handleTasks() {

        taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                // The lists read below come from taskRanker after this rank call with the current
                // network status.
                taskRanker.rank(networkManager.getNetworkStatus());
                Log.debug("tm", " perf time sort list {}", System.currentTimeMillis() - start);

                Log.debug("taskMgr", taskRanker.todownList.size() + " task to download");

                if (!taskRanker.successList.isEmpty()) {
                    for (SingleTask successTask : taskRanker.successList) {
                        // Every TaskParam registered for this task gets onResult, then the task is
                        // removed from dataSource.
                        dataSource.iterator(successTask, new DataSource.TaskHandler() {
                            @Override
                            public void execute(SingleTask singleTask, TaskParam taskParams) {
                                taskParams.listener.onResult(singleTask);
                            }
                        });

                        dataSource.removeTask(successTask);
                    }

                }

                if (!taskRanker.failList.isEmpty()) {
                    // Removals are collected and done after the iterator callbacks, so dataSource
                    // is not changed while it is being walked.
                    final List<SingleTaskContext> list = new ArrayList<SingleTaskContext>();
                    for (SingleTask failTask : taskRanker.failList) {
                        dataSource.iterator(failTask, new DataSource.TaskHandler() {
                            @Override
                            public void execute(SingleTask failTask, TaskParam taskParam) {
                                // Conditions 0 and 1 behave the same: report the failure and queue
                                // the task for removal. Values other than 0, 1 and 2 leave the
                                // task untouched.
                                if (taskParam.userParam.callbackCondition == 0) {
                                    taskParam.listener.onResult(failTask);
                                    list.add(new SingleTaskContext(failTask, taskParam));
                                } else if (1 == taskParam.userParam.callbackCondition) {
                                    taskParam.listener.onResult(failTask);
                                    list.add(new SingleTaskContext(failTask, taskParam));
                                } else if (2 == taskParam.userParam.callbackCondition) {
                                    // keep the task for a retry instead of reporting the failure
                                    if (failTask.errorCode != -17) {
                                        taskRanker.holdTasks.add(failTask);
                                    }

                                    // The task stays in dataSource with its result cleared. Error
                                    // -17 is reset the same way but is not put on hold.
                                    failTask.success = false;
                                    failTask.errorCode = 0;
                                    failTask.errorMsg = "";
                                }
                            }
                        });
                    }

                    for (SingleTaskContext pair : list) {
                        dataSource.removeTask(pair.task, pair.taskParam);
                    }

                }

                // Order matters: startDownload and cancelDownload read the previous pass's
                // downingList, and stopDownload compares it with the new selection, so downingList
                // is replaced only after all three.
                List<SingleTask> currentDownList = startDownload(taskRanker.todownList);
                cancelDownload(taskRanker.canceledList);

                stopDownload(currentDownList);

                downingList.clear();
                downingList.addAll(currentDownList);

                Log.debug("tm", " perf time total {}", System.currentTimeMillis() - start);
            }
        });

    }

    private List<SingleTask> startDownload(List<SingleTask> todownList) {
        // TaskSelector picks the subset allowed to run now. Only tasks not already in downingList
        // get a StartTask, but the listeners of every selected task are told it is downloading.
        List<SingleTask> currentDownList = TaskSelector.select(todownList);

        for (SingleTask singleTask : currentDownList) {
            if (!downingList.contains(singleTask)) {
                setChanged();
                notifyObservers(new StartTask(singleTask));
                Log.debug("tm", " {} task is to start", singleTask.item);
            } else {
                Log.debug("tm", " {} task is already running, no need to start again", singleTask.item);
            }

            dataSource.iterator(singleTask, new DataSource.TaskHandler() {
                @Override
                public void execute(SingleTask singleTask, TaskParam taskParams) {
                    taskParams.listener.onDownloadStateChange(singleTask.item.url, true);
                }
            });
        }
        return currentDownList;
    }

    private void cancelDownload(List<SingleTaskContext> canceledList) {
        for (SingleTaskContext pair : canceledList) {

            // A running task is dropped from downingList and its downloader is cancelled through a
            // CancelAction; a task that is not running only needs the callback.
            if (downingList.contains(pair.task)) {
                downingList.remove(pair.task);

                Action.CancelAction cancelDownloadTask = new Action.CancelAction();
                cancelDownloadTask.task = pair.task;
                setChanged();
                notifyObservers(cancelDownloadTask);
                Log.debug("tm", " {} task is already running, need to cancel it", pair.task.item);
            } else {
                Log.debug("tm", " {} task is not running, need to callback it", pair.task.item);
            }

                // Each listener gets a new SingleTask carrying only the item, with errorCode -16
                // and success false, rather than the ranked task itself.
                SingleTask result = new SingleTask();
                result.errorCode = -16;
                result.success = false;
                result.item = pair.task.item;

                pair.taskParam.listener.onResult(result);

            dataSource.removeTask(pair.task, pair.taskParam);
        }
    }

    private void stopDownload(List<SingleTask> currentDownList) {
        // A Set, so a TaskParam that owns several blocked tasks is asked only once per pass.
        Set<TaskParam> askSet = new HashSet<TaskParam>();
        for (SingleTaskContext pair : taskRanker.networkLimitList) {
            // Only running tasks get a StopAction and a not-downloading state change; idle ones
            // are at most queued for the network question.
            if (downingList.contains(pair.task)) {
                Action.StopAction stopDownloadTask = new Action.StopAction();
                stopDownloadTask.task = pair.task;
                setChanged();
                notifyObservers(stopDownloadTask);

                pair.taskParam.listener.onDownloadStateChange(pair.task.item.url, false);

            } else if (pair.taskParam.userParam.askIfNetLimit){
                askSet.add(pair.taskParam);
            }
            Log.debug("tm", " {} task is not allow running ...", pair.task.item);
        }

        // Tasks that ran in the previous pass but were not selected now are stopped, unless they
        // already succeeded.
        for (SingleTask task : downingList) {
            if (!currentDownList.contains(task)) {
                if (!task.success) {
                    Action.StopAction stopDownloadTask = new Action.StopAction();
                    stopDownloadTask.task = task;
                    setChanged();
                    notifyObservers(stopDownloadTask);
                    Log.debug("tm", " {} task is to stop...", task.item);
                    Log.debug("tm", " {} currentDownList list is", currentDownList);
                }
            }
        }

        for (TaskParam param : askSet) {
            Log.debug("tm", " to ask if can change network {}", param);

            param.listener.onNetworkLimit(networkManager.getNetworkStatus().netType, param.userParam, new DownloadListener.NetworkLimitCallback() {
                @Override
                public void hasChangeParams(boolean isChange) {
                    // A false answer leaves everything as it is; true starts a new pass so the
                    // changed parameters are ranked again.
                    if (isChange) {
                        Log.debug("tm", " ask result is {}", isChange);
                        handleTasks();
                    }
                }
            });

        }
    }


    @Override
    public void onChange(NetworkStatus networkStatus) {
        Log.debug("network", "receiver netstatus change event ");
        // Held failures are released on every netType change before re-ranking.
        taskRanker.holdTasks.clear();
        handleTasks();
    }

    public static final class NetworkStatus {
        public int bandWidth;
        public int netType;

        /**
         * Maps bandWidth to 1, 2 or 3: 20 gives 3, 10 gives 2, and 8 or less, including 0 with no
         * network, gives 1.
         */
        public final int getBandWidthStep() {
            int bandWidthStep = 1;
            if (bandWidth > 16) {
                return 3;
            }
            if (bandWidth <= 16 && bandWidth > 8) {
                return 2;
            }
            return bandWidthStep;
        }


    }

    /**
     * Published to observers to start one task. DownloadManager hands it progress and results,
     * which this class fans out to every TaskParam registered for the task.
     */
    private final class StartTask extends Action.StartAction {
        public StartTask(SingleTask task) {
            super.task = task;
        }

        @Override
        public final void onProgress(final long progress) {
            dataSource.iterator(task, new DataSource.TaskHandler() {
                @Override
                public void execute(SingleTask singleTask, TaskParam taskParams) {
                    taskParams.listener.onProgress(progress);
                }
            });
        }

        @Override
        public final void onResult(SingleTask downloadTask) {
            Log.debug("tm", " on dm result {} ", downloadTask);

            // Removing the finished task from downingList keeps the next pass from treating it as
            // already running.
            downingList.remove(downloadTask);

            // Error -17 is rewritten to 10 with an empty message and starts no new pass; any other
            // result, success or failure, triggers handleTasks.
            if (downloadTask.errorCode == -17) {
                downloadTask.errorCode = 10;
                downloadTask.errorMsg = "";
            } else {
                handleTasks();
            }
        }
    }
}
