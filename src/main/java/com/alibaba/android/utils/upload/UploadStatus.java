/*
 * Lifecycle states of an upload group, each holding a private integer code from -1 for FAILURE up
 * to 3 for FINISH.
 */
package com.alibaba.android.utils.upload;

/**
 * 上传的状态
 */
public enum UploadStatus {
    /**
     * 上传失败
     */
    FAILURE(-1),

    /**
     * 从未上传
     */
    NOT_START(0),

    /**
     * 上传前预处理中
     */
    PREPARE(1),

    /**
     * 上传中
     */
    UPLOADING(2),

    /**
     * 上传结束
     */
    FINISH(3);

    // 状态码
    private int code;

    private UploadStatus(int code) {
        this.code = code;
    }
}
