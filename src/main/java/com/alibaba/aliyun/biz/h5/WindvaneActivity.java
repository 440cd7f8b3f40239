/*
 * Hosts an H5 page in a WindVane-based web view, configured by intent extras for the URL, title,
 * full-screen mode and a login flag. onCreate reads the extras and applies full-screen window
 * flags before the base class runs. It then either hands a Weex URL to WXPageActivity and
 * finishes, or binds the views and calls initView. initView wires the header buttons, a web view
 * client that reroutes Weex and CommonUriUtils.isAliyunLink URLs and rebuilds a share button from
 * the page's meta tags after each load, and a chrome client that drives the progress bar and opens
 * an image picker. Picker results return through onActivityResult to whichever upload callback is
 * pending, and lifecycle calls are forwarded to the web view.
 */
package com.alibaba.aliyun.biz.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.WVTweakWebCoreHandler;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.utils.io.CommonUriUtils;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/h5/windvane", name = "使用Windvane打开H5页面")
public class WindvaneActivity extends AliyunBaseActivity {
    private static final String TAG = "WindvaneActivity";
    /**
     * Tags image picker requests so onActivityResult can tell them from other results; both
     * chooser paths use this same code.
     */
    private static final int FILECHOOSER_REQUESTCODE = 17;

    /**
     * When set, this listener replaces the default history-back behavior of the header's left
     * button.
     */
    public interface OnLeftButtonClickListener {
        public void onLeftButtonClick();
    }

    /**
     * Bound in onCreate only on the non-Weex branch, so these views stay null when the activity
     * forwards to Weex.
     */
    AliyunHeader commonHeader;
    ProgressBar loading;
    /**
     * Set from the intent in onCreate. It decides the window flags, header visibility, the
     * immersive answer and whether the progress bar is ever shown.
     */
    protected boolean isFullScreen = false;

    /**
     * Stays null when the URL was a Weex URL, which is why onDestroy, onBackPressed and
     * onNewIntent check it first.
     */
    protected AliyunWVWebview webview;
    protected String url;
    protected String title;
    /**
     * When true, initView does not load the URL directly but sends it through a WVEventService
     * event instead.
     */
    protected boolean isLogin;

    /**
     * Extra keys shared by launch and the getters below; any caller building its own intent must
     * use these exact keys.
     */
    public static final String EXTRA_PARAM_URL = "url_";
    public static final String EXTRA_PARAM_TITLE = "title_";
    public static final String EXTRA_PARAM_IS_FULLSCREEN = "fullScreen_";
    public static final String EXTRA_PARAM_IS_LOGIN = "login_";

    // 字符串形式的登录标记，优先于 EXTRA_PARAM_IS_LOGIN
    public static final String IS_LOGIN = "isLogin_";

    // 文件选择回调，5.0以下
    private ValueCallback mUploadMessage;
    // 文件选择回调，5.0+
    private ValueCallback<Uri[]> mUploadMessageLolli;

    private OnLeftButtonClickListener leftBtnClickListener;

