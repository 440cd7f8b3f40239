// Stand-in for the real-person SDK's video upload task: the video file, uploaded as a file of its own type with the
// upload folder and name as its meta data.
package com.alibaba.security.rp.service;

import android.content.Context;

import com.uploader.export.IUploaderTask;

import java.io.File;
import java.util.Map;

class UploadTask implements IUploaderTask {
    private final String path;
    private final Map<String, String> metaInfo;

    UploadTask(Context context, String path, Map<String, String> metaInfo) {
        this.path = path;
        this.metaInfo = metaInfo;
    }

    @Override
    public String getBizType() {
        return "rp_asset";
    }

    @Override
    public String getFilePath() {
        return path;
    }

    @Override
    public String getFileType() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    @Override
    public Map<String, String> getMetaInfo() {
        return metaInfo;
    }
}
