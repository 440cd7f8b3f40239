/*
 * Holds a DinamicX engine context and its biz type for subclasses, falling back to a config built
 * with "default_bizType" when given null.
 */
package com.taobao.android.dinamicx;

import androidx.annotation.NonNull;

public class DXBaseClass {

    public DXEngineContext mDxEngineContext;
    public String mBizType;

    public DXBaseClass(@NonNull DXEngineContext context) {
        if (context == null) {
            DXEngineConfig config = new DXEngineConfig("default_bizType");
            mBizType = config.bizType;
            mDxEngineContext = new DXEngineContext(config);
        } else {
            mDxEngineContext = context;
            // The biz type is copied here once, so getBizType keeps this value even if the
            // config's field is later reassigned.
            mBizType = mDxEngineContext.getConfig().bizType;
        }
    }

    public String getBizType() {
        return mBizType;
    }

    public DXEngineConfig getConfig() {
        return mDxEngineContext.getConfig();
    }

    public DXEngineContext getEngineContext() {
        return mDxEngineContext;
    }

    /**
     * This constructor records only the biz type; it assigns no engine context.
     */
    public DXBaseClass(@NonNull DXEngineConfig config) {
        if (config == null) {
            config = new DXEngineConfig("default_bizType");
        }
        mBizType = config.bizType;
    }
}
