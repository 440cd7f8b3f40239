/*
 * Hosts a pull-to-refresh CloudWebView that shows bundled plugin pages, downloaded plugin files or
 * web URLs, and links them to native code through named JavaScript objects. Static launch
 * overloads pack the URL, header title and options into extras. onCreate first requires a login
 * and relaunches itself with the same extras after success. It then wires the bridges, header and
 * listeners and resolves the URL. Navigator and JsEventManager call back into the activity to
 * build and show the title drop-down and a more-items dialog, and clicks in either go to the
 * page's onMenuClick function. A static flag set by an event-bus event makes the next resumed
 * instance reload its page.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.profile.WorkorderApplyActivity;
import com.alibaba.aliyun.bridge.Cache;
import com.alibaba.aliyun.bridge.Dialog;
import com.alibaba.aliyun.bridge.JsEventManager;
import com.alibaba.aliyun.bridge.Navigator;
import com.alibaba.aliyun.bridge.Session;
import com.alibaba.aliyun.bridge.Share;
import com.alibaba.aliyun.bridge.Sys;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.cache.bean.BarMenu;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.widget.PullToRefreshWebView;
import com.alibaba.android.cdk.ui.actionbar.ActionItem;
import com.alibaba.android.cdk.ui.actionbar.ActionViewBase;
import com.alibaba.android.cdk.ui.actionbar.ActionViewImpl;
import com.alibaba.android.cdk.ui.dialog.MoreItemDialog;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.cchannel.webview.CloudWebView;
import com.alibaba.cchannel.webview.ICache;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * H5视图容器
 */
public class CommonWebviewActivity extends BaseActivity {
    /**
     * Static, so every instance of this class shares it: the event-bus receiver sets it, and
     * whichever instance resumes next reloads its page and clears it.
     */
    static boolean isWebViewReload = false;
    private static final String TAG = CommonWebviewActivity.class.getSimpleName();
    /**
     * Per-instance key under which initBus registers its receiver and onDestroy unregisters it, so
     * each activity removes only its own receiver.
     */
    protected String uuid = UUID.randomUUID().toString();
    /**
     * Action name that ties the header's right button, and JsEventManager's showRightTopBtn, to
     * opening WorkorderApplyActivity.
     */
    public static final String ACTION_ADD_WORKORDER="aaw";
    private static final String ACTION_NAME = "actionName";
    private static final String  BAR_MENU_KEY= "bar_menu_key";
    private static final String CAN_REFRESH  = "canRefresh";
    /**
     * Extra key for the right-button drawable id; launch stores it only when the id is not -1, and
     * renderHeader reads a missing value as -1, meaning no button.
     */
    private static final String RIGHT_BUTTON_ID="rbi";
    private  ActionViewImpl barMenu;
    KAliyunHeader mHeader; // the shared layout activity_common_webview holds the built header
    Navigator mNavigator;
    Handler mHandler = new Handler(Looper.getMainLooper());
    PullToRefreshWebView mPullRefreshWebView;
    protected CloudWebView mCloudWebview;
    private ViewGroup mWebViewParent;
    private String title;
    private String name;
    private JsEventManager mJsEventManager;
    /**
     * Entries of the title drop-down, kept in the same order as the ActionItem ids, so an item's
     * action id is also its index here.
     */
    List<BarMenu> menuList =new ArrayList<>();
    private MoreItemDialog mMoreDialog;
    public static final String EXTRA_PARAM_NEED_LOGIN_FIRST = "extra_param_need_login_first";

    /**
     * Plain launch: no reload flag, no right button, pull-to-refresh on and no login-first flag,
     * reached through the overloads below.
     */
    public static void launch(Activity activity,String url ,String name,String title){
        launch(activity,url,name,title,false);
    }


    public static void launch(Activity activity,String url, String name,String title,boolean isReload){
        launch(activity,url,name,title,isReload,-1,null);
    }

