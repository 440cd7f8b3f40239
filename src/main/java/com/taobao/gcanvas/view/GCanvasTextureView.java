/*
 * Hosts a GCanvasObject on a TextureView. The view wraps its SurfaceTexture in a Surface, passes
 * that Surface and its size changes to the canvas object, and releases it when the texture is
 * destroyed. Render events flow back through an InnerRenderListener that holds the view weakly and
 * calls the view's onCanvas* methods, which forward them to the canvas object again. Most public
 * methods delegate straight to canvasObject, so initCanvas or setCanvasObject must run before
 * them. Layer updating is switched by writing TextureView's mUpdateLayer flag through reflection;
 * init looks that field up once.
 */
package com.taobao.gcanvas.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 把Canvas承载到TextureView上
 * 独立出来解决Canvas创建问题，子类按照业务实现细节
 * 包含问题：
 * 1. Surface生命周期管理
 */
public class GCanvasTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Relays render-layer callbacks to the view. The weak reference lets the view be collected
     * while the canvas object still holds this listener, and each callback does nothing once the
     * view is gone.
     */
    public static class InnerRenderListener extends CanvasRenderListener {
        public WeakReference<GCanvasTextureView> viewRef;

        public InnerRenderListener(GCanvasTextureView view) {
            this.viewRef = new WeakReference<GCanvasTextureView>(view);
        }

        @Override
        public void onCanvasDestroyed(CanvasCommonResult commonResult) {
            if (viewRef != null) {
                GCanvasTextureView target = viewRef.get();
                if (target != null) {
                    target.onCanvasDestroyed(commonResult);
                }
                // After the destroy callback the reference is cleared and set to null, so any
                // later callback on this listener finds no target.
                viewRef.clear();
                viewRef = null;
            }
        }

        @Override
        public void onCanvasInit(CanvasCommonResult commonResult) {
            GCanvasTextureView target = viewRef != null ? viewRef.get() : null;
            if (target != null) {
                target.onCanvasInited();
            }
        }

        @Override
        public void onCanvasSurfaceAvailable(CanvasCommonResult commonResult) {
            GCanvasTextureView target = viewRef != null ? viewRef.get() : null;
            if (target != null) {
                target.onCanvasSurfaceAvailable(commonResult);
            }
        }

        @Override
        public void onCanvasSurfaceDestroyed(CanvasCommonResult commonResult) {
            GCanvasTextureView target = viewRef != null ? viewRef.get() : null;
            if (target != null) {
                target.onCanvasSurfaceDestroyed(commonResult);
            }
        }

        @Override
        public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult commonResult) {
            GCanvasTextureView target = viewRef != null ? viewRef.get() : null;
            if (target != null) {
                target.onCanvasSurfaceSizeChanged(width, height, commonResult);
            }
        }
    }

    /**
     * GCanvas对象
     */
    public volatile GCanvasObject canvasObject;
    /**
     * 当前Canvas关联的Surface
     */
    public Surface surface;
    /**
     * 当前Canvas的trace id
     */
    public String traceId;

    /**
     * 渲染层的监听器信息
     */
    public volatile CanvasRenderListener renderListener;

    public GCanvasTextureView(Context context) {
        this(context, null);
    }

    public GCanvasTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only an Activity context is accepted. Any other Context, such as an application context,
        // makes construction throw before init runs.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Please pass activity as parameter");
        }
        init();
    }

    /**
     * 关闭TextureView的图层更新标记
     */
    public final void cancelLayerUpdate() {
        setLayerUpdate(false);
    }

    /**
     * 添加GCanvas回调
     *
     * @param viewListener 回调参数
     */
    public void addListenerLegacy(GCanvasListener viewListener) {
        canvasObject.addListener(viewListener);
    }

    /**
     * 通过反射设置TextureView的mUpdateLayer标记
     */
    public final void setLayerUpdate(boolean canUpdate) {
        try {
            // layerUpdateField stays null when findLayerUpdateField found no mUpdateLayer field.
            // In that case the flag is left untouched and only a trace line is logged.
            if (null != layerUpdateField) {
                layerUpdateField.setAccessible(true);
                layerUpdateField.set(GCanvasTextureView.this, canUpdate);
            } else {
                logTrace("forceCancelLayerUpdate:fail,mUpdateLayer not exist");
            }
        } catch (Exception e) {
            // Any reflection failure is logged and swallowed, so callers never see an exception
            // from switching the flag.
            CLog.e("GCanvas", e);
        }
    }

    /**
     * 绑定图片资源源码
     *
     * @param key    key
     * @param bitmap 图片源
     */
    public void bindImage(String key, Bitmap bitmap) {
        canvasObject.bindImage(key, bitmap);
    }

    /**
     * 绑定图片资源源码MAP
     *
     * @param imageSrcMap 资源MAP
     */
    public void bindImages(Map<String, Bitmap> imageSrcMap) {
        canvasObject.bindImages(imageSrcMap);
    }

    /**
     * 刷新内容
     */
    public final void refresh() {
        // The layer flag is switched on first, so the redraw requested by invalidate runs with
        // layer updating enabled. cancelLayerUpdate switches it off again when a surface arrives
        // or is resized.
        enableLayerUpdate();
        invalidate();
    }

    /**
     * 打开TextureView的图层更新标记
     */
    public final void enableLayerUpdate() {
        setLayerUpdate(true);
    }

    public void destroy() {
        // The listener stays attached, so the texture destroyed callback still releases the
        // wrapped Surface.
        canvasObject.destroy();
    }

    /**
     * Dump当前Canvas的相关信息
     */
    public CanvasDumpInfo dumpCanvasInfo() {
        // Unlike most delegates here, this one tolerates a missing canvas object and returns null.
        if (canvasObject != null) {
            return canvasObject.dumpCanvasInfo();
        }
        return null;
    }

    /**
     * 反射的字段
     */
    public final String layerUpdateFieldName = "mUpdateLayer";

    /**
     * updateLayer反射字段
     */
    public volatile Field layerUpdateField;

    /**
     * Looks up mUpdateLayer once and caches it in layerUpdateField; later calls return at once.
     * Below API 28 the declared fields are read directly. From API 28 on, getDeclaredFields is
     * itself called through its Method object. A lookup that finds nothing leaves the field null,
     * and setLayerUpdate then skips the write.
     */
    public final void findLayerUpdateField() {
        try {
            // already inited
            if (null != layerUpdateField) {
                return;
            }
            if (Build.VERSION.SDK_INT < 28) {
                layerUpdateField = findField(TextureView.class.getDeclaredFields());
            } else {
                // 通过反射调用getDeclaredFields获取字段列表
                Method getDeclaredFieldsMethod = Class.class.getDeclaredMethod("getDeclaredFields");
                Object obj = getDeclaredFieldsMethod.invoke(TextureView.class);
                // invoke returns Object, so the array type is checked before the cast. On any
                // other result layerUpdateField simply stays null.
                if (obj instanceof Field[]) {
                    Field field = findField((Field[]) obj);
                    if (null != field) {
                        layerUpdateField = field;
                    }
                }
            }
        } catch (Exception e) {
            // Lookup errors are only logged, and the view keeps working without the layer flag.
            CLog.e("GCanvas", e);
        }
    }

    public void execCommandAndSwap(String cmd) {
        // Passes false as the flag to execCommandsAndSwap.
        execCommandAndSwap(cmd, false);
    }

    /**
     * 初始化相关渲染内容
     */
    public final void init() {
        // A non-opaque view lets content behind it show through transparent canvas pixels.
        setOpaque(false);
        // The view listens to its own SurfaceTexture, which drives the onSurfaceTexture* callbacks
        // below.
        setSurfaceTextureListener(this);
        findLayerUpdateField();
        // The trace id tags every logTrace line, and initCanvas passes it into the canvas config.
        traceId = CanvasUtil.generateTraceId();
    }

    public final void logTrace(String msg) {
        // For example, a resize logs a line such as GCanvasTextureView(id) onSizeChanged:100, 200.
        CLog.i(String.format("GCanvasTextureView(%s) %s", getTraceId(), msg));
    }

    /**
     * This getter and the delegates below dereference canvasObject directly. They require
     * initCanvas or setCanvasObject to have run, and they must not be called after
     * onCanvasDestroyed has cleared the field.
     */
    public GCanvas2DContext getCanvas2DContext() {
        return canvasObject.getCanvas2DContext();
    }

    public int getCanvasHeight() {
        return canvasObject.getCanvasHeight();
    }

    public String getCanvasId() {
        return canvasObject.getCanvasId();
    }

    public String getCanvasIdPrefix() {
        return canvasObject.getCanvasIdPrefix();
    }

    public GCanvasObject getCanvasObject() {
        return canvasObject;
    }

    public String getCanvasSessionId() {
        return canvasObject.getCanvasSessionId();
    }

    public int getCanvasWidth() {
        return canvasObject.getCanvasWidth();
    }

    public String getLastFrameCommands() {
        return canvasObject.getLastFrameCommands();
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Linear scan by name. Returns the first field named layerUpdateFieldName, or null when
     * nothing matches or the array is empty.
     */
    public final Field findField(Field[] allFields) {
        Field matchedField = null;
        for (int i = 0; i < allFields.length; i++) {
            if (TextUtils.equals(layerUpdateFieldName, allFields[i].getName())) {
                matchedField = allFields[i];
                break;
            }
        }
        return matchedField;
    }

    public void initCanvas() {
        // With no extra parameters, the config holds only the trace id and the device pixel ratio.
        initCanvas(null);
    }

    public boolean isReady() {
        return canvasObject.isReady();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        logTrace("onAttachedToWindow");
    }

    /**
     * Reached through InnerRenderListener. It forwards the event, then drops the reference, so the
     * delegating getters fail until another object is set. Because the field is null again,
     * setCanvasObject will accept a different object.
     */
    public void onCanvasDestroyed(CanvasCommonResult commonResult) {
        if (canvasObject != null) {
            canvasObject.onCanvasDestroyed(commonResult);
        }
        canvasObject = null;
    }

    public void onCanvasInited() {
        if (canvasObject != null) {
            canvasObject.onCanvasInited();
        }
    }

    public void onCanvasSurfaceAvailable(CanvasCommonResult commonResult) {
        if (canvasObject != null) {
            canvasObject.onCanvasSurfaceAvailable(commonResult);
        }
    }

    public void onCanvasSurfaceDestroyed(CanvasCommonResult commonResult) {
        if (canvasObject != null) {
            canvasObject.onCanvasSurfaceDestroyed(commonResult);
        }
    }

    public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult commonResult) {
        if (canvasObject != null) {
            canvasObject.onCanvasSurfaceSizeChanged(width, height, commonResult);
        }
        // 对于死Canvas界面，主动刷新一次
        post(new Runnable() {
            @Override
            public void run() {
                // View.post queues this on the UI thread, so the refresh runs there whichever
                // thread delivered the size change.
                refresh();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logTrace("onDetachedToWindow");
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        logTrace("onSizeChanged:" + w + ", " + h);
        // When a canvas object exists, the view's own resize runs under the object's surface lock,
        // so it cannot interleave with other code holding that lock. Without a canvas object there
        // is nothing to coordinate with.
        boolean isMutexNeeded = getCanvasObject() != null;
        if (isMutexNeeded) {
            synchronized (getCanvasObject().getSurfaceLock()) {
                super.onSizeChanged(w, h, oldw, oldh);
            }
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Layer updating is switched off whenever a surface arrives, and refresh switches it back
        // on.
        cancelLayerUpdate();
        // Only the first available texture creates a Surface. A second callback while one is held
        // is logged and ignored, so the view owns at most one Surface.
        if (this.surface == null) {
            this.surface = new Surface(surface);
            logTrace("createSurface from SurfaceTexture:" + this.surface);
            // With no canvas object yet, the Surface is kept here, and setCanvasObject hands it
            // over later.
            if (canvasObject != null) {
                canvasObject.onSurfaceAvailable(this.surface, width, height);
            }
        } else {
            logTrace("onSurfaceAvailable again, but surface already inited,maybe wrong? " +
                    this.surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        logTrace("onSurfaceTextureDestroyed:" + surface);
        // The canvas object is told before the Surface is released, so it drops a Surface that is
        // still valid.
        if (canvasObject != null) {
            canvasObject.onSurfaceDestroyed(this.surface);
        }
        if (this.surface != null) {
            if (this.surface.isValid()) {
                this.surface.release(); //及时释放资源
            }
        }
        this.surface = null;
        // Returning true lets the framework release the SurfaceTexture once this callback returns.
        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        cancelLayerUpdate();
        if (canvasObject != null) {
            // Passes the Surface held by the view, not the SurfaceTexture argument. That Surface
            // is null if no texture had become available.
            canvasObject.onSurfaceSizeChanged(this.surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        logTrace("onSurfaceTextureUpdated:" + surface);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        logTrace("onVisibilityChanged:" + (visibility == VISIBLE ? "true" : "false"));
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        logTrace("onWindowFocusChanged:" + hasWindowFocus);
        if (hasWindowFocus) {
            try {
                // Regaining window focus replays a visibility change with the current visibility,
                // so the trace log gets a fresh visibility line. Any exception from the replay is
                // logged as a warning.
                onVisibilityChanged(this, getVisibility());
            } catch (Exception e) {
                CLog.w("GCanvas", e);
            }
        }
    }

    /**
     * 预加资源
     *
     * @param imageSrcMap 图片资源
     */
    public void preloadImages(Map<String, Bitmap> imageSrcMap) {
        canvasObject.preloadImages(imageSrcMap);
    }

    public void requestSwapBuffer() {
        execCommandAndSwap("");
    }

    public void setCanvasDimension(int width, int height) {
        canvasObject.setCanvasDimension(width, height);
    }

    public void setCanvasHeight(int canvasHeight) {
        canvasObject.setCanvasHeight(canvasHeight);
    }

    public void setCanvasObject(GCanvasObject canvasObject) {
        // Accepts a first object, or the same object again; a different object while one is set
        // throws. Setting the same object again adds another InnerRenderListener and re-applies
        // renderListener, but does not resend the surface.
        if (this.canvasObject == null || this.canvasObject == canvasObject) {
            boolean isNewObject = this.canvasObject == null;
            this.canvasObject = canvasObject;
            this.canvasObject.addRenderListener(new InnerRenderListener(this));
            // A render listener set earlier through setRenderListener is applied to the object
            // here.
            if (renderListener != null) {
                this.canvasObject.setRenderListener(renderListener);
            }
            // Hands an already existing surface to a newly set canvas object.
            if (isNewObject && this.surface != null) {
                this.canvasObject.onSurfaceAvailable(this.surface, getWidth(), getHeight());
            }
        } else {
            throw new IllegalStateException(
                    "GCanvasTextureView.setCanvasObject() not allowed when already set");
        }
    }

    public void setCanvasWidth(int canvasWidth) {
        canvasObject.setCanvasWidth(canvasWidth);
    }

    public void setGraphicContextType(boolean useGPU) {
        useCanvasContextType(useGPU);
    }

    public void setListener(GCanvasListener listener) {
        canvasObject.setListener(listener);
    }

    /**
     * 设置回调监听器
     *
     * @param viewListener 回调方法
     */
    public void setListenerLegacy(GCanvasViewListener viewListener) {
        // The legacy view listener is wrapped in an adapter so it fits setListener's
        // GCanvasListener parameter.
        GCanvasListenerAdapter adapter = new GCanvasListenerAdapter(viewListener);
        canvasObject.setListener(adapter);
    }

    /**
     * 设置渲染状态监听器
     *
     * @param renderListener 渲染状态监听器
     */
    public void setRenderListener(CanvasRenderListener renderListener) {
        this.renderListener = renderListener;
        // The listener is stored so that a canvas object set later also receives it; it is applied
        // now only if an object already exists.
        if (canvasObject != null) {
            canvasObject.setRenderListener(this.renderListener);
        }
    }

    /**
     * 设置线程代理
     *
     * @param renderThreadProxy 代理类
     */
    public void setRenderThreadProxy(RenderThreadProxy renderThreadProxy) {
        canvasObject.setRenderThreadProxy(renderThreadProxy);
    }

    public String toDataURL() {
        return canvasObject.toDataURL();
    }

    public void useCanvasContextType(boolean useGPU) {
        canvasObject.useCanvasContextType(useGPU);
    }

    public void addListenerLegacy(GCanvasViewListener viewListener) {
        canvasObject.addListener(new GCanvasListenerAdapter(viewListener));
    }

    public void execCommandAndSwap(String cmd, boolean flag) {
        canvasObject.execCommandsAndSwap(cmd, flag);
    }

    /**
     * Hook for subclasses; initCanvas runs it right after the canvas object is set. It is empty
     * here.
     */
    public void afterInitCanvas() {
    }

    /**
     * 此处不支持截取当前帧，始终返回null
     */
    public Bitmap toBlob() {
        return null;
    }

    /**
     * Canvas初始化
     *
     * @param extraParams 额外参数
     */
    public void initCanvas(Map<String, Object> extraParams) {
        Map<String, Object> config;
        // The caller's map is used as given and modified in place. traceId is always overwritten
        // with this view's id, while a caller's devicePixelRatio is kept. For example,
        // {devicePixelRatio: 2.0} becomes {devicePixelRatio: 2.0, traceId: this view's id}.
        if (extraParams != null) {
            config = extraParams;
        } else {
            config = new HashMap<String, Object>();
        }
        config.put("traceId", traceId);
        if (!config.containsKey("devicePixelRatio")) {
            config.put("devicePixelRatio", CanvasUtil.queryDeviceDensity(getContext()));
        }
        // Each call creates a new object, so calling initCanvas again while an object is set makes
        // setCanvasObject throw IllegalStateException.
        setCanvasObject(new GCanvasObject(getContext(), config));
        afterInitCanvas();
    }
}
