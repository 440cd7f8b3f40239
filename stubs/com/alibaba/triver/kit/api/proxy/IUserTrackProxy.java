// Stand-in for the mini-app kit's user-tracking contract: control hits and exposure tags.
package com.alibaba.triver.kit.api.proxy;

import android.view.View;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface IUserTrackProxy extends Proxiable {
    void controlHit(String pageName, Map<String, String> properties);

    void setExposureTag(View view, String tag, String pageName, Map<String, String> params);
}
