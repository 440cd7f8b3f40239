// Stand-in for the transport layer's environment: the application it runs in (the mini-app kernel's environment).
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public final class TransportEnvUtil {
    private TransportEnvUtil() {
    }

    public static Context getContext() {
        return ProcessUtils.getContext();
    }
}
