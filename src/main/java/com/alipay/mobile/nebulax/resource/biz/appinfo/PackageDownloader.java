/*
 * Coordinates package downloads keyed by download URL. addDownload either attaches a caller to a
 * download already in flight, parks a non-urgent request in a pending pool when more than 20
 * downloads are tracked, or posts the work to one background handler thread. doDownload hands the
 * request to the network proxy with a CallbackWrapper, which fans every outcome out to all callers
 * registered for that URL. The wrapper then clears the shared maps and starts one pending task. A
 * connectivity receiver cancels tracked non-urgent downloads whenever the device is not on Wi-Fi.
 */
package com.alipay.mobile.nebulax.resource.biz.appinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * 统一管理
 *
 */
class PackageDownloader {
  private static final String TAG = "NebulaX.AriverRes:PackageDownloader";

  /**
   * Lazily created process-wide instance. It is volatile so that the double-checked creation in
   * get() publishes a fully constructed object.
   */
  private static volatile PackageDownloader sInstance;
  /**
   * In-flight download futures by URL. If the entry for a URL is neither done nor cancelled, a new
   * request for that URL only attaches its callback. The map's size also drives the non-urgent
   * throttle in addDownload.
   */
  private final Map<String, Future> downloadFutures = new ConcurrentHashMap<>();
  /**
   * Callers waiting on each URL. The lists are copy-on-write so the wrapper can iterate them while
   * other threads append.
   */
  private final Map<String, List<PackageDownloadCallback>> callbackLists = new ConcurrentHashMap<>();
  /**
   * URLs started as non-urgent, which the network receiver cancels when off Wi-Fi. It is a plain
   * HashSet, so every access synchronizes on the set itself.
   */
  private final Set<String> nonUrgentUrls = new HashSet<>();

  private PendingTaskPool pendingTaskPool = new PendingTaskPool();

  /**
   * Created on first use by getHandler. All doDownload calls run one after another on its single
   * thread.
   */
  private Handler handler = null;

  public static PackageDownloader get() {
    if (sInstance == null) {
      synchronized (PackageDownloader.class) {
        if (sInstance == null) {
          sInstance = new PackageDownloader();
        }
      }
    }
    return sInstance;
  }

