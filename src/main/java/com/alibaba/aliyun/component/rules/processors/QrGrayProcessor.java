/*
 * Handles the grayplan tag by opening UserGrayPlanActivity with the bundle's "action" value.
 */
package com.alibaba.aliyun.component.rules.processors;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.biz.grayplan.UserGrayPlanActivity;
import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.Scope;

@Processor(ProcessorTags.SCAN_GRAY)
public class QrGrayProcessor implements IProcessor {

    @Override
    public void handler(Context context, Bundle params, ICallback callback) {

        String action = params.getString("action");
        // A missing or empty action opens nothing, and the callback is not called on either path.
        if(!TextUtils.isEmpty(action)) {
            UserGrayPlanActivity.launch(context, action);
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
