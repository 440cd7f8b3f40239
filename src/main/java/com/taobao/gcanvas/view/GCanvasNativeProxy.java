/*
 * Wraps a native canvas view that is reached through a long handle. The constructor creates the
 * view, surface and size events are forwarded to it, command strings are run on it, bitmaps are
 * bound to it, and destroy frees it on the UI thread. A handle of 0 means there is no native view,
 * and almost every public method then returns early or returns a default. Native render callbacks
 * come back through InnerRenderListener, which holds this proxy weakly and passes each event to
 * one single listener and a duplicate-free listener list, both guarded by one lock. Commands come
 * either from the caller or from the pending buffer of the paired GCanvas2DContext, and the last
 * string sent is kept for later reading.
 */
package com.taobao.gcanvas.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Surface;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasOptions;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.taobao.gcanvas.misc.CanvasImageResource;
import com.taobao.gcanvas.misc.CanvasSessionResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GCanvasNativeProxy {

    /**
     * Created in the constructor with this proxy. It supplies the pending commands when a caller
     * passes none, and it is detached in innerDestroy.
     */
    private GCanvas2DContext mCanvas2DContext;
    /**
     * Records the exact string handed to the native side by the last execute call. Set to "" after
     * destroy.
     */
    private String lastFrameCommands;
    private CanvasRenderListener renderListener;
    /**
     * Guards renderListener and renderListeners. All five event fan-out methods hold it while they
     * notify.
     */
    private final Object lock = new Object();
    private List<CanvasRenderListener> renderListeners;

    private native static String nDumpInfo(long ptrNativeViewObject);
    private native static long nCreateNativeView(String[] canvasOptions);
    private native static void nDestroyNativeView(long ptrNativeViewObject);
    private native static void nSurfaceCreated(long ptrNativeViewObject, Surface surface);
    private native static void nSurfaceChanged(long ptrNativeViewObject, int width,
                                               int height);
    private native static void nSurfaceDestroyed(long ptrNativeViewObject);
    private native static String nBindImage(long ptrNativeViewObject, String imageName,
                                                      Bitmap bitmap);
    private native static String nExecCanvasCommands(long ptb, String orders, boolean sync,
                                                     boolean flush);
    private native static void nSetCanvasDimension(long ptr, int canvasWidth,
                                              int canvasHeight);
    private native static void nSetCanvasContextType(long ptr, GCanvasObjectHolder canvasContext,
                                                     boolean sync);

    private native static void nSetRenderThreadProxy(long ptrNativeViewObject, RenderThreadProxy renderThreadProxy);

    private native static boolean nIsCanvasContextTypeSet(long ptr);
    private native static int nGetCanvasWidth(long ptr);
    private native static int nGetCanvasHeight(long ptr);
    private native static boolean nIsWebgl(long ptr);
    private native static void nSetRenderListener(long ptb, CanvasRenderListener renderListener);

    /**
     * Zero means either that native creation returned 0 or that innerDestroy has run. Methods test
     * it before each native call.
     */
    private long mNativeViewHandle = 0;

    public void setRenderThreadProxy(RenderThreadProxy renderThreadProxy) {
        if (mNativeViewHandle == 0) {
            return;
        }
        nSetRenderThreadProxy(mNativeViewHandle, renderThreadProxy);
    }

    public String dumpNativeCanvasInfo() {
        if (mNativeViewHandle == 0) {
            return "";
        }
        return nDumpInfo(mNativeViewHandle);
    }


    /**
     * init instance
     */
    public GCanvasNativeProxy(final CanvasOptions canvasOptions) {
        // The native view is created before the inner listener is registered, because registration
        // needs a non-zero handle.
        mNativeViewHandle = nCreateNativeView(CanvasOptions.toStringArray(canvasOptions));
        initInnerRenderListener();
        mCanvas2DContext = new GCanvas2DContext(this);
    }

    private void initInnerRenderListener() {
        // The list is created even when the handle is 0, so addRenderListener and
        // removeRenderListener still work on a proxy whose native view failed to be created.
        renderListeners = new ArrayList<CanvasRenderListener>();
        if (mNativeViewHandle != 0) {
            // The native side gets a weakly linked forwarder rather than this proxy itself, so
            // holding the listener does not keep the proxy reachable.
            nSetRenderListener(mNativeViewHandle, new InnerRenderListener(this));
        }
    }

    public void onSurfaceTextureAvailable(Surface surface) {
        if (mNativeViewHandle == 0) {
            return;
        }
        nSurfaceCreated(mNativeViewHandle, surface);
    }

    public void onSurfaceTextureSizeChanged(int width, int height) {
        if (mNativeViewHandle == 0) {
            return;
        }
        nSurfaceChanged(mNativeViewHandle, width, height);
    }

    public void onSurfaceTextureDestroyed() {
        if (mNativeViewHandle == 0) {
            return;
        }
        nSurfaceDestroyed(mNativeViewHandle);
    }

    public boolean bindImage(final String imageName, final Bitmap image) {
        if (TextUtils.isEmpty(imageName) || null == image) {
            return false;
        }

        if (mNativeViewHandle == 0) {
            return false;
        }
        // Success means the native call returned a non-empty string. A null or "" result counts as
        // a failed bind.
        return !TextUtils.isEmpty(innerBindImage(imageName, image));
    }

    public void bindImages(Map<String, Bitmap> imageBank) {
        if (null == imageBank || imageBank.isEmpty()) {
            return;
        }

        // A failure for one entry is ignored and the loop carries on. Entries with an empty key or
        // a null bitmap are skipped inside bindImage.
        for (String key : imageBank.keySet()) {
            bindImage(key, imageBank.get(key));
        }
    }

    private String innerBindImage(final String imageName, Bitmap image) {
        // Builds a pixel array with one int per four bytes of the bitmap.
        int imageByteCount = image.getByteCount();
        int[] pixels = new int[imageByteCount / 4];

        // swap the red and blue channels of each pixel
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(),
                image.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.argb(Color.alpha(pixels[i]), Color.blue(pixels[i]),
                    Color.green(pixels[i]), Color.red(pixels[i]));
        }

        // The native result string is returned unchanged to both bindImage overloads.
        return nBindImage(mNativeViewHandle, imageName, image);
    }

    public void preloadImages(String sessionKey, Map<String, Bitmap> imageBank) {
        if (null == imageBank || imageBank.isEmpty()) {
            return;
        }

        // Only stores the images for the session. No native call is made, so this works even when
        // the handle is 0, and null bitmaps are wrapped as they are.
        List<CanvasImageResource> dataList = new ArrayList<CanvasImageResource>();
        for (String key : imageBank.keySet()) {
            Bitmap image = imageBank.get(key);
            CanvasImageResource imageResource = new CanvasImageResource(key,image);
            dataList.add(imageResource);
        }

        CanvasSessionResourceHelper.putImages(sessionKey, dataList);
    }

    /**
     * Destroys the native view on the UI thread.
     */
    public void destroy() {
        // The work is posted rather than run directly, so the handle stays valid until the posted
        // task runs.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                innerDestroy();
            }
        });
    }

    private void innerDestroy() {
        try {
            // A second destroy finds the handle already at 0 and returns, so the native view is
            // freed only once.
            if (mNativeViewHandle == 0) {
                return;
            }
            CLog.i("GCanvasNativeProxy destroy:" + this.toString());
            // The context is detached before the native view is freed.
            mCanvas2DContext.detach();
            nDestroyNativeView(mNativeViewHandle);
            // Zeroing the handle turns later calls such as getCanvasWidth or bindImage into no-ops
            // that return defaults.
            mNativeViewHandle = 0;
            lastFrameCommands = "";
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public String bindImage(Bitmap image) {
        if (mNativeViewHandle == 0) {
            return "";
        }
        if (image == null) {
            return "";
        }
        // An empty image name is passed, and the native result string is returned as it is. Both a
        // zero handle and a null image give "".
        return innerBindImage("", image);
    }

    /**
     * Executes the pending commands of the 2D context without swapping.
     */
    public void flushCommands() {
        // Passing "" makes internalExecCommands take the 2D context's pending buffer. With
        // flush=false and sync=false, a call runs as ("" → pending commands, false, false).
        internalExecCommands("", false);
    }

    /**
     * Executes the given commands and swaps the buffer; empty commands fall back to
     * the pending commands of the 2D context.
     */
    public CanvasDrawFrameResult execCommandsAndSwap(String cmds) {
        return execCommandsAndSwap(cmds, false);
    }

    /**
     * Executes the given commands and swaps the buffer; empty commands fall back to
     * the pending commands of the 2D context.
     */
    public CanvasDrawFrameResult execCommandsAndSwap(String cmds, boolean isSync) {
        return internalExecCommands(cmds, isSync, true);
    }

    /**
     * Central execute path shared by flushCommands and both execCommandsAndSwap overloads. A zero
     * handle short-circuits to the invalid-canvas result.
     */
    private CanvasDrawFrameResult internalExecCommands(String cmds, boolean isSync, boolean flush) {
        if (mNativeViewHandle == 0) {
            return CanvasDrawFrameResult.makeInvalidGCanvas();
        }
        String finalCmds = cmds;
        // A null or "" argument falls back to the context. For example, execCommandsAndSwap("")
        // sends whatever getAndFlushCommand returns, and that call also takes those commands out
        // of the context.
        if (TextUtils.isEmpty(cmds)) {
            finalCmds = mCanvas2DContext.getAndFlushCommand();
        }

        // The string is recorded before the native call, so it holds the last attempted frame even
        // if the native side fails.
        this.lastFrameCommands = finalCmds;

        // The native return string is parsed into a CanvasDrawFrameResult.
        return CanvasDrawFrameResult.fromDrawResult(nExecCanvasCommands(mNativeViewHandle, finalCmds, isSync, flush));
    }

    private CanvasDrawFrameResult internalExecCommands(String cmds, boolean flush) {
        return internalExecCommands(cmds, false, flush);
    }

    public String getLastFrameCommands() {
        return lastFrameCommands;
    }

    public void setCanvasDimension(int canvasWidth, int canvasHeight) {
        updateCanvasDimension(canvasWidth, canvasHeight);
    }

    public void setCanvasWidth(int canvasWidth) {
        // Passes -1 for the height. For example, setCanvasWidth(300) sends (300, -1) to the native
        // side.
        updateCanvasDimension(canvasWidth, -1);
    }

    public void setCanvasHeight(int canvasHeight) {
        // Passes -1 for the width. For example, setCanvasHeight(200) sends (-1, 200).
        updateCanvasDimension(-1, canvasHeight);
    }

    private void updateCanvasDimension(int width, int height) {
        if (mNativeViewHandle == 0) {
            return;
        }
        nSetCanvasDimension(mNativeViewHandle, width, height);
    }

    public GCanvas2DContext getCanvas2DContext() {
        return mCanvas2DContext;
    }

    public boolean isWebgl() {
        return nIsWebgl(mNativeViewHandle);
    }

    public boolean isCanvasContextSet() {
        return nIsCanvasContextTypeSet(mNativeViewHandle);
    }

    public long getNativeHandle() {
        // Returns 0 after destroy or after a failed native creation.
        return mNativeViewHandle;
    }

    /**
     * get canvas Width
     */
    public int getCanvasWidth() {
        if (mNativeViewHandle == 0) {
            return 0;
        }
        return nGetCanvasWidth(mNativeViewHandle);
    }

    /**
     * get canvas height
     */
    public int getCanvasHeight() {
        if (mNativeViewHandle == 0) {
            return 0;
        }
        return nGetCanvasHeight(mNativeViewHandle);
    }

    public void useCanvasContextTypeIfNot(final GCanvasObject canvasContextType, boolean isSync) {
        if (mNativeViewHandle == 0) {
            return;
        }
        // Sends the context type only when the native side reports that none is set yet, so a
        // later call with a different type has no effect.
        if (!isCanvasContextSet()) {
            nSetCanvasContextType(mNativeViewHandle, new GCanvasObjectHolder(canvasContextType), isSync);
        }
    }

    public void addRenderListener(CanvasRenderListener renderListener) {
        if (renderListener == null) {
            return;
        }

        synchronized (lock) {
            // Duplicates are ignored, so the list behaves like an ordered set. A listener is
            // notified once per event no matter how often it is added.
            if (!renderListeners.contains(renderListener)) {
                renderListeners.add(renderListener);
            }
        }
    }

    public void removeRenderListener(CanvasRenderListener renderListener) {
        if (renderListener == null) {
            return;
        }

        synchronized (lock) {
            renderListeners.remove(renderListener);
        }
    }

    public void setRenderListener(CanvasRenderListener renderListener) {
        synchronized (lock) {
            // This single listener is separate from the list and replaces any earlier one. It is
            // always notified before the list entries.
            this.renderListener = renderListener;
        }
    }


    /**
     * 传给native的代理类
     */
    public static class InnerRenderListener extends CanvasRenderListener {
        /**
         * Public and cleared in onCanvasDestroyed. Each callback checks for null and for a
         * collected proxy before forwarding, so late events after either case are dropped.
         */
        public WeakReference<GCanvasNativeProxy> proxyRef;

        public InnerRenderListener(GCanvasNativeProxy gCanvasNativeProxy) {
            proxyRef = new WeakReference<GCanvasNativeProxy>(gCanvasNativeProxy);
        }

        @Override
        public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {
            GCanvasNativeProxy target = proxyRef != null ? proxyRef.get() : null;
            if (target != null) {
                target.onCanvasSurfaceDestroyed(result);
            }
        }

        @Override
        public void onCanvasSurfaceAvailable(CanvasCommonResult result) {
            GCanvasNativeProxy target = proxyRef != null ? proxyRef.get() : null;
            if (target != null) {
                target.onCanvasSurfaceAvailable(result);
            }
        }

        @Override
        public void onCanvasDestroyed(CanvasCommonResult result) {
            if (proxyRef != null) {
                GCanvasNativeProxy target = proxyRef.get();
                if (target != null) {
                    target.onCanvasDestroyed(result);
                }
                // Clearing and nulling the reference after the destroy event makes this forwarder
                // inert. Any callback that arrives later finds proxyRef null and does nothing.
                proxyRef.clear();
                proxyRef = null;
            }
        }

        @Override
        public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {
            GCanvasNativeProxy target = proxyRef != null ? proxyRef.get() : null;
            if (target != null) {
                target.onCanvasSurfaceSizeChanged(width, height, result);
            }
        }

        @Override
        public void onCanvasInit(CanvasCommonResult result) {
            GCanvasNativeProxy target = proxyRef != null ? proxyRef.get() : null;
            if (target != null) {
                target.onCanvasInit(result);
            }
        }
    }

    // notifies all listeners, then drops them
    public void onCanvasDestroyed(CanvasCommonResult result) {
        // Notification happens while the lock is held, so a listener that calls addRenderListener
        // or removeRenderListener from this callback runs on the same thread and re-enters the
        // lock.
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasDestroyed(result);
            }

            for (CanvasRenderListener listener : renderListeners) {
                listener.onCanvasDestroyed(result);
            }
            // After the destroy event the list is emptied, so listeners must be added again if the
            // proxy is reused.
            renderListeners.clear();
        }

        renderListener = null;
    }

    public void onCanvasSurfaceAvailable(CanvasCommonResult result) {
        // Same order as every other event: the single listener first, then each list entry in the
        // order it was added.
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasSurfaceAvailable(result);
            }

            for (CanvasRenderListener listener : renderListeners) {
                listener.onCanvasSurfaceAvailable(result);
            }
        }
    }

    public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {

        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasSurfaceDestroyed(result);
            }

            for (CanvasRenderListener listener : renderListeners) {
                listener.onCanvasSurfaceDestroyed(result);
            }
        }
    }

    public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {
        // The width and height are passed through from the native callback without change, to both
        // the single listener and every list entry.
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasSurfaceSizeChanged(width, height, result);
            }

            for (CanvasRenderListener listener : renderListeners) {
                listener.onCanvasSurfaceSizeChanged(width, height, result);
            }
        }
    }

    public void onCanvasInit(CanvasCommonResult result) {
        // The init event is fanned out in the same way. Listeners added after this call returns do
        // not receive it again.
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasInit(result);
            }

            for (CanvasRenderListener listener : renderListeners) {
                listener.onCanvasInit(result);
            }
        }
    }
}
