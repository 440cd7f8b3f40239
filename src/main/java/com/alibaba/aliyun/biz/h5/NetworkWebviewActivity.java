/*
 * Hosts a CloudWebView with no pull-to-refresh and no login check, and loads the page named by the
 * url extra or a deep link. It exposes the same named JavaScript bridge objects to that page.
 * onCreate wires the preference-backed cache, the bridges, the header and the Navigator and
 * JsEventManager callbacks, then resolves and loads the URL. A title tap shows a drop-down built
 * from menu JSON the page sends through Navigator, and item clicks go back to the page's
 * onMenuClick. The header's back button walks web history, its close button finishes at once, and
 * JavaScript is off while the activity is paused.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.bridge.Cache;
import com.alibaba.aliyun.bridge.Dialog;
import com.alibaba.aliyun.bridge.JsEventManager;
import com.alibaba.aliyun.bridge.Navigator;
import com.alibaba.aliyun.bridge.Session;
import com.alibaba.aliyun.bridge.Share;
import com.alibaba.aliyun.bridge.Sys;
import com.alibaba.aliyun.cache.bean.BarMenu;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.android.cdk.ui.actionbar.ActionItem;
import com.alibaba.android.cdk.ui.actionbar.ActionViewBase;
import com.alibaba.android.cdk.ui.actionbar.ActionViewImpl;
import com.alibaba.android.cdk.ui.dialog.MoreItemDialog;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.cchannel.webview.CloudWebView;
import com.alibaba.cchannel.webview.ICache;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络视图容器
 */
public class NetworkWebviewActivity extends BaseActivity {
    private static final String TAG = NetworkWebviewActivity.class.getSimpleName();
    private JsEventManager mJsEventManager;
    /**
     * Static, so every instance of this class shares it; onResume reloads the page and clears it
     * when it is true.
     */
    static boolean isWebViewReload = false;
    Header mHeader;
    private Navigator mNavigator;
    Handler mHandler = new Handler(Looper.getMainLooper());
    protected CloudWebView mCloudWebview;
    private ViewGroup mWebViewParent;
    private String title;
    private String name;
    private static final String  BAR_MENU_KEY= "bar_menu_key";
    private  ActionViewImpl barMenu;
    private MoreItemDialog mMoreDialog;
    /**
     * Title drop-down entries, in the same order as the ActionItem ids built in initBarMenu, so an
     * action id indexes straight into this list.
     */
    List<BarMenu> menuList =new ArrayList<>();

    /**
     * Defaults isReload to false.
     */
    public static void launch(Activity activity,String url ,String name,String title){
        launch(activity,url,name,title,false);
    }
    private static  List<String> callbackIdList = new ArrayList<>();

    /**
     * Puts the four values straight into intent extras under the keys onCreate reads; this
     * container has no right-button or refresh options.
     */
    public static void launch(Activity activity,String url ,String name,String title,boolean isReload){
        Intent intent = new Intent(activity, NetworkWebviewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("name",name);
        intent.putExtra("title",title);
        intent.putExtra("isReload", isReload);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_webview);
        mNavigator = new Navigator(this);
        mJsEventManager = new JsEventManager(this);
        mCloudWebview = (CloudWebView) findViewById(R.id.webview_content);
        mCloudWebview.getSettings().setDomStorageEnabled(true);
        mCloudWebview.setHorizontalScrollBarEnabled(false);
        mCloudWebview.setVerticalScrollBarEnabled(false);
        // Web-contents debugging is turned on only when the app's debuggable flag is set and the
        // device runs API 19 or later.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            CloudWebView.setWebContentsDebuggingEnabled(true);
        }
        // Same preference-backed cache as the other container: missing keys read as empty strings,
        // and empty values are never written.
        mCloudWebview.setCache(new ICache() {
            @Override
            public String stringForKey(String s) {
                String value =  AppContext.prefs.getString(s,"");
                return TextUtils.isEmpty(value) ? "" : value;
            }

            @Override
            public void setStringForKey(String s, String s2) {
                if(!TextUtils.isEmpty(s2)){
                    AppContext.prefs.edit().putString(s, s2).apply();
                }
            }
        });

