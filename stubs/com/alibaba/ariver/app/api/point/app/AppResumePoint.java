// Stand-in for the mini-app kernel's app-resume extension point.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppResumePoint extends Extension {
    void onAppResume(App app);
}
