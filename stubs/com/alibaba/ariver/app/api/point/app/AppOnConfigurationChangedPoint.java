// Stand-in for the mini-app kernel's app configuration-change extension point.
package com.alibaba.ariver.app.api.point.app;

import android.content.res.Configuration;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppOnConfigurationChangedPoint extends Extension {
    void onConfigurationChanged(App app, Configuration newConfig);
}
