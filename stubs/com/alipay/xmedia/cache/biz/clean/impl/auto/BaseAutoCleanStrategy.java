// Stand-in for the media cache SDK's automatic-clean strategy contract.
package com.alipay.xmedia.cache.biz.clean.impl.auto;

import com.alipay.xmedia.cache.api.clean.bean.APMAutoCleanParam;

public abstract class BaseAutoCleanStrategy {
    public abstract boolean needIntervalClean();

    public abstract long doClean(APMAutoCleanParam param);

    public abstract int priority();
}
