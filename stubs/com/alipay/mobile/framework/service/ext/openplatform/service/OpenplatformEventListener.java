// Stand-in for the open platform's event listener contract: a listener registered with the app manager for an
// event code is told of each such event with the app it concerns.
package com.alipay.mobile.framework.service.ext.openplatform.service;

import android.os.Bundle;

public interface OpenplatformEventListener {
    enum EventCode {
        START_APP
    }

    void onEvent(EventCode eventCode, String appId, Bundle params);
}
