package com.alipay.mobile.aompfavorite.miniappcenter;

import android.os.Bundle;

/** The mini-app centre's jobs: start the app a business id maps to, and warm the mapping cache of a business type. */
public interface IMiniAppCenterDelegate {
    void startAppByBizId(String bizId, String bizType, Bundle bundle);

    void prehotCacaheByBizType(String bizType, Bundle bundle);
}
