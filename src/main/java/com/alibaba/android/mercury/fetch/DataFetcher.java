package com.alibaba.android.mercury.fetch;

import com.alibaba.android.mercury.launcher.MercuryDelegate;

/**
 * Another name of com.alibaba.android.mercury.launcher.Mercury; its calls go to that one instance.
 */
public final class DataFetcher extends MercuryDelegate {

    private static final DataFetcher INSTANCE = new DataFetcher();

    private DataFetcher() {
    }

    public static DataFetcher getInstance() {
        return INSTANCE;
    }
}
