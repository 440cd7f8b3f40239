/*
 * Starts the crash-report adapter once. It registers a controller's listener and installs that
 * controller as AdapterConfig's config source, hooks Weex JS exception reporting with the given
 * context, then starts DmInsight. Calls after the first do nothing.
 */
package com.alibaba.motu.crashreportadapterLoader;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterConfig;
import com.alibaba.motu.crashreportadapterLoader.orange.AdapterControllerImpl;
import com.taobao.android.dm.insight.DmInsight;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 外部调用的init 方法
 **/
public class AdapterLoader {

    /**
     * Guards loaderStart; compareAndSet lets only the first caller, even across threads, run the
     * start-up steps.
     */
    public AtomicBoolean started = new AtomicBoolean(false);

    private AdapterLoader() {
    }

    /**
     * The nested holder class is initialised on first access, so the instance is created lazily,
     * and JVM class initialisation ensures it is created only once.
     */
    public static class SingletonHolder {
        public final static AdapterLoader instance = new AdapterLoader();

        public static AdapterLoader getInstance() {
            return instance;
        }
    }

    public static AdapterLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    public void loaderStart(Context context) {

        // 启动
        if(started.compareAndSet(false, true)) {
            Log.e("MotuAdapter", "load start");
            final AdapterControllerImpl adapterController = new AdapterControllerImpl();
            adapterController.registOrangeListener();
            // Installed right after its listener is registered, so later canSendData calls take
            // their config from this controller before falling back to the file.
            AdapterConfig.getInstance().setConfigListener(adapterController);

            // JS Error
            final WeexErrorCallBack weexErrorCallBack = new WeexErrorCallBack();
            weexErrorCallBack.registAndCallBack(context);

            // A failure while starting DmInsight is printed and swallowed so it does not abort the
            // caller; because the started flag stays set, the start is not retried.
            try {
                Log.w("MotuAdapter", "dm insight start");
                DmInsight.getInstance().start();
                Log.w("MotuAdapter", "dm insight end");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("MotuAdapter", "load end");
        }
    }
}
