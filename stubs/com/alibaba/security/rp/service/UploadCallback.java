// Stand-in for the real-person SDK's video upload listener: an upload that ends drops its task from the cache and its
// index from the service's list; a finished one is first reported to the server with the upload's answer.
package com.alibaba.security.rp.service;

import com.alibaba.security.rp.utils.TaskCache;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

class UploadCallback implements ITaskListener {
    private final UploadVideoService service;
    private final String taskId;
    private final int index;
    private final String fileType;

    UploadCallback(UploadVideoService service, String taskId, int index, String fileType, String path, long fileLength) {
        this.service = service;
        this.taskId = taskId;
        this.index = index;
        this.fileType = fileType;
    }

    @Override
    public void onSuccess(IUploaderTask task, ITaskResult result) {
        TaskCache.getInstance().remove(taskId);
        service.reportEvent(fileType, result.getBizResult());
        service.removeVideo(index);
    }

    @Override
    public void onFailure(IUploaderTask task, TaskError error) {
        TaskCache.getInstance().remove(taskId);
        service.removeVideo(index);
    }

    @Override
    public void onCancel(IUploaderTask task) {
        TaskCache.getInstance().remove(taskId);
        service.removeVideo(index);
    }

    @Override
    public void onWait(IUploaderTask task) {
    }

    @Override
    public void onStart(IUploaderTask task) {
    }

    @Override
    public void onResume(IUploaderTask task) {
    }

    @Override
    public void onPause(IUploaderTask task) {
    }

    @Override
    public void onProgress(IUploaderTask task, int progress) {
    }
}
