// Stand-in for the mini-app runtime's navigator service contract (com.taobao.windmill.service): the host moves between mini-apps.
package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.windmill.bundle.container.common.IWMLCallback;

import java.util.Map;

public interface IWMLNavigatorService {
    boolean navigateBackMiniProgram(Context context, Map<String, Object> params);

    void navigateToMiniProgram(Context context, String fromAppId, Map<String, Object> params, IWMLCallback callback);
}
