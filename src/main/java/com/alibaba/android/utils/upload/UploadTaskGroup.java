/*
 * Runs a list of upload tasks one after another as one group and reports combined progress.
 * Building a group registers it by a numeric id in a shared static map and looks up UploadService
 * through ARouter. startUpload then requires NOT_START; it validates the tasks, gives each a file
 * key and a size-based weight, and queues them as wrappers. The group is the listener for its own
 * uploads: each success removes the head of the queue and sends the next one. Cancel, finish and
 * failure each drop the group from the static map.
 */
package com.alibaba.android.utils.upload;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.FileUtil;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.MapUtils;

/**
 * 上传任务组，提供多个上传任务组成的上传组的方法
 */
public class UploadTaskGroup extends AliyunUploadTaskListener {

    // LOG TAG
    public static final String LOG_TAG = "UploadTaskGroup";

    // group id自增函数
    public static AtomicInteger idCounter = new AtomicInteger(0);

    // 所有上传任务组，按ID索引
    public static Map<String, UploadTaskGroup> groups = new HashMap<>();

    /**
     * 取消上传
     * @param groupId 组的ID
     * @return 是否取消成功
     */
    public static boolean cancelUpload(String groupId) {
        // An unknown or already removed id returns false.
        UploadTaskGroup taskGroup = groups.get(groupId);
        if (null == taskGroup) {
            return false;
        }

        // Only an upload in progress is cancelled at the service. In any other state the group is
        // simply dropped from the map.
        if (taskGroup.getStatus() == UploadStatus.UPLOADING) {
            taskGroup.cancelCurrentUpload();
        }

        groups.remove(groupId);
        return true;
    }

    /**
     * 开始上传
     * @param groupId 组的ID
     * @return 是否开始成功
     */
    public static boolean startUpload(String groupId) {
        UploadTaskGroup taskGroup = groups.get(groupId);
        // A group can start only once. After it leaves NOT_START, later calls return false, even
        // when validation failed and left it in PREPARE.
        if (null == taskGroup || taskGroup.getStatus() != UploadStatus.NOT_START) {
            return false;
        }

        taskGroup.startUploading();
        return true;
    }

    // 组的ID
    public String id;

    // 上传状态
    public UploadStatus status;

    // 上传任务总数
    public int taskCount;

    // 上传任务组
    public List<AliyunUploaderTask> tasks;

    // 单上传任务队列，队列先进先出
    public ConcurrentLinkedQueue<GroupUploadTaskWrapper> pendingWrappers;

    // 监听器
    public GroupUploadTaskListener listener;

    // 总进度
    public float progress;

    // 上传服务
    public UploadService uploadService;

    public final void cancelCurrentUpload() {
        // 目前只处理正上传的一种情况
        if (status == UploadStatus.UPLOADING) {
            // The head of the queue is the task being uploaded, because a wrapper is polled only
            // after its success.
            GroupUploadTaskWrapper wrapper = pendingWrappers.peek();
            if (null != wrapper && null != uploadService) {
                uploadService.cancelAsync(wrapper);
            }
        }
    }

    public final void uploadWrapper(GroupUploadTaskWrapper wrapper) {
        if (null != uploadService) {
            // The group itself is passed as the listener, so each callback below receives a
            // wrapper. A null handler is passed.
            uploadService.uploadAsync(wrapper, this, null);
        }
    }

    // 创建ID
    public String generateId() {
        // Ids count up from "1", shared by every group in the process.
        return String.valueOf(idCounter.incrementAndGet());
    }

    // 获取文件长度
    public final long getFileLength(AliyunUploaderTask aliyunUploaderTask) {
        String filePath = aliyunUploaderTask.getFilePath();
        // File.length gives 0 for a missing file, so that task gets no weight when other files
        // have data.
        return new File(filePath).length();
    }

    // 准备任务数据
    public final boolean prepareTasks() {
        status = UploadStatus.PREPARE;

        // 计算多个任务长度总值
        long total = 0;

        // 任务索引
        int index = 0;

        for (AliyunUploaderTask aliyunUploaderTask : tasks) {
            // A task without bizType or filePath is rejected, with or without a listener.
            if (TextUtils.isEmpty(aliyunUploaderTask.bizType)
                    || TextUtils.isEmpty(aliyunUploaderTask.filePath)) {
                if (null != listener) {
                    listener.onFailure("STATUS_ERROR_PARAM");
                }
                return false;
            }

            // A missing type is filled from the path's extension. The type is also appended to a
            // generated key.
            if (TextUtils.isEmpty(aliyunUploaderTask.fileType)) {
                aliyunUploaderTask.fileType = FileUtil.getExtension(aliyunUploaderTask.filePath);
            }

            // 重新生成文件名字
            if (MapUtils.isEmpty(aliyunUploaderTask.getMetaInfo())
                    || TextUtils.isEmpty(aliyunUploaderTask.getMetaInfo().get("ossObjectKey"))) {
                // A non-empty existing key is kept. Otherwise a random UUID followed by the type
                // becomes the object key.
                String newFileKey = UUID.randomUUID() + aliyunUploaderTask.fileType;
                Map<String, String> metaInfo = new HashMap<>();
                metaInfo.put("ossObjectKey", newFileKey);
                aliyunUploaderTask.setMetaInfo(metaInfo);
            }

            // 包装IUploaderTask，以方便对每个单任务的管理
            GroupUploadTaskWrapper wrapper = new GroupUploadTaskWrapper(index++, aliyunUploaderTask);
            wrapper.length = getFileLength(aliyunUploaderTask);
            pendingWrappers.add(wrapper);
            total += wrapper.length;
        }
        // 为每个任务设置了在总进度的权重
        for (GroupUploadTaskWrapper wrapper : pendingWrappers) {
            // Weights sum to 1: files of 300 and 100 bytes get 0.75 and 0.25. If every file has
            // length 0, the weights are equal.
            wrapper.weight = total > 0 ? (float)((double)wrapper.length / total)
                    : 1f / pendingWrappers.size();
        }
        return true;
    }

