// Stand-in for the mini-app kernel's point told that the app's engine has started.
package com.alibaba.ariver.app.api.point.engine;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface EngineInitSuccessPoint extends Extension {
    void onInitSuccess();
}
