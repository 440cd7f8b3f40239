// Stand-in for the mini-app runtime's app service contract (com.taobao.windmill.service): the host finds an app's details and
// package (from its cache or download) and marks a package broken; each answer is a ServiceResult.
package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.File;

public interface IWMLAppService {
    void setDamage(String appId, String cacheKey, String errorCode);

    ServiceResult<File> downLoadApp(Context context, String appId, String cacheKey, String zipUrl, String localIndex);

    ServiceResult<AppInfoModel> getAppCodeInfo(String appCode);

    ServiceResult<AppInfoModel> getPreViewAppCodeInfo(String appCode);

    class ServiceResult<T> {
        public boolean success;
        public T data;
        public String errorCode;
        public String errorMsg;
        public String storageType;
    }

    /** Notes an app's visit (the host keeps none here). */
    default void commitVisit(String appId, String cacheKey) {}

    /** An app's screen closes (the host keeps nothing open here). */
    default void closeApp(String appId, String cacheKey) {}
}
