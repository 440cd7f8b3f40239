// Stand-in for the pop-layer SDK's config adapter contract: where the app's layer configs come from.
package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;

public interface IConfigAdapter {
    /** The ids of the configured layers, comma-separated. */
    String getConfigSet(Context context);

    /** Black-listed device builds, comma-separated. */
    String getConfigBuildBlackList(Context context);

    /** One layer's config JSON. */
    String getConfigItemByUuid(Context context, String uuid);

    void initializeConfigContainer(Context context, PopLayer popLayer);

    void addConfigObserver(Context context, PopLayer popLayer);
}
