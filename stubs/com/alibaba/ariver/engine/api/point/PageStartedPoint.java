// Stand-in for the mini-app engine's page-started extension point.
package com.alibaba.ariver.engine.api.point;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageStartedPoint extends Extension {
    void onStarted(String pageName);
}
