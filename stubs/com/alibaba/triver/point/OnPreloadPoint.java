// Stand-in for the mini-app kit's preload extension point: the moments at which preload jobs may run.
package com.alibaba.triver.point;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface OnPreloadPoint extends Extension {
    void processCreatedPointPreload();

    void createAppContext(App app);

    void closeAppPointPreload(App app);

    void appInfoPointPreload(AppModel appInfo);

    void openPagePointPreload(Page page);

    void processDiedPreload();
}
