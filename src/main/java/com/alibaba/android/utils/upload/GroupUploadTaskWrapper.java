/*
 * Adapts an AliyunUploaderTask to IUploaderTask for one slot of a group upload. BizType, path,
 * type and meta info are read from the wrapped task, while the group fills in position, length and
 * weight. The file key is kept in the task's meta info under "ossObjectKey".
 */
package com.alibaba.android.utils.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class GroupUploadTaskWrapper implements IUploaderTask {
    public AliyunUploaderTask task;
    public long length;
    public int position;
    public float weight;
    public String fileKey;

    public GroupUploadTaskWrapper(int position, AliyunUploaderTask task) {
        this.position = position;
        this.task = task;
    }

    @NonNull
    @Override
    public String getBizType() {
        return task.getBizType();
    }

    public String getFileKey() {
        // The task reports an empty map as null, so both cases give "" here.
        if (MapUtils.isEmpty(getMetaInfo())) {
            return "";
        }
        return getMetaInfo().get("ossObjectKey");
    }

    @NonNull
    @Override
    public String getFilePath() {
        return task.getFilePath();
    }

    @NonNull
    @Override
    public String getFileType() {
        return task.getFileType();
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        return task.getMetaInfo();
    }

    public AliyunUploaderTask getTask() {
        return task;
    }

    public void setFileKey(String fileKey) {
        // A new map is attached when none exists. Otherwise the task's own map is changed in
        // place, so the caller's map also gets the key.
        if (MapUtils.isEmpty(getMetaInfo())) {
            Map<String, String> metaInfo = new HashMap<>();
            metaInfo.put("ossObjectKey", fileKey);
            task.setMetaInfo(metaInfo);
        } else {
            getMetaInfo().put("ossObjectKey", fileKey);
        }
    }
}
