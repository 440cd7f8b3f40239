/*
 * Shows a Weex page inside a dialog and passes the page half the display's width and height as its
 * container size. loadUrl normalizes the URL and picks a path: file URLs render a local asset
 * through renderBundle. Hierarchical URLs with query parameters render remotely through
 * renderByUrl, and a _wx_tpl parameter becomes the URL to load. Other URLs dismiss the dialog.
 * Query parameters become render options, onViewCreated swaps the rendered root view into the
 * container, and onStop destroys the instance while onStart renders it again. In debuggable builds
 * a Handler carries hot-refresh messages that connect, disconnect, reload or report an error.
 */
package com.alibaba.aliyun.weex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.weex.https.HotRefreshManager;
import com.alibaba.aliyun.weex.utils.ScreenUtil;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class WXDialog extends Dialog implements Handler.Callback, IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor {
    private FrameLayout container;
    private Activity activity;
    private View rootView;
    private String bundleUrl;
    /**
     * Filled by collectQueryParams and the render methods and never cleared, so entries from an
     * earlier URL remain unless a later one overwrites them.
     */
    private Map<String, Object> renderOptions = new HashMap<>();
    private WXSDKInstance weexInstance;
    private Handler handler;
    /**
     * Set once in the constructor to half the display size. For example, a 1080x1920 display gives
     * 540x960.
     */
    private int containerWidth, containerHeight;

    public WXDialog(@NonNull Activity activity) {
        super(activity);

        initWindow(activity);
    }

    private void initWindow(Activity activity) {
        this.activity = activity;
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Window features must be requested before content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_weex);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        container = (FrameLayout) findViewById(R.id.container);

        computeScreenSize();

        initHotRefresh();
    }

    public void loadUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;

        resolveUrl();
    }

    private void computeScreenSize() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        containerWidth = ScreenUtil.getDisplayWidth(activity) / 2;
        containerHeight = ScreenUtil.getDisplayHeight(activity) / 2;
    }

    private void initHotRefresh() {
        handler = new Handler(this);
        // Only debuggable builds hand the handler to the hot-refresh manager.
        if (WXEnvironment.isApkDebugable()) {
            HotRefreshManager.getInstance().setHandler(handler);
        }
    }

    /**
     * Parameters with empty values are skipped. For a repeated key, only its first value is
     * stored.
     */
    private void collectQueryParams(Uri uri) {
        Set<String> keys = uri.getQueryParameterNames();
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                renderOptions.put(key, value);
            }
        }
    }

    private void resolveUrl() {
        // bundleUrl must be non-null here, or startsWith throws. A scheme-relative URL such as
        // //host/page is passed through CommonUriUtils.supplement before parsing.
        if (bundleUrl.startsWith("//")) {
            bundleUrl = CommonUriUtils.supplement(bundleUrl);
        }

        Uri uri = Uri.parse(bundleUrl);
        if (TextUtils.equals("file", uri.getScheme())) {
            collectQueryParams(uri);
            renderBundle(false);
        } else if (uri.isOpaque()) {
            dismiss();
        } else {
            Set<String> keys = uri.getQueryParameterNames();
            // A remote URL without any query parameters is not rendered and just closes the
            // dialog.
            if (CollectionUtils.isEmpty(keys)) {
                dismiss();
                return;
            } else if (keys.contains("_wx_tpl")) {
                Uri.Builder builder = Uri.parse(uri.getQueryParameter("_wx_tpl")).buildUpon();

                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(value)) {
                        if (!TextUtils.equals("_wx_tpl", key)) {
                            builder.appendQueryParameter(key, value);
                        }
                    }
                }
                uri = builder.build();
                bundleUrl = uri.toString();
            }

            // Parameters come from the rewritten URI, so _wx_tpl itself is never put into the
            // render options.
            collectQueryParams(uri);

            renderUrl();

            if (WXEnvironment.isApkDebugable()) {
                connectHotRefresh();
            }
        }
    }

    private void connectHotRefresh() {
        try {
            URL url = new URL(bundleUrl);
            // The hot-refresh socket uses the bundle's host on port 8082. Message 273 makes
            // handleMessage connect to it.
            String socketUri = "ws://" + url.getHost() + ":8082";
            handler.obtainMessage(273, 0, 0, socketUri).sendToTarget();
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void renderBundle(final boolean isHotReload) {
        // With isHotReload true, any existing instance is replaced. With false, an existing
        // instance is reused, and listeners are registered only on a newly created one.
        if (isHotReload && weexInstance != null) {
            weexInstance.destroy();
            weexInstance = null;
        }

        if (weexInstance == null) {
            weexInstance = new WXSDKInstance(activity);
            weexInstance.registerRenderListener(this);
            weexInstance.setNestedInstanceInterceptor(this);
            weexInstance.registerActivityStateListener(new AliyunWXActvityStateListener());
        }

        // Rendering is posted to the container's queue, so it runs after the current message
        // finishes.
        container.post(new Runnable() {
            @Override
            public void run() {
                renderOptions.put("bundleUrl", bundleUrl);
                String bundlePath = bundleUrl;
                int index = bundleUrl.indexOf("?");
                if (index > -1) {
                    bundlePath = bundleUrl.substring(0, index);
                }
                bundlePath = bundlePath.replaceFirst("^file:/*", "");

                renderOptions.put("containerHeight", containerHeight);
                renderOptions.put("containerWidth", containerWidth);
                weexInstance.render("default", WXFileUtils.loadAsset(bundlePath, activity),
                                renderOptions, null, containerWidth, containerHeight,
                                WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    /**
     * Every call destroys the current instance and builds a fresh one. Unlike renderBundle, no
     * nested-instance interceptor or activity state listener is registered here.
     */
    private void renderUrl() {
        if (weexInstance != null) {
            weexInstance.destroy();
            weexInstance = null;
        }
        weexInstance = new WXSDKInstance(activity);
        weexInstance.registerRenderListener(this);
        renderOptions.put("bundleUrl", bundleUrl);
        renderOptions.put("containerHeight", containerHeight);
        renderOptions.put("containerWidth", containerWidth);
        weexInstance.renderByUrl("default", bundleUrl, renderOptions, null,
                containerWidth, containerHeight, WXRenderStrategy.APPEND_ASYNC);
    }

    // Hot refresh messages: 273 connect, 274 disconnect, 275 reload, 276 connect error
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 273:
                HotRefreshManager.getInstance().connect(msg.obj.toString());
                break;
            case 274:
                HotRefreshManager.getInstance().disConnect();
                break;
            case 275:
                renderUrl();
                break;
            case 276:
                Toast.makeText(activity, "hot refresh connect error!", Toast.LENGTH_SHORT).show();
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop destroyed the page, so a dialog shown again renders it anew.
        if (weexInstance == null && bundleUrl != null) {
            if (TextUtils.equals("file", Uri.parse(bundleUrl).getScheme())) {
                renderBundle(false);
            } else {
                renderUrl();
            }
        }
        if (WXEnvironment.isApkDebugable()) {
            HotRefreshManager.getInstance().setHandler(handler);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.destroy();
            weexInstance = null;
        }
        // Clearing the handler stops hot-refresh messages from reaching a stopped dialog.
        if (WXEnvironment.isApkDebugable()) {
            HotRefreshManager.getInstance().setHandler(null);
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance child, NestedContainer container) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance weexInstance, int width, int height) {

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View rootView) {
        // The old root view is removed only while it is still a child of the container. The new
        // root is then added and the instance is resized to the container size.
        if (this.rootView != null && this.rootView.getParent() == container) {
            container.removeView(this.rootView);
        }

        this.rootView = rootView;

        if (instance != null) {
            instance.setSize(containerWidth, containerHeight);
        }

        container.addView(rootView);
        container.requestLayout();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance weexInstance, String errCode, String msg) {

    }
}