    /**
     * Replaces any earlier listener; passing null restores the default back handling.
     */
    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        leftBtnClickListener = listener;
    }

    /**
     * Each shorter overload fills one default (null title, not full screen, no login) and
     * delegates, ending in the five-argument version.
     */
    public static void launch(Context context, String url){
        launch(context, url, null);
    }

    public static void launch(Context context, String url, String title){
      launch(context, url, title, false);
    }

    public static void launch(Context context, String url, String title, boolean fullScreen){
      launch(context, url, title, fullScreen, false);
    }

    /**
     * The login flag goes in as a boolean extra; the string IS_LOGIN extra, which onCreate checks
     * first, is never set here.
     */
    public static void launch(Context context, String url, String title, boolean fullScreen, boolean login) {
        Intent intent = new Intent(context, WindvaneActivity.class);
        intent.putExtra(EXTRA_PARAM_URL, url);
        intent.putExtra(EXTRA_PARAM_TITLE, title);
        intent.putExtra(EXTRA_PARAM_IS_FULLSCREEN, fullScreen);
        intent.putExtra(EXTRA_PARAM_IS_LOGIN, login);
        context.startActivity(intent);
    }

    /**
     * Returns null before onCreate binds the views and on the Weex path.
     */
    protected AliyunWVWebview getAliyunWVWebview() {
      return webview;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the activity closes before touching the
        // window or views.
        if (null == intent) {
            finish();
            return;
        }
        // These values come through overridable public getters, so a subclass can supply them from
        // somewhere other than the extras.
        url = getUrl();
        title = getHeaderTitle();
        isFullScreen = isFullScreen();

        // A non-empty string flag wins outright. Boolean.parseBoolean is true only for "true" in
        // any case, so "1" or "yes" gives false without falling back to the boolean extra.
        String isLoginStr = intent.getStringExtra(IS_LOGIN);
        if (!TextUtils.isEmpty(isLoginStr)) {
            isLogin = Boolean.parseBoolean(isLoginStr);
          } else {
            isLogin = intent.getBooleanExtra(EXTRA_PARAM_IS_LOGIN, false);
        }

        // Window features must be requested before any content is set, which happens later in this
        // method at setContentView.
        if(isFullScreen){
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        // A Weex URL is handed off and this activity finishes without binding any views, leaving
        // webview null.
        if(WeexUtils.isWeexUrl(url)) {
            WXPageActivity.launch(this, url);
            finish();
        }else{
            // All three views must be bound before initView, which uses each of them.
            setContentView(R.layout.activity_windvane_new);
            //结合AliyunWVWebView的用法，请参考这个Activity
            commonHeader = (AliyunHeader) findViewById(R.id.common_header);
            loading = (ProgressBar) findViewById(R.id.loading);
            webview = (AliyunWVWebview) findViewById(R.id.webview);
            initView();
        }
    }

    /**
     * Each getter reads the current intent on every call rather than a cached value.
     */
    public String getUrl(){
     return getIntent().getStringExtra(EXTRA_PARAM_URL);
    }
    public String getHeaderTitle(){
        return getIntent().getStringExtra(EXTRA_PARAM_TITLE);
    }

    public boolean isFullScreen(){
        return getIntent().getBooleanExtra(EXTRA_PARAM_IS_FULLSCREEN, false);
    }

  @Override
  public boolean iSImmersive() {
    // Reports immersive mode only when the page is not full screen.
    return !isFullScreen;
  }

  @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    /**
     * Hook for subclasses: returning true makes shouldOverrideUrlLoading swallow the navigation
     * before the default handling. The default lets every URL through.
     */
    protected boolean interceptUrl(String url){
        return false;
    }

    void initView() {
        // The generic title shows first; it is replaced by a non-empty title extra below and later
        // by the page's own title.
        commonHeader.setTitle(getResources().getString(R.string.common_title));
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered listener fully replaces back handling; otherwise onBackPressed
                // steps back in web history or finishes.
                if (leftBtnClickListener != null) {
                    leftBtnClickListener.onLeftButtonClick();
                } else {
                    onBackPressed();
                }
            }
        });
        // Unlike the left button, close always finishes, whatever the web history holds.
        commonHeader.showClose("关闭");
        commonHeader.setCloseButtonEnable(true);
        commonHeader.setCloseButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!isFullScreen) {
	        if (!TextUtils.isEmpty(title)) {
	            commonHeader.setTitle(title);
	        }
	        commonHeader.setVisibility(View.VISIBLE);
        } else {
            // Full screen hides both the header and the progress bar; the web callbacks below also
            // skip the bar when isFullScreen is set.
            commonHeader.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
        // Registers the custom error view with the WVUIModel before the first load, so a failure
        // on that load can already show it.
        setupErrorView(this);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webview.setWebViewClient(new AliyunWVWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The share button is rebuilt from scratch after every finished page, so each page
                // decides its own share settings.
                WVTweakWebCoreHandler.tweakWebCoredump(view);
                if (!isFullScreen) {
                    loading.setVisibility(View.GONE);
                }

                ValueCallback<String> callback = new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 这个value值是json数据中带了很多转义字符，直接通过org.json解析会出错，所以先用StringEscapeUtils去转义
                        String newValue = null;
                        try {
                            // evaluateJavascript returns the script result JSON-encoded, wrapped
                            // in quotes with inner quotes escaped. For example, "[{\"id\":\"a\"}]"
                            // unescapes to "[{"id":"a"}]", and the quote trimming below leaves
                            // [{"id":"a"}].
                            newValue = StringEscapeUtils.unescapeJava(value);
                        }catch (Exception e){
                            AppLogger.error(TAG, "unescapeJava failed: " + e.getMessage());
                            return;
                        }

                        // Removes at most one leading and one trailing quote, the wrapper added by
                        // evaluateJavascript.
                        if (newValue.startsWith("\"")) {
                            newValue = newValue.substring(1);
                        }
                        if (newValue.endsWith("\"")) {
                            newValue = newValue.substring(0, newValue.length() - 1);
                        }

                        List<HashMap<String, String>> navbarItems;
                        // An empty result yields an empty list, so initNavbarShare hides the share
                        // button rather than keeping the previous page's state.
                        if (TextUtils.isEmpty(newValue)) {
                            navbarItems = new ArrayList<>();
                        } else {
                            JSONArray jsonArray;
                            try {
                                 // On a parse failure the method returns without touching the
                                 // header, so the previous share setup stays in place.
                                 jsonArray = new JSONArray(newValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            // Re-serializes the validated array and lets fastjson map each object
                            // to a string-to-string map, one per meta tag.
                            navbarItems = com.alibaba.fastjson.JSON.parseObject(jsonArray.toString(), new TypeReference<ArrayList<HashMap<String, String>>>() {
                            });
                        }
                        initNavbarShare(navbarItems);
                    }
                };

                // 把页面所有 meta 标签的属性拼成 JSON 数组字符串
                String script = "var json = '[';                                    var a = document.getElementsByTagName('meta');     for(var i=0;i<a.length;i++){                          json += '{';                                       var b = a[i].attributes;                           for(var j=0;j<b.length;j++){                           var name = b[j].name;                              var value = b[j].value;                                                                               json += '\"'+name+'\":';                           json += '\"'+value+'\"';                           if(b.length>j+1){                                      json += ',';                                   }                                              }                                                  json += '}';                                       if(a.length>i+1){                                      json += ',';                                   }                                               }                                                  json += ']';                                       ";
                // The script's last statement is the json += ']' assignment, whose value is the
                // finished string passed to the callback. For example, <meta
                // id="WV.Meta.Share.Enable" value="true"> becomes
                // [{"id":"WV.Meta.Share.Enable","value":"true"}], which initNavbarShare reads.
                webview.evaluateJavascript(script, callback);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AppLogger.error("WVWebview", String.format("receive error, errorcode: %1$d, description: %2$s, failingUrl: %3$s", errorCode, description, failingUrl));

                // A failing URL accepted by isAliyunLink is replaced by a blank page. Any other
                // failure shows the WVUIModel error page, which uses the view registered in
                // setupErrorView.
                if (CommonUriUtils.isAliyunLink(failingUrl)) {
                    view.loadUrl("about:blank");
                } else {
                    ((AliyunWVWebview) view).getWvUIModel().loadErrorPage();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // A Weex URL opens in WXPageActivity, and loading stops so the web view does not
                // render it too.
                if(WeexUtils.isWeexUrl(url)) {
                    // 拦截 Weex 页面
                    WXPageActivity.launch(mContext.get(), url);
                    view.stopLoading();
                } else if (CommonUriUtils.isAliyunLink(url)) {
                    // 拦截阿里云链接，交给外部打开
                    try {
                        // An isAliyunLink URL is offered to other apps through ACTION_VIEW. If
                        // none can handle it, the failure is only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.get().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLogger.error("windvane_", "shouldOverrideUrlLoading: ActivityNotFoundException, url=" + url);
                    }
                    // 无论上面外部链接有没有打开，都不加载URL
                    view.stopLoading();
                } else {
                    // An ordinary page shows the progress bar and re-enables the refresh button
                    // that an earlier error-page click disabled.
                    if (!isFullScreen)
                      loading.setVisibility(View.VISIBLE);
                    setupErrorView(WindvaneActivity.this);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The subclass hook runs first; only when it declines does the parent client
                // decide.
                if (interceptUrl(url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webview.setWebChromeClient(new WVWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100 the bar hides. Any lower value re-shows a hidden bar and sets its
                // progress, so a new load after completion becomes visible again.
                if (!isFullScreen) {
                    if (progress == 100) {
                        loading.setVisibility(View.GONE);
                    } else {
                        if (loading.getVisibility() == View.GONE) {
                            loading.setVisibility(View.VISIBLE);
                        }
                        loading.setProgress(progress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title_) {
                super.onReceivedTitle(view, title_);
                // Empty titles and titles starting with "http" in any case are ignored, so a URL
                // shown as a title does not replace the header text. The header then takes
                // view.getTitle().
                if (!TextUtils.isEmpty(title_) && !title_.toLowerCase().startsWith("http")) {
                    commonHeader.setTitle(view.getTitle());
                }
            }

            // To support android 5.0+.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The stored callback is answered in onActivityResultAboveL. Returning true claims
                // the request; a second request before a result overwrites the pending callback.
                // The picker is limited to images whatever fileChooserParams asks.
                mUploadMessageLolli = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                        FILECHOOSER_REQUESTCODE);
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType, String capture) {
                // Path for older WebViews. If starting the picker fails, the error is logged and
                // the callback stays stored.
                mUploadMessage = uploadMsg;
                try {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Chooser"),
                            FILECHOOSER_REQUESTCODE);
                } catch (Exception e) {
                    AppLogger.error(TAG, "openFileChooser" + e.getMessage());
                }
            }
        });

        if (!isLogin) {
          webview.loadUrl(url);
        } else {
          // targetUrl and currentUrl both carry the requested URL. isLogin is sent as the string
          // "true", not a boolean.
          JSONObject loginParam = new JSONObject();
          try {
            loginParam.put("targetUrl", url);
            loginParam.put("currentUrl", url);
            loginParam.put("isLogin", "true");
          } catch (JSONException e) {
            e.printStackTrace();
          }

          WVEventService.getInstance().onEvent(
              100003, webview.getJsObject("windvane_host_tag"), loginParam.toString());
        }
    }

    /**
     * Builds an id-to-value map from meta tags that have both attributes; a later duplicate id
     * overwrites an earlier one. A missing enable entry makes Boolean.valueOf return false, which
     * hides the button.
     */
    private void initNavbarShare(@NonNull List<HashMap<String, String>> navbarItems) {
        Map<String, String> navbarMap = new HashMap<>();
        for (HashMap<String, String> item : navbarItems) {
            if (item.containsKey("id") && item.containsKey("value")) {
                navbarMap.put(item.get("id"), item.get("value"));
            }
        }

        final String enable = navbarMap.get("WV.Meta.Share.Enable");
        // Looks the header up again by id; it is the same view as commonHeader.
        final AliyunHeader header = (AliyunHeader) findViewById(R.id.common_header);
        if (Boolean.valueOf(enable)) {
            header.showRight();
            header.setRightView(ContextCompat.getDrawable(this, R.drawable.share_icon));

        } else {
            header.hideRight();
        }

        // These values are captured when the page finishes, and the click listener is replaced on
        // each page load, so a click shares the current page's settings.
        final String shareTitle = navbarMap.get("WV.Meta.Share.Title");
        final String shareImage = navbarMap.get("WV.Meta.Share.Image");
        final String shareText = navbarMap.get("WV.Meta.Share.Text");
        final String shareUrl = navbarMap.get("WV.Meta.Share.Url");
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareService shareService = ARouter.getInstance()
                        .navigation(ShareService.class);
                // The share sheet opens only when the router finds a ShareService, but the page is
                // notified of the click either way.
                if (null != shareService)
                    shareService.open(shareTitle, shareText, shareUrl, shareImage);
                webview.notifyToJs("ALYNaviBar.rightItem.clicked", null);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause to the web view, mirroring onResume.
        webview.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Null on the Weex path, where no web view was ever bound.
            webview.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when no history
        // remains.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (webview != null) {
            // The web view sees the new intent before the base class handles it.
            webview.onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The web view gets every result first; the file chooser handling below is applied after
        // that.
        webview.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);

        // Runs only for the picker request code and only while an upload callback is pending.
        if (requestCode == FILECHOOSER_REQUESTCODE && (mUploadMessage != null || mUploadMessageLolli != null)) {
            try {
                Uri result = null;
                // A cancelled pick or missing data leaves the result null, and null is what the
                // pending callback receives.
                if (null != intent && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                // When both callbacks are pending, the API 21+ one takes the result and the older
                // one stays stored.
                if (mUploadMessageLolli != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "onActivityResult" + e.getMessage());
            }
        }
    }

    /**
     * @param requestCode the request code originally supplied to
     *                    startActivityForResult(),
     *                    allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned
     *                    by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be
     *                    attached to Intent "extras").
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent data) {
        // Repeats the caller's checks so this method is harmless when called on its own.
        if (requestCode != FILECHOOSER_REQUESTCODE
                || mUploadMessageLolli == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The data string, when present, replaces any array built from ClipData, so a
                // single pick wins. Several picks with no data string give one Uri per clip item,
                // and a cancel gives null.
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessageLolli.onReceiveValue(results);
        // Clearing the callback keeps onActivityResult from answering the same request twice.
        mUploadMessageLolli = null;
    }

    /**
     * Created lazily on the first setupErrorView call and reused for the activity's lifetime.
     */
    private RelativeLayout errorView;

    /**
     * The first call inflates the error layout and registers it; later calls, made from
     * onPageStarted, only re-enable the refresh button.
     */
    private void setupErrorView(Context context) {
        if (errorView != null) {
            TextView refreshView = (TextView) errorView.findViewById(R.id.refresh);
            refreshView.setEnabled(true);
        } else {
            errorView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.windvane_net_error, null);
            final TextView refreshView = (TextView) errorView.findViewById(R.id.refresh);
            errorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the page and disables refresh to block repeated taps until the next
                    // page start re-enables it.
                    webview.reload();
                    refreshView.setEnabled(false);
                }
            });

            // Registration is tried only on this first call, since later calls take the branch
            // above.
            WVUIModel wvUIModel = webview.getWvUIModel();
            if (wvUIModel != null) {
                wvUIModel.setErrorView(errorView);
            }
        }
    }
}
