/*
 * Registers an ARouter service at "/record/service" that starts photo picking with upload or the
 * ID-card and liveness checks for the record module. Both checks open LoadingActivity; the
 * bundle's recordType and icpNumber extras decide which capture screen it then opens.
 */
package com.alibaba.aliyun.record.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.module.record.service.RecordService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.record.LoadingActivity;
import com.alibaba.aliyun.record.PickPhotoActivity;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/record/service")
public class RecordServiceImpl implements RecordService {
    @Override
    public void init(Context context) {
        // do nothing
    }

    @Override
    public void pickPhotoAndUpload(Activity activity, PhotoSource photoSource, CompressParams compressParams,
                                   Bundle bundle, int requestCode) {
        // Writes into the caller's bundle, which must be non-null, so the flag stays set on that
        // object after the call.
        bundle.putBoolean("upload", true);
        PickPhotoActivity.launch(activity, photoSource == PhotoSource.GALLERY ? "gallery" : "camera",
                compressParams, bundle, requestCode);
    }

    @Override
    public void startCardIdCheck(Activity activity, Bundle bundle, int requestCode) {
        // Same launch as startLivenessCheck; the caller's bundle must carry a recordType that
        // selects the ID-card path.
        LoadingActivity.launch(activity, bundle, requestCode);
    }

    @Override
    public void startLivenessCheck(Activity activity, Bundle bundle, int requestCode) {
        LoadingActivity.launch(activity, bundle, requestCode);
    }
}
