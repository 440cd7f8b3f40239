package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.phenix.common.PhenixLogger;

import java.util.Map;
import java.util.WeakHashMap;

public class RecyclableBitmapDrawable extends BaseBitmapDrawable {
    public interface DrawableRecycleListener {
        void recycle(RecyclableBitmapDrawable drawable);
    }

    /**
     * value#1: the drawable has been released by user
     */
    public static final int RELEASE_FROM_USER = 1;

    /**
     * value#2: the drawable has been released in cache
     */
    public static final int RELEASE_FROM_CACHE = RELEASE_FROM_USER << 1;

    /**
     * value#3: the drawable is totally released
     */
    public static final int RELEASED = RELEASE_FROM_USER | RELEASE_FROM_CACHE;

    /**
     * reference count of each bitmap shared by recyclable drawables, increased when a new recyclable drawable is
     * generated and decreased when a drawable is totally released
     */
    private static final Map<Bitmap, Integer> bitmapRefCounts = new WeakHashMap<>(300);

    /**
     * drawable recycle listener, to execute when trying to recycle the drawable
     */
    private DrawableRecycleListener recycleListener;

    /**
     * release state flags, a combination of RELEASE_FROM_USER and RELEASE_FROM_CACHE
     */
    private int releaseState;

    /**
     * the objects referenced this recyclable drawable, generally a view
     */
    private final Map<Object, Object> bindings;

    public RecyclableBitmapDrawable(String requestKey, String path, int viewWidth, int viewHeight,
                                    Resources resources, Bitmap bitmap) {
        super(requestKey, path, viewWidth, viewHeight, resources, bitmap);

        releaseState = 0;
        if (bitmap != null) {
            Integer count = bitmapRefCounts.get(bitmap);
            count = count == null ? 1 : count + 1;
            bitmapRefCounts.put(bitmap, count);

            PhenixLogger.d("CacheAndPool", "new %s, bitmap=%s, reference count=%d", this, bitmap, count);
        }
        bindings = new WeakHashMap<Object, Object>();
    }

    public void setDrawableRecycleListener(DrawableRecycleListener listener) {
        recycleListener = listener;
    }

    public void bindReference(Object ref) {
        bindings.put(ref, this);
    }

    /**
     * @deprecated use {@link #releaseFromUser(Object)} instead
     */
    @Deprecated
    public synchronized void releaseFromUser() {
        releaseReference(getCallback());
    }

    /**
     * mark recyclable drawable can be released in pool(user respect to it)
     *
     * @deprecated use {@link #releaseFromUser(Object)} instead
     */
    @Deprecated
    public synchronized void releaseFromUser(View view) {
        releaseReference(view);
    }

    /**
     * mark recyclable drawable can be released in pool(user respect to it)
     *
     * @param ref the reference to release
     */
    public synchronized void releaseFromUser(Object ref) {
        releaseReference(ref);
    }

    private void releaseReference(Object ref) {
        if (ref != null) {
            bindings.remove(ref);
        } else {
            if (bindings.size() == 1) {
                bindings.clear();
            }
        }

        if (bindings.isEmpty()) {
            releaseState |= RELEASE_FROM_USER;
            PhenixLogger.d("CacheAndPool", "user releasing success, state=%d, drawable=%s", releaseState, this);
        } else {
            PhenixLogger.i("CacheAndPool", "user releasing failed, state=%d, drawable=%s", releaseState, this);
        }
        recycleIfUnreferenced();
    }

    public synchronized void resetState() {
        if (releaseState != 0) {
            releaseState = 0;
            PhenixLogger.d("CacheAndPool", "reset state=%d after releasing happened, drawable=%s", releaseState, this);
        }
    }

    /**
     * mark recyclable drawable can be released in cache
     *
     * @param released true, the drawable can be recycled; false, reset state to initial if it was released in cache
     */
    public synchronized void releaseFromCache(boolean released) {
        if (((releaseState & RELEASE_FROM_CACHE) > 0) != released) {
            if (released) {
                releaseState |= RELEASE_FROM_CACHE;
            } else {
                releaseState = 0;
                PhenixLogger.d("CacheAndPool", "reset state=%d when not released in cache, drawable=%s", releaseState, this);
            }
        }
        PhenixLogger.d("CacheAndPool", "release from cache, result=%B, state=%d, drawable=%s", released, releaseState, this);
        recycleIfUnreferenced();
    }

    private void recycleIfUnreferenced() {
        if (releaseState == (RELEASE_FROM_CACHE | RELEASE_FROM_USER)) {
            final Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                Integer count = bitmapRefCounts.get(bitmap);
                if (count != null) {
                    count--;
                    PhenixLogger.d("CacheAndPool", "count down references, count=%d, bitmap=%s, drawable=%s", count, bitmap, this);

                    if (count == 0) {
                        bitmapRefCounts.remove(bitmap);
                        if (!bitmap.isRecycled() && recycleListener != null) {
                            PhenixLogger.d("CacheAndPool", "recycle this bitmap=%s, drawable=%s", bitmap, this);
                            recycleListener.recycle(this);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        final Drawable.Callback callback = getCallback();
        if (callback != null) {
            bindings.put(callback, this);
        }
    }
}
