/*
 * Holds one process-wide RegionManagerImpl, reached through getInstance and built when the holder
 * class is first initialised. Both init methods forward to that manager.
 */
package com.alipay.mobile.common.region.api;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class RegionContext {
    private final RegionManagerImpl mRegionManager = new RegionManagerImpl();

    private static final class InstanceHolder {
        /**
         * Class initialisation runs once and is thread-safe, so the first getInstance call creates
         * exactly one instance without explicit locking.
         */
        static RegionContext instance = new RegionContext();
    }

    public static RegionContext getInstance() {
        return InstanceHolder.instance;
    }

    private RegionContext() {
    }

    /**
     * 初始化函数
     *
     * @param context 上下文
     */
    public void init(Context context) {
        mRegionManager.init(context);
    }

    /**
     * logger 可用后触发的初始化
     */
    public void initAfterLoggerAvailable() {
        mRegionManager.initAfterLoggerAvailable();
    }

    /**
     * Callers receive the same manager instance that init configures, exposed only as the
     * RegionManager interface.
     */
    public RegionManager getRegionManager() {
        return this.mRegionManager;
    }
}
