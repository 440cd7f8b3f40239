package com.alibaba.triver.triver_render.view.canvas.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.proxy.LocalIdProxy;
import com.alibaba.mobile.tinycanvas.misc.TinyImageCache;
import com.alibaba.mobile.tinycanvas.misc.TinyImageCacheData;
import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.triver.triver_render.utils.ResourceUtils;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    /**
     * URLs with this prefix are kept off the remote path in loadWithCache and are loaded by
     * loadInternal instead.
     */
    private final String resourcePrefix = "https://resource";
    private Handler handler;
    /**
     * When false, loads skip both the cache lookup and the store at the end of a batch.
     */
    private boolean cacheEnabled;
    private WeakReference<Page> h5PageRef;

    public Page getH5Page() {
        if (h5PageRef != null && h5PageRef.get() != null) {
            return h5PageRef.get();
        }
        return null;
    }
    public void setEnableCache(boolean enable) {
        cacheEnabled = enable;
    }

    public void setH5Page(WeakReference<Page> h5PageRef) {
        this.h5PageRef = h5PageRef;
    }

    /**
     * loadWithCache treats a null result as a cache miss.
     */
    public TinyImageCacheData getLocal(String id, Object imageObject) {
        return TinyImageCache.getInstance().get(id, imageObject);
    }

    public ImageLoader(WeakReference<Page> weakH5Page) {
        init(weakH5Page, new Handler(Looper.getMainLooper()));
    }

    public ImageLoader(WeakReference<Page> weakH5Page, Handler handler) {
        init(weakH5Page, handler);
    }

    private void init(WeakReference<Page> weakH5Page, Handler handler) {
        if (weakH5Page != null) {
            setH5Page(weakH5Page);
        }
        this.handler = handler;
    }

    /**
     * Runs inline when already on the handler's looper and posts otherwise, so non-cached results
     * reach callers on that thread.
     */
    private void runOnMainThread(Runnable runnable) {
        if (handler.getLooper() != Looper.myLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public interface ImageLoadCallback {
        void onLoadComplete(boolean success, TinyImageLoadResult result, String src);
    }

    public interface ImageBatchLoadCallback {
        void onLoadComplete(List<TinyImageLoadResult> imageLoadResults);
    }

    /**
     * loadingList is a copy of srcList that tracks outstanding sources; each success removes one
     * entry, and the final runnable fires when the list empties. resultList is filled in
     * completion order, not srcList order. An empty srcList starts no loads, so the callback does
     * not run. A source that fails or never reports leaves its entry behind, so the batch callback
     * is not invoked.
     */
    public void batchLoadImage(final String id, List<String> srcList, final ImageBatchLoadCallback callback) {
        final List<TinyImageLoadResult> resultList = new ArrayList<>();
        final List<String> loadingList = new ArrayList<>();
        loadingList.addAll(srcList);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The whole result list is stored under id; getLocal later looks entries up by id
                // and individual src.
                if (cacheEnabled) {
                    TinyImageCache.getInstance().put(id, resultList);
                }
                callback.onLoadComplete(resultList);
            }
        };

        final ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
            @Override
            public void onLoadComplete(boolean success, TinyImageLoadResult result, String src) {
                if (success) {
                    resultList.add(result);
                    removeAndRunIfEmpty(src, loadingList, runnable);
                }
            }
        };

        for (int i = 0; i < srcList.size(); ++i) {
            loadWithCache(id, srcList.get(i), imageLoadCallback);
        }
    }

    /**
     * remove(Object) drops only the first equal entry, so a source listed twice needs two
     * successful reports before the list empties.
     */
    private void removeAndRunIfEmpty(String src, List<String> loadingList, Runnable runnable) {
        loadingList.remove(src);
        if (loadingList.size() <= 0) {
            runnable.run();
        }
    }

    private void loadWithCache(final String id, final String src, final ImageLoadCallback callback) {
        // data URLs longer than 50 characters are cut to their first 50 for logging, so a large
        // base64 image does not flood the log.
        String headImpl = "";
        if (!TextUtils.isEmpty(src)) {
            if (src.startsWith("data:") && (src.length() > 50)) {
                headImpl = src.substring(0, 50);
            } else {
                headImpl = src;
            }
        }

        CanvasLog.i("NCanvas", "loadImage: " + headImpl);
        TinyImageCacheData cachedImage = null;
        if (cacheEnabled) {
            cachedImage = getLocal(id, src);
        }
        if (cachedImage != null) {
            CanvasLog.i("NCanvas", "loadImage cachehit: " + headImpl);
            // A cache hit calls back synchronously on the caller's thread, without going through
            // runOnMainThread.
            callback.onLoadComplete(true, new TinyImageLoadResult(src, cachedImage), src);
        } else {
            final ImageLoadCallback runOnMainThreadCallback = new ImageLoadCallback() {
                @Override
                public void onLoadComplete(final boolean success, final TinyImageLoadResult result, final String src) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!success) {
                                CanvasLog.i("NCanvas", "load image fail");
                            }
                            callback.onLoadComplete(success, result, src);
                        }
                    });
                }
            };
            if (src.startsWith("apml")) {
                loadFromFile(src, runOnMainThreadCallback);
            } else if (
                    (src.indexOf("http://") == 0 || src.indexOf("https://") == 0 || src.indexOf("data:") == 0)
                            && src.indexOf(resourcePrefix) != 0) {
                loadFromResource(src, runOnMainThreadCallback);
            } else {
                loadInternal(src, runOnMainThreadCallback);
            }
        }
    }

    private void loadFromResource(final String src, final ImageLoadCallback callback) {
        ResourceUtils.loadImage(getH5Page().getApp(), src, new ResourceUtils.BitmapCallback2() {
            @Override
            public void onFinish(Bitmap bitmap) {
                // Reported as success even when bitmap is null, so a batch waiting on this src
                // still completes.
                TinyImageLoadResult loadResult = new TinyImageLoadResult(src, bitmap);
                callback.onLoadComplete(true, loadResult, src);
            }
        });
    }

    private void loadInternal(String src, ImageLoadCallback callback) {
        Bitmap bitmap = ResourceUtils.getInternalBitmap(getH5Page().getApp(), src);
        // A null bitmap produces no callback at all.
        if (bitmap != null) {
            callback.onLoadComplete(true, new TinyImageLoadResult(src, bitmap), src);
        }
    }

    private void loadFromFile(String src, ImageLoadCallback callback) {
        // LocalIdProxy translates the local id into a filesystem path before decoding.
        String path = LocalIdProxy.get().decodeToPath(src);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            callback.onLoadComplete(true, new TinyImageLoadResult(src, bitmap), src);
        }
    }
}