    /**
     *
     * @param activity
     * @param url
     * @param name
     * @param title
     * @param isReload
     * @param canRefresh 是否可以下拉刷新
     */
    public static void launch(Activity activity,String url,String name,String title,boolean isReload,boolean canRefresh){
        // Same defaults as the plain launch, but with the caller's pull-to-refresh choice; -1
        // means no right button.
        launch(activity,url,name,title,isReload,-1,null,canRefresh,false);
    }
    public static void launch(Activity activity,String url,String name,String title,boolean isReload,int rightButtonId,String actionName){
        launch(activity,url,name,title,isReload,rightButtonId,actionName,true,false);
    }
    public static void launch(Activity activity,String url,String name, String title,boolean isReload,int rightButtonId,String actionName,boolean canRefresh){
        launch(activity,url,name,title,isReload,rightButtonId,actionName,canRefresh,false);
    }
    /**
     * Every overload ends here; the keys written must match the ones onCreate and renderHeader
     * read back.
     */
    public static void launch(Activity activity,String url, String name,String title,boolean isReload,int rightButtonId,String actionName,boolean canRefresh,boolean needLoginFirst){
        Intent intent = new Intent(activity, CommonWebviewActivity.class);
        Bundle bundle =new Bundle();
        bundle.putString("url", url);
        bundle.putString("name", name);
        bundle.putString("title",title);
        bundle.putBoolean("isReload", isReload);
        bundle.putBoolean(CAN_REFRESH,canRefresh);
        bundle.putString(ACTION_NAME,actionName);
        bundle.putBoolean(EXTRA_PARAM_NEED_LOGIN_FIRST, needLoginFirst);
        if(rightButtonId!=-1){
            bundle.putInt(RIGHT_BUTTON_ID,rightButtonId);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent =  getIntent();
        // When isLogin() returns false, the page is not built at all: the content view, web view
        // and bridges stay unset, which is why the lifecycle methods below check mCloudWebview for
        // null.
        if(!isLogin()) {
            Bundle target = new Bundle();
            target.putString("tab_", "console");
            // Keeps the original extras, or an empty bundle, so the relaunch after login opens the
            // same page with the same options.
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            AppContext.login(this, new AppContext.OnLoadListener() {
                @Override
                public void onSuccess(int result) {
                    // Starts a fresh instance rather than building this one, since this instance
                    // never set its content view.
                    Intent relaunch = new Intent(CommonWebviewActivity.this, CommonWebviewActivity.class);
                    relaunch.putExtras(bundle);
                    startActivity(relaunch);
                    finish();
                }
                @Override
                public void onFailed(int code, Object result) {
                    // On failed login the app's launch intent is opened with the tab_ extra set to
                    // console; if the package has no launch intent, the activity just finishes.
                    Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (home != null) {
                        home.putExtras(target);
                        startActivity(home);
                    }
                    finish();
                }
            });
        }else {
            setContentView(R.layout.activity_common_webview);
            mNavigator = new Navigator(this);
            mJsEventManager = new JsEventManager(this);
            mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_content);
            mCloudWebview = (CloudWebView) mPullRefreshWebView.getRefreshableView();
            mCloudWebview.getSettings().setDomStorageEnabled(true);
            mCloudWebview.setHorizontalScrollBarEnabled(false);
            mCloudWebview.setVerticalScrollBarEnabled(false);
            // Backs the web view's key-value cache with the app preferences. A missing key reads
            // as an empty string, and empty values are skipped on write, so this path never stores
            // an empty value.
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
            mCloudWebview.setNativeCallback(CommonWebviewActivity::showCheckNetworkToast);
            // Each object below is reachable from page scripts as a global under the given name;
            // these names are what the H5 code calls.
            mCloudWebview.addJavascriptInterface(new Cache(), "Cache");

            //替换share js桥接对象为android share对象
            mCloudWebview.addJavascriptInterface(new Share(this),"SHARE");
            mCloudWebview.addJavascriptInterface(mNavigator,"navigationController");
            mCloudWebview.addJavascriptInterface(new Dialog(this),"dialog");
            mCloudWebview.addJavascriptInterface(mJsEventManager,"eventManager");
            mCloudWebview.addJavascriptInterface(new Sys(this),"SYS");
            mCloudWebview.addJavascriptInterface(new Session(),"session");

            // Kept so onDestroy can detach the web view from its parent before destroying it.
            mWebViewParent = (ViewGroup) mCloudWebview.getParent();
            // All page setup, deep-link handling included, runs only when the intent has extras;
            // without them the layout shows but nothing loads.
            if(getIntent().getExtras() != null ){
                String url =  intent.getExtras().getString("url");
                title = intent.getExtras().getString("title");
                name = intent.getExtras().getString("name");
                boolean isReload =  intent.getExtras().getBoolean("isReload", false);
                boolean canRefresh = intent.getExtras().getBoolean(CAN_REFRESH,false);
                // The extra defaults to false here, but every launch overload writes it, so a
                // missing value only comes from intents built elsewhere.
                if(!canRefresh){
                    mPullRefreshWebView.setPullToRefreshEnabled(false);
                }
                // No launch overload writes args, so it is null unless the caller built the intent
                // itself; it is still passed to the page after every load.
                String args = intent.getExtras().getString("args");
                setWebViewClient(args);
                renderHeader();

                mPullRefreshWebView.setOnRefreshListener(refreshView -> mCloudWebview.reload());

                // A deep link overrides the url extra. The fixed scheme prefix is stripped, and
                // only a relative plugin path is accepted: network URLs, file URLs and any path
                // whose decoded form contains .. close the activity before anything loads.
                Uri uri = getIntent().getData();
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
                initBus();
                Logger.debug(TAG,"loader url is:"+url);
                // Navigator forwards the page's menu requests: initMenu rebuilds the title
                // drop-down from JSON, and showMenu pops it up under the header.
                mNavigator.setMenuListener(new Navigator.MenuListener() {
                    @Override
                    public void initMenu(String menuJson, String callbackId) {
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
                        CommonWebviewActivity.this.showLoadingView();
                    }
                    @Override
                    public void hideLoadingView() {
                        CommonWebviewActivity.this.hideLoadingView();
                    }
                    @Override
                    public void showToastContent(String arg) {
                        showToast(arg);
                    }
                    @Override
                    public void showNetworkError(DialogInterface.OnClickListener onClickListener) {
                        showTryNetworkRequestDialog(onClickListener);
                    }

                    @Override
                    public void showRightTopBtn(String rightBtnActionName) {
                        // Only the work-order action is handled; other names are ignored.
                        if (TextUtils.equals(ACTION_ADD_WORKORDER, rightBtnActionName)) {
                            WorkorderApplyActivity.initActivity(CommonWebviewActivity.this);
                        }
                    }

                    @Override
                    public void showMenu(String args, String callbackId,final String title) {
                        // The callback id is not passed on; the null listener makes the dialog
                        // report clicks through mOnItemClick.
                        initMoreDialog(title, args, null);
                    }
                });
            }
        }
    }

