/*
 * Sets up the app's PopLayer as a lazily created singleton wired to the shared face and config
 * adapters. When a layer pops, it loads the config item's url, passed through reformatUrl with the
 * event's param, into the penetrating web view container. setup also registers a WindVane JS
 * plugin named WVTBPopLayer with three actions for page script: reading the first clipboard item
 * as text, reporting whether GIF images are supported, and sampling the alpha of one pixel of the
 * pop-layer view to send as a UT custom event. Unknown actions and any thrown error answer the
 * callback with error and return false.
 */
package com.alibaba.aliyun.component.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;
import com.taobao.phenix.animate.GifImage;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PopLayer implementation for this app.
 */
public class AliYunPopLayer extends PopLayer {

    /**
     * Both adapters are created at class load and handed to the single instance's super
     * constructor.
     */
    public static final PopLayerFaceAdapter faceAdapter = new PopLayerFaceAdapter();
    public static final AliYunConfigAdapter configAdapter = new AliYunConfigAdapter();
    public static AliYunPopLayer instance = null;

    private AliYunPopLayer() {
        super(faceAdapter, configAdapter);
    }

    /**
     * Creates the instance on the first call and returns that same object afterward; the private
     * constructor leaves this as the only way to obtain one.
     */
    public static AliYunPopLayer getInstance() {
        if (instance == null) {
            instance = new AliYunPopLayer();
        }
        return instance;
    }

    @Override
    public void onPopped(Activity activity, IConfigItem IConfigItem, PenetrateWebViewContainer penetrateWebViewContainer, Event event) {
        PopLayerLog.Logi("PopLayer.onPopped");
        String url = reformatUrl(IConfigItem.getUrl(), event.param);
        penetrateWebViewContainer.loadUrl(url);
    }

    @Override
    public void setup(Application application) {
        try {
            // The outer try covers super.setup, while the inner try logs a plugin-registration
            // failure under its own tag after setup has already run. Neither rethrows, so setup
            // never throws to its caller.
            super.setup(application);
            try {
                WVPluginManager.registerPlugin("WVTBPopLayer", WVTBPopLayerPlugin.class, true);
            } catch (Throwable e) {
                PopLayerLog.dealException("tb_poplayer.setup.fail", e);
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("TBPopLayer.setup()", e);
        }
    }

    public static class WVTBPopLayerPlugin extends WVApiPlugin {
        @Override
        public boolean execute(String action, String params, WVCallBackContext callbackContext) {
            try {
                // Each handled action answers the callback itself and returns true when it
                // completes.
                if ("getClipboardContent".equals(action)) {
                    return jsGetClipboardContent(callbackContext);
                } else if ("info".equals(action)) {
                    return jsInfo(callbackContext);
                } else if ("alphaStatistics".equals(action)) {
                    return jsAlphaStatistics(callbackContext);
                }
                callbackContext.error();
                return false;

            } catch (Throwable e) {
                PopLayerLog.dealException("WVTBPopLayerPlugin.execute.error", e);
                callbackContext.error();
                return false;
            }
        }

        private boolean jsGetClipboardContent(WVCallBackContext callbackContext) throws JSONException {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = com.alibaba.wireless.security.aopsdk.replace.android.content.ClipboardManager.getPrimaryClip(clipboardManager);
            // A null clip or a clip with no items gives "", otherwise the first item coerced to
            // text, so clipboardText is always a string.
            String clipboardText = clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).coerceToText(mContext));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clipboardText", clipboardText);
            callbackContext.success(jsonObject.toString());
            return true;
        }

        private boolean jsAlphaStatistics(WVCallBackContext callbackContext) {
            View webViewContainer = getCurrentWebViewContainer();
            // With no current container the call fails with this message and the drawing cache is
            // never touched.
            if (webViewContainer == null) {
                callbackContext.error("container is null");
                return false;
            }
            View poplayerView = webViewContainer.findViewById(R.id.poplayer_view);
            // Destroying the cache first makes buildDrawingCache render afresh, so the sample
            // reflects the current frame rather than an older cached bitmap.
            poplayerView.destroyDrawingCache();
            poplayerView.buildDrawingCache();
            // Only the pixel at (1,1) is sampled, e.g. 0 for a fully transparent pixel and 255 for
            // an opaque one. A null view or cache, or a bitmap smaller than 2x2, throws into
            // execute, which answers with error.
            int alpha = Color.alpha(poplayerView.getDrawingCache().getPixel(1, 1));
            PopLayerLog.Logi("alpha:" + alpha);

            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("Poplayer_AlphaStatistics");
            // The alpha is sent as a string property, e.g. "255".
            builder.setProperty("alpha", alpha + "");
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

            callbackContext.success();
            return true;
        }

        private boolean jsInfo(WVCallBackContext callbackContext) throws JSONException {
            JSONObject jsonObject = new JSONObject();
            // Reports only one field, the boolean from GifImage.isSupported.
            jsonObject.put("isSupportGif", GifImage.isSupported());
            callbackContext.success(jsonObject.toString());
            return true;
        }
    }
}
