/*
 * Hosts a WebView inside a pull-to-refresh container, configured by intent extras that the
 * launch() overloads set. onCreate reads the url, title, reload flag and refresh flag, wires the
 * header and the refresh listener, and then resolves which address to load. A router URI in the
 * intent data takes precedence over the url extra. JavaScript is enabled only between onResume and
 * onPause, and onResume performs a one-time reload when the static needReload flag is set.
 * onDestroy detaches and destroys the WebView and unregisters this instance's sessionId from the
 * event bus.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.utils.io.FileUtil;

import java.util.UUID;

public class CommonWebviewActivity extends Activity {

    public WebView webView;

    public String title;
    /**
     * Random for each instance, so the bus unregistration in onDestroy removes only this screen's
     * registrations.
     */
    public String sessionId = UUID.randomUUID().toString();

    /**
     * Static, so every instance shares it. The first instance to resume after it is set performs
     * the reload and clears it.
     */
    public static boolean needReload = false; //是否在返回本activity的时候驱动执行一次reload.

    public KAliyunHeader header;
    public PullToRefreshWebView<WebView> refreshView;

    public static final String TAG = "CommonWebviewActivity";
    public ViewGroup webContainer;
    public static final String EXTRA_RIGHT_BUTTON_RES = "rbi"; //右上角button对应的icon
    public static final String EXTRA_CAN_REFRESH = "canRefresh_"; //webview是否可刷新
    public static final String EXTRA_NEED_LOGIN = "needLogin_";
    public static final String EXTRA_ACTION_NAME = "actionName";
    public static final String EXTRA_BAR_MENU_KEY = "bar_menu_key";
    public static final String ACTION_ADD_WORKORDER = "aaw";

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the activity. The header's left
        // button calls this method too.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_common_webview);
        refreshView = (PullToRefreshWebView) findViewById(R.id.webview_content);
        webView = refreshView.getRefreshableView();
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Kept so that onDestroy can remove the WebView from its parent before destroying it.
        webContainer = (ViewGroup) webView.getParent();

        // Without extras the method stops here. No header is set up, no client is installed, the
        // router URI is ignored, nothing loads, and pull-to-refresh stays enabled.
        if (getIntent().getExtras() == null) {
            return;
        }
        final String url = intent.getExtras().getString("url_");
        title = intent.getExtras().getString("title_");
        final boolean isReload = intent.getExtras().getBoolean("isReload_", false);
        final boolean needLogin = intent.getExtras().getBoolean(EXTRA_NEED_LOGIN, false);
        boolean canRefresh = intent.getExtras().getBoolean(EXTRA_CAN_REFRESH, false);
        if (!canRefresh) {
            refreshView.setPullToRefreshEnabled(false);
        }


        final String argsString = intent.getExtras().getString("args");
        setupWebViewClient(argsString);

        initHeader();

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // The refresh indicator is ended at once whether or not a reload starts; the
                // reload is not awaited.
                if (isReload) {
                    webView.reload();
                }
                refreshView.onRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                refreshView.onRefreshComplete();
            }
        });

        Uri routerUri = getIntent().getData();
        String myUrl = url;
        // String.replace removes the console router prefix wherever it occurs, and the remainder
        // is resolved below exactly like a url extra.
        if (routerUri != null) {
            //来自aliyun://console的调用，则去除schema。
            myUrl = routerUri.toString().replace("aliyun://console/", "");
        }

        // Asset, network and file URLs are loaded unchanged.
        if (!TextUtils.isEmpty(myUrl)
                && (URLUtil.isAssetUrl(myUrl) || URLUtil.isNetworkUrl(myUrl) || URLUtil.isFileUrl(myUrl))) {
            webView.loadUrl(myUrl);
        } else if(!TextUtils.isEmpty(myUrl) && myUrl.contains(FileUtil.getPluginDir(this).getPath())) {
            //路径位于插件目录下时，加上file://头
            myUrl = "file://" + myUrl;
            webView.loadUrl(myUrl);

        } else {
            myUrl = "file:///android_asset/Resources/Plugins/" + myUrl;
            webView.loadUrl(myUrl);
        }

    }

    @Override
    public void onDestroy() {
        // Loading is stopped and the WebView is detached before destroy(). Any exception is
        // swallowed, so the bus unregistration and super.onDestroy still run.
        try {
            if (webView != null) {
                webView.stopLoading();
                webContainer.removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable t) {
            //吃掉异常，避免onDestroy直接崩溃
        }

        Bus.getInstance().unregist(getApplicationContext(),sessionId);
        super.onDestroy();
    }

    public final void setupWebViewClient( final String argsString) {
        // The client only delegates to the default behavior. Installing any WebViewClient makes
        // link navigation load inside this WebView rather than being handed to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished( WebView view, String url) {

                super.onPageFinished(view, url);
            }

        });

    }

    /**
     * The shorter overloads fill in defaults: isReload false, canRefresh true, needLogin false.
     * Only the six-argument form builds the intent.
     */
    public static void launch(Activity activity, String url, String title) {
        launch(activity, url, title, false);
    }

    public static void launch(Activity activity, String url, String title, boolean isReload) {
        launch(activity, url , title, isReload, true);
    }


    public static void launch(Activity activity, String url, String title, boolean isReload, boolean isCanRefresh) {
        launch(activity, url, title, isReload, isCanRefresh, false);
    }

    public static void launch(Activity activity, String url, String title, boolean isReload, boolean isCanRefresh, boolean needLogin) {
        Intent intent = new Intent(activity, CommonWebviewActivity.class);
        intent.putExtra("url_", url);
        intent.putExtra("title_", title);
        intent.putExtra("isReload_", isReload);
        intent.putExtra(EXTRA_CAN_REFRESH, isCanRefresh);
        intent.putExtra(EXTRA_NEED_LOGIN, needLogin);
        activity.startActivity(intent);
    }

    public final void initHeader() {
        header = (KAliyunHeader) findViewById(R.id.common_header);

        if (!TextUtils.isEmpty(title)) {
            // Only the first two lines are used. For example, "A\nB\nC" sets title "A" and
            // description "B" and drops "C". The -1 limit keeps trailing empty strings, so "A\n"
            // gives an empty description.
            if (title.contains("\n")) {
                String[] title_split = title.split("\n", -1);
                header.setTitle(title_split[0]);
                header.setTitleDesc(title_split[1]);

            } else {
                header.setTitle(title);
            }
        }

        header.showLeft();

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The right icon appears only when a resource id extra is present, with -1 meaning absent.
        // None of the launch overloads set this extra.
        final int resourceId = getIntent().getIntExtra(EXTRA_RIGHT_BUTTON_RES, -1);
        final String actionName = getIntent().getStringExtra(EXTRA_ACTION_NAME);
        if (resourceId != -1) {
            header.setRightViewRes(resourceId);
            header.showRight();
        }
    }

    @Override
    public void onResume() {
        if (null != webView) {
            webView.getSettings().setJavaScriptEnabled(true);
            if (needReload) {
                webView.reload();
                needReload = false;
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        webView.getSettings().setJavaScriptEnabled(false);

        super.onPause();
    }
}
