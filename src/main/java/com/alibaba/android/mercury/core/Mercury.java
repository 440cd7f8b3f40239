package com.alibaba.android.mercury.core;

import com.alibaba.android.mercury.launcher.MercuryDelegate;

/**
 * Another name of com.alibaba.android.mercury.launcher.Mercury; its calls go to that one instance.
 */
public final class Mercury extends MercuryDelegate {

    private static final Mercury INSTANCE = new Mercury();

    private Mercury() {
    }

    public static Mercury getInstance() {
        return INSTANCE;
    }
}
