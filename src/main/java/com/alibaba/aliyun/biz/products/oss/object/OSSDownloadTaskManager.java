/*
 * Queues OSS object downloads and runs them one at a time on a single background worker, saving
 * both the waiting and finished lists as JSON in the user cache. Tasks enter through addTask, and
 * the worker loop in start takes the first task with status 0 and moves it to the front with
 * status 1. It then runs runDownload and downloadObject, which block until the SDK request
 * completes, and finishTask moves the task to the finished list and notifies listeners. Both lists
 * and the worker's wait/notify share waitLock. init (loadCache) must run before start or addTask,
 * because it replaces the lists without taking the lock.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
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
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OSSDownloadTaskManager {

    /**
     * One client per endpoint string, created on first use by ensureOssClient and reused by later
     * tasks on that endpoint.
     */
    public Map<String, OSSClient> ossClients = new HashMap<String, OSSClient>();
    /**
     * Guards waitingTasks and finishedTasks, and is also the monitor the worker waits on when no
     * task has status 0.
     */
    public Object waitLock = new Object();
    /**
     * Serializes the cache writes in saveCache so two saves cannot interleave their writes of the
     * same key.
     */
    public Object saveLock = new Object();
    /**
     * Holds queued, running and stopped tasks; a running task is kept at index 0 by
     * pickWaitingTask.
     */
    public List<OSSTask> waitingTasks = new ArrayList<OSSTask>();
    /**
     * Oldest first; getFinishList and notifyListeners hand it out reversed, newest first.
     */
    public List<OSSTask> finishedTasks = new ArrayList<OSSTask>();

    public static final String WAIT_CACHE_KEY = "oss_download_wait_cache";
    public static final String FINISH_CACHE_KEY = "oss_download_finish_cache";

    public Set<OSSTaskService.ServiceListener> listeners = new HashSet<OSSTaskService.ServiceListener>();
    public final Object listenersLock = new Object();
    public Context context;

    /**
     * Cap enforced by both addTask overloads; tasks past it are rejected, not queued.
     */
    public final int maxWaitingTasks = 300;
    /**
     * trimFinishedTasks drops one oldest entry whenever a finish pushes the list past this size.
     */
    public final int maxFinishedTasks = 500;

    public volatile boolean running = true;
    public MercuryTask workerTask;
    /**
     * Bumped each time start builds a new worker, so a worker from an earlier start exits when it
     * sees a newer value.
     */
    private volatile int workerGeneration;

    public OSSDownloadTaskManager(Context context) {
        this.context = context;
    }

    public void addListenr(OSSTaskService.ServiceListener listener) {
        if (listener != null) {
            synchronized (listenersLock) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Rejects a null task or one missing endpoint, bucket, key, or both local file and URI,
     * returning false; unlike the list overload it does not check taskType or start the worker.
     */
    public boolean addTask(OSSTask task) {
        if (task == null || TextUtils.isEmpty(task.httpEndPoint) || TextUtils.isEmpty(task.bucketName)
                || TextUtils.isEmpty(task.objectKey) || (TextUtils.isEmpty(task.localFile) && TextUtils.isEmpty(task.uriString))) {
            return false;
        }

        task.taskTime = System.currentTimeMillis();
        task.finished = 0;

        synchronized (waitLock) {
            if (waitingTasks.size() >= maxWaitingTasks) {
                return false;
            }
            // Notifies only when the list was empty before this add, so a worker already waiting
            // beside tasks of other statuses is not woken here.
            if (waitingTasks.size() == 0) {
                waitLock.notify();
            }
            waitingTasks.add(task);

            // Runs while waitLock is held; saveCache takes waitLock again, which Java allows for
            // the same thread.
            saveCache(true, false);
        }
        return true;
    }

    public void clearFinished() {
        boolean hadFinished = false;
        synchronized (waitLock) {
            hadFinished = finishedTasks.size() > 0;
            finishedTasks.clear();
        }
        // Skips the cache write when the list was already empty.
        if (hadFinished) {
            saveCache(false, true);
        }
    }

    /**
     * Removes the first finished task with a matching ID and sets status 6 outside the lock; an
     * unknown ID changes nothing and saves nothing.
     */
    public void deleteFinished(String taskID) {
        OSSTask targetTask = null;
        synchronized (waitLock) {
            for (int index = 0; index < finishedTasks.size(); ++index) {
                if (finishedTasks.get(index).getID().equals(taskID)) {
                    targetTask = finishedTasks.get(index);
                    finishedTasks.remove(index);
                    break;
                }
            }
        }
        if (targetTask != null) {
            targetTask.setStatus(6, true);
            saveCache(false, true);
        }
    }

    /**
     * Cancels a matching waiting task, which stops its download if it is the running one, then
     * sets status 6 and saves only the waiting list.
     */
    public void deleteTask(String taskID) {
        OSSTask targetTask = null;
        synchronized (waitLock) {
            for (int index = 0; index < waitingTasks.size(); ++index) {
                if (waitingTasks.get(index).getID().equals(taskID)) {
                    targetTask = waitingTasks.get(index);
                    waitingTasks.remove(index);
                    break;
                }
            }
        }
        if (targetTask != null) {
            targetTask.cancel();
            targetTask.setStatus(6, true);
            saveCache(true, false);
        }
    }

    /**
     * Always reports success once a client exists for the host; runDownload relies on the client
     * being in the map afterwards.
     */
    public final boolean ensureOssClient(String ossHost) {
        if (ossClients.containsKey(ossHost)) {
            return true;
        }
        OSSClient currentOssClient = new OSSClient(DataProviderFactory.getApplicationContext(), ossHost, new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                String signResult = null;
                try {
                    CommonMobileResult signatureResult = Mercury.getInstance().fetchData(new GetSignature(content),
                            Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonMobileResult<String>>() {
                                @Override
                                public void onSuccess(CommonMobileResult<String> result) {
                                    super.onSuccess(result);
                                }
                            });
                    if (signatureResult != null && !TextUtils.isEmpty((CharSequence) signatureResult.result)) {
                        JSONObject jResult = JSON.parseObject((String) signatureResult.result);
                        signResult = jResult.getString("sigResult");
                    }
                } catch (Exception e) {
                    Logger.error("OSS signature : ", e.getMessage());
                }
                return signResult;
            }
        });
        ossClients.put(ossHost, currentOssClient);
        return true;
    }

    /**
     * Caller must hold waitLock. For example [A(5), B(0), C(0)] becomes [B(1), A(5), C(0)], so the
     * running task sits at index 0, which startTask relies on.
     */
    public final OSSTask pickWaitingTask() {
        OSSTask currentTask = null;
        for (int index = 0; index < waitingTasks.size(); ++index) {
            if (waitingTasks.get(index).getStatus() == 0) {
                currentTask = waitingTasks.get(index);
                waitingTasks.remove(index);
                break;
            }
        }
        if (currentTask != null) {
            waitingTasks.add(0, currentTask);
            currentTask.setStatus(1, true);
        }
        return currentTask;
    }


    /**
     * Returns a copy in reverse order, so the most recently finished task comes first.
     */
    public List<OSSTask> getFinishList() {
        List<OSSTask> cloneList = new ArrayList<OSSTask>();
        synchronized (waitLock) {
            for (int index = finishedTasks.size() - 1; index > -1; --index) {
                cloneList.add(finishedTasks.get(index));
            }
        }
        return cloneList;
    }

    public int getFinishedCount() {
        synchronized (waitLock) {
            return finishedTasks.size();
        }
    }

    /**
     * 用得时候自己注意
     */
    public OSSTask getTask(int index) {
        // Only the upper bound is checked; the returned task is the live object, and the list may
        // change as soon as the lock is released.
        synchronized (waitLock) {
            if (index >= waitingTasks.size()) {
                return null;
            }
            return waitingTasks.get(index);
        }
    }

    public int getTaskCount() {
        synchronized (waitLock) {
            return waitingTasks.size();
        }
    }

    public List<OSSTask> getTaskList() {
        List<OSSTask> cloneList = new ArrayList<OSSTask>();
        synchronized (waitLock) {
            cloneList.addAll(waitingTasks);
        }
        return cloneList;
    }

    /**
     * Caller must hold waitLock; removes at most one entry per call, which is enough because tasks
     * are finished one at a time.
     */
    public final void trimFinishedTasks() {
        if (finishedTasks.size() > maxFinishedTasks) {
            finishedTasks.remove(0);
        }
    }

    /**
     * Keeps the current lists when a cached value fails to parse to a non-null list, and marks
     * every restored waiting task with status 5 so nothing resumes until startAllTask or
     * startTask.
     */
    public final void loadCache() {
        List<OSSTask> waitList = OSSObjectUtils.parseJson(CacheUtils.user.getString(WAIT_CACHE_KEY, ""));
        if (waitList != null) {
            waitingTasks = waitList;
        }
        List<OSSTask> finishList = OSSObjectUtils.parseJson(CacheUtils.user.getString(FINISH_CACHE_KEY, ""));
        if (finishList != null) {
            finishedTasks = finishList;
        }

        for (OSSTask task : waitingTasks) {
            task.setStatus(5, false);
        }
    }

    public void init() {
        loadCache();
    }

    /**
     * Snapshots both lists under waitLock, then calls listeners under listenersLock only, so a
     * listener that reads the manager does not block against the lock held here.
     */
    public final void notifyListeners() {
        List<OSSTask> waitList = new ArrayList<OSSTask>();
        List<OSSTask> finishList = new ArrayList<OSSTask>();
        synchronized (waitLock) {
            waitList.addAll(waitingTasks);
            for (int index = finishedTasks.size() - 1; index > -1; --index) {
                finishList.add(finishedTasks.get(index));
            }
        }
        synchronized (listenersLock) {
            Iterator<OSSTaskService.ServiceListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().updateList(waitList, finishList);
            }
        }
    }

    /**
     * A URI target must already resolve through FileUtils, while a file target only needs its
     * parent directory to exist, since the file itself is created by the download.
     */
    public final boolean isTaskValid(OSSTask currentTask) {
        if (currentTask == null) {
            currentTask = new OSSTask();
            return false;
        }
        if (TextUtils.isEmpty(currentTask.httpEndPoint) || TextUtils.isEmpty(currentTask.bucketName)
                || (TextUtils.isEmpty(currentTask.localFile) && TextUtils.isEmpty(currentTask.uriString))
                || TextUtils.isEmpty(currentTask.objectKey)) {
            return false;
        }
        if (TextUtils.isEmpty(currentTask.localFile)) {
            Uri localFileUri = Uri.parse(currentTask.uriString);
            return FileUtils.isFileUriExist(context, localFileUri);

        } else {
            File currentFile = new File(currentTask.localFile);
            if (!currentFile.getParentFile().exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the lists under waitLock, then builds and stores the JSON under saveLock; each flag
     * selects which cache key is rewritten.
     */
    public final void saveCache(boolean saveWaiting, boolean saveFinished) {
        List<OSSTask> waitList = new ArrayList<OSSTask>();
        List<OSSTask> finishList = new ArrayList<OSSTask>();
        synchronized (waitLock) {
            if (saveWaiting) {
                waitList.addAll(waitingTasks);
            }
            if (saveFinished) {
                finishList.addAll(finishedTasks);
            }
        }
        synchronized (saveLock) {
            if (saveWaiting) {
                CacheUtils.user.saveString(WAIT_CACHE_KEY, OSSObjectUtils.buildJson(waitList));
            }
            if (saveFinished) {
                CacheUtils.user.saveString(FINISH_CACHE_KEY, OSSObjectUtils.buildJson(finishList));
            }
        }
    }

    public final void downloadObject(OSSClient client, final OSSTask task) {

        GetObjectRequest get = new GetObjectRequest(task.bucketName, task.objectKey);
        // Records progress only after more than 3072 bytes, or more than 10 percent of the total,
        // since the last recorded value; with a total of 100000 and 0 recorded, 2000 bytes is
        // skipped (2 percent) and 4000 is recorded.
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                task.total = totalSize;
                long progress = currentSize - task.getFinished();
                if (progress > 3072L || progress * 100 / totalSize > 10) {
                    task.setFinished(currentSize);
                }
            }
        });

        OSSAsyncTask<GetObjectResult> handler = client.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = result.getObjectContent();
                    outputStream = TextUtils.isEmpty(task.localFile)
                            ? context.getContentResolver().openOutputStream(Uri.parse(task.uriString))
                            : new FileOutputStream(task.localFile);
                    // Copies the object body in 512-byte chunks into either the local file or the
                    // content URI, whichever addTask accepted.
                    byte[] buffer = new byte[512];
                    int readCount = -1;
                    while ((readCount = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, readCount);
                    }
                    outputStream.flush();
                    // Status 2 is passed only after the whole stream has been written and flushed.
                    finishTask(task, 2);
                } catch (Exception e) {
                    // Deletes a partly written local file so a failed download leaves no truncated
                    // copy behind.
                    File f = new File(task.localFile);
                    if (f.exists()) {
                        f.delete();
                    }
                    // A task set to status 5 by stopTask or stopAllTask before cancelling stays in
                    // the waiting list for a later restart instead of being finished as a failure.
                    if (task.getStatus() != 5) {
                        finishTask(task, 3);
                    }
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Same status 5 check as the success path, because cancelling a stopped task also
                // ends in this callback.
                if (task.getStatus() != 5) {
                    finishTask(task, 3);
                }
            }

        });
        // If the manager stopped, or the task was stopped or deleted after pickWaitingTask set
        // status 1, the handler is cancelled here so that change still takes effect once the
        // request exists.
        synchronized (waitLock) {
            if (running && task.getStatus() == 1) {
                task.setTaskHandler(handler);
            } else {
                task.setTaskHandler(handler);
                task.cancel();
            }
        }
        // Blocks the worker until this request ends, which keeps downloads one at a time; a
        // request cancelled above skips the wait and the save.
        if (!handler.isCanceled()) {
            handler.waitUntilFinished();
            saveCache(true, true);
        }
    }

    /**
     * An invalid task is finished with status 4, moving it to the finished list without any
     * network request.
     */
    public final void runDownload(OSSTask task) {
        if (!isTaskValid(task)) {
            finishTask(task, 4);
            return;
        }
        if (!ensureOssClient(task.httpEndPoint)) {
            finishTask(task, 4);
            return;
        }
        OSSClient client = ossClients.get(task.httpEndPoint);
        downloadObject(client, task);
    }

    public final void finishTask(OSSTask task, int finishStatus) {
        synchronized (waitLock) {
            // remove returns false for a task already deleted from the waiting list, so a deleted
            // task is not added to the finished list.
            if (waitingTasks.size() > 0) {
                if (waitingTasks.remove(task)) {
                    finishedTasks.add(task);
                }
            }
            trimFinishedTasks();
        }
        // Status is set and listeners notified outside waitLock, after the lists already reflect
        // the move.
        task.setStatus(finishStatus, true);
        notifyListeners();
        // Only a successful download to a local path that is an image or video is announced to the
        // media scanner; URI targets are skipped.
        if (finishStatus == 2 && !TextUtils.isEmpty(task.localFile)
                && (OSSObjectUtils.isValidImage(task.localFile) || OSSObjectUtils.isValidVideo(task.localFile))) {
            try {
                File usFile = new File(task.localFile);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(usFile));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeListener(OSSTaskService.ServiceListener listener) {
        if (listener != null) {
            synchronized (listenersLock) {
                listeners.remove(listener);
            }
        }
    }


    /**
     * Builds a worker only when none exists, giving it a new generation; stop clears workerTask so
     * the next start gets a fresh one.
     */
    public void start() {
        running = true;
        if (workerTask == null) {
            final int generation = ++workerGeneration;
            workerTask = new MercuryTask(new Runnable() {
                @Override
                public void run() {
                    while (running && generation == workerGeneration) {
                        OSSTask current = null;
                        // Retries the pick after each wake-up until a task is found, the manager
                        // stops, or a newer worker replaces this one; an interrupt ends the
                        // worker.
                        while (true) {
                            synchronized (waitLock) {
                                try {
                                    current = pickWaitingTask();
                                    if (current == null) {
                                        // 没有等待任务 等待任务通知开工
                                        waitLock.wait();
                                    }
                                } catch (InterruptedException e) {
                                    current = null;
                                    break;
                                }
                            }
                            if (current != null || !running || generation != workerGeneration) {
                                break;
                            }
                        }
                        // A null task here means stop, replacement or interrupt, so the worker
                        // returns instead of looping again.
                        if (current != null) {
                            runDownload(current);
                        } else {
                            return;
                        }
                    }
                }
            });
        }
        workerTask.submit();
    }

    /**
     * Resets every stopped (status 5) task to status 0 with no recorded progress, wakes the
     * worker, and starts one if none exists.
     */
    public void startAllTask() {
        synchronized (waitLock) {
            Iterator<OSSTask> it = waitingTasks.iterator();
            while (it.hasNext()) {
                OSSTask task = it.next();
                if (task.getStatus() == 5) {
                    task.setStatus(0, true);
                    task.finished = 0;
                }
            }
            waitLock.notify();
        }
        if (workerTask == null) {
            start();
        }
    }

    /**
     * Restarts a task and places it next in line: with [R(1), X(5), T(5)], startTask on T gives
     * [R, T, X], so T runs right after R.
     */
    public void startTask(String taskID) {
        OSSTask targetTask = null;
        synchronized (waitLock) {
            for (int index = 0; index < waitingTasks.size(); ++index) {
                if (waitingTasks.get(index).getID().equals(taskID)) {
                    targetTask = waitingTasks.get(index);
                    targetTask.setStatus(0, true);
                    targetTask.finished = 0;
                    waitingTasks.remove(index);
                    break;
                }
            }
            if (targetTask != null) {
                if (waitingTasks.size() > 0 && waitingTasks.get(0).getStatus() == 1) {
                    waitingTasks.add(1, targetTask);
                } else {
                    waitingTasks.add(0, targetTask);
                }
                waitLock.notify();
            }
        }
        if (workerTask == null) {
            start();
        }
    }

    /**
     * stopAllTask first marks every task with status 5, so cancelling the running download leaves
     * it queued; then running is cleared and the waiting worker is woken so it exits.
     */
    public void stop() {
        if (workerTask != null) {
            stopAllTask();

            synchronized (waitLock) {
                running = false;
                waitLock.notify();

                Iterator<OSSTask> it = waitingTasks.iterator();
                while (it.hasNext()) {
                    OSSTask task = it.next();
                    if (task.getStatus() == 1) {
                        task.cancel();
                    }
                }
            }

            workerTask = null;
        }
    }

    /**
     * Marks every waiting task, including the running one, with status 5 before cancelling, so the
     * download callbacks skip finishTask; the cancel happens outside waitLock.
     */
    public void stopAllTask() {
        OSSTask cancelRunningTask = null;
        synchronized (waitLock) {
            Iterator<OSSTask> it = waitingTasks.iterator();
            while (it.hasNext()) {
                OSSTask task = it.next();
                if (task.getStatus() == 1) {
                    cancelRunningTask = task;
                }
                task.setStatus(5, true);
            }
        }
        if (cancelRunningTask != null) {
            cancelRunningTask.cancel();
        }
    }

    /**
     * Sets status 5 before cancelling so a running task is not moved to the finished list by its
     * callbacks.
     */
    public void stopTask(String taskID) {
        OSSTask targetTask = null;
        synchronized (waitLock) {
            for (int index = 0; index < waitingTasks.size(); ++index) {
                if (waitingTasks.get(index).getID().equals(taskID)) {
                    targetTask = waitingTasks.get(index);
                    targetTask.setStatus(5, true);
                    break;
                }
            }
        }
        if (targetTask != null) {
            targetTask.cancel();
        }
    }

    /**
     * Returns the tasks that were not queued: invalid ones, those whose taskType is not 1, and any
     * past the cap; null or empty input is returned unchanged.
     */
    public List<OSSTask> addTask(List<OSSTask> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return tasks;
        }
        List<OSSTask> errTasks = new ArrayList<OSSTask>();
        List<OSSTask> validTasks = new ArrayList<OSSTask>();
        for (OSSTask task : tasks) {
            if (task == null || TextUtils.isEmpty(task.httpEndPoint) || TextUtils.isEmpty(task.bucketName)
                    || TextUtils.isEmpty(task.objectKey) || (TextUtils.isEmpty(task.localFile) && TextUtils.isEmpty(task.uriString))
                    || task.taskType != 1) {
                errTasks.add(task);
                continue;
            }
            task.taskTime = System.currentTimeMillis();
            task.finished = 0;
            task.status = 0;
            validTasks.add(task);
        }

        if (validTasks.size() > 0) {
            synchronized (waitLock) {
                int waitSize = waitingTasks.size();
                // With 298 waiting and 5 valid tasks, countLeft is 2, so the first 2 are queued
                // and the other 3 are returned as rejected.
                int countLeft = maxWaitingTasks - waitSize;
                if (countLeft >= validTasks.size()) {
                    waitingTasks.addAll(validTasks);
                } else if (countLeft > 0) {
                    waitingTasks.addAll(validTasks.subList(0, countLeft));
                    errTasks.addAll(validTasks.subList(countLeft, validTasks.size()));
                } else {
                    errTasks.addAll(validTasks);
                }
                // Wakes the worker only if at least one task was actually added, then saves and
                // starts a worker if none exists.
                if (waitingTasks.size() > waitSize) {
                    waitLock.notify();
                }
            }

            saveCache(true, false);
            if (workerTask == null) {
                start();
            }
        }

        return errTasks;
    }
}