        // The web view calls this static toast helper as its native callback.
        mCloudWebview.setNativeCallback(NetworkWebviewActivity::showCheckNetworkToast);
        // Bridge objects exposed to page scripts under these global names.
        mCloudWebview.addJavascriptInterface(new Cache(), "Cache");

        //替换share js桥接对象为android share对象
        mCloudWebview.addJavascriptInterface(new Share(this),"SHARE");
        mCloudWebview.addJavascriptInterface(mNavigator,"navigationController");
        mCloudWebview.addJavascriptInterface(new Dialog(this),"dialog");
        mCloudWebview.addJavascriptInterface(mJsEventManager,"eventManager");
        mCloudWebview.addJavascriptInterface(new Sys(this),"SYS");
        mCloudWebview.addJavascriptInterface(new Session(),"session");
        // Saved so onDestroy can remove the web view from its parent before destroying it.
        mWebViewParent = (ViewGroup) mCloudWebview.getParent();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        name = intent.getStringExtra("name");
        // launch never writes args, so this is null unless the intent was built elsewhere; the
        // page receives it after each load.
        String args = intent.getStringExtra("args");
        setWebViewClient(args);
        renderHeader();
        Uri uri = getIntent().getData();
        // A deep link replaces the url extra. After the scheme prefix is stripped, network URLs,
        // file URLs and paths whose decoded form contains .. end the activity before anything
        // loads.
        if(uri != null){
            url=uri.toString().replace("aliyun://console/","");
            if(URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || Uri.decode(url).contains("..")){
                finish();
                return;
            }
        }
        if(!TextUtils.isEmpty(url) && (URLUtil.isAssetUrl(url)
                || URLUtil.isNetworkUrl(url)
                || URLUtil.isFileUrl(url))){
            mCloudWebview.loadUrl(url);
        }else if (!TextUtils.isEmpty(url) && url.contains(FileUtil.getPluginDir(this).getPath())){
            url="file://"+url;
            mCloudWebview.loadUrl(url);
        }else{
            url="file:///android_asset/Resources/Plugins/"+url;
            mCloudWebview.loadUrl(url);
        }
        Log.d(TAG, "loader url is:" + url);
        // initMenu rebuilds the drop-down from the page's JSON; showMenu shows it under the
        // header.
        mNavigator.setMenuListener(new Navigator.MenuListener() {
            @Override
            public void initMenu(String menuJson,final String callbackId) {
                initBarMenu(menuJson,callbackId);
            }
            @Override
            public void showMenu() {
                showBarMenu();
            }
        });

