/*
 * Handles the msgPush tag by posting a "new_message" event on the app Bus and then reporting
 * success to the callback. Any exception on the way is logged at debug level and passed to onFail.
 * init does nothing, and getScope returns RELEASE.
 */
package com.alibaba.aliyun.component.rules.processors;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.Scope;
import com.alibaba.android.utils.app.Logger;

/**
 * Push intent processor
 */
@Processor(ProcessorTags.MSG_PUSH)
public class AccsPushProcessor implements IProcessor {

    public static final String LOG_TAG = "AccsPushProcessor";

    @Override
    public void handler(Context context, Bundle params, ICallback callback) {
        try {
            params.getByteArray("data");

            // The event carries a null payload, so listeners learn only that a message arrived,
            // not what it holds.
            Bus.getInstance().send(context, new Message("new_message", null));

            callback.onSuccess(null);
        } catch (Exception ex) {
            Logger.debug(LOG_TAG, "Push intent handler ex, because " + ex.getMessage());
            callback.onFail(ex);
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
