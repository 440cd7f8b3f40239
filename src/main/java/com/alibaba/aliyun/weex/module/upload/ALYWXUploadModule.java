/*
 * Weex module that uploads one or more files as a single group and reports the group's progress
 * back to the page. doUpload and doMultiUpload check their input and hand a list to upload. upload
 * builds one uploader task per file, attaches a listener that turns group events into maps, and
 * starts the group by its id. The status callback receives PREPARE, then UPLOADING once per
 * finished file, then a final FINISH or an error map. cancelUpload stops a group by the id the
 * page got from those maps.
 */
package com.alibaba.aliyun.weex.module.upload;

import android.text.TextUtils;

import com.alibaba.android.utils.upload.AliyunUploaderTask;
import com.alibaba.android.utils.upload.GroupUploadTaskListener;
import com.alibaba.android.utils.upload.UploadTaskGroup;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class ALYWXUploadModule extends WXModule {

    private static final String STATUS_ERROR_PARAM = "STATUS_ERROR_PARAM";

    @WXModuleAnno(moduleMethod = true)
    public void doUpload(String bizId, FileOptions file, JSCallback statusCallback, JSCallback progressCallback) {
        // A null file is answered at once with {reason: STATUS_ERROR_PARAM} and no id, since no
        // group exists yet.
        if (file == null) {
            setError(statusCallback, null, STATUS_ERROR_PARAM);
            return;
        }
        List<FileOptions> files = new ArrayList<>();
        files.add(file);
        upload(bizId, files, statusCallback, progressCallback);
    }

    @WXModuleAnno(moduleMethod = true)
    public void cancelUpload(String bizId, JSCallback callback) {
        boolean result = UploadTaskGroup.cancelUpload(bizId);
        Map<String, String> cancelResult = new HashMap<>();
        // The boolean goes back as the string "true" or "false" under the key result.
        cancelResult.put("result", String.valueOf(result));
        callback.invoke(cancelResult);
    }

    @WXModuleAnno(moduleMethod = true)
    public void doMultiUpload(String bizId, List<FileOptions> files, JSCallback statusCallback, JSCallback progressCallback) {
        // Null and empty lists both get the parameter error, so upload always receives at least
        // one file.
        if (CollectionUtils.isEmpty(files)) {
            setError(statusCallback, null, STATUS_ERROR_PARAM);
            return;
        }
        upload(bizId, files, statusCallback, progressCallback);
    }

    private void upload(String bizId, List<FileOptions> inputFiles, final JSCallback statusCallback, final JSCallback progressCallback) {
        List<AliyunUploaderTask> tasks = new ArrayList<>(inputFiles.size());
        for (FileOptions fileOptions : inputFiles) {
            AliyunUploaderTask task = new AliyunUploaderTask(bizId, fileOptions.path, fileOptions.type);
            // A non-empty fileKey is passed to the task as meta ossObjectKey; onFinish reads it
            // back from the same meta key.
            if (!TextUtils.isEmpty(fileOptions.fileKey)) {
                Map<String, String> meta = new HashMap<>();
                meta.put("ossObjectKey", fileOptions.fileKey);
                task.setMetaInfo(meta);
            }
            tasks.add(task);
        }
        final UploadTaskGroup group = new UploadTaskGroup(tasks);
        // The listener is attached before startUpload so it is in place when the group begins
        // reporting.
        group.setGroupUploadListener(new GroupUploadTaskListener() {
            @Override
            public void onStart() {
                Map<String, Object> params = new HashMap<>();
                params.put("status", "PREPARE");
                params.put("id", group.getId());
                // invokeAndKeepAlive leaves the JS callback usable, which the later UPLOADING and
                // FINISH messages on the same callback need.
                statusCallback.invokeAndKeepAlive(params);
            }

            @Override
            public void onProgress(AliyunUploaderTask task, int index, float totalProgress, float singleProgress) {
                Map<String, Object> params = new HashMap<>();
                params.put("totalProgress", totalProgress);
                params.put("singleProgress", singleProgress);
                params.put("index", index);
                // Progress maps go to the separate progress callback, also kept alive, with the
                // task index the uploader passes.
                progressCallback.invokeAndKeepAlive(params);
            }

            // Nothing is sent when a single file starts; the page first hears of a file when it
            // finishes.
            @Override
            public void onSingleTaskStart(AliyunUploaderTask task, int index) {
            }

            @Override
            public void onSingleTaskFinish(AliyunUploaderTask task, String fileKey, int index) {
                Map<String, Object> params = new HashMap<>();
                params.put("status", "UPLOADING");
                params.put("id", group.getId());
                params.put("fileKey", fileKey);
                params.put("index", index);
                statusCallback.invokeAndKeepAlive(params);
            }

            @Override
            public void onFinish(List<AliyunUploaderTask> result) {
                Map<String, Object> results = new HashMap<>();
                results.put("status", "FINISH");
                // Rebuilds a FileOptions for each returned task, giving the page path, type and
                // the ossObjectKey meta as fileKey, the same shape it sent in.
                List<FileOptions> files = new ArrayList<>(result.size());
                for (AliyunUploaderTask task : result) {
                    FileOptions options = new FileOptions();
                    options.path = task.filePath;
                    options.type = task.fileType;
                    options.fileKey = task.getMetaInfo().get("ossObjectKey");
                    files.add(options);
                }
                results.put("id", group.getId());
                results.put("files", files);
                // Plain invoke on the last status message, so the JS callback is not kept for
                // further calls.
                statusCallback.invoke(results);
            }

            @Override
            public void onFailure(String reason) {
                // Failure maps hold only id and reason, with no status key, which sets them apart
                // from the status messages of a successful group.
                ALYWXUploadModule.reportError(ALYWXUploadModule.this, statusCallback, group.getId(), reason);
            }
        });
        UploadTaskGroup.startUpload(group.getId());
    }

    /**
     * An empty id or reason is left out rather than sent empty; for example setError(cb, null,
     * "x") sends {reason: x}. invoke is used, so an error ends the callback.
     */
    private void setError(JSCallback callback, String id, String reason) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        callback.invoke(params);
    }

    public static void reportError(ALYWXUploadModule module, JSCallback callback, String id, String reason) {
        module.setError(callback, id, reason);
    }
}
