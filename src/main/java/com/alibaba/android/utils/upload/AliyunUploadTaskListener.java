package com.alibaba.android.utils.upload;

import android.text.TextUtils;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aliyun上传的任务的监听器
 */

public abstract class AliyunUploadTaskListener implements ITaskListener {
    /**
     * 概述:上传阶段切换至等待上传状态回调
     * @param iUploaderTask 任务信息
     */
    @Override
    public void onWait(IUploaderTask iUploaderTask) {

    }


    /**
     * 概述:上传阶段切换至开始上传
     * @param iUploaderTask 任务信息
     */
    @Override
    public void onStart(IUploaderTask iUploaderTask) {

    }

    /**
     * 概述:上传阶段切换至暂停状态
     * @param iUploaderTask 任务信息
     */
    @Override
    public void onPause(IUploaderTask iUploaderTask) {

    }

    /**
     * 概述:上传阶段切换至恢复状态
     * @param iUploaderTask 任务信息
     */
    @Override
    public void onResume(IUploaderTask iUploaderTask) {

    }

    /**
     * 概述:上传阶段切换至已取消状态
     * @param iUploaderTask 任务信息
     */
    @Override
    public void onCancel(IUploaderTask iUploaderTask) {

    }

    /**
     * 概述:上传阶段切换至失败状态
     * @param iUploaderTask 任务信息
     * @param taskError 任务失败信息
     */
    @Override
    public abstract void onFailure(IUploaderTask iUploaderTask, TaskError taskError);

    /**
     * 概述:上传成功，切换到上传成功状态
     * @param iUploaderTask 任务信息
     * @param taskResult 上传成功时的返回信息
     * @param fileId 上传结果中的ossObjectKey
     */
    public abstract void onSuccess(IUploaderTask iUploaderTask, ITaskResult taskResult, String fileId);

    /**
     * 概述:上传进度回调
     * @param iUploaderTask 任务信息
     * @param i 上传进度 取值范围：0 ~ 100
     */
    @Override
    public void onProgress(IUploaderTask iUploaderTask, int i) {

    }

    /**
     * Final, so subclasses implement the three-argument onSuccess instead. fileId stays null when
     * the result is null, empty or not JSON; optString gives "" when the key is missing.
     */
    @Override
    public final void onSuccess(IUploaderTask iUploaderTask, ITaskResult taskResult) {
        String fileId = null;
        if (taskResult != null) {
            String resultString = taskResult.getBizResult();
            if (!TextUtils.isEmpty(resultString)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    fileId = jsonObject.optString("ossObjectKey");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always reached, even when parsing failed, so subclasses must accept a null or empty
        // fileId.
        onSuccess(iUploaderTask, taskResult, fileId);
    }
}