    public final void startUploading() {
        // When validation fails, this returns with the status left at PREPARE.
        if (!prepareTasks()) {
            return ;
        }
        status = UploadStatus.UPLOADING;

        progress = 0;

        // An empty task list finishes at once with FINISH and onFinish, and onStart is not called.
        GroupUploadTaskWrapper wrapper = pendingWrappers.peek();
        if (null == wrapper) {
            status = UploadStatus.FINISH;
            if (null != listener) {
                listener.onFinish(tasks);
            }
            return;
        }

        if (null!= listener) {
            listener.onStart();
        }

        uploadWrapper(wrapper);
    }

    /**
     * 构造函数
     * @param tasks 上传任务数组
     */
    public UploadTaskGroup(List<AliyunUploaderTask> tasks) {
        this.tasks = tasks;
        // taskCount is fixed here from the list size.
        this.taskCount = tasks.size();

        this.id = generateId();

        this.pendingWrappers = new ConcurrentLinkedQueue<>();

        this.status = UploadStatus.NOT_START;

        // The group stays in the static registry until it is cancelled, finishes or fails.
        groups.put(id, this);

        // The service is looked up once. If it is null, upload and cancel calls do nothing.
        this.uploadService = ARouter.getInstance().navigation(UploadService.class);
    }

    public String getId() {
        return this.id;
    }

    public UploadStatus getStatus() {
        return this.status;
    }

    public void setGroupUploadListener(GroupUploadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * 概述:上传失败回调
     * @param iUploaderTask 任务信息
     * @param taskError 任务失败信息
     */
    @Override
    public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
        Logger.error(LOG_TAG, "uplaod failed: code is " + taskError.code
                + ", subcode is " + taskError.subcode
                + ", " + taskError.info);
        if (null != listener) {
            listener.onFailure("STATUS_ERROR_UPLOAD");
        }
        // Only the registry entry is removed here. The status is not changed, and the queued tasks
        // are not sent.
        groups.remove(this.getId());
    }

    /**
     * 概述:上传进度回调
     * @param iUploaderTask 任务信息
     * @param i 上传进度 取值范围：0 ~ 100
     */
    @Override
    public void onProgress(IUploaderTask iUploaderTask, int i) {
        // This cast holds because uploadWrapper submits only GroupUploadTaskWrapper instances with
        // this group as their listener.
        GroupUploadTaskWrapper wrapper = (GroupUploadTaskWrapper) iUploaderTask;

        // Progress uses a 0 to 100 scale. Example: with weights 0.75 and 0.25 and the first file
        // done (progress 75), a report of 40 on the second file gives 75 + 0.25 × 40 = 85.
        float totalProgress = progress + wrapper.weight * i;

        if (null != listener) {
            listener.onProgress(wrapper.getTask(), wrapper.position, totalProgress, i);
        }
    }

    /**
     * 概述:上传阶段切换至开始上传
     * @param iUploaderTask 任务信息
     */
    @Override
    public void onStart(IUploaderTask iUploaderTask) {
        super.onStart(iUploaderTask);
        if (null != listener) {
            GroupUploadTaskWrapper wrapper = (GroupUploadTaskWrapper) iUploaderTask;
            listener.onSingleTaskStart(wrapper.getTask(), wrapper.position);
        }
    }

    /**
     * 概述:上传成功，切换到上传成功状态
     * @param iUploaderTask 任务信息
     * @param taskResult 上传成功时的返回信息
     * @param fileId 上传结果中的ossObjectKey
     */
    @Override
    public void onSuccess(IUploaderTask iUploaderTask, ITaskResult taskResult, String fileId) {
        GroupUploadTaskWrapper wrapper = (GroupUploadTaskWrapper) iUploaderTask;
        wrapper.setFileKey(fileId);
        // Adds this task's full share, so after the last success the total reaches about 100.
        progress += wrapper.weight * 100;

        if (null != listener) {
            listener.onSingleTaskFinish(wrapper.getTask(), fileId, wrapper.position);
            listener.onProgress(wrapper.getTask(), wrapper.position, progress, 100);
        }

        // The finished wrapper leaves the queue only after the listener calls, so the next peek
        // sees the following task.
        pendingWrappers.poll();

        if (pendingWrappers.isEmpty()) {
            status = UploadStatus.FINISH;
            if (null != listener) {
                listener.onFinish(tasks);
            }
            groups.remove(this.getId());
        } else {
            // Uploads run strictly one at a time, because the next one is sent only from this
            // success callback.
            GroupUploadTaskWrapper wrapper2 = pendingWrappers.peek();
            if (null != wrapper2) {
                uploadWrapper(wrapper2);
            } else {
                Logger.error(LOG_TAG, "there is should has upload task, but it's none");
            }
        }
    }
}
