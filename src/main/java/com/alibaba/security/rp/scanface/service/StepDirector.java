/*
 * Runs the given steps in list order on one new background thread. Only steps whose type name is
 * BIOMETRIC_CHECK are handled, each by a new LivenessComponent that gets the step converted to an
 * org.json object via fastjson serialization.
 */
package com.alibaba.security.rp.scanface.service;

import android.content.Context;

import com.alibaba.security.rp.scanface.RpCallback;
import com.alibaba.security.rp.scanface.beans.GlobalParams;
import com.alibaba.security.rp.scanface.beans.StepItem;
import com.alibaba.security.rp.scanface.beans.StepType;

import java.util.List;

import org.json.JSONObject;

/**
 * 后台任务指挥者 根据业务返回的step类型和顺序处理核身步骤 目前处理的类型：BIOMETRIC_CHECK
 */
public final class StepDirector {

    public static void run(final Context context, final GlobalParams globalParams,
        final List<StepItem> steps, final RpCallback callback) {
        // A null step list starts no thread and gives the callback no result.
        if (steps != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (StepItem step : steps) {
                        StepType stepType = step.stepType;
                        // Steps without a type are skipped rather than stopping the loop.
                        if (stepType == null) {
                            continue;
                        }
                        if ("BIOMETRIC_CHECK".equals(stepType.name)) {
                            LivenessComponent livenessComponet = new LivenessComponent();
                            try {
                                // Any exception from conversion or start, such as a missing field
                                // in the step JSON, is swallowed, and the loop moves on to the
                                // next step without notifying the callback.
                                livenessComponet.start(context,
                                        new JSONObject(com.alibaba.fastjson.JSONObject.toJSONString(step)),
                                        globalParams, callback);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }).start();
        }
    }

}
