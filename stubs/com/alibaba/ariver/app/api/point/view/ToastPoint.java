// Stand-in for the mini-app kernel's toast extension point.
package com.alibaba.ariver.app.api.point.view;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ToastPoint extends Extension {
    void showToast(Context context, String content, int duration, String type, int xOffset, int yOffset);

    void hideToast();
}
