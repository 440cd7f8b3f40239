package com.alibaba.aliyun.base.component.datasource.callback;

import android.content.Context;

/**
 * The request callback with a progress dialog, under the name its callers use: {@link DefaultCallback}.
 */
public abstract class DataSourceCallback<T> extends DefaultCallback<T> {

    public DataSourceCallback(Context context) {
        super(context);
    }

    public DataSourceCallback(Context context, String message) {
        super(context, message);
    }

    public DataSourceCallback(Context context, String title, String message) {
        super(context, title, message);
    }

    public DataSourceCallback(Context context, String title, String message, int theme) {
        super(context, title, message, theme);
    }
}
