// Stand-in for the mini-app startup interceptor, told when an app is resumed with new start params.
package com.alipay.mobile.tinyappcommon.api;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Page;

public interface TinyAppStartupInterceptor {
    void handlerAppResume(H5Page page, Bundle newStartParams);
}
