// Stand-in for the mini-app kernel's JSI V8 worker (the app's JS worker host; no JS engine here): it keeps its
// app, id and worker thread; the message channel to the page is on when the config's "ta_v8WorkerMC" is "1", and
// used once the kernel tells it the page's render is ready.
package com.alibaba.ariver.v8worker;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class V8Worker implements Worker {
    protected String mAppId;
    private final App mApp;
    private final HandlerThread mOwnThread;
    private final Handler mHandler;
    private final boolean mMessageChannelEnabled;
    private volatile boolean mRenderReady;
    private volatile boolean mDestroyed;
    private String mWorkerId;

    public V8Worker(App app, String userAgent, List<PluginModel> pluginModels, HandlerThread handlerThread,
                    CountDownLatch initLatch) {
        mApp = app;
        mAppId = app.getAppId();
        mOwnThread = handlerThread == null ? new HandlerThread("worker-jsapi") : null;
        if (mOwnThread != null) {
            mOwnThread.start();
        }
        mHandler = new Handler((handlerThread == null ? mOwnThread : handlerThread).getLooper());
        RVConfigService config = RVProxy.get(RVConfigService.class);
        String mc = config == null ? null : config.getConfig("ta_v8WorkerMC", "");
        mMessageChannelEnabled = mc != null && "1".equals(mc.trim());
    }

    /** Whether the JS engine's library is loaded; there is none here. */
    public static boolean isStaticInited() {
        return false;
    }

    public App getApp() {
        return mApp;
    }

    public Bundle getStartupParams() {
        return mApp.getStartParams();
    }

    protected String getLogTag() {
        return "V8Worker_" + mAppId;
    }

    public Handler getWorkerHandler() {
        return mHandler;
    }

    public JsApiHandler getJsApiHandler() {
        return null;
    }

    protected JSConsoleCallback getJSConsoleCallback() {
        return null;
    }

    public boolean isMessageChannelEnabled() {
        return mMessageChannelEnabled;
    }

    public boolean isRenderReady() {
        return mRenderReady;
    }

    /** The kernel tells the worker the page's render is ready for messages. */
    public void setRenderReady() {
        mRenderReady = true;
    }

    public void prepareMessageChannel(Page page) {
    }

    public boolean tryPostMessageByMessageChannel(int cid, String message) {
        return false;
    }

    @Override
    public void setWorkerId(String workerId) {
        mWorkerId = workerId;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        if (mOwnThread != null) {
            mOwnThread.quit();
        }
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }
}
