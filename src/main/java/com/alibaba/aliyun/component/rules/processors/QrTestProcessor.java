/*
 * Classifies scanned QR content by its prefix and reports the outcome through the callback. Empty
 * content fails with "No content!". Content starting with {"dynamicdeploy" succeeds without
 * further action here. An otpauth link is routed to /mfa/home under otpUrl and then succeeds.
 * Anything else fails with a null reason.
 */
package com.alibaba.aliyun.component.rules.processors;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.Scope;

/**
 * Test qr code processor.
 *
 */
@Processor(ProcessorTags.QR_TEST)
public class QrTestProcessor implements IProcessor {

    @Override
    public void handler(Context context, Bundle params, ICallback callback) {

        String content = params.getString("content");

        if(TextUtils.isEmpty(content)) {
            callback.onFail("No content!");
        }else if(content.startsWith("{\"dynamicdeploy\"")) {
            callback.onSuccess(null);
        }else if(content.startsWith("otpauth")) {
            ARouter.getInstance().build("/mfa/home").withString("otpUrl", content).navigation();
            callback.onSuccess(null);
        }else{
            callback.onFail(null);
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Scope getScope() {
        return Scope.RELEASE;
    }
}
