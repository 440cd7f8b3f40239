// Stand-in for the H5 container's single-page provider contract (none is registered here).
package com.alipay.mobile.nebula.singlepage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alipay.mobile.framework.app.MicroApplication;

public interface H5SinglePageProvider {
    void startPage(Context context, MicroApplication app, Bundle params);

    void startPage(Context context, Bundle params);

    Page createPage(Activity activity, Bundle params, Bundle extParams);

    void createPageAsync(Activity activity, Bundle params, Bundle extParams, SinglePageCallback callback);
}
