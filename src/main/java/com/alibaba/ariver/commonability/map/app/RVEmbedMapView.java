/*
 * Embeds the map in a web view as an embed view of type "map", passing each lifecycle, render,
 * message and snapshot callback to a single H5MapContainer. onCreate must run before the first
 * getView, because it gives the container the activity, the outer page, the element id and the
 * page callback. Later getView calls restore the existing view instead of building a new one.
 * Bridge callbacks are wrapped in RVContextCallback before they reach the container, and the
 * performance reporter goes straight to its render controller.
 */
package com.alibaba.ariver.commonability.map.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.app.bridge.RVContextCallback;
import com.alibaba.ariver.commonability.map.app.bridge.RVPageCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedPerformance;
import com.alibaba.ariver.engine.api.embedview.IEmbedPerformanceReporter;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class RVEmbedMapView extends BaseEmbedView implements IEmbedPerformance {

    private static final String TAG = "RVEmbedMapView";
    private static final String TYPE_MAP = "map";
    /**
     * Set by the first getView call, after which getView goes through restoreView so the map view
     * is built only once.
     */
    private boolean mGetViewInvoked;
    /**
     * Created in the field initializer through the overridable factory, so a subclass's
     * createMapContainer runs before that subclass's own fields have been initialized.
     */
    protected H5MapContainer mMapContainer = createMapContainer();

    protected H5MapContainer createMapContainer() {
        return new H5MapContainer();
    }

    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        // The activity is null when there is no outer page; the container still receives that page
        // and the view id.
        Activity activity = mOuterPage != null ? mOuterPage.getRender().getActivity() : null;
        mMapContainer.setExtraJsCallback(new RVPageCallback(mOuterPage));
        mMapContainer.setElementId(mViewId);
        mMapContainer.onCreate(activity, mOuterPage);
    }

    @Override
    public View getView(int width, int height, String viewID, String type, Map<String, String> params) {
        RVLogger.d(TAG, "getView width " + width + " height " + height + " viewId " + viewID);
        // Later calls, for example when the web view asks for the view again with a new size,
        // reuse the container's existing view and pass it the new width, height and params.
        if (mGetViewInvoked) {
            return mMapContainer.restoreView(width, height, params);
        } else {
            mGetViewInvoked = true;
            return mMapContainer.getView(width, height, params);
        }
    }

    @Override
    public void onAttachedToWebView() {
        RVLogger.d(TAG, "onAttachedToWebView");
        mMapContainer.onAttached();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
    }

    @Override
    public void onDetachedToWebView() {
        RVLogger.d(TAG, "onDetachedToWebView");
        mMapContainer.onDetached();
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "onDestroy");
        mMapContainer.onDestroy();
        // The container is destroyed before the base class tears down its own state.
        super.onDestroy();
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        RVLogger.d(TAG, "onEmbedViewVisibilityChanged: " + visibility);
    }

    @Override
    public void onWebViewResume() {
        RVLogger.d(TAG, "onWebViewResume");
        mMapContainer.onResume();
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG, "onWebViewPause");
        mMapContainer.onPause();
    }

    @Override
    public Bitmap getSnapshot() {
        // Returns whatever bitmap the container prepared in response to triggerPreSnapshot.
        return mMapContainer.getPreSnapshot();
    }

    @Override
    public void triggerPreSnapshot() {
        mMapContainer.triggerPreSnapshot();
    }

    @Override
    public void onReceivedMessage(String event, JSONObject params, BridgeCallback callback) {
        mMapContainer.onReceivedMessage(event, params, new RVContextCallback(callback));
    }

    @Override
    public void onReceivedRender(JSONObject params, BridgeCallback callback) {
        mMapContainer.onReceivedRender(params, new RVContextCallback(callback));
    }

    @Override
    public void setPerformanceReporter(IEmbedPerformanceReporter performanceReporter) {
        // Performance reporting is handled entirely by the container's render controller.
        mMapContainer.renderController.setPerformanceReporter(performanceReporter);
    }

    @Override
    public String getType() {
        return TYPE_MAP;
    }
}
