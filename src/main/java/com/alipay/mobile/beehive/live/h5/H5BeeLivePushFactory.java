/*
 * Keeps one BeeLivePushView per unique key for the whole process, so the embed worker can fetch
 * the view for the same element again and later release it by the same key. getInstance creates
 * the single factory lazily, using double-checked locking on a volatile field. createView and
 * destroyView are both synchronized on that instance, which serialises every access to the plain
 * HashMap.
 */
package com.alipay.mobile.beehive.live.h5;

import android.content.Context;

import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.beehive.live.view.BeeLivePushView;

import java.util.HashMap;
import java.util.Map;

public class H5BeeLivePushFactory {

    private static volatile H5BeeLivePushFactory instance = null;

    /**
     * Keyed by the worker's viewId or viewId_id string; an entry stays until destroyView removes
     * it.
     */
    private Map<String, BeeLivePushView> viewCache = new HashMap<>();

    public static H5BeeLivePushFactory getInstance() {
        if(instance == null){
            synchronized (H5BeeLivePushFactory.class){
                if(instance == null) {
                    instance = new H5BeeLivePushFactory();
                }
            }
        }
        return instance;
    }

    private H5BeeLivePushFactory() {

    }

    public synchronized BeeLivePushView createView(Context context, String viewId) {
        LogUtils.logDebug("H5BeeLivePushFactory", "createView start, uniqueKey=" + viewId);
        // On a hit the existing view is returned and the passed context is ignored, so the view
        // keeps the context it was created with.
        BeeLivePushView beeLivePushView = viewCache.get(viewId);
        if(beeLivePushView != null) {
            LogUtils.logDebug("H5BeeLivePushFactory", "createView finished, exist, just return!");
            return beeLivePushView;
        }

        beeLivePushView = new BeeLivePushView(context);

        viewCache.put(viewId, beeLivePushView);
        LogUtils.logDebug("H5BeeLivePushFactory", "createView finished, key=" + viewId + ", current size=" + viewCache.size());
        return beeLivePushView;
    }

    public synchronized void destroyView(String viewId) {
        LogUtils.logDebug("H5BeeLivePushFactory", "destroyView start, key=" + viewId + ", cache size=" + viewCache.size());
        // The entry is removed before stop and release run, so the key is already free for a new
        // view; an unknown key does nothing.
        if(viewCache.containsKey(viewId)) {
            BeeLivePushView livePushView = viewCache.get(viewId);
            viewCache.remove(viewId);
            if(livePushView != null) {
                livePushView.stop();
                livePushView.release();
            }
        }
        LogUtils.logDebug("H5BeeLivePushFactory", "destroyView finished, key=" + viewId + ", cache size=" + viewCache.size());
    }
}
