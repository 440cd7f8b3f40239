package com.alibaba.android.utils.upload;

import java.util.List;

/**
 * 组上传任务监听器
 */
public interface GroupUploadTaskListener {
    /**
     * 组上传开始
     */
    void onStart();

    /**
     * 组上传结束
     * @param tasks 组上传任务数组
     */
    void onFinish(List<AliyunUploaderTask> tasks);

    /**
     * 组上传错误
     * @param message 错误信息，如: STATUS_ERROR_PARAM
     */
    void onFailure(String message);

    /**
     * 单上传任务开始
     * @param task 上传任务
     * @param position 上传任务在组中的位置
     */
    void onSingleTaskStart(AliyunUploaderTask task, int position);

    /**
     * 单上传任务结束
     * @param task 上传任务
     * @param fileKey 文件key
     * @param position 单上传任务的位置
     */
    void onSingleTaskFinish(AliyunUploaderTask task, String fileKey, int position);

    /**
     * 组上传进度
     * @param task 当前上传任务
     * @param position 当前上传任务的位置
     * @param totalProgress 总的上传进度
     * @param currentProgress 当前上传进度
     */
    void onProgress(AliyunUploaderTask task, int position, float totalProgress, float currentProgress);
}
