/*
 * A Fragment that runs a web page and hands some of its traffic to native screens. onAttach keeps
 * the activity, onCreateView finds the web view and progress bar, and onActivityCreated reads the
 * arguments and calls initView, which needs both. initView installs a page client that updates the
 * bridge flag for each URL and stops on native-bound links, and a chrome client that drives the
 * progress bar and starts image pickers. It also installs a download listener that hands files to
 * the browser, then loads the page either directly or, when the login flag is set, through the
 * plugin's openWindow. Picker callbacks are stored in fields and answered from onActivityResult.
 */
package com.alibaba.aliyun.windvane.uc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVUIModel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.aliyun.windvane.BackPressHandler;
import com.alibaba.aliyun.windvane.WvUtil;
import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a UC web view inside pull-to-refresh and routes Weex and Aliyun links to native screens.
 * The JS bridge is enabled only while the page passes AliyunUriUtils.isSafeLink.
 */
public class WindvaneUCFragment extends Fragment implements BackPressHandler{
    private final static String TAG = "WindvaneUCFragment";
    /**
     * The URL and login flag are read in onActivityCreated; without an arguments bundle the URL is
     * empty and the flag is false.
     */
    public final static String EXTRA_PARAM_URL = "extra_param_url";
    public final static String EXTRA_PARAM_IS_LOGIN = "extra_param_is_login";

    protected AliyunWVUCWebview webview;
    protected String url;
    protected boolean isLogin;

    /**
     * Set in onAttach and used as the context for the clients and the error view; the image
     * pickers are started from this activity, so their results go to the activity's
     * onActivityResult.
     */
    private Activity mActivity;

    public AliyunWVUCWebview getAliyunWVWebview() {
        return webview;
    }

