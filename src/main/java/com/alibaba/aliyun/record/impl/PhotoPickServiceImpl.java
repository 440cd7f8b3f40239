/*
 * Registers an ARouter service at "/record/photo/pick" that opens PickPhotoActivity to choose a
 * photo from the gallery or the camera. Context-based calls need init first; they fall back to
 * gallery and to default compression, while the Activity-based calls take a request code so the
 * picked photo returns to the caller's onActivityResult.
 */
package com.alibaba.aliyun.record.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.aliyun.module.record.service.PhotoPickService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.record.PickPhotoActivity;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/record/photo/pick")
public class PhotoPickServiceImpl implements PhotoPickService {
    /**
     * Set by init; context-based startPick calls do nothing until it is non-null.
     */
    public Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void startPick() {
        startPick(PhotoSource.GALLERY);
    }

    @Override
    public void startPick(final PhotoSource photoSource) {
        // Default compression used when the caller gives none: quality between 10 and 90, size
        // between 1 and 2048.
        CompressParams param = new CompressParams();
        param.needCompress = true;
        param.maxQuality = 90;
        param.minQuality = 10;
        param.maxSize = 2048L;
        param.minSize = 1;

        startPick(photoSource, param);
    }

    @Override
    public void startPick(final PhotoSource photoSource, CompressParams param) {
        if (null == context) {
            return;
        }

        // Any source other than GALLERY, including null, opens the camera.
        PickPhotoActivity.launch(context, photoSource == PhotoSource.GALLERY ? "gallery" : "camera", param);
    }

    @Override
    public void startPick(Activity activity, PhotoSource photoSource, CompressParams param, int requestCode) {
        // Pick without upload.
        startPick(activity, photoSource, param, false, requestCode);
    }

    @Override
    public void startPick(Activity activity, PhotoSource photoSource, CompressParams param, boolean upload, int requestCode) {
        PickPhotoActivity.launch(activity, photoSource == PhotoSource.GALLERY ? "gallery" : "camera", param, upload, requestCode);
    }
}
