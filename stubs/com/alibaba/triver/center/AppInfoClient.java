// Stand-in for the mini-app kit's app-info client contract.
package com.alibaba.triver.center;

import com.alibaba.triver.request.appinfo.TriverAppModel;

import java.util.List;

public interface AppInfoClient {
    List<TriverAppModel> requestAppInfo(AppRequestParams params);
}
