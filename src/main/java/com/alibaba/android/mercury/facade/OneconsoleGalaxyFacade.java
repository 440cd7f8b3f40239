package com.alibaba.android.mercury.facade;

import com.alibaba.android.mercury.launcher.MercuryDelegate;

/**
 * Another name of com.alibaba.android.mercury.launcher.Mercury; its calls go to that one instance.
 */
public final class OneconsoleGalaxyFacade extends MercuryDelegate {

    private static final OneconsoleGalaxyFacade INSTANCE = new OneconsoleGalaxyFacade();

    private OneconsoleGalaxyFacade() {
    }

    public static OneconsoleGalaxyFacade getInstance() {
        return INSTANCE;
    }
}