    static void showCheckNetworkToast() {
        AppContext.showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc...");
    }

    /**
     * 工单回复，等事件
     * 监听返回事件
     * 若为true,则表空H5重新加载
     */
    private void initBus() {
        // A workorderas event only raises the static flag; the reload itself happens in onResume
        // of whichever instance resumes next.
        EventBus.getInstance().regist(getApplicationContext(),"workorderas",new EventBus.Receiver(uuid) {
            @Override
            public void onReceive(Object value) {
                    isWebViewReload = true;
            }
        });
    }


    /**
     * 向H5传参
     * Invoke web javascript initArguments function to initialize arguments for business
     * @param args  JSON数据
     */
    private void setWebViewClient(final String args) {
        // Replaces any earlier client; onPageFinished fires for each finished load, reloads
        // included, so initArguments runs again each time with the same args.
        mCloudWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skips the call when a callback arrives after onDestroy has nulled the web view.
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
        // Each call rebuilds the drop-down from scratch. If menuJson is empty, the previous
        // menuList is kept and rebuilt, and an empty list leaves barMenu null, so a title tap
        // shows nothing.
        initBarMenuData(menuJson);
        barMenu = null;
      if(menuList!=null && menuList.size()!=0 && barMenu==null){
          barMenu = new ActionViewImpl(CommonWebviewActivity.this, false, 1, 0, 0, 3);
          barMenu.setRootViewBackground(getResources().getDrawable(R.drawable.actionbar_bg));
          for (int i =0; i<menuList.size();i++){
              // The action id is the list index, which onBarMenuItemClick uses to look the entry
              // up again.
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
           // Parses a JSON array of BarMenu objects; the parsed list replaces the old one
           // wholesale.
           menuList =  JSON.parseObject(menuJson, new TypeReference<List<BarMenu>>() {
           });
       }
    }

    /**
     * 渲染顶部bar
     */
    private void renderHeader() {
        mHeader = (KAliyunHeader) findViewById(R.id.common_header);
        if(!TextUtils.isEmpty(title)){
            // Limit -1 keeps trailing empty parts, so a title with a line break always gives at
            // least two parts. A\nB gives title A and description B, A\n gives an empty
            // description, and any third part is dropped.
            if(title.contains("\n")){
                String []titleDesc = title.split("\n", -1);
                mHeader.setTitle(titleDesc[0]);
                mHeader.setTitleDesc(titleDesc[1]);
            }else{
                mHeader.setTitle(title);
            }

        }
        mHeader.setTitleClickListener(this::onTitleClick);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(this::onLeftButtonClick);
        // The drawable id and action name come straight from the launch extras; with an id but an
        // unknown action, the button shows with no click listener set here.
        int rbi = getIntent().getIntExtra(RIGHT_BUTTON_ID,-1);
        String actionName = getIntent().getStringExtra(ACTION_NAME);

        if(rbi!=-1){
            mHeader.setRightViewRes(rbi);
            mHeader.showRight();
            if(!TextUtils.isEmpty(actionName)){
                View.OnClickListener listener =  getListenerByAction(actionName);
                if(listener!=null){
                    mHeader.setRightButtonClickListener(listener);
                }
            }

        }

    }

    /**
     * 点击标题事件
     * @param view
     */
    final void onTitleClick(View view) {
        showBarMenu();
    }

    /**
     * 点击左侧按钮
     * @param view
     */
    final void onLeftButtonClick(View view) {
        // Read before onBackPressed, which either steps back in web history or hands back to the
        // base class; when there was no history, the activity is also finished explicitly.
        boolean canGoBack = mCloudWebview != null && mCloudWebview.canGoBack();
        onBackPressed();
        if(!canGoBack){
            finish();
        }
    }

    private View.OnClickListener getListenerByAction(String actionName) {
        // Only ACTION_ADD_WORKORDER has a listener; any other name yields null.
        switch (actionName){
            case ACTION_ADD_WORKORDER:
                return this::onWorkorderApplyClick;
            default:
                return null;
        }
    }


    /**
     * 点击右侧按钮，增加工单
     */
    final void onWorkorderApplyClick(View v){
        WorkorderApplyActivity.initActivity(CommonWebviewActivity.this);
    }

    /**
     * 顶部bar下拉显示
     */
    private void showBarMenu() {
        if(barMenu != null){
            // The click listener is reattached on each show. barMenu stays null until a menu with
            // at least one entry is set, so earlier title taps do nothing.
            barMenu.setOnActionItemClickListener(new ActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionViewBase source, int pos, int actionId) {
                    onBarMenuItemClick(source, pos, actionId);
                }
            });
            barMenu.show(mHeader);
        }
    }
    final void onBarMenuItemClick(ActionViewBase source, int pos, int actionId) {
        // Saves the chosen title in preferences and sends the entry's id, not its title, to the
        // page's onMenuClick.
        AppContext.prefs.edit().putString(BAR_MENU_KEY,menuList.get(actionId).title).apply();
        mCloudWebview.invokeJavascript("onMenuClick", new Object[] { menuList.get(actionId).id }, null) /* the result is not read */;
    }

    @Override
    public void onResume() {
        if (mCloudWebview != null){
            // Scripts are turned back on here after onPause turned them off, so page JavaScript
            // runs only while the activity is resumed.
            mCloudWebview.getSettings().setJavaScriptEnabled(true);
            // Clearing the flag right after reloading means one event causes one reload, in the
            // first instance that resumes.
            if(isWebViewReload){
                mCloudWebview.reload();
                isWebViewReload=false;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mCloudWebview != null) {
            mCloudWebview.getSettings().setJavaScriptEnabled(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; the activity closes only once the web view has nothing to
        // go back to.
        if(mCloudWebview != null && mCloudWebview.canGoBack()){
            mCloudWebview.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy(){
        try {
            if (mCloudWebview != null) {
                // Stops loading and detaches from the parent before destroy; any Throwable is
                // logged so event-bus unregistration and super.onDestroy still run.
                mCloudWebview.stopLoading();
                mWebViewParent.removeView(mCloudWebview);
                mCloudWebview.destroy();
                mCloudWebview = null;
            }

        }catch (Throwable e){
            Logger.debug(TAG, "webview cleanup failed: " + e);
        }
        // Removes only this instance's receiver, using the same uuid as initBus.
        EventBus.getInstance().unregist(getApplicationContext(), uuid);
        super.onDestroy();
    }

    /**
     * 构建更多菜单弹框
     * @param title
     * @param texts
     * @param listener
     */
    public final void initMoreDialog(String title, String texts, MoreItemDialog.OnItemClick listener){
        // Posts to the main-looper handler so the dialog is built on the UI thread, whichever
        // thread calls this.
        mHandler.post(() -> showMoreDialog(listener, title, texts));
    }

    /**
     * 弹框显示菜单项
     * @param listener
     * @param title
     * @param texts
     */
    final void showMoreDialog(MoreItemDialog.OnItemClick listener, String title, String texts) {
        // A new dialog is made on each call; with no listener given, clicks go to mOnItemClick.
        mMoreDialog = new MoreItemDialog(CommonWebviewActivity.this, listener == null ? mOnItemClick : listener, title);

        if (!TextUtils.isEmpty(texts)) {
            // texts must be a JSON array of strings; each string becomes an item whose id is its
            // position, and an empty texts shows no dialog.
            List<String> parseArray = JSON.parseObject(texts, new TypeReference<List<String>>() {
            });
            List<MoreItemDialog.MenuItem> menuItems = new ArrayList<>();
            for (int i = 0; i < parseArray.size(); i++) {
                String item = parseArray.get(i);
                menuItems.add(new MoreItemDialog.MenuItem(i, item));
            }

            mMoreDialog.show(menuItems);

        }

    }
    private MoreItemDialog.OnItemClick mOnItemClick = new MoreItemDialog.OnItemClick() {
        @Override
        public void onItemClick(String action) {
            // Passes the item's action string to the page's onMenuClick, the same function the
            // title drop-down calls with a menu id.
            mCloudWebview.invokeJavascript("onMenuClick", new Object[]{action}, null) /* the result is not read */;
        }
    };
}
