// Stand-in for the mini-app kit's app contract: its frame type, whether it is embedded, and its scene params.
package com.alibaba.triver.kit.api;

import android.os.Bundle;

public interface TinyApp {
    String getAppFrameType();

    boolean isEmbedApp();

    Bundle getSceneParams();

    String getAppId();

    String getStartUrl();

    String getAppKey();

    /** The template the app is built on; null when it has none. */
    String getTemplateId();

    /** Whether the app runs as a view embedded in a host page; none does here. */
    default boolean isEmbedView() {
        return false;
    }
}
