/*
 * Creates video render views that all share one EGL context, made when the handler is built.
 * getVideoView builds the view directly on the main thread. From any other thread it posts the
 * creation to the Handler and blocks until that runnable signals through eventObject. A created
 * view is set to keep the screen on.
 */
package com.alipay.mobile.artvc.client;

import alipay.webrtc.EglBase;
import alipay.webrtc.RendererCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.artvc.log.Log;

/**
 * 视频渲染窗口管理
 */
public class ARTVCViewHandler {
    private static final String TAG = "ARTVCViewHandler";
    private volatile ARTVCViewImpl artvcView;
    private Context context;
    private EglBase mRootEglBase = null;// Egl上下文
    private Handler handler;

    private final Object eventObject = new Object();

    public ARTVCViewHandler(Context context) {
        mRootEglBase = EglBase.create();
        this.context = context;
        // A Handler built with no arguments is bound to the Looper of the thread running this
        // constructor, so off-main-thread calls in getVideoView run the view creation on that
        // thread.
        handler = new Handler();
    }

    private boolean checkIsOnMainThread(){
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public EglBase getRootEglBase() {
        Log.I(TAG, "getRootEglBase");
        return mRootEglBase;
    }

    public ARTVCView getVideoView(final RendererCommon.RendererEvents rendererEvents){
        Log.I(TAG, "getVideoView");
        if (checkIsOnMainThread()) {
            artvcView = new ARTVCViewImpl(context);
            artvcView.init(mRootEglBase.getEglBaseContext(), rendererEvents);
        } else {
            // 非主线程时交给handler创建窗口，并等待创建完成
            synchronized (eventObject) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        artvcView = new ARTVCViewImpl(context);
                        artvcView.init(mRootEglBase.getEglBaseContext(), rendererEvents);

                        synchronized (eventObject) {
                            eventObject.notify();
                        }
                    }
                });

                try {
                    eventObject.wait();
                } catch (Exception e){
                    com.alipay.mobile.artvc.log.Log.E(TAG, "getVideoView failed, " + e.getMessage());
                    // If the wait is interrupted, the method returns null.
                    artvcView = null;
                }
            }
        }

        if(artvcView != null) {
            artvcView.setKeepScreenOn(true);
        }

        return artvcView;
    }
}
