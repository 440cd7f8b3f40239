// Stand-in for the mini-app resource layer's app-update answer: the apps' infos, or why not.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

public interface UpdateAppCallback {
    void onSuccess(List<AppModel> appModels);

    void onError(UpdateAppException exception);
}
