package com.taobao.barrier.core;

import com.taobao.barrier.core.driver.ITaskLifecycleDriver;

/**
 * Extension Interface which allows adding additional lifecycle driver to current Barrier
 *
 */
public interface IExtTaskLifecycleDriverMgr {

    /**
     * Paired with unregisterExtraLifecycleDriver, which removes a driver added here.
     */
    void registerExtraLifecycleDriver(ITaskLifecycleDriver driver);

    void unregisterExtraLifecycleDriver(ITaskLifecycleDriver driver);
}
