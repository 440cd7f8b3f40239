package com.alibaba.android.mercury.manager;

import com.alibaba.android.mercury.launcher.MercuryDelegate;

/**
 * Another name of com.alibaba.android.mercury.launcher.Mercury; its calls go to that one instance.
 */
public final class DataManager extends MercuryDelegate {

    private static final DataManager INSTANCE = new DataManager();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }
}
