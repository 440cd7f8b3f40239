// Stand-in for the mini-app kit's app host: the kernel AppContext that also keeps data objects by their type.
package com.alibaba.triver.app;

import android.content.Context;

import com.alibaba.ariver.app.api.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TriverAppContext implements AppContext {
    private final Context context;
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();

    public TriverAppContext(Context context) {
        this.context = context;
    }

    /** The container's app host: its app, loading view and the fragment and tab-bar containers of its activity. */
    public TriverAppContext(com.alibaba.ariver.app.api.App app, com.alibaba.ariver.app.api.ui.loading.SplashView splashView,
            android.view.ViewGroup fragmentContainer, android.view.ViewGroup tabContainer, Context context) {
        this(context);
        this.splashView = splashView;
    }

    private com.alibaba.ariver.app.api.ui.loading.SplashView splashView;

    /** The container's loading view; none for a host made without one. */
    public com.alibaba.ariver.app.api.ui.loading.SplashView getSplashView() {
        return splashView;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public <T> T getData(Class<T> type) {
        return type.cast(data.get(type));
    }

    public <T> void addData(Class<T> type, T value) {
        if (value == null) {
            data.remove(type);
        } else {
            data.put(type, value);
        }
    }
}
