/*
 * Checks for, downloads and locates plugin packages on local storage, keyed by each plugin's
 * package URL. isAvailable and getInstallPath turn the URL into a file name under the plugin
 * directory. downloadApp fetches the URL over HTTP with up to three attempts and unzips the body
 * into a cache path. downloadAppAsync runs that same download on an executor and reports the
 * outcome through a callback instead of its return value.
 */
package com.alibaba.triver.resource;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.utils.AppFileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class PluginResourceImpl implements PluginResourceDelegate {
    private static final String TAG = "TriverRes";

    @Override
    public boolean isAvailable(final PluginModel pluginModel) {
        // A null model or empty URL answers false without touching the disk.
        if (pluginModel == null || TextUtils.isEmpty(pluginModel.getPackageUrl())) {
            return false;
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File pluginFile = new File(AppFileUtils.getPluginDir(context), AppFileUtils.packageUrl2FileName(pluginModel.getPackageUrl()));
        // exists() is true for a file or a directory of that name.
        return pluginFile.exists();
    }

    @Override
    public String downloadApp(PluginModel pluginModel) {
        if (pluginModel != null) {
            //download from remote server
            int retryTimes = 3;
            // Pre-decrement with retryTimes starting at 3 runs the body with retryTimes 2, 1 and
            // 0, so there are exactly three attempts.
            while (--retryTimes >= 0) {
                RVTransportService transportService = RVProxy.get(RVTransportService.class);
                RVHttpRequest httpRequest = RVHttpRequest.newBuilder().url(pluginModel.getPackageUrl()).build();
                InputStream inputStream = null;
                try {
                    // 3 - retryTimes gives the attempt number 1, 2, 3 in the log.
                    RVLogger.d(RVLogger.makeLogTag(TAG), "plugin download resource the " + (3 - retryTimes) + " time(s).");
                    RVHttpResponse httpResponse = transportService.httpRequest(httpRequest);
                    inputStream = httpResponse.getResStream();
                    // Only status 200 with a body counts as success; any other status, including
                    // other 2xx codes, falls through to the next attempt.
                    if (httpResponse.getStatusCode() == 200 && inputStream != null) {
                        String cachePackagePath = AppFileUtils.getPluginPathByPackUrl(pluginModel.getPackageUrl());
                        ZipUtils.unZip(inputStream, cachePackagePath);
                        // The finally block still closes the stream before this return takes
                        // effect.
                        return cachePackagePath;
                    } else {
                        RVLogger.e(RVLogger.makeLogTag(TAG), "download error");
                    }
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(RVLogger.makeLogTag(TAG), "io is wrong");
                } catch (ExecutionException e) {
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(RVLogger.makeLogTag(TAG), "io is wrong");
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(RVLogger.makeLogTag(TAG), "io is wrong");
                } catch (Throwable e) {
                    // Catching Throwable means any failure, not just I/O, ends only this attempt
                    // and the loop goes on.
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(RVLogger.makeLogTag(TAG), "io is wrong");
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }
        }
        // An empty string is the failure signal, returned after three failed attempts or for a
        // null model; callers test it with isEmpty.
        return "";
    }

    @Override
    public String downloadAppAsync(final PluginModel pluginModel, final InnerPluginDownloadCallback callback) {
        // The download runs on the URGENT_DISPLAY executor, so the callback is invoked on that
        // executor's thread, not the caller's.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(downloadApp(pluginModel))) {
                    // Failure is reported with code 1, and the hit-rate record is tagged
                    // "HTTP_FAILED".
                    callback.onFailed(pluginModel, 1, "basic download failed");
                    BridgeUtils.resourceHitRate(pluginModel, false, false, "", "", "HTTP_FAILED");
                } else {
                    callback.onSuccess(pluginModel);
                    BridgeUtils.resourceHitRate(pluginModel, true, false, "", "", "");
                }
            }
        });
        // Always null; the result reaches the caller only through the callback.
        return null;
    }

    @Override
    public String getInstallPath(PluginModel pluginModel) {
        // Returns the path whether or not the file exists yet; null only for a null model or empty
        // URL.
        if (pluginModel != null && !TextUtils.isEmpty(pluginModel.getPackageUrl())) {
            Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            File pluginFile = new File(AppFileUtils.getPluginDir(context), AppFileUtils.packageUrl2FileName(pluginModel.getPackageUrl()));
            return pluginFile.getAbsolutePath();
        }
        return null;
    }
}
