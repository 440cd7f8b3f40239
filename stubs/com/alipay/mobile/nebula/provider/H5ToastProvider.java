// Stand-in for the H5 container's toast provider interface.
package com.alipay.mobile.nebula.provider;

import android.content.Context;

public interface H5ToastProvider {
    void showToastWithSuper(Context context, String icon, String text, int duration);
}
