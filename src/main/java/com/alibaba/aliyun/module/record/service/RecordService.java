/*
 * An ARouter provider interface for record flows: an ID card check, a liveness check, and picking
 * plus uploading a photo. Each takes a host activity, extra parameters in a Bundle and a request
 * code.
 */
package com.alibaba.aliyun.module.record.service;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface RecordService extends IProvider {
    void startCardIdCheck(Activity activity, Bundle params, int requestCode);

    void startLivenessCheck(Activity activity, Bundle params, int requestCode);

    /**
     * 根据传入的参数，来执行选取，压缩（可选），和上传的功能。
     */
    void pickPhotoAndUpload(Activity activity, PhotoSource source, CompressParams params, Bundle extras, int requestCode);
}
