// Stand-in for the mini-app kit's log proxy: uploads an app's log with a user's feedback. Nothing registers one here.
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface ILogProxy extends Proxiable {
    void uploadFeedBackLog(Context context, String title, String content, String feedbackId);
}
