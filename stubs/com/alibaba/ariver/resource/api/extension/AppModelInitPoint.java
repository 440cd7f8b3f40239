// Stand-in for the mini-app kernel's point told the app's info once it is known.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface AppModelInitPoint extends Extension {
    void onGetAppInfo(AppModel appModel);
}
