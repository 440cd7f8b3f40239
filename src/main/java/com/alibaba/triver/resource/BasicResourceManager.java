/*
 * Handles an app's main package over plain HTTP. A package is available when the file named after
 * its packageUrl exists in the app directory. downloadApp fetches the url and unzips it to the
 * path derived from the same url, with up to three attempts. installApp does no work beyond
 * checking that file and reporting its path. Failures are logged to RVMonitor and reported through
 * commitLaunchReport. isDownloaded, getInstalledAppVersion and deleteInstallStatus return fixed
 * results or do nothing.
 */
package com.alibaba.triver.resource;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.AppFileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class BasicResourceManager implements RVResourceManager {
    private static final String TAG = "ResourceManager";
    @Override
    public boolean isAvailable(AppModel appModel) {
        boolean available = false;
        // A null model, null info or empty packageUrl gives false without touching the file
        // system.
        if (appModel!=null && appModel.getAppInfoModel()!=null &&
                !TextUtils.isEmpty(appModel.getAppInfoModel().getPackageUrl())) {
            Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            available = new File(AppFileUtils.getDir(context),
                    AppFileUtils.packageUrl2FileName(appModel.getAppInfoModel().getPackageUrl())).exists();
        }
        return available;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        return false;
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isDownloadNow, @Nullable PackageDownloadCallback callback) {
        RVProxy.get(RVMonitor.class).flowLog("START_DOWNLOAD_APP", "http", "Package", appModel != null ? appModel.getAppId() : null, null, null);
        // The download runs only with a non-null callback. Otherwise only the start flow log is
        // written.
        if (callback != null && appModel!=null && appModel.getAppInfoModel()!=null) {
            RVLogger.printPerformanceLog("Download", "Start http download app, url = " + appModel.getAppInfoModel().getPackageUrl());
            // Pre-decrement runs the loop with count 2, 1 and 0. The log at 441 therefore shows
            // attempts 1, 2 and 3.
            int count = 3;
            // up to three attempts
            while (--count >= 0) {
                RVTransportService transportService = RVProxy.get(RVTransportService.class);
                RVHttpRequest request = RVHttpRequest.newBuilder().url(appModel.getAppInfoModel().getPackageUrl()).build();
                InputStream input = null;
                try {
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "download basic resource the " + (3 - count) + " time(s).");
                    RVHttpResponse response = transportService.httpRequest(request);
                    input = response.getResStream();
                    // Only status 200 with a body stream counts as success. Any other status logs
                    // an error and falls through to the next attempt.
                    if (response.getStatusCode() == 200 && input != null) {
                        String path = AppFileUtils.getPathByPackageUrl(appModel.getAppInfoModel().getPackageUrl());
                        // Unzips straight from the network stream into the package path, so
                        // nothing is buffered on disk first.
                        ZipUtils.unZip(input, path);
                        if (callback != null) {
                            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "http", "Package", appModel.getAppId(), null, null);
                            callback.onFinish(path);
                            BridgeUtils.resourceHitRate(appModel, true, false, "");
                        }
                        // Returning here skips the failure report below, while the finally block
                        // still closes the stream.
                        return;
                    } else {
                        RVLogger.e(TAG, "download error");
                    }
                } catch (final InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(TAG, "io is wrong");
                    Thread.currentThread().interrupt();
                    break;
                } catch (final ExecutionException e) {
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(TAG, "io is wrong");
                } catch (final IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(TAG, "io is wrong");
                } catch (final Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e(TAG, "io is wrong");
                } finally {
                    // Runs after every attempt, so each response stream is closed before the next
                    // request.
                    IOUtils.closeQuietly(input);
                    RVLogger.printPerformanceLog("Download", "End http download app");
                }
            }
            // Reached after three failed attempts or an interruption. The callback gets the
            // package url, code 1 and a miss is recorded.
            if (callback != null) {
                RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "three times over", "Package", appModel.getAppId(), null, null);
                callback.onFailed(appModel.getAppInfoModel().getPackageUrl(), 1, "three times over");
                BridgeUtils.resourceHitRate(appModel, false, false, "");
                commitLaunchReport(appModel);
            }
        }
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        if (appModel != null) {
            // Deletes whatever AppFileUtils stores for this package url.
            AppFileUtils.deleteApp(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), appModel.getAppInfoModel().getPackageUrl());
            RVLogger.d(RVLogger.makeLogTag("TriverRes"), "deleteDownloadPackage main res :" + appModel.getAppId());
        }
    }

    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback installCallback) {
        if (appModel != null && appModel.getAppInfoModel()!=null &&
                !TextUtils.isEmpty(appModel.getAppInfoModel().getPackageUrl())) {
            if (installCallback != null) {
                Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                File targetFile = new File(AppFileUtils.getDir(context),
                        AppFileUtils.packageUrl2FileName(appModel.getAppInfoModel().getPackageUrl()));
                // No unpacking happens here. Success means only that the file derived from the url
                // already exists, and its absolute path is passed to the callback.
                if (targetFile.exists()) {
                    RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use http", "Package", appModel.getAppId(), null, null);
                } else {
                    RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use http", "Package", appModel.getAppId(), null, null);
                    commitLaunchReport(appModel);
                }
                installCallback.onResult(targetFile.exists(), targetFile.getAbsolutePath());
            }
        } else {
            // Also covers a null appModel. commitLaunchReport then throws inside its own try and
            // the exception is only printed.
            if (installCallback != null) {
                installCallback.onResult(false, "cannot get packageUrl");
                RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use http cannot get packageUrl", "Package", appModel != null ? appModel.getAppId() : null, null, null);
                commitLaunchReport(appModel);
            }
        }
    }

    @Override
    public @Nullable String getInstalledAppVersion(String appId) {
        return null;
    }

    @Override
    public void deleteInstallStatus(String appId) {

    }

    @Override
    public String getInstallPath(AppModel appModel) {
        // Returns the same path downloadApp unzips into, derived only from packageUrl.
        return AppFileUtils.getPathByPackageUrl(appModel.getAppInfoModel().getPackageUrl());
    }

    /**
     * Reports a launch record for the "package" stage with the app, developer and template
     * versions, and a value of 0.0. Any exception is caught and printed, so reporting never breaks
     * the caller.
     */
    private void commitLaunchReport(AppModel appModel) {
        try {
            String streamingVersion = null;
            String templateVersion = null;
            String packageVersion = null;
            if (appModel != null) {
                streamingVersion = appModel.getAppVersion();
                packageVersion = appModel.getAppInfoModel().getDeveloperVersion();
                // The template id is read only when a template config exists; otherwise it stays
                // null.
                if (appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }
            }
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(appModel.getAppId(), streamingVersion, packageVersion, templateVersion, "package", 0.0d);
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