  /**
   * Registering the receiver here ties network-change cancellation to the singleton's lifetime. A
   * registration failure is only logged.
   */
  PackageDownloader() {
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      NXResourceUtils.getAppContext().registerReceiver(new NetChangeReceiver(), filter);
    } catch (Throwable t) {
      RVLogger.w(TAG, "registerReceiver exception", t);
    }
  }

  private synchronized Handler getHandler() {
    if (handler == null) {
      HandlerThread handlerThread = new HandlerThread("PackageDownloader");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());
    }
    return handler;
  }

  /**
   * Returns without calling any callback when the request or its URL is missing.
   */
  public void addDownload(final PackageDownloadRequest request, final PackageDownloadCallback callback) {
    if (request == null || TextUtils.isEmpty(request.getDownloadUrl())) {
      RVLogger.w(TAG, "invalid DownloadRequest!!!" + request);
      return;
    }
    final String downloadUrl = request.getDownloadUrl();
    RVLogger.d(TAG, "addDownload-" +
      "appId:" + request.getAppId() +
      " urgent:" + request.isUrgentResource()  +
      " downloadUrl:" + downloadUrl +
      " downloadPath:" + request.getFilePath() +
      " appVersion:" + request.getVersion());

    final boolean urgent = request.isUrgentResource();
    boolean analyzePrepared = true;
    Future future = downloadFutures.get(downloadUrl);
    // A live future means the download is already running. The caller only joins that URL's
    // callback list, and nothing new is posted.
    if (future != null && !future.isCancelled() && !future.isDone()) {
      analyzePrepared = false;
      addCallback(downloadUrl, callback);
    } else {
      // Throttle: once more than 20 futures are tracked (for example 21), a non-urgent request
      // waits in the pool until some job finishes. Urgent requests skip this check.
      if (!urgent && downloadFutures.size() > 20) {
        analyzePrepared = false;
        pendingTaskPool.addTask(request, callback);
      }
    }

    if (analyzePrepared) {
      getHandler().post(new Runnable() {
        @Override
        public void run() {
          doDownload(request, callback, urgent);
        }
      });
    }
  }


  /**
   * onPrepare is sent to the new caller before it is stored, so a caller that joins an existing
   * download still gets it. The lookup and insert share one lock so two threads cannot each create
   * a list for the same URL and lose a callback. A null callback is ignored.
   */
  private void addCallback(String downloadUrl, PackageDownloadCallback callback) {
    if (callback == null) {
      return;
    }

    callback.onPrepare(downloadUrl);
    synchronized (callbackLists) {
      List<PackageDownloadCallback> callbackList = callbackLists.get(downloadUrl);
      if (callbackList == null) {
        callbackList = new CopyOnWriteArrayList<>();
        callbackList.add(callback);
        callbackLists.put(downloadUrl, callbackList);
      } else {
        callbackList.add(callback);
      }
    }
  }

  /**
   * Takes one pending request per finished job and runs it as non-urgent on the handler thread. An
   * empty pool is a no-op.
   */
  private void runNextPending() {
    final Pair<PackageDownloadRequest, PackageDownloadCallback> nextPending = pendingTaskPool.pollTask();
    if (nextPending == null) {
      return;
    }
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        doDownload(nextPending.first, nextPending.second, false);
      }
    });

  }

  @WorkerThread
  private void doDownload(final PackageDownloadRequest request, final PackageDownloadCallback callback, boolean urgent) {
    String downloadUrl = request.getDownloadUrl();
    if (TextUtils.isEmpty(downloadUrl)) {
      if (callback != null) {
        callback.onFailed(downloadUrl, 0, "downloadUrl can not be null!");
      }
    } else {
      // Writes back the urgency passed in, so requests replayed from the pool by runNextPending
      // are marked non-urgent.
      request.setIsUrgentResource(urgent);
      addCallback(downloadUrl, callback);
      // Checked again on the handler thread because another request for the same URL may have
      // started after addDownload looked. The callback is already registered, so it still hears
      // the outcome of that running download.
      Future running = downloadFutures.get(downloadUrl);
      if (running != null && !running.isCancelled() && !running.isDone()) {
        return;
      }
      if (!urgent) {
        synchronized (nonUrgentUrls) {
          nonUrgentUrls.add(downloadUrl);
        }
      }

      // The wrapper, not the caller's callback, goes to the network proxy, so one transfer serves
      // every caller in callbackLists.
      CallbackWrapper wrapper = new CallbackWrapper(request);
      Future future = null;
      NXResourceNetworkProxy networkProxy = RVProxy.get(NXResourceNetworkProxy.class);
      if (networkProxy != null) {
        future = networkProxy.addDownload(request, wrapper);
      }
      if (future != null) {
        downloadFutures.put(request.getDownloadUrl(), future);
        // If the proxy reported completion synchronously, finishJob already removed the URL before
        // put ran. The entry is dropped here so no finished future stays tracked.
        if (wrapper.finished) {
          downloadFutures.remove(request.getDownloadUrl());
        }
      }
    }
  }

  /**
   * One wrapper per started download. It looks up callers by the request's URL rather than the URL
   * argument, so it always reaches the list stored under that key.
   */
  private class CallbackWrapper implements PackageDownloadCallback {

    private String downloadUrl;
    private String filePath;
    /**
     * Volatile because it is set in finishJob, possibly on the proxy's callback thread, and read
     * on the handler thread in doDownload.
     */
    private volatile boolean finished;

    private CallbackWrapper(PackageDownloadRequest request) {
      this.downloadUrl = request.getDownloadUrl();
      this.filePath = request.getFilePath();
    }

    @Override
    public void onPrepare(String downloadUrl) {
      RVLogger.d(TAG, "onPrepare: " + downloadUrl);
      List<PackageDownloadCallback> list = callbackLists.get(this.downloadUrl);
      if (list != null) {
        for (PackageDownloadCallback callback : list) {
          callback.onPrepare(this.downloadUrl);
        }
      }
    }

    @Override
    public void onProgress(String downloadUrl, int progress) {
    }

    @Override
    public void onCancel(String downloadUrl) {
      RVLogger.d(TAG, "onCancel: " + downloadUrl);

      if (filePath == null) {
        return;
      }

      // Any partial file at filePath is deleted before callers are told of the cancellation.
      File file = new File(filePath);
      if (file.exists()) {
        FileUtils.delete(file);
      }
      List<PackageDownloadCallback> callbackList = callbackLists.get(this.downloadUrl);
      if (callbackList != null) {
        for (PackageDownloadCallback callback : callbackList) {
          callback.onCancel(downloadUrl);
        }
      }

      finishJob();
    }

    @Override
    public void onFinish(@Nullable String downloadUrl) {
      List<PackageDownloadCallback> callbackList = callbackLists.get(this.downloadUrl);
      if (callbackList != null) {
        for (PackageDownloadCallback callback : callbackList) {
          callback.onFinish(downloadUrl);
        }
      }

      finishJob();
    }

    @Override
    public void onFailed(String downloadUrl, int errorCode, String errorMessage) {
      RVLogger.d(TAG, "onFailed: " + downloadUrl);

      List<PackageDownloadCallback> callbackList = callbackLists.get(this.downloadUrl);
      if (callbackList != null) {
        for (PackageDownloadCallback callback : callbackList) {
          callback.onFailed(downloadUrl, errorCode, errorMessage);
        }
      }

      finishJob();
    }

    /**
     * Clears every trace of the URL from the shared state, so the next request for it starts a
     * fresh download, then promotes one pending task. The callback list is removed only after the
     * caller of this method has finished notifying every entry.
     */
    private void finishJob() {
      RVLogger.d(TAG, "onJobDone: " + this.downloadUrl);
      finished = true;
      downloadFutures.remove(downloadUrl);
      pendingTaskPool.removeTask(downloadUrl);
      callbackLists.remove(this.downloadUrl);
      synchronized (nonUrgentUrls) {
        nonUrgentUrls.remove(this.downloadUrl);
      }
      runNextPending();
    }

  }

  private class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Acts only when the device is not on Wi-Fi; connectivity broadcasts received while on Wi-Fi
      // are ignored.
      if (!NXResourceUtils.isInWifi()) {
        synchronized (nonUrgentUrls) {
          for (String nonUrgentUrl : nonUrgentUrls) {
            cancelDownload(nonUrgentUrl);
          }
          // The whole set is emptied, including URLs whose future had already finished.
          nonUrgentUrls.clear();
        }
      }
    }

    /**
     * cancel(false) does not interrupt a transfer that is already running. This method does not
     * notify callers: it removes their list, so a later onCancel from the wrapper finds no
     * callbacks. Futures that are missing or already done are left alone.
     */
    private void cancelDownload(String downloadUrl) {
      if (downloadUrl != null) {
        Future future = downloadFutures.get(downloadUrl);
        if (future != null && !future.isDone()) {
          try {
            future.cancel(false);
          } catch (Throwable t) {
            RVLogger.e(TAG, t);
          }

          callbackLists.remove(downloadUrl);
          downloadFutures.remove(downloadUrl);
          pendingTaskPool.removeTask(downloadUrl);
        }
      }
    }
  }
}
