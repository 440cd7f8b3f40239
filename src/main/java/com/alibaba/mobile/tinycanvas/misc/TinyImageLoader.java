/*
 * Loads images for a canvas session by first checking TinyImageCache and otherwise asking the
 * registered TinyImagePlugin. batchLoadImage starts one load per path and joins them by removing
 * each reported path from a shared list. When that list empties, it stores the successful results
 * in the cache (if enabled) and hands them over. Plugin results are passed back through the
 * loader's handler, with failures traced first, while cache hits answer at once on the calling
 * thread.
 */
package com.alibaba.mobile.tinycanvas.misc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadParams;
import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;
import com.alibaba.mobile.tinycanvas.plugin.TinyPluginManager;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;

import java.util.ArrayList;
import java.util.List;

public class TinyImageLoader {
  public Handler handler;
  public String traceAppId;
  public String traceDomId;

  /**
   * Passed only to failure tracing.
   */
  public boolean cube;

  /**
   * Gates both the cache lookup before loading and the cache put after a batch.
   */
  public boolean cacheEnabled;

  public TinyImageLoader(TinyImageLoaderParams params) {
    applyParams(params);
  }

  public interface ImageBatchLoadCallback {
    void onLoadComplete(List<TinyImageLoadResult> results);
  }

  /**
   * The callback runs once, after every path has reported. Failed results are dropped, but their
   * paths still count as done. With an empty path list nothing reports, so the callback is never
   * called.
   */
  public void batchLoadImage(final TinyImageBatchLoadParams params, final ImageBatchLoadCallback callback) {
    final List<TinyImageLoadResult> results = new ArrayList<TinyImageLoadResult>();
    final String sessionId = params.sessionId;
    final List<String> paths = params.paths;
    // A copy, so removing reported paths leaves params.paths untouched.
    final List<String> remainingPaths = new ArrayList<String>();
    remainingPaths.addAll(paths);

    // Putting into the cache before the callback means put has filled in each new result's id by
    // the time the caller sees the list.
    final Runnable notifyRunnable = new Runnable() {
      @Override
      public void run() {
        if (cacheEnabled) {
          TinyImageCache.getInstance().put(sessionId, results);
        }
        callback.onLoadComplete(results);
      }
    };

    TinyImagePlugin.ImageLoadCallback innerCallback = new TinyImagePlugin.ImageLoadCallback() {
      @Override
      public void onLoadComplete(TinyImageLoadResult result) {
        if (result.success) {
          results.add(result);
        }
        // Failed paths are removed too; otherwise one failure would keep the batch from ever
        // completing.
        removePathAndNotify(result.path, remainingPaths, notifyRunnable);
      }
    };


    // sessionId and extParams are copied once; only path is overwritten on each iteration.
    TinyImageLoadParams loadParams = new TinyImageLoadParams();
    loadParams.sessionId = params.sessionId;
    loadParams.extParams = params.extParams;
    for (int i = 0; i < paths.size(); i++) {
      loadParams.path = paths.get(i);
      loadImageWithCache(loadParams, innerCallback);
    }
  }

  /**
   * Removes one occurrence of the path and runs notify when the list is empty, e.g. [a, b]: a
   * reports and leaves [b], then b reports and leaves [], so notify runs.
   */
  public final void removePathAndNotify(String path, List<String> paths, Runnable notify) {
    paths.remove(path);

    if (paths.size() <= 0) {
      notify.run();
    }
  }

  /**
   * A null threadHandler falls back to a handler on the main looper.
   */
  public final void applyParams(TinyImageLoaderParams params) {
    handler = params.threadHandler;
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    cube = params.cube;
    traceAppId = params.traceAppId;
    traceDomId = params.traceDomId;
    cacheEnabled = params.enableCache;
  }

  public final void loadImageWithCache(final TinyImageLoadParams params,
      final TinyImagePlugin.ImageLoadCallback callback) {

    final String sessionId = params.sessionId;
    final String path = params.path;

    // Data URIs longer than 50 characters are cut to their first 50 in the log.
    TinyLogUtils.i("loadImage: " + (TextUtils.isEmpty(path) ? "" : (path.startsWith("data:") && path.length() > 50 ? path.substring(0, 50) : path)));

    TinyImageCacheData cacheData = null;
    if (cacheEnabled) {
      cacheData = getLocal(sessionId, path);
    }

    // A cache hit calls back synchronously on the caller's thread, skipping both the handler and
    // failure tracing.
    if (cacheData != null) {
      TinyLogUtils.i("loadImage cachehit: " + (TextUtils.isEmpty(path) ? "" : (path.startsWith("data:") && path.length() > 50 ? path.substring(0, 50) : path)));
      TinyImageLoadResult result = new TinyImageLoadResult(path, cacheData);
      callback.onLoadComplete(result);
      return;
    }

    // registerImagePlugin must have been called first, or this is null.
    TinyImagePlugin imagePlugin = TinyPluginManager.getInstance().getImagePlugin();

    TinyImageLoader.MainThreadCallback mCallback = new TinyImageLoader.MainThreadCallback(
        this, path, callback);
    imagePlugin.loadImage(params, mCallback);
  }


  public TinyImageCacheData getLocal(String sessionId, Object pathOrId) {
    TinyImageCache cache = TinyImageCache.getInstance();
    TinyImageCacheData cacheData = cache.get(sessionId, pathOrId);
    return cacheData;
  }


  /**
   * Runs the task inline when already on the handler's looper, otherwise posts it, so callbacks
   * always end up on that looper's thread.
   */
  public final void runOnHandler(Runnable task) {
    if (handler.getLooper() != Looper.myLooper()) {
      handler.post(task);
    } else {
      task.run();
    }
  }

  public final void traceLoadFail(String path) {
    TinyTraceUtil.traceEventImageLoadFail(traceAppId, traceDomId, path, cube);
  }

  /**
   * Wraps the caller's callback so that plugin results are delivered on the loader's handler
   * thread rather than on whatever thread the plugin reports from.
   */
  private static class MainThreadCallback implements TinyImagePlugin.ImageLoadCallback {

    private final TinyImageLoader loader;
    private final String path;
    private final TinyImagePlugin.ImageLoadCallback callback;

    public MainThreadCallback(TinyImageLoader loader, String path, TinyImagePlugin.ImageLoadCallback callback) {
      this.loader = loader;
      this.path = path;
      this.callback = callback;
    }

    @Override
    public void onLoadComplete(TinyImageLoadResult result) {
      loader.runOnHandler(new CompleteTask(this, result));
    }

    private static class CompleteTask implements Runnable {

      private final MainThreadCallback owner;
      private final TinyImageLoadResult result;

      CompleteTask(MainThreadCallback owner, TinyImageLoadResult result) {
        this.owner = owner;
        this.result = result;
      }

      @Override
      public void run() {
        // Failures are traced before the caller's callback runs.
        if (!result.success) {
          owner.loader.traceLoadFail(owner.path);
        }

        owner.callback.onLoadComplete(result);
      }
    }
  }

}
