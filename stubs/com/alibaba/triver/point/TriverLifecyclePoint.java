// Stand-in for the mini-app kit's container lifecycle extension point: the container activity's create, pause, resume,
// move to back/front and destroy, with its app id and address.
package com.alibaba.triver.point;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TriverLifecyclePoint extends Extension {
    void onCreate();

    void onPause(String appId, String url, Bundle data);

    void onResume(String appId, String url, Bundle data);

    void onMoveForeground(String appId, String url, Bundle data);

    void onMoveBackground(String appId, String url, Bundle data);

    void onDestroy(String appId, String url, Bundle data);
}
