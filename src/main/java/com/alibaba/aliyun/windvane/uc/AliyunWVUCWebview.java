/*
 * A UC-based WindVane web view that must live in an Activity and comes configured with a
 * transparent background, the app's own web view client, zoom and a wide-viewport layout. It also
 * gets an ALYStorage script object tagged with a random per-instance uuid. loadUrl keeps the
 * header of a host WindvaneActivity and lastLoadedUrl in step with navigation. notifyToJs posts
 * events to page script, and onDestroy detaches the view and tears it down.
 */
package com.alibaba.aliyun.windvane.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.measure.IMeasurablePage;
import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.windvane.plugin.WVStoragePlugin;
import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.MapUtils;

public class AliyunWVUCWebview extends WVUCWebView {

    public static final String WEBVIEW_HOST_TAG = "windvane_host_tag";
    public String uuid = UUID.randomUUID().toString();

    public IMeasurablePage measurablePage;
    public Fragment hostFragment;

    public Activity activity;
    public String lastLoadedUrl;

    public AliyunWVUCWebview(Context context) {
        this(context, null);
    }

    //系统webview 风格
    public AliyunWVUCWebview(Context context, AttributeSet attrs) {
        // Uses the platform's webViewStyle attribute as the default style, as a system WebView
        // would.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public AliyunWVUCWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Checked after super, so a non-Activity context fails construction with
        // IllegalArgumentException, and activity is never null once construction succeeds.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("需要在Activity容器中使用");
        }
        this.activity = (Activity) context;
        init();
    }

    private void init() {
        setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
//请求焦点
        requestFocus(View.FOCUS_UP | View.FOCUS_DOWN);
//设置自定义的WebViewClient
        setWebViewClient(new AliyunWVUCWebViewClient(activity));


//设置WebChromeClient
        setWebChromeClient(new WVUCWebChromeClient());


        WVStoragePlugin wvStoragePlugin = new WVStoragePlugin();
        wvStoragePlugin.initialize(context, this);
        // Stores this view's uuid in the storage object's local cache under windvane_host_tag,
        // tying that object to this view.
        wvStoragePlugin.putLocalCache(WEBVIEW_HOST_TAG, uuid);
        //添加local storage 功能，供js通过ALYStorage调用
        addJsObject("ALYStorage", wvStoragePlugin);

        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode fits wide pages to the screen; zoom works by gesture
        // while the on-screen zoom buttons stay hidden.
        getSettings().setUseWideViewPort(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setLoadWithOverviewMode(true);
    }

    public Fragment getHostFragment() {
        return hostFragment;
    }

    public IMeasurablePage getMeasurablePage() {
        return measurablePage;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Runs after super.loadUrl for every URL, including the about:blank load issued by
        // onDestroy.
        if (activity instanceof WindvaneActivity) {
            ((WindvaneActivity) activity).headerStatus(url);
        }
        lastLoadedUrl = url;
    }

    public void notifyToJs(String eventType, String args) {
        WVStandardEventCenter.postNotificationToJS(this, eventType, args);
    }

    public void notifyToJs(String eventType, Map<String, Object> args) {
        // A null or empty map sends an empty string; otherwise fastjson serializes the map, so a
        // map holding a=1 is sent as {"a":1}.
        if (MapUtils.isEmpty(args)) {
            WVStandardEventCenter.postNotificationToJS(this, eventType, "");

        } else {
            WVStandardEventCenter.postNotificationToJS(this, eventType, JSON.toJSONString(args));
        }
    }

    public void onDestroy() {
        //释放占用的内存资源
        this.setVisibility(View.GONE);
        this.removeAllViews();
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        // Teardown goes in this order: hide, drop children, detach from the parent, blank the
        // page, then destroy. The blank load passes through the loadUrl override, so lastLoadedUrl
        // ends as about:blank.
        this.loadUrl("about:blank");
        this.destroy();
    }

    public void onNewIntent(Intent intent) {
    }


    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public void setMeasurablePage(IMeasurablePage measurablePage) {
        this.measurablePage = measurablePage;
    }

}
