// Stand-in for the mini-app container's proxy that names where packages are downloaded to and
// installed in; the host registers it through RVProxy.
package com.alipay.mobile.nebulax.resource.api;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface NXResourcePathProxy extends Proxiable {
    String getInstallRootPath(Context context);

    String getDownloadRootPath(Context context);
}
