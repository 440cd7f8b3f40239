// Stand-in for the file upload SDK: the progress callbacks of an upload.
package com.uploader.export;

public interface ITaskListener {
    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onCancel(IUploaderTask task);

    void onProgress(IUploaderTask task, int percent);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);
}
