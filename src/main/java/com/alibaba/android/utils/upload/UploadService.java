package com.alibaba.android.utils.upload;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;

/**
 * 上传Service
 */

public interface UploadService extends IProvider{
    /**
     * 获取上传管理类实例
     * @return 上传管理类实例
     */
    IUploaderManager getUploadManager();

    /**
     * 添加任务
     * @param uploadTask 上传任务。不能为空
     * @param listener 上传任务的回调。不能为空
     * @param handler 上传回调调用的线程
     * @return 是否任务添加成功
     */
    boolean uploadAsync(@NonNull final IUploaderTask uploadTask, @NonNull final ITaskListener listener, Handler handler);

    /**
     * 取消上传任务
     * @param uploadTask 上传任务。不能为空
     * @return 取消是否成功
     */
    boolean cancelAsync(@NonNull final IUploaderTask uploadTask);
}