    /**
     * The web view is only assigned in onCreateView, so calling this earlier dereferences null.
     */
    public void addTouchEvent(View.OnTouchListener listener){
        webview.setOnTouchListener(listener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView in the fragment lifecycle, so webview and loading are already
        // set when initView uses them.
        Bundle arguments = getArguments();
        if(arguments != null){
            url = arguments.getString(EXTRA_PARAM_URL);
            isLogin = arguments.getBoolean(EXTRA_PARAM_IS_LOGIN, false);
        }else{
            url = "";
            isLogin = false;
        }

        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_windvane_uc, container, false);
        mainLayout = (ViewGroup)v.findViewById(R.id.main);
        loading = (ProgressBar)v.findViewById(R.id.loading);

        pullToRefreshAliyunWebView = (PullToRefreshAliyunWebView)v.findViewById(R.id.webview);
        webview = pullToRefreshAliyunWebView.getRefreshableView();
        // Cleared for each new view hierarchy so that setupErrorView builds a new error layout and
        // registers it with the new web view.
        errorView = null;

        // Applies any mode passed to setMode before the view existed.
        pullToRefreshAliyunWebView.setMode(pullMode);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    public void onDestroy() {
        if(null != webview){
            webview.onDestroy();
        }
        super.onDestroy();
    }

    private ViewGroup mainLayout;
    private RelativeLayout errorView;
    private RelativeLayout networkError;
    private TextView refresh;

    ProgressBar loading;

    private PullToRefreshAliyunWebView pullToRefreshAliyunWebView;
    /**
     * Starts disabled and keeps the chosen mode so onCreateView can apply it later.
     */
    private PullToRefreshBase.Mode pullMode = PullToRefreshBase.Mode.DISABLED;

    public void setMode(PullToRefreshBase.Mode mode){
        pullMode = mode;
        if(null != pullToRefreshAliyunWebView){
            pullToRefreshAliyunWebView.setMode(pullMode);
        }
    }

    void initView() {
        setupErrorView(mActivity);
        webview.setWebViewClient(new AliyunWVUCWebViewClient(mActivity){

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                super.onReceivedError(v, errorCode, description, failingUrl);
                // The error page is shown through the UI model, which uses the layout registered
                // in setupErrorView.
                Logger2.error("WVWebview", String.format("receive error, errorcode: %1$d, description: %2$s, failingUrl: %3$s",
                        errorCode, description, failingUrl));
                AliyunWVUCWebview webview = (AliyunWVUCWebview) v;
                webview.getWvUIModel().loadErrorPage();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // For Weex and Aliyun links a native screen has already been started, so loading
                // stops, the bridge flag is left as it was and the progress bar stays as it is.
                if(isJumpUrl(s)){
                    webView.stopLoading();
                    return;
                }
                // The flag lives on the single instance returned by getInstance, so each page
                // start sets it for whatever page is now loading.
                if(AliyunUriUtils.isSafeLink(s)){
                    WVJsBridge.getInstance().setEnabled(true);
                }else{
                    WVJsBridge.getInstance().setEnabled(false);
                }

                loading.setVisibility(View.VISIBLE);
                // Turns the refresh button back on after an earlier tap disabled it.
                setupErrorView(mActivity);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(WeexUtils.isWeexUrl(url) || AliyunUriUtils.isAliyunLink(url)){
                    // Handed to a native screen in onPageStarted; the bridge keeps the current page's setting.
                }else if(AliyunUriUtils.isSafeLink(url)){
                    WVJsBridge.getInstance().setEnabled(true);
                }else{
                    WVJsBridge.getInstance().setEnabled(false);
                }

                // Links in the Ali scheme open an external activity, and returning true stops the
                // web view from loading them; if starting that activity throws, a toast is shown
                // and the URL falls through to the default handling.
                if (WvUtil.isAliScheme(url)) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(intent, 9999);
                        return true;
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        ToastUtils.showToast(WvUtil.openAliAppError(getActivity(), url));
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webview.setWebChromeClient(new AliyunWVUCWebChromeClient((androidx.fragment.app.FragmentActivity) mActivity){
            @Override
            public void onProgressChanged(WebView v, int newProgress) {
                super.onProgressChanged(v, newProgress);
                // At 100 the bar is hidden; any other value shows it if hidden and sets the
                // progress.
                if (newProgress == 100) {
                    loading.setVisibility(View.GONE);
                } else {
                    if (loading.getVisibility() == View.GONE)
                        loading.setVisibility(View.VISIBLE);
                    loading.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView v, String title) {
                super.onReceivedTitle(v, title);
            }

            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView v, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Only image types are offered. The result returns with FILECHOOSER_REQUESTCODE and
                // reaches this callback through onActivityResultAboveL.
                mUploadMessageLolli = filePathCallback;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                mActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUESTCODE);
                return true;
            }

            // Stores the callback in mUploadMessage, which onActivityResult answers with a single
            // Uri, or null when the pick is cancelled.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;

                try {
                    Intent e = new Intent("android.intent.action.GET_CONTENT");
                    e.addCategory("android.intent.category.OPENABLE");
                    e.setType("image/*");
                    mActivity.startActivityForResult(Intent.createChooser(e, "File Chooser"), FILECHOOSER_REQUESTCODE);
                } catch (Exception n) {
                    Logger2.error(TAG, "openFileChooser" + n.getMessage());
                }

            }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Only the download URL is passed on; the user agent, content disposition, MIME
                // type and length are ignored.
                WvUtil.downloadByBrowser(mActivity, s);
            }
        });

        // Without login, the bridge flag is set for the start URL before the first load, because
        // onPageStarted has not run yet.
        if(!isLogin){

            if(AliyunUriUtils.isSafeLink(url)){
                WVJsBridge.getInstance().setEnabled(true);
            }else{
                WVJsBridge.getInstance().setEnabled(false);
            }

            webview.loadUrl(url);
        }else{
            // 到了openwindow插件里，构造为url参数的json对象
            JSONObject obj = new JSONObject();
            try {
                // Both targetUrl and currentUrl get the fragment's URL; isLogin is the string
                // "true" while newWindow is a boolean.
                obj.put("targetUrl", url);
                obj.put("currentUrl", url);
                obj.put("isLogin", "true");
                obj.put("newWindow", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((AliyunWVPlugin)webview.getJsObject(AliyunWVPlugin.getPluginName())).execute("openWindow", obj.toString(), new WVCallBackContext(webview));
        }
    }

    /**
     * Returns true once a native screen has been requested: Weex URLs go to WXPageActivity and
     * Aliyun links to an ACTION_VIEW intent. A missing handler is only logged and still returns
     * true, so the page still stops loading.
     */
    private boolean isJumpUrl(String url) {
        if (WeexUtils.isWeexUrl(url)) {
            WXPageActivity.launch(getActivity(), url);
            return true;
        } else if (AliyunUriUtils.isAliyunLink(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.error("windvane_", "shouldOverrideUrlLoading: ActivityNotFoundException, url=" + url);
            }
            return true;
        }
        return false;
    }

    /**
     * Takes one back step when the history allows and does nothing otherwise, like doGoBack.
     */
    public void doBackPressed(){
        if (null != webview){
            if (webview.canGoBack()) {
                webview.goBack();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(webview != null){
            // The web view gets the result first; the file chooser handling below runs afterward
            // for its own request code.
            webview.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancel or missing data hands null to the callback.
        if(requestCode == FILECHOOSER_REQUESTCODE) {
            // With no picker waiting, the result is ignored.
            if(this.mUploadMessage == null && this.mUploadMessageLolli == null) {
                return;
            }
            try {
                Uri e = null;
                if(intent != null && resultCode == Activity.RESULT_OK) {
                    e = intent.getData();
                }

                // The array callback is answered first; the single-Uri callback is used only when
                // no array callback is waiting.
                if(this.mUploadMessageLolli != null) {
                    this.onActivityResultAboveL(requestCode, resultCode, intent);
                } else if(this.mUploadMessage != null) {
                    this.mUploadMessage.onReceiveValue(e);
                    this.mUploadMessage = null;
                }
            } catch (Exception n) {
                Logger2.error(TAG, "onActivityResult" + n.getMessage());
            }
        }

    }

    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Stays null unless the pick succeeded, so a cancelled pick returns null.
        Uri results[] = null;
        if(requestCode != FILECHOOSER_REQUESTCODE || this.mUploadMessageLolli == null) {
            return;
        }
        if(resultCode == Activity.RESULT_OK && intent != null) {
            String datas = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multiple selection arrives as ClipData, but a data string, when present, replaces
            // it, so results then holds just that one Uri.
            if(clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for(int i = 0; i < clipData.getItemCount(); ++i) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if(datas != null) {
                results = new Uri[]{Uri.parse(datas)};
            }
        }
        // The callback is answered once and then cleared so that a later chooser starts from a
        // clean state.
        this.mUploadMessageLolli.onReceiveValue(results);
        this.mUploadMessageLolli = null;
    }

    private ValueCallback mUploadMessage;
    /**
     * Request code shared by both picker paths and matched in onActivityResult.
     */
    private static final int FILECHOOSER_REQUESTCODE = 17;
    private ValueCallback<Uri[]> mUploadMessageLolli;

    /**
     * The first call per created view inflates the error layout, wires its refresh button and
     * registers it with the web view's UI model. Later calls only re-enable the button.
     */
    private void setupErrorView(Context mcontext) {
        if (errorView != null) {
            final TextView refreshButton = (TextView) errorView.findViewById(R.id.refresh);
            refreshButton.setEnabled(true);
        } else {
            // Inflated without a parent; the web view's UI model decides where it is shown.
            errorView = (RelativeLayout) LayoutInflater.from(mcontext).inflate(R.layout.layout_error, null);
            final TextView refreshButton = (TextView) errorView.findViewById(R.id.refresh);
            errorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.reload();
                    // Disabled after a tap so repeated taps do not stack reloads; onPageStarted
                    // turns it back on.
                    refreshButton.setEnabled(false);
                }
            });

            WVUIModel uiModel = webview.getWvUIModel();
            // Without a UI model the layout is not registered, and because errorView is now set,
            // later calls do not try again.
            if (uiModel != null) {
                uiModel.setErrorView(errorView);
            }
        }
    }

    @Override
    public boolean canGoBack() {
        // Returns false before onCreateView has assigned the web view.
        return null != webview && webview.canGoBack();
    }

    @Override
    public void doGoBack() {
        if(canGoBack()){
            webview.goBack();
        }
    }
}
