/*
 * Reports a result map to one subscriber: each result is first counted for monitoring and, in
 * debug mode, logged, then the whole map goes to onNotify in one call.
 */
package com.taobao.slide.task;

import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.slide.stat.Monitor;
import com.taobao.slide.util.SLog;

import java.util.Map;

/**
 * 回调实际执行task
 */
public class DispatchTask implements Runnable {

    public static final String   LOG_TAG = "Dispatch";

    public SlideSubscriber       subscriber;

    public Map<String, ResultDO> results;

    public DispatchTask(SlideSubscriber subscriber, Map<String, ResultDO> results) {
        this.subscriber = subscriber;
        this.results = results;
    }

    @Override
    public void run() {
        try {
            for (Map.Entry<String, ResultDO> entry : results.entrySet()) {
                // The counted key joins the result's name and version, e.g. name "a", version "3"
                // gives "a:3".
                Monitor.commitCount("slide_notify", String
                        .format("%s:%s", entry.getValue().name, entry.getValue().version));

                if (SlideLoad.isDebug) {
                    SLog.d(LOG_TAG, "dispatch ", entry.getValue().toString());
                }
            }

            SLog.i(LOG_TAG, "onNotify", results.keySet().toString());
            subscriber.onNotify(results);
        } catch (Throwable e) {
            // Catching Throwable means a failure in counting or in the subscriber is only logged
            // and never escapes run.
            SLog.e(LOG_TAG, "run", e);
        }
    }
}
