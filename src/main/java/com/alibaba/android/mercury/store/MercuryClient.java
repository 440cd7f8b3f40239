package com.alibaba.android.mercury.store;

import com.alibaba.android.mercury.launcher.MercuryDelegate;

/**
 * Another name of com.alibaba.android.mercury.launcher.Mercury; its calls go to that one instance.
 */
public final class MercuryClient extends MercuryDelegate {

    private static final MercuryClient INSTANCE = new MercuryClient();

    private MercuryClient() {
    }

    public static MercuryClient getInstance() {
        return INSTANCE;
    }
}
