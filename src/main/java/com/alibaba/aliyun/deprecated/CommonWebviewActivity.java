/*
 * Hosts a web page in a pull-to-refresh CloudWebView and connects it to native UI through
 * JavaScript bridges and callbacks into the page. The static launch overloads fill in defaults and
 * route through ARouter. onCreate reads the intent extras, registers the bridges, loads the URL
 * and wires the Navigator and JsEventManager listeners. Those listeners rebuild the header menu,
 * right button and action sheet, posting view work to a main-thread handler. A static reload flag,
 * set when the page publishes an event, makes the next resumed instance reload its page. onPause
 * and onResume toggle JavaScript, and onDestroy tears the WebView down and unregisters from the
 * EventBus.
 */
package com.alibaba.aliyun.deprecated;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.cache.bean.BarMenu;
import com.alibaba.aliyun.component.share.Share;
import com.alibaba.aliyun.uikit.actionbar.ActionItem;
import com.alibaba.aliyun.uikit.actionbar.ActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.ActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.MoreItemDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.widget.PullToRefreshWebView;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.store.MercuryClient;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.cchannel.webview.Cache;
import com.alibaba.cchannel.webview.CloudWebView;
import com.alibaba.cchannel.webview.ValueCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommonWebviewActivity extends AliyunBaseActivity {
    public static final String EXTRA_PARAM_NEED_LOGIN_FIRST = "extra_param_need_login_first";
    private KAliyunHeader mHeader; // the shared layout activity_common_webview holds the built header
    private static final String TAG = CommonWebviewActivity.class.getSimpleName();
    protected CloudWebView mCloudWebview;
    private JsEventManager mJsEventManager;
    private Navigator mNavigator;
    private PullToRefreshWebView mPullRefreshWebView;
    /**
     * Static, so it is shared by every instance: a publish from any page sets it, and whichever
     * instance resumes next reloads and clears it.
     */
    private static boolean isWebViewReload = false;
    public static final String ACTION_ADD_WORKORDER = "aaw";
    private static final String RIGHT_BUTTON_ID = "rbi";
    private static final String ACTION_NAME = "actionName";
    private static final String CAN_REFRESH = "canRefresh";
    private static final String BAR_MENU_KEY = "bar_menu_key";
    /**
     * Random per instance; it keys this activity's EventBus receiver so onDestroy can unregister
     * exactly that receiver.
     */
    protected String uuid = UUID.randomUUID().toString();
    private ViewGroup mWebViewParent;
    private String title;
    private MoreItemDialog mMoreDialog;

    private String name;
    /**
     * Bound to the main looper so that header, dialog and refresh-spinner updates run on the UI
     * thread whatever thread the bridge or JavaScript result callback arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty and is replaced only when non-empty menu JSON arrives, so the header arrow and
     * the bar menu follow the most recent menu the page sent.
     */
    private List<BarMenu> menuList = new ArrayList<>();
    private ActionViewImpl barMenu;

    public static void launch(Activity activity, String url, String name, String title) {
        launch(activity, url, name, title, false);
    }

    public static void launch(Activity activity, String url, String name, String title, boolean isReload) {
        launch(activity, url, name, title, isReload, -1, null);
    }

    public static void launch(Activity activity, String url, String name, String title, boolean isReload, boolean canRefresh) {
        launch(activity, url, name, title, isReload, -1, null, canRefresh, false);
    }

    public static void launch(Activity activity, String url, String name, String title, boolean isReload, int rightButtonId, String actionName) {
        launch(activity, url, name, title, isReload, rightButtonId, actionName, true, false);
    }

    public static void launch(Activity activity, String url, String name, String title, boolean isReload, int rightButtonId, String actionName, boolean canRefresh) {
        launch(activity, url, name, title, isReload, rightButtonId, actionName, canRefresh, false);
    }

    /**
     * All other overloads end here; a rightButtonId of -1 means no right button, so the extra is
     * left out and renderHeader reads its own -1 default.
     */
    public static void launch(Activity activity, String url, String name, String title, boolean isReload, int rightButtonId, String actionName, boolean canRefresh, boolean needLoginFirst) {
        Postcard postcard = ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .withString("name", name)
                .withString("title", title)
                .withBoolean("isReload", isReload)
                .withBoolean("canRefresh", canRefresh)
                .withString("actionName", actionName)
                .withBoolean(EXTRA_PARAM_NEED_LOGIN_FIRST, needLoginFirst);
        if (rightButtonId != -1) {
            postcard.withInt(RIGHT_BUTTON_ID, rightButtonId);
        }
        postcard.navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_common_webview);
        mNavigator = new Navigator(CommonWebviewActivity.this);
        mJsEventManager = new JsEventManager(CommonWebviewActivity.this);
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_content);
        mCloudWebview = (CloudWebView) mPullRefreshWebView.getRefreshableView();
        mCloudWebview.getSettings().setDomStorageEnabled(true);
        mCloudWebview.setHorizontalScrollBarEnabled(false);
        mCloudWebview.setVerticalScrollBarEnabled(false);
        // The page's cache is stored through MercuryClient; get returns null on a miss, and put
        // passes false as its third argument.
        mCloudWebview.setCache(new Cache() {
            public void put(String key, String value) {
                MercuryClient.getInstance().saveString(key, value, false);
            }

            public String get(String key) {
                return MercuryClient.getInstance().fetchString(key, null);
            }
        });
        mCloudWebview.setNativeCallback(new com.alibaba.cchannel.webview.Callback() {
            public void networkException() {
                ToastUtil.showToast("请检查网络...");
            }
        });

        // Each object becomes a JavaScript global under the given name, so pages call for example
        // navigationController or eventManager directly.
        mCloudWebview.addJavascriptInterface(new com.alibaba.aliyun.deprecated.Cache(), "Cache");
        mCloudWebview.addJavascriptInterface(new Share(), "SHARE");
        mCloudWebview.addJavascriptInterface(mNavigator, "navigationController");
        mCloudWebview.addJavascriptInterface(new Dialog(this), "dialog");
        mCloudWebview.addJavascriptInterface(mJsEventManager, "eventManager");
        mCloudWebview.addJavascriptInterface(new com.alibaba.aliyun.bridge.Sys(this), "SYS");
        // Returns a JSON object with string values, e.g.
        // {"osType":"Android","width":"1080","height":"1920"} on a 1080x1920 display; any
        // exception yields an empty string instead.
        mCloudWebview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getEnviroment() {
                String result = "";
                try {
                    Map<String, String> params = new HashMap<>();
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    params.put("osType", "Android");
                    params.put("width", dm.widthPixels + "");
                    params.put("height", dm.heightPixels + "");
                    result = JSON.toJSONString(params);
                } catch (Exception e) {
                    // ignore
                }
                return result;
            }
        }, "session");

        // Kept so onDestroy can detach the WebView from its parent before destroying it.
        mWebViewParent = (ViewGroup) mCloudWebview.getParent();
        // All loading and listener wiring happens only when extras exist; without them the WebView
        // stays blank and the Navigator and event listeners are never set.
        if (getIntent().getExtras() != null) {
            String url = intent.getExtras().getString("url");
            title = intent.getExtras().getString("title");
            name = intent.getExtras().getString("name");
            final boolean isReload = intent.getExtras().getBoolean("isReload", false);
            final boolean canRefresh = intent.getExtras().getBoolean("canRefresh", false);
            // Pull-to-refresh stays on only when the caller passed canRefresh true; the default
            // here is false.
            if (!canRefresh) {
                mPullRefreshWebView.setPullToRefreshEnabled(false);
            }

            // These arguments are handed to the page after every page load by the client set up
            // next.
            final String args = intent.getExtras().getString("args");
            setWebViewClient(args);

            renderHeader();

            mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CloudWebView>() {
                @Override
                public void onPullDownToRefresh(final PullToRefreshBase<CloudWebView> refreshView) {
                    // With isReload the page is reloaded natively and the spinner stops at once;
                    // otherwise the page's onRefresh runs, and the spinner stops only when it
                    // answers or fails.
                    if (isReload) {
                        mCloudWebview.reload();
                        refreshView.onRefreshComplete();
                    } else {
                        mCloudWebview.invokeJavascript("onRefresh", new Object[0], new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                handleResult((String) value);
                            }

                            public void handleResult(String response) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }

                            @Override
                            public void onReceiveException(Exception ex) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onPullUpToRefresh(final PullToRefreshBase<CloudWebView> refreshView) {
                    // Pull-up loads more only when the Navigator reports "1"; in every other case
                    // the spinner is stopped immediately so it does not hang.
                    if ("1".equals(mNavigator.getScroll())) {
                        mCloudWebview.invokeJavascript("onFetchMore", new Object[0], new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                handleResult((String) value);
                            }

                            public void handleResult(String response) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }

                            @Override
                            public void onReceiveException(Exception ex) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }
                        });
                    } else {
                        refreshView.onRefreshComplete();
                    }
                }
            });
            // A deep-link URI replaces the URL from the extras and is checked before anything is
            // loaded.
            Uri outerUri = getIntent().getData();
            if (outerUri != null) {
                url = outerUri.toString().replace("aliyun://console/", "");
                // Deep links that resolve to network or file URLs, or contain ".." after decoding,
                // close the activity without loading anything.
                if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || Uri.decode(url).contains("..")) {
                    finish();
                    return;
                }
            }
            // Asset, http(s) and file URLs load unchanged; the next two branches turn other paths
            // into file URLs.
            if (!TextUtils.isEmpty(url) && (URLUtil.isAssetUrl(url) || URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url))) {
                mCloudWebview.loadUrl(url);
            } else if (!TextUtils.isEmpty(url) && url.contains(FileUtil.getPluginDir(this).getPath())) {
                url = "file://" + url;
                mCloudWebview.loadUrl(url);
            } else {
                url = "file:///android_asset/Resources/Plugins/" + url;
                mCloudWebview.loadUrl(url);
            }
            initBus();
            AppLogger.debug(TAG, "loader url is:" + url);
            mNavigator.setMenuListener(new Navigator.MenuListener() {
                @Override
                public void setupTitleBarMenu(final String menuJson, final String barTitle) {
                    // The menu data is rebuilt on the calling thread; only the header update is
                    // posted to the main thread.
                    initBarMenu(menuJson, barTitle);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The down arrow appears when the page sent menu JSON, hinting that a
                            // title tap opens the menu.
                            if (!TextUtils.isEmpty(menuJson)) {
                                mHeader.setTitle(barTitle, getResources().getDrawable(R.drawable.arrow_black_down));
                            } else {
                                mHeader.setTitle(barTitle);
                            }
                        }
                    });
                }

                @Override
                public void setupRightBarMenu(final String type, final String label, final String callback, String extra) {
                    mHandler.post(new Runnable() {
                        private View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCloudWebview.invokeJavascript(callback, new Object[0], new ValueCallback() {
                                    @Override
                                    public void onReceiveValue(Object value) {
                                        handleResult((String) value);
                                    }

                                    public void handleResult(String response) {

                                    }

                                    @Override
                                    public void onReceiveException(Exception ex) {

                                    }
                                });
                            }
                        };

                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(type)) {
                                mHeader.hideRight();
                            } else if ("search".equals(type)) {
                                mHeader.showRight();
                                mHeader.setRightButtonClickListener(clickListener);
                            } else if ("add".equals(type)) {
                                mHeader.setRightViewRes(R.drawable.ic_add_black);
                                mHeader.showRight();
                                mHeader.setRightButtonClickListener(clickListener);
                            }
                        }
                    });
                }

                @Override
                public void showActionSheet(final String title, final String itemsJson, final String callback) {
                    mHandler.post(new Runnable() {
                        private MoreItemDialog.OnItemClick itemClickListener = new MoreItemDialog.OnItemClick() {
                            @Override
                            public void onItemClick(MoreItemDialog.MoreItem data) {
                                mCloudWebview.invokeJavascript(callback, new Object[]{data.name}, new ValueCallback() {
                                    @Override
                                    public void onReceiveValue(Object value) {
                                        handleResult((String) value);
                                    }

                                    public void handleResult(String response) {

                                    }

                                    @Override
                                    public void onReceiveException(Exception ex) {

                                    }
                                });
                            }

                            @Override
                            public void onItemCancel() {

                            }
                        };

                        @Override
                        public void run() {
                            initMoreDialog(title, itemsJson, itemClickListener);
                        }
                    });
                }

                @Override
                public void setTitle(final String title) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Matches setupTitleBarMenu: the arrow stays while a menu list exists.
                            if (menuList != null && menuList.size() > 0) {
                                mHeader.setTitle(title, getResources().getDrawable(R.drawable.arrow_black_down));
                            } else {
                                mHeader.setTitle(title);
                            }
                        }
                    });
                }

                @Override
                public void close() {
                    // close and back both finish the activity; neither walks the WebView history
                    // as the hardware back key does.
                    finish();
                }

                @Override
                public void back() {
                    finish();
                }
            });
            // subscribe requests are ignored; any publish only flags a reload for the next
            // onResume.
            mJsEventManager.setEventManagerListener(new JsEventManager.EventManagerListener() {
                @Override
                public void subscribe(String topic, String callbackId) {

                }

                @Override
                public void publish(String topic, String data) {
                    isWebViewReload = true;
                }
            });
        }
    }

    /**
     * When a "workorderas" event arrives, JavaScript is re-enabled, since the activity may be
     * paused, and the page's onRefresh runs; the spinner is then stopped on the main thread.
     */
    private void initBus() {
        EventBus.getInstance().regist(getApplicationContext(), "workorderas", new EventReceiver(uuid) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                if (mPullRefreshWebView.getRefreshableView() != null) {
                    ((CloudWebView) mPullRefreshWebView.getRefreshableView()).getSettings().setJavaScriptEnabled(true);
                    ((CloudWebView) mPullRefreshWebView.getRefreshableView()).invokeJavascript("onRefresh", new Object[0], new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            handleResult((String) value);
                        }

                        public void handleResult(String response) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefreshWebView.onRefreshComplete();
                                }
                            });
                        }

                        @Override
                        public void onReceiveException(Exception ex) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefreshWebView.onRefreshComplete();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * onPageFinished fires for every page the WebView finishes, including reloads, so
     * initArguments receives the same args each time; its result is ignored.
     */
    private void setWebViewClient(final String args) {
        mCloudWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mCloudWebview != null) {
                    mCloudWebview.invokeJavascript("initArguments", new Object[]{args}, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            handleResult((String) value);
                        }

                        public void handleResult(String response) {

                        }

                        @Override
                        public void onReceiveException(Exception ex) {

                        }
                    });
                }
            }
        });
    }

    /**
     * The popup is built only when barMenu is null, which initBarMenuData sets whenever new JSON
     * arrives. Item ids equal list positions, so showBarMenu can map actionId straight back into
     * menuList.
     */
    private void initBarMenu(String json, String title) {
        initBarMenuData(json);
        if (menuList != null && menuList.size() != 0) {
            if (barMenu == null) {
                barMenu = new ActionViewImpl(CommonWebviewActivity.this, false, 1, 0, 0, 3);
                barMenu.setRootViewBackground(getResources().getDrawable(R.drawable.actionbar_bg));
                for (int i = 0; i < menuList.size(); i++) {
                    barMenu.addActionItem(new ActionItem(i, menuList.get(i).title));
                }
            }
        }
    }

    /**
     * Empty or null JSON keeps the previous list and popup; non-empty JSON replaces the list and
     * discards the popup so it is rebuilt.
     */
    private void initBarMenuData(String json) {
        if (!TextUtils.isEmpty(json)) {
            menuList = JSON.parseObject(json, new TypeReference<List<BarMenu>>() {
            });
            barMenu = null;
        }
    }

    private void renderHeader() {
        mHeader = (KAliyunHeader) findViewById(R.id.common_header);
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("\n")) {
                // A limit of -1 keeps trailing empty strings, so "Title\n" gives ["Title", ""] and
                // index 1 always exists once a newline is present.
                String[] strArr = title.split("\n", -1);
                mHeader.setTitle(strArr[0]);
                mHeader.setTitleDesc(strArr[1]);
            } else {
                mHeader.setTitle(title);
            }
        }
        // Tapping the title opens the bar menu, which does nothing until the page has supplied
        // one.
        mHeader.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBarMenu();
            }
        });
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The right button shows only when an icon resource id was passed; a click listener is
        // attached only when the action name maps to one.
        int rightBtnId = getIntent().getIntExtra(RIGHT_BUTTON_ID, -1);
        String actionName = getIntent().getStringExtra(ACTION_NAME);
        if (rightBtnId != -1) {
            mHeader.setRightViewRes(rightBtnId);
            mHeader.showRight();
            if (!TextUtils.isEmpty(actionName)) {
                View.OnClickListener listener = getListenerByAction(actionName);
                if (listener != null) {
                    mHeader.setRightButtonClickListener(listener);
                }
            }
        }
    }

    /**
     * Only ACTION_ADD_WORKORDER is mapped; any other name returns null and the button gets no
     * listener.
     */
    private View.OnClickListener getListenerByAction(String actionName) {
        View.OnClickListener listener = null;
        switch (actionName) {
            case ACTION_ADD_WORKORDER:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target URL is read from the app cache at click time, with an empty
                        // string when no value is stored.
                        String url = CacheUtils.app.getString("workorder_2_url", "");
                        WXPageActivity.launch(CommonWebviewActivity.this, url);
                    }
                };
                break;
        }
        return listener;
    }

    private void showBarMenu() {
        // Before any menu JSON arrives barMenu is null and a title tap has no effect.
        if (barMenu != null) {
            barMenu.setOnActionItemClickListener(new ActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionViewBase source, int pos, int actionId) {
                    // The selected menu title is saved to the default preferences under
                    // BAR_MENU_KEY before the page's onMenuClick receives the item id.
                    PreferenceManager.getDefaultSharedPreferences(CommonWebviewActivity.this).edit().putString(BAR_MENU_KEY, menuList.get(actionId).title).apply();
                    mCloudWebview.invokeJavascript("onMenuClick", new Object[]{menuList.get(actionId).id}, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            handleResult((String) value);
                        }

                        public void handleResult(String response) {

                        }

                        @Override
                        public void onReceiveException(Exception ex) {

                        }
                    });
                }
            });
            barMenu.show(mHeader);
        }
    }

    @Override
    public void onResume() {
        // JavaScript is turned back on because onPause turns it off; a pending reload runs once
        // and the shared flag is cleared.
        if (mCloudWebview != null) {
            mCloudWebview.getSettings().setJavaScriptEnabled(true);
            if (isWebViewReload) {
                mCloudWebview.reload();
                isWebViewReload = false;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // JavaScript stays disabled while the activity is in the background.
        mCloudWebview.getSettings().setJavaScriptEnabled(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and leaves the activity only when there is
        // none.
        if (mCloudWebview.canGoBack()) {
            mCloudWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, detached from its parent, destroyed and nulled; any error is
        // only logged so the EventBus unregister below still runs.
        try {
            if (mCloudWebview != null) {
                mCloudWebview.stopLoading();
                mWebViewParent.removeView(mCloudWebview);
                mCloudWebview.destroy();
                mCloudWebview = null;
            }
        } catch (Throwable e) {
            AppLogger.debug(TAG, "webview cleanup failed: " + e);
        }

        EventBus.getInstance().unregist(getApplicationContext(), uuid);
        super.onDestroy();
    }

    /**
     * Fallback for initMoreDialog when it receives no listener; it sends the item's position, not
     * its name, to onActionSheetClick.
     */
    private MoreItemDialog.OnItemClick mOnItemClick = new MoreItemDialog.OnItemClick() {
        @Override
        public void onItemClick(MoreItemDialog.MoreItem data) {
            mCloudWebview.invokeJavascript("onActionSheetClick", new Object[]{data.index}, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    handleResult((String) value);
                }

                public void handleResult(String response) {

                }

                @Override
                public void onReceiveException(Exception ex) {
                }
            });
        }

        @Override
        public void onItemCancel() {
        }
    };

    /**
     * Each call posts the creation of a new dialog. It is shown only for non-empty JSON, and each
     * string becomes an item numbered by its position, e.g. ["Edit","Delete"] gives (0,"Edit") and
     * (1,"Delete").
     */
    private void initMoreDialog(final String title, final String moreListJson, final MoreItemDialog.OnItemClick itemClickListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMoreDialog = new MoreItemDialog(CommonWebviewActivity.this, itemClickListener == null ? mOnItemClick : itemClickListener, title);
                if (!TextUtils.isEmpty(moreListJson)) {
                    List<String> list = JSON.parseObject(moreListJson, new TypeReference<ArrayList<String>>() {
                    });
                    List<MoreItemDialog.MoreItem> moreItems = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String menuName = list.get(i);
                        moreItems.add(new MoreItemDialog.MoreItem(i, menuName));
                    }
                    mMoreDialog.show(moreItems);
                }
            }
        });
    }
}
