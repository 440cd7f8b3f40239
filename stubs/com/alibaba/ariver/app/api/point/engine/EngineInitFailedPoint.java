// Stand-in for the mini-app kernel's point asked what to do when the app's engine fails to start.
package com.alibaba.ariver.app.api.point.engine;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface EngineInitFailedPoint extends Extension {
    enum Action {
        SHOW_ERROR, EXIT, IGNORE
    }

    Action onEngineInitFailed();
}
