/*
 * Implements the plugin resource manager on top of PluginStorage and InternalUtils. A request
 * whose requireVersion is "*" is first resolved to the highest stored plugin of that appId, then
 * checked, downloaded or installed. Downloads go through PackageDownloader as urgent requests and
 * share one counting callback, which reports success once every needed package finishes.
 * Installation unzips the downloaded archive into the install path, verifies the result and
 * deletes the archive. Installing a plugin that has neither an install directory nor a downloaded
 * archive fails, so downloadPlugins has to complete before installPlugins.
 */
package com.alipay.mobile.nebulax.resource.biz.appinfo;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import com.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import com.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginManagerImpl implements RVPluginResourceManager {

  private static final String TAG = "NebulaX.AriverRes:PluginManagerImpl";

  @Override
  public void savePluginModelList(List<PluginModel> list) {
    PluginStorage.getInstance().savePluginModelList(list);
  }

  @Override
  public PluginModel getRequiredPlugin(String appId, String requireVersion) {
    return PluginStorage.getInstance().getRequiredPlugin(appId, requireVersion);
  }

  /**
   * 如果请求的版本号是*，找到当前已经最新的
   * @param request 原始版本信息
   * @return 替换掉*之后的新的信息
   */
  private static PluginModel resolveAvailableModel(PluginModel request) {
    // Only the literal "*" is replaced. Any other requireVersion, and a "*" with no stored plugin,
    // is returned unchanged.
    if (!"*".equals(request.getRequireVersion())) {
      return request;
    } else {
      PluginModel predicate = PluginStorage.getInstance().getHighestPlugins(request.getAppId());
      if (predicate != null) {
        RVLogger.d(TAG, "findAvailablePluginModel replace version: " + predicate.getVersion() + " to " + request);
        return predicate;
      } else {
        return request;
      }
    }
  }

  @Override
  public boolean isAvailable(List<PluginModel> list) {
    // Stops at the first plugin whose install path is missing. An empty list counts as available.
    for (PluginModel request : list) {
      PluginModel plugin = resolveAvailableModel(request);
      if (!InternalUtils.installPathExist(plugin)) {
        RVLogger.e(TAG, request.getAppId() + " is not install return");
        return false;
      }
    }
    return true;
  }

  @Override
  public void downloadPlugins(List<PluginModel> list, @Nullable final PluginDownloadCallback callback) {
    final Map<String, PluginModel> modelMap = new HashMap<>();
    // Models are keyed by package URL, so two requests that resolve to the same URL download once
    // and the later model wins. Models already downloaded are skipped.
    for (PluginModel request : list) {
      PluginModel model = resolveAvailableModel(request);
      if (!InternalUtils.isDownloaded(model)) {
        modelMap.put(model.getPackageUrl(), model);
      }
    }

    // When nothing needs downloading, success is reported synchronously on the calling thread.
    if (modelMap.isEmpty()) {
      if (callback != null) {
        callback.onSuccess();
      }
    } else {
      // One callback instance counts down across all packages. For example, with three plugins of
      // which two need downloading, it starts at 2 and sends onSuccess on the second onFinish.
      MyPackageDownloadCallback packageDownloadCallback = new MyPackageDownloadCallback(modelMap, callback);
      for (PluginModel model : modelMap.values()) {
        startDownload(model, packageDownloadCallback);
      }
    }
  }

  private static void startDownload(PluginModel model, @Nullable PackageDownloadCallback callback) {
    if (model != null) {
      PackageDownloadRequest downloadRequest = new PackageDownloadRequest();
      downloadRequest.setAppId(model.getAppId());
      downloadRequest.setVersion(model.getVersion());
      downloadRequest.setDownloadUrl(model.getPackageUrl());
      // Always urgent, so plugin downloads bypass the 20-download throttle and are never added to
      // the non-urgent set that is cancelled when Wi-Fi is lost.
      downloadRequest.setIsUrgentResource(true);

      // The target file comes from the model, so installModel later finds the archive at the same
      // place.
      File downloadFile = InternalUtils.getDownloadFile(model);
      downloadRequest.setFileName(downloadFile.getName());
      downloadRequest.setFilePath(downloadFile.getAbsolutePath());
      PackageDownloader.get().addDownload(downloadRequest, callback);
    }

  }

  @Override
  public void installPlugins(List<PluginModel> list, @Nullable PluginInstallCallback callback) {
    // Installs in list order and stops at the first failure, reporting it both as a single failure
    // and as an overall failure. Plugins installed before the failure stay installed.
    for (PluginModel request : list) {
      PluginModel model = resolveAvailableModel(request);
      if (!installModel(model)) {
        RVLogger.e(TAG, "installPlugins error on " + model);
        if (callback != null) {
          callback.onSingleFailed(model, 0, "installFailed!");
          callback.onFailed(0, "installFailed!");
        }
        return;
      }
    }
    if (callback != null) {
      callback.onSuccess(null);
    }
  }

  private static boolean installModel(PluginModel model) {
    if (model == null) {
      return false;
    }

    try {
      // An existing install path counts as success without touching any archive.
      if (InternalUtils.installPathExist(model)) {
        RVLogger.w(TAG, model.getAppId() + " is install return");
        return true;
      }

      File downloadFile = InternalUtils.getDownloadFile(model);
      String installPath = InternalUtils.getInstalledPath(model);

      RVLogger.d(TAG, "installApp filePath:" + downloadFile);
      if (downloadFile.exists()) {

        long unzipStart = System.currentTimeMillis();
        boolean unZipResult = ZipUtils.unZip(downloadFile.getAbsolutePath(), installPath);
        long unzipEnd = System.currentTimeMillis();
        RVLogger.d(TAG, "installApp " + model.getAppId() + " unzip (" + unZipResult + ") " + installPath + " spend " + (unzipEnd - unzipStart));

        // Both a failed unzip and a missing install directory after the unzip fail the install.
        // The archive is deleted in both cases so it is not reused.
        if (!unZipResult || !InternalUtils.installPathExist(model)) {
          RVLogger.e(TAG, "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
          FileUtils.delete(downloadFile);
          return false;
        }

        // The archive is removed after a successful install as well.
        FileUtils.delete(downloadFile);
        return true;
      }
    } catch (Throwable t) {
      // Any exception also deletes the archive and falls through to false.
      RVLogger.e(TAG, "installPlugin " + model + " error!", t);
      FileUtils.delete(InternalUtils.getDownloadFile(model));
    }

    // Reached when no archive exists at the download location.
    return false;
  }

  @Override
  public String getInstallPath(PluginModel request) {
    if (request == null) {
      return null;
    }
    // Resolves "*" first, so the path matches the version that isAvailable and installPlugins use.
    PluginModel model = resolveAvailableModel(request);
    String installPath = InternalUtils.getInstalledPath(model);
    if (NXResourceUtils.isDebug()) {
      RVLogger.d(TAG, "getInstalledPath: " + model.getAppId() + " " + model.getVersion() + " " + installPath);
    }
    return installPath;
  }

  /**
   * Shared by all downloads of one downloadPlugins call. Only onFinish decrements the count, so
   * after any failure or cancel onSuccess is never sent, and each failing URL sends onFailed
   * again.
   */
  private static class MyPackageDownloadCallback implements PackageDownloadCallback {

    private Map<String, PluginModel> modelsByUrl;

    private AtomicInteger remainingCount;

    private PluginDownloadCallback callback;

    MyPackageDownloadCallback(Map<String, PluginModel> modelMap, PluginDownloadCallback callback) {
      this.modelsByUrl = modelMap;
      this.remainingCount = new AtomicInteger(modelMap.size());
      this.callback = callback;
    }

    @Override
    public void onPrepare(String s) {

    }

    @Override
    public void onProgress(String s, int i) {

    }

    @Override
    public void onCancel(String s) {
      // A cancel is reported as a failure with code 0.
      onFailed(s, 0, "userCanceled!");
    }

    @Override
    public void onFinish(@Nullable String s) {
      RVLogger.d(TAG, "pluginDownload onFinish: " + String.valueOf(s) + ", count: " + remainingCount);
      int count = remainingCount.decrementAndGet();
      if (count == 0 && callback != null) {
        callback.onSuccess();
      }
    }

    @Override
    public void onFailed(String s, int i, String s1) {
      RVLogger.d(TAG, "pluginDownload onFailed: " + s + ", count: " + remainingCount
              + ", code: " + i + ", msg: " + s1);

      // The per-plugin failure is sent only when a URL is given. The overall failure is sent
      // either way.
      if (!TextUtils.isEmpty(s)) {
        PluginModel model = modelsByUrl.get(s);
        if (callback != null) {
          callback.onSingleFailed(model, i, s1);
        }
      }
      if (callback != null) {
        callback.onFailed(i, s1);
      }
    }
  }

}
