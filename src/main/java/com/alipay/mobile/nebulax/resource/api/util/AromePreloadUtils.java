/*
 * Preloads the app info for an appId, and optionally its package, and reports the outcome through
 * an optional UpdateAppCallback. preloadArome builds a forced update request that carries the
 * wallet config version and hands it to an updater. The anonymous callback takes the matching
 * AppModel from the result. If the request is refused as too frequent, it falls back to the
 * locally stored model instead. handleAppModel then reports success at once, or starts a download
 * when one is asked for and the package is not available. In that case AromeDownloadCallback
 * installs the package and then reports success.
 */
package com.alipay.mobile.nebulax.resource.api.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alipay.mobile.nebulax.resource.api.NXResourceBizProxy;

import java.util.Collections;
import java.util.List;

public class AromePreloadUtils {
    /**
     * appCallback may be null, in which case outcomes are only logged. An empty or null appId
     * fails at once with code "0". All other outcomes arrive later through the updater's callback.
     */
    public static void preloadArome(String appId, boolean needDownload, @Nullable UpdateAppCallback appCallback) {
        if(!TextUtils.isEmpty(appId)){
            String walletConfigNebulaVersion = RVProxy.get(NXResourceBizProxy.class).getWalletConfigVersion(appId);
            RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome send rpc appId:" + appId + " walletConfigNebulaVersion:" + walletConfigNebulaVersion);
            UpdateAppParam param = new UpdateAppParam(appId, walletConfigNebulaVersion);
            // The request is forced and carries the REQUEST_ONLY_PKGCORE extra set to "YES" in its
            // Bundle.
            param.setForce(true);
            Bundle bundle = new Bundle();
            bundle.putString("REQUEST_ONLY_PKGCORE", "YES");
            param.setExtras(bundle);
            final IAppUpdater updater = AppUpdaterFactory.createUpdater(appId, null);
            // If the factory returns no updater, no request is sent and appCallback is never
            // invoked.
            if(updater!=null){
                updater.updateApp(param, new UpdateAppCallback() {
                    @Override
                    public void onSuccess(List<AppModel> appModels) {
                        RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome onSuccess:" + appModels);
                        if(appModels!=null){
                            for(AppModel appModel:appModels){
                                // Only the first model whose appId matches is used. The return
                                // skips the not-found error below, which fires with code "1" when
                                // the list is null or has no match.
                                if(TextUtils.equals(appModel.getAppId(), appId)){
                                    handleAppModel(appModel);
                                    return;
                                }
                            }
                        } 
                        if(appCallback!=null){
                            appCallback.onError(new UpdateAppException("1", "preloadArome but not found appInfo!"));
                        }
                    }

                    // Shared by the success path and the too-frequent fallback, so both behave the
                    // same once a model is known. Each success report is a one-element list
                    // holding just this model.
                    private void handleAppModel(AppModel appModel) {
                        //need download and then callback
                        if(needDownload){
                            RVResourceManager manager = RVProxy.get(RVResourceManager.class);
                            boolean ava = manager.isAvailable(appModel);
                            if(ava){
                                RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome isAvailable!");
                                if(appCallback!=null){
                                    appCallback.onSuccess(Collections.singletonList(appModel));
                                }
                            }else{
                                RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome not available, go download!");
                                // The result arrives in AromeDownloadCallback. It is given the
                                // model to install and the same one-element list to report.
                                manager.
                                        downloadApp(appModel, true,
                                                new AromeDownloadCallback(appModel, appCallback, Collections.singletonList(
                                                        appModel)));
                            }
                        } else{ //no need download, callback directly
                            RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome not need download");
                            if(appCallback!=null){
                                appCallback.onSuccess(Collections.singletonList(appModel));
                            }
                        }
                    }

                    @Override
                    public void onError(UpdateAppException exception) {                        
                        // The message is compared ignoring case. On a match, the locally stored
                        // model for appId is handled as if the request had returned it. If no
                        // local model exists, control falls through and the original exception is
                        // reported.
                        if("too frequent request".equalsIgnoreCase(exception.getMessage())){
                            RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome too frequent, not send rpc, check download!");
                            AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(appId));
                            if(appModel!=null){
                                handleAppModel(appModel);
                                return;
                            }
                        }                        
                        RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome error! " + exception.getMessage());
                        if(appCallback!=null){
                            appCallback.onError(exception);
                        }
                    }
                });
            }
        }else{
            if(appCallback!=null){
                appCallback.onError(new UpdateAppException("0", "prealodArome but no appId!"));
            }
        }
    }

    /**
     * Turns download events into UpdateAppCallback results. Only onFailed and onFinish report
     * anything. Prepare, progress and cancel events are ignored, so a cancelled download never
     * reaches the callback.
     */
    private static class AromeDownloadCallback implements PackageDownloadCallback {
        private final AppModel appModel;
        private final UpdateAppCallback callback;
        private final List<AppModel> models;
        public AromeDownloadCallback(AppModel appModel, UpdateAppCallback callback, List<AppModel> models) {
            this.appModel = appModel;
            this.callback = callback;
            this.models = models;
        }

        @Override
        public void onPrepare(String s) {
            
        }

        @Override
        public void onProgress(String s, int i) {
            
        }

        @Override
        public void onCancel(String s) {
            
        }

        @Override
        public void onFailed(String s, int i, String s1) {
            RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome download onFailed! "+s+", "+i+" "+s1);
            if(callback!=null){
                // Uses code "1", the same code as the missing-model case, with the download's own
                // message appended.
                callback.onError(new UpdateAppException("1", "download failed: "+s1));
            }
        }

        @Override
        public void onFinish(@Nullable String s) {
            RVLogger.d("NebulaX.AriverResAromePreloadUtils", "preloadArome download onFinish! "+s);
            // installApp is called with no callback. Success is reported right after that call
            // returns, using the list passed in at construction.
            RVProxy.get(RVResourceManager.class).installApp(appModel, null);
            if(callback!=null){
                callback.onSuccess(models);
            }
        }
    }
}