        mJsEventManager.setEventManagerListener(new JsEventManager.EventManagerListener() {
            @Override
            public void showLoadingView() {
                NetworkWebviewActivity.this.showLoadingView();
            }

            @Override
            public void hideLoadingView() {
                NetworkWebviewActivity.this.hideLoadingView();
            }

            @Override
            public void showToastContent(String arg) {
                showToast(arg);
            }

            @Override
            public void showNetworkError(DialogInterface.OnClickListener onClickListener) {
                showTryNetworkRequestDialog(onClickListener);
            }


            // Right-button requests from the page are ignored in this container.
            @Override
            public void showRightTopBtn(String rightBtnActionName) {
                //不需要处理
            }

            @Override
            public void showMenu(String args, String callbackId,final String title) {
                // Opens the more-items dialog with the page's item list and title; the callback id
                // is not used.
                initMoreDialog(title, args, null);
            }
        });
    }

    static void showCheckNetworkToast() {
        AppContext.showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc...");
    }

    /**
     * 向H5传参
     * Invoke web javascript initArguments function to initialize arguments for business
     * @param args  JSON数据
     */
    private void setWebViewClient(final String args) {
        // After each finished load the page's initArguments function receives args; the null check
        // covers callbacks that arrive after onDestroy.
        mCloudWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(mCloudWebview != null){
                    //H5传递的参数
                    mCloudWebview.invokeJavascript("initArguments", new Object[] { args }, null) /* the result is not read */;
                }
            }
        });
    }

    /**
     * 初始化右边下拉
     * @param menuJson
     * @param extra 扩展字段
     */
    final void initBarMenu(String menuJson, String extra) {
        initBarMenuData(menuJson);
        // Every call rebuilds the drop-down. With an empty menuJson the old list is reused, and an
        // empty list leaves barMenu null, so title taps show nothing.
        barMenu = null;
        if(menuList!=null && menuList.size()!=0 && barMenu==null){
            barMenu = new ActionViewImpl(NetworkWebviewActivity.this, false, 1, 0, 0, 3);
            barMenu.setRootViewBackground(getResources().getDrawable(R.drawable.actionbar_bg));
            for (int i =0; i<menuList.size();i++){
                barMenu.addActionItem(new ActionItem(i, menuList.get(i).title));
            }

        }
    }

    /**
     * 初始化菜单数据
     * @param menuJson
     */
    private void initBarMenuData(String menuJson) {
        if(!TextUtils.isEmpty(menuJson)){
            menuList =  JSON.parseObject(menuJson, new TypeReference<List<BarMenu>>() {
            });
        }
    }

    /**
     * 渲染顶部bar
     */
    private void renderHeader() {
        mHeader = (Header) findViewById(R.id.common_header);
        if(!TextUtils.isEmpty(title)){
            if(title.contains("\n")){
                // Limit -1 keeps trailing empty parts, so a title with a line break always yields
                // at least two parts: the first is the title, the second the description, and any
                // further part is dropped.
                String []titleDesc = title.split("\n", -1);
                mHeader.setTitle(titleDesc[0]);
                mHeader.setTitleDesc(titleDesc[1]);
            }else{
                mHeader.setTitle(title);
            }

        }
        mHeader.setTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                showBarMenu();
            }
        });
        mHeader.showLeft();
        // Back walks the web history before leaving; the close button below finishes no matter how
        // much history there is.
        mHeader.setLeftButtonClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });
        mHeader.showClose();;
        mHeader.setCloseButtonOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

    }

    /**
     * 顶部bar下拉显示
     */
   final void showBarMenu() {
        if(barMenu != null){
            barMenu.setOnActionItemClickListener(new ActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionViewBase source, int pos, int actionId) {
                    // actionId is the index given in initBarMenu, so it picks the matching entry;
                    // its title is saved in preferences and its id is sent to onMenuClick.
                    AppContext.prefs.edit().putString(BAR_MENU_KEY,menuList.get(actionId).title).apply();
                    mCloudWebview.invokeJavascript("onMenuClick", new Object[] { menuList.get(actionId).id }, null) /* the result is not read */;
                }
            });
            barMenu.show(mHeader);

        }
    }

    @Override
    public void onResume() {
        // Scripts run only between resume and pause; a raised reload flag causes one reload and is
        // then cleared.
        mCloudWebview.getSettings().setJavaScriptEnabled(true);
        if(isWebViewReload){
            mCloudWebview.reload();
            isWebViewReload=false;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mCloudWebview.getSettings().setJavaScriptEnabled(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Web history is used up before the activity is allowed to close.
        if(mCloudWebview.canGoBack()){
            mCloudWebview.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy(){
        try {
            // Stops, detaches and destroys the web view, logging rather than rethrowing any
            // failure so super.onDestroy still runs.
            if (mCloudWebview != null) {
                mCloudWebview.stopLoading();
                mWebViewParent.removeView(mCloudWebview);
                mCloudWebview.destroy();
                mCloudWebview = null;
            }

        }catch (Throwable e){
            Log.e(TAG, "webview release failed", e);
        }
        super.onDestroy();
    }

}
