/*
 * An ARouter provider interface for starting a photo pick. Its overloads take a photo source, and
 * optionally compression parameters, a host activity and a request code, plus a capture flag.
 */
package com.alibaba.aliyun.module.record.service;

import android.app.Activity;

import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface PhotoPickService extends IProvider {
    void startPick(PhotoSource source);

    void startPick(PhotoSource source, CompressParams params);

    void startPick(Activity activity, PhotoSource source, CompressParams params, int requestCode);

    void startPick(Activity activity, PhotoSource source, CompressParams params,boolean isCatpure,int requestCode);

    void startPick();
}
