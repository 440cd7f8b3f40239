/*
 * Keeps a persisted queue of OSS upload tasks and runs them one at a time on a MercuryTask worker.
 * addTask validates tasks, appends them under queueLock and notifies the worker. The worker takes
 * the first task with status 0 through pickNextTask, moves it to the head, marks it 1 and calls
 * upload, which blocks until the PUT request ends. finishTask moves the task to finishedTasks,
 * notifies listeners and broadcasts a success. saveCache writes both lists as JSON to
 * CacheUtils.user. loadCache restores them and marks every restored waiting task 5, so those tasks
 * wait for startAllTask or startTask. queueLock guards the lists and the worker's wait, cacheLock
 * guards writes and listLock guards listeners.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetSignature;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.File.FileUtils;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OSSUploadTaskManager {
    /**
     * 等待的存储的缓存KEY
     */
    public static final String WAIT_CACHE_KEY = "oss_upload_wait_cache";

    /**
     * 完成存储的缓存KEY
     */
    public static final String FINISH_CACHE_KEY = "oss_upload_finish_cache";

    public Context context;
    /**
     * One client per endpoint, with no lock. In this class only upload, on the worker thread,
     * reaches ensureClient.
     */
    public Map<String, OSSClient> clients = new HashMap<String, OSSClient>();
    /**
     * Volatile because the worker loop and doUpload read it while stop and start write it from
     * other threads.
     */
    public volatile boolean running;
    public final Object queueLock = new Object();
    public final Object cacheLock = new Object();
    /**
     * Includes the running task, which pickNextTask keeps at index 0. loadCache can replace the
     * whole list.
     */
    public List<OSSTask> waitingTasks = new ArrayList<OSSTask>();
    /**
     * Oldest first. getFinishList and notifyListeners reverse it so the newest comes first.
     */
    public List<OSSTask> finishedTasks = new ArrayList<OSSTask>();
    public Set<OSSTaskService.ServiceListener> listeners = new HashSet<OSSTaskService.ServiceListener>();
    public final Object listLock = new Object();
    public MercuryTask worker;
    /**
     * Each start bumps this value, and a worker exits once its captured value no longer matches.
     * An old worker that wakes after stop and start therefore cannot run beside the new one.
     */
    private volatile int workerGeneration;

    /**
     * 等待任务最大数
     */
    public final int maxWaiting = 300;

    /**
     * 完成任务最大数
     */
    public final int maxFinished = 500;

    /**
     * 构造函数
     *
     * @param context
     */
    public OSSUploadTaskManager(Context context) {
        // No worker exists yet, and a worker appears only when start runs.
        running = true;
        this.context = context;
    }

    /**
     * 添加监听者
     *
     * @param listenr
     */
    public void addListenr(OSSTaskService.ServiceListener listenr) {
        if (listenr != null) {
            synchronized (listLock) {
                listeners.add(listenr);
            }
        }
    }

    /**
     * 增加任务
     *
     * @param task 任务
     * @return 添加成功
     */
    public boolean addTask(OSSTask task) {
        // Unlike the list form, this checks no taskType, leaves status as given and never calls
        // start.
        if (task == null || TextUtils.isEmpty(task.httpEndPoint) || TextUtils.isEmpty(task.bucketName)
                || TextUtils.isEmpty(task.objectKey)
                || (TextUtils.isEmpty(task.localFile) && TextUtils.isEmpty(task.uriString))) {
            return false;
        }
        task.taskTime = System.currentTimeMillis();
        task.finished = 0;
        synchronized (queueLock) {
            // Rejects when the queue already holds maxWaiting tasks.
            if (waitingTasks.size() >= maxWaiting) {
                return false;
            }
            // Notifying before the add still works, because the waiting worker cannot re-check
            // until this block releases queueLock.
            if (waitingTasks.size() == 0) {
                queueLock.notify();
            }
            waitingTasks.add(task);
            saveCache(true, false);
        }
        return true;
    }

    /**
     * 增加任务
     *
     * @param tasks 任务
     * @return 添加失败的条目
     */
    public List<OSSTask> addTask(List<OSSTask> tasks) {
        // Null or empty input comes back as it was, so a null list returns null.
        if (tasks == null || tasks.size() == 0) {
            return tasks;
        }
        List<OSSTask> errList = new ArrayList<OSSTask>();
        List<OSSTask> legalList = new ArrayList<OSSTask>();
        for (OSSTask task : tasks) {
            if (task == null || TextUtils.isEmpty(task.httpEndPoint) || TextUtils.isEmpty(task.bucketName)
                    || TextUtils.isEmpty(task.objectKey)
                    || (TextUtils.isEmpty(task.localFile) && TextUtils.isEmpty(task.uriString))
                    || task.taskType != 0) {
                errList.add(task);
                continue;
            }
            task.taskTime = System.currentTimeMillis();
            task.finished = 0;
            task.status = 0;
            legalList.add(task);
        }

        if (legalList.size() > 0) {
            synchronized (queueLock) {
                int waitingCount = waitingTasks.size();
                // With 298 tasks waiting and 5 legal ones, canAddCount is 2. The first 2 are
                // queued and the last 3 go to errList.
                int canAddCount = maxWaiting - waitingCount;
                if (canAddCount >= legalList.size()) {
                    waitingTasks.addAll(legalList);
                } else if (canAddCount > 0) {
                    waitingTasks.addAll(legalList.subList(0, canAddCount));
                    errList.addAll(legalList.subList(canAddCount, legalList.size()));
                } else {
                    errList.addAll(legalList);
                }
                // The worker also waits while the queue holds only stopped tasks, so any added
                // task wakes it.
                if (waitingTasks.size() > waitingCount) {
                    queueLock.notify();
                }
            }
            saveCache(true, false);
            if (worker == null) {
                start();
            }
        }
        return errList;
    }

    /**
     * 清除已完成的任务
     */
    public void clearFinished() {
        // The finished cache is rewritten only when something was actually removed.
        boolean needRouse = false;
        synchronized (queueLock) {
            if (finishedTasks.size() > 0) {
                needRouse = true;
            }
            finishedTasks.clear();
        }
        if (needRouse) {
            saveCache(false, true);
        }
    }

    /**
     * 删除完成任务
     *
     * @param taskID
     */
    public void deleteFinished(String taskID) {
        OSSTask task = null;
        synchronized (queueLock) {
            int index = 0;
            for (; index < finishedTasks.size(); index++) {
                if (finishedTasks.get(index).getID().equals(taskID)) {
                    task = finishedTasks.get(index);
                    finishedTasks.remove(index);
                    break;
                }
            }
        }
        if (task != null) {
            // Status is set after the lock is released and only once the task was found.
            task.setStatus(6, true);
            saveCache(false, true);
        }
    }

    /**
     * 删除任务, 正在执行的任务会终止
     *
     * @param taskID 任务ID
     */
    public void deleteTask(String taskID) {
        OSSTask task = null;
        synchronized (queueLock) {
            int index = 0;
            for (; index < waitingTasks.size(); index++) {
                if (waitingTasks.get(index).getID().equals(taskID)) {
                    task = waitingTasks.get(index);
                    waitingTasks.remove(index);
                    break;
                }
            }
        }
        if (task != null) {
            // Cancels any upload in flight and then marks the task 6. The task was already removed
            // from waitingTasks, so a later finishTask from that upload cannot move it to
            // finishedTasks.
            task.cancel();
            task.setStatus(6, true);
            saveCache(true, false);
        }
    }

    /**
     * ensure client of endpoint
     *
     * @param httpEndPoint
     * @return
     */
    public final boolean ensureClient(String httpEndPoint) {
        // Always returns true. A new client signs each request by fetching a signature
        // synchronously through GetSignature and reading "sigResult" from the JSON result. An
        // empty result or any exception leaves the signature null.
        if (clients.containsKey(httpEndPoint)) {
            return true;
        } else {
            OSSClient client = new OSSClient(DataProviderFactory.getApplicationContext(), httpEndPoint, new OSSCustomSignerCredentialProvider() {
                @Override
                public String signContent(String content) {
                    String auth = null;
                    try {
                        // The return value of fetchData is used directly, and the callback adds
                        // nothing beyond super.onSuccess.
                        CommonMobileResult result = Mercury.getInstance().fetchData(new GetSignature(content),
                                Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonMobileResult<String>>() {
                            @Override
                            public void onSuccess(CommonMobileResult<String> tCommonMobileResult) {
                                super.onSuccess(tCommonMobileResult);
                            }
                        });
                        if (result != null && !TextUtils.isEmpty((String) result.result)) {
                            JSONObject jsonObject = JSON.parseObject((String) result.result);
                            auth = jsonObject.getString("sigResult");
                        }
                    } catch (Exception e) {
                        Logger.error("OSS signature : ", e.getMessage());
                    }
                    return auth;
                }
            });
            clients.put(httpEndPoint, client);
        }
        return true;
    }

    /**
     * 获取下一个有效的任务
     *
     * @return 任务
     */
    public final OSSTask pickNextTask() {
        // The caller must hold queueLock. Given [A(5), B(0), C(0)], B is removed, put back at
        // index 0 as [B, A, C] and set to 1, so the running task always sits at the head.
        OSSTask task = null;
        for (int i = 0; i < waitingTasks.size(); i++) {
            if (waitingTasks.get(i).getStatus() == 0) {
                task = waitingTasks.get(i);
                if (task != null) {
                    waitingTasks.remove(i);
                    break;
                }
            }
        }
        if (task != null) {
            waitingTasks.add(0, task);
            task.setStatus(1, false);
        }
        return task;
    }

    /**
     * 获取已完成任务列表
     *
     * @return
     */
    public List<OSSTask> getFinishList() {
        List<OSSTask> result = new ArrayList<OSSTask>();
        synchronized (queueLock) {
            // Copies in reverse so the newest finished task comes first.
            for (int i = finishedTasks.size() - 1; i > -1; i--) {
                result.add(finishedTasks.get(i));
            }
        }
        return result;
    }

    /**
     * 获取已完成任务的数量
     *
     * @return
     */
    public int getFinishedCount() {
        synchronized (queueLock) {
            return finishedTasks.size();
        }
    }

    /**
     * 根据下标获取任务
     *
     * @param index 在任务队列中的下标
     * @return 任务
     */
    public OSSTask getTask(int index) {
        synchronized (queueLock) {
            if (index >= waitingTasks.size()) {
                return null;
            }
            return waitingTasks.get(index);
        }
    }

    /**
     * 获取等待任务的数量
     *
     * @return 任务数量
     */
    public int getTaskCount() {
        synchronized (queueLock) {
            return waitingTasks.size();
        }
    }

    /**
     * 获取等待任务的列表(包含执行中的任务)
     *
     * @return 任务列表
     */
    public List<OSSTask> getTaskList() {
        List<OSSTask> result = new ArrayList<OSSTask>();
        synchronized (queueLock) {
            result.addAll(waitingTasks);
        }
        return result;
    }

    /**
     * 调整完成的链表, 删除超出限制的老记录
     */
    public final void trimFinished() {
        // Removes at most the oldest entry per call. finishTask adds at most one entry before
        // calling this, so the list stays at maxFinished once it reaches it.
        if (finishedTasks.size() > maxFinished) {
            finishedTasks.remove(0);
        }
    }

    /**
     * 加载缓存数据
     */
    public final void loadCache() {
        // An empty or unparsable cache leaves the current list in place. This runs without
        // queueLock, so call it, through init, before any worker starts.
        String data = CacheUtils.user.getString(WAIT_CACHE_KEY, "");
        List<OSSTask> taskList = OSSObjectUtils.parseJson(data);
        if (taskList != null) {
            waitingTasks = taskList;
        }
        data = CacheUtils.user.getString(FINISH_CACHE_KEY, "");
        taskList = OSSObjectUtils.parseJson(data);
        if (taskList != null) {
            finishedTasks = taskList;
        }
        // Restored tasks never resume on their own, because pickNextTask skips status 5.
        for (OSSTask task : waitingTasks) {
            task.setStatus(5, false);
        }
    }

    /**
     * 初始化
     */
    public void init() {
        loadCache();
    }

    /**
     * 通知所有的监听器
     */
    public final void notifyListeners() {
        // Snapshots are taken under queueLock and listeners are called under listLock only, so a
        // listener never runs while queueLock is held.
        List<OSSTask> wt = new ArrayList<OSSTask>();
        List<OSSTask> ft = new ArrayList<OSSTask>();
        synchronized (queueLock) {
            wt.addAll(waitingTasks);
            for (int i = finishedTasks.size() - 1; i > -1; i--) {
                ft.add(finishedTasks.get(i));
            }
        }
        synchronized (listLock) {
            for (OSSTaskService.ServiceListener l : listeners) {
                l.updateList(wt,ft);
            }
        }
    }

    /**
     * 派发成功上传的消息
     *
     * @param task 完成的条目
     */
    public final void broadcastSuccess(OSSTask task) {
        Bundle data = new Bundle();
        data.putParcelable("oss_task_", task);
        Bus.getInstance().send(context, new Message("oss_upload_object_success", null, data));
    }

    /**
     * 任务是否准备就绪, 同时记录本地文件的大小
     *
     * @param task 要检查的任务
     * @return
     */
    public final boolean isTaskReady(OSSTask task) {
        // A null task is simply reported as not ready.
        if (task == null) {
            task = new OSSTask();
            return false;
        }
        if (TextUtils.isEmpty(task.httpEndPoint) || TextUtils.isEmpty(task.bucketName) || (TextUtils.isEmpty(task.localFile) && TextUtils.isEmpty(task.uriString)) || TextUtils.isEmpty(task.objectKey)) {
            return false;
        }
        // For a URI, only its existence is checked and total is left to the progress callback. For
        // a local file, total is set to the file length.
        if (TextUtils.isEmpty(task.localFile)) { // local file is empty, means URI is needed to be Checked
            if (!FileUtils.isFileUriExist(context, Uri.parse(task.uriString))) {
                return false;
            }
        } else {
            File file = new File(task.localFile); // local file is not empty
            if (!file.exists() || !file.isFile()) {
                return false;
            }
            task.total = file.length();
        }
        return true;
    }

    /**
     * 保存本地缓存
     *
     * @param saveWaiting  是否保存等待队列
     * @param saveFinished 是否保存完成队列
     */
    public final void saveCache(boolean saveWaiting, boolean saveFinished) {
        List<OSSTask> wt = new ArrayList<>();
        List<OSSTask> ft = new ArrayList<>();
        synchronized (queueLock) {
            if (saveWaiting) {
                wt.addAll(waitingTasks);
            }
            if (saveFinished) {
                ft.addAll(finishedTasks);
            }
        }
        // Snapshots are taken under queueLock and written under cacheLock, so the writes happen
        // outside queueLock. Only the keys of the selected lists are written.
        synchronized (cacheLock) {
            if (saveWaiting) {
                CacheUtils.user.saveString(WAIT_CACHE_KEY, OSSObjectUtils.buildJson(wt));
            }
            if (saveFinished) {
                CacheUtils.user.saveString(FINISH_CACHE_KEY, OSSObjectUtils.buildJson(ft));
            }
        }
    }

    /**
     * 上传任务
     *
     * @param task 任务内容
     */
    public final void upload(OSSTask task) {
        // A task that is not ready moves straight to finishedTasks with status 4.
        if (!isTaskReady(task)) {
            finishTask(task, 4);
            return;
        }
        if (!ensureClient(task.httpEndPoint)) {
            finishTask(task, 4);
            return;
        }
        OSSClient client = clients.get(task.httpEndPoint);
        doUpload(client, task);
    }

    /**
     * 执行上传任务
     *
     * @param client
     * @param task
     */
    public final void doUpload(OSSClient client, final OSSTask task) {
        PutObjectRequest request;
        if (TextUtils.isEmpty(task.localFile)) {
            request = new PutObjectRequest(task.bucketName, task.objectKey, Uri.parse(task.uriString));
        } else {
            request = new PutObjectRequest(task.bucketName, task.objectKey, task.localFile);
        }
        // Progress is recorded only when it grows by more than 3072 bytes or by more than 10% of
        // the total. With a total of 100000, growing from 0 to 2000 is skipped, and growing to
        // 4000 (add 4000 > 3072) is recorded.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                task.total = totalSize;
                long add = currentSize - task.getFinished();
                //更新因空间大小超出条件也需要更新
                if (add > 3072L || 100 * add / totalSize > 10L) {
                    task.setFinished(currentSize);
                }
            }
        });
        OSSAsyncTask ossTask = client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only an HTTP 200 finishes the task as status 2.
                if (result.getStatusCode() == 200) {
                    finishTask(task, 2);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // stop and stopTask set 5 before cancelling, so a stopped upload stays in
                // waitingTasks and can be restarted.
                if (task.getStatus() != 5) { // status 5 means stopped
                    finishTask(task, 3);
                }
            }
        });

        // The handler is attached under the same lock that stop and stopTask use to change status.
        // If a stop landed between pickNextTask and this point, status is no longer 1 and the
        // request is cancelled at once.
        synchronized (queueLock) {
            if (!running || (task.getStatus() != 1)) {  //处于非工作状态或任务不在执行中 就取消任务不需再继续
                task.setTaskHandler(ossTask);
                task.cancel();
            } else {
                task.setTaskHandler(ossTask);
            }
        }

        // Blocking here keeps the worker on one upload at a time. Both lists are saved after it
        // ends.
        if (!ossTask.isCanceled()) {
            ossTask.waitUntilFinished();
            saveCache(true, true);
        }
    }

    /**
     * 完成任务
     *
     * @param task   完成的任务
     * @param status 任务的结果状态
     */
    public final void finishTask(OSSTask task, int status) {
        // A task moves to finishedTasks only if it is still in waitingTasks, so deleted tasks are
        // not recorded.
        synchronized (queueLock) {
            if (waitingTasks.size() > 0) {
                if (waitingTasks.remove(task)) {
                    finishedTasks.add(task);
                }
            }
            trimFinished();
        }
        task.setStatus(status, true);
        notifyListeners();
        // Reads the field directly after setStatus, so the broadcast fires only for status 2.
        if (task.status == 2) {
            broadcastSuccess(task);
        }
    }

    /**
     * 删除监听者
     *
     * @param listener 要删除的监听器
     */
    public void removeListener(OSSTaskService.ServiceListener listener) {
        if (listener != null) {
            synchronized (listLock) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 开始运行
     */
    public void start() {
        running = true;
        if (worker == null) {
            // The generation is captured once, and this worker exits as soon as a later start
            // bumps it.
            final int generation = ++workerGeneration;
            worker = new MercuryTask(new Runnable() {
                @Override
                public void run() {
                    while (running && generation == workerGeneration) {
                        OSSTask task = null;
                        synchronized (queueLock) {
                            try {
                                task = pickNextTask();
                                if (task == null) {
                                    // The worker waits when no task has status 0. addTask,
                                    // startTask, startAllTask and stop call notify to wake it.
                                    queueLock.wait();
                                }
                            } catch (InterruptedException e) {
                                // An interrupt ends this worker, and worker stays non-null until
                                // stop clears it.
                                break;
                            }
                        }
                        // After waking with nothing picked, the loop re-picks while it is still
                        // current and running, and otherwise exits.
                        if (task == null && running && generation == workerGeneration) {
                            continue;
                        }
                        if (task == null) {
                            break;
                        }
                        upload(task);
                    }
                }
            });
            worker.submit();
        }
    }

    /**
     * 开始所有任务
     */
    public void startAllTask() {
        // Stopped tasks go back to 0 with their progress reset to zero, so each upload starts
        // over.
        synchronized (queueLock) {
            for (OSSTask task : waitingTasks) {
                if (task.getStatus() == 5) {
                    task.setStatus(0, true);
                    task.finished = 0;
                }
            }
            queueLock.notify();
        }
        if (null == worker) {
            start();
        }
    }

    /**
     * 开始一个任务
     *
     * @param taskID 任务ID
     */
    public void startTask(String taskID) {
        // Moves the task to the front, or just behind a running head. Starting B in [R(1), A, B]
        // gives [R, B, A].
        OSSTask task = null;
        synchronized (queueLock) {
            int index = 0;
            for (; index < waitingTasks.size(); index++) {
                if (waitingTasks.get(index).getID().equals(taskID)) {
                    task = waitingTasks.get(index);
                    task.setStatus(0, true);
                    task.finished = 0;
                    waitingTasks.remove(index);
                    break;
                }
            }
            if (task != null) {
                if (waitingTasks.size() > 0 && waitingTasks.get(0).getStatus() == 1) {
                    waitingTasks.add(1, task);
                } else {
                    waitingTasks.add(0, task);
                }
                queueLock.notify();
            }
        }
        if (null == worker) {
            start();
        }
    }

    /**
     * 停止运行
     */
    public void stop() {
        // Only acts when a worker exists. stopAllTask marks every waiting task 5 first. running is
        // set false and the worker notified so a waiting worker exits, and worker is cleared so
        // the next start builds a new one.
        if (worker != null) {
            stopAllTask();
            synchronized (queueLock) {
                running = false;
                queueLock.notify();
                for (OSSTask task : waitingTasks) {
                    if (task.getStatus() == 1) {
                        task.cancel();
                    }
                }
            }
            worker = null;
        }
    }

    /**
     * 停止所有任务
     */
    public void stopAllTask() {
        // Every waiting task becomes 5, including the running one. That one is cancelled outside
        // the lock, and its onFailure then sees 5 and leaves it queued.
        OSSTask task = null;
        synchronized (queueLock) {
            for (OSSTask t : waitingTasks) {
                if (t.getStatus() == 1) {
                    task = t;
                }
                t.setStatus(5, true);
            }
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 停止一个任务
     *
     * @param taskID 任务ID
     */
    public void stopTask(String taskID) {
        // The task keeps its place in waitingTasks, and status 5 stops pickNextTask from taking it
        // again.
        OSSTask task = null;
        synchronized (queueLock) {
            int index = 0;
            for (; index < waitingTasks.size(); index++) {
                if (waitingTasks.get(index).getID().equals(taskID)) {
                    task = waitingTasks.get(index);
                    task.setStatus(5, true);
                    break;
                }
            }
        }
        if (task != null) {
            task.cancel();
        }
    }

}
