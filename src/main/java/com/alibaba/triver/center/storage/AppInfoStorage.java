package com.alibaba.triver.center.storage;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/**
 * The app-info center's stored rows, one per app id, in the table of {@link DbOpenHelper}.
 */
public class AppInfoStorage {

    private static volatile AppInfoStorage instance;

    private final DbOpenHelper dbHelper;

    private AppInfoStorage(Context context) {
        dbHelper = new DbOpenHelper(context);
    }

    public static AppInfoStorage getInstance() {
        if (instance == null) {
            synchronized (AppInfoStorage.class) {
                if (instance == null) {
                    instance = new AppInfoStorage(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Removes the stored app info of {@code appId}; true when a row was removed. */
    public boolean deleteById(String appId) {
        return dbHelper.getWritableDatabase().delete(DbOpenHelper.TABLE, "appId=?", new String[] {appId}) > 0;
    }
}
