// Stand-in for the mini-app kernel's app-created point: told when an app is made.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppCreatePoint extends Extension {
    void onAppCreate(App app);
}
