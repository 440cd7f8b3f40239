/*
 * Hosts a WindVane web view inside a support Fragment that loads one URL given in its arguments,
 * either directly or through the plugin's login window. onCreateView inflates and binds the views,
 * then onActivityCreated reads the arguments and calls initView, which wires the clients and
 * starts loading; both need the Activity stored in onAttach. The web view client shows the
 * progress bar when a page starts, hides it when the page finishes, and hands load errors to the
 * UI model's error page. The chrome client drives the progress bar and opens an image picker for
 * file inputs, whose result comes back through onActivityResult to the stored upload callback.
 * Back navigation walks the web view history.
 */
package com.alibaba.aliyun.windvane.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVTweakWebCoreHandler;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.windvane.BackPressHandler;
import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin;
import com.alibaba.aliyun.windvane.webview.AliyunWVWebViewClient;
import com.alibaba.aliyun.windvane.webview.AliyunWVWebview;
import com.alibaba.android.utils.app.AppLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WindvaneFragment extends Fragment implements BackPressHandler {


  /**
   * Argument keys read in onActivityCreated; with no arguments bundle at all, the URL is empty and
   * the login flag is false.
   */
  public static final String EXTRA_PARAM_URL = "extra_param_url";
  public static final String EXTRA_PARAM_IS_LOGIN = "extra_param_is_login";
  private static final String TAG = "WindvaneFragment";
  /**
   * Request code used by both file-chooser paths; onActivityResult only delivers picked files when
   * the returned code matches it.
   */
  private static final int FILECHOOSER_REQUESTCODE = 17;
  protected AliyunWVWebview webview;
  protected String url;
  protected boolean isLogin;
  ProgressBar loading;
  private Activity mActivity;
  private RelativeLayout errorView;
  private TextView refresh;
  private RelativeLayout networkError;
  /**
   * Pending callback from the older openFileChooser path; it receives one Uri or null and is then
   * cleared.
   */
  private ValueCallback mUploadMessage;
  /**
   * Pending callback from onShowFileChooser; onActivityResult checks it first, so it wins when
   * both callbacks are set.
   */
  private ValueCallback<Uri[]> mUploadMessageLolli;


  protected AliyunWVWebview getAliyunWVWebview() {
    return webview;
  }

  public void addTouchEvent(View.OnTouchListener listener) {
    webview.setOnTouchListener(listener);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Used by initView and the clients to inflate the error view and start the chooser.
    mActivity = activity;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs after onCreateView, so webview and loading are already bound when initView uses them.
    Bundle bundle = getArguments();
    if (bundle != null) {
      url = bundle.getString(EXTRA_PARAM_URL);
      isLogin = bundle.getBoolean(EXTRA_PARAM_IS_LOGIN, false);
    } else {
      url = "";
      isLogin = false;
    }
    initView();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View v = inflater.inflate(R.layout.fragment_windvane_new, container, false);
    loading = (ProgressBar) v.findViewById(R.id.loading);
    webview = (AliyunWVWebview) v.findViewById(R.id.webview);
    // Cleared so setupErrorView inflates and registers a new error view for this newly inflated
    // web view instead of only re-enabling the old one.
    errorView = null;
    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    webview.onResume();
  }

  void initView() {
    // webview 错误页面时一场处理
    setupErrorView(mActivity);
    webview.setWebViewClient(new AliyunWVWebViewClient(mActivity) {
      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WVTweakWebCoreHandler.tweakWebCoredump(view);
        loading.setVisibility(View.GONE);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AppLogger.error("WVWebview", String.format("receive error, errorcode: %1$d, description: %2$s, " + "failingUrl: %3$s", errorCode, description, failingUrl));
        ((AliyunWVWebview) view).getWvUIModel().loadErrorPage();
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loading.setVisibility(View.VISIBLE);

        // Here errorView already exists, so this only re-enables a refresh button that a previous
        // click disabled.
        setupErrorView(mActivity);
      }
    });

    webview.setWebChromeClient(new WVWebChromeClient(mActivity) {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only 100 hides the bar; any lower value shows it again and sets it, so a value of 40
        // after a finished page shows the bar at 40.
        if (newProgress == 100) {
          loading.setVisibility(View.GONE);
        } else {
          if (loading.getVisibility() == View.GONE) {
            loading.setVisibility(View.VISIBLE);
          }

          loading.setProgress(newProgress);
        }
      }

      @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
      }

      @Override
      public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        // Kept until onActivityResult delivers the pick; if starting the chooser throws, the error
        // is only logged and the callback stays stored.
        mUploadMessage = uploadMsg;
        try {
          Intent i = new Intent(Intent.ACTION_GET_CONTENT);
          i.addCategory(Intent.CATEGORY_OPENABLE);
          i.setType("image/*");
          mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
        } catch (Exception e) {
          AppLogger.error(TAG, "openFileChooser" + e.getMessage());
        }
      }

      // For Lollipop 5.0+ Devices
      @Override
      @TargetApi(Build.VERSION_CODES.LOLLIPOP) public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMessageLolli = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUESTCODE);
        // Returning true commits to calling filePathCallback, which onActivityResultAboveL does,
        // passing null when nothing was picked.
        return true;
      }
    });
    // Without login the URL loads directly; with login it is sent as both target and current URL
    // to the plugin's openWindow action instead.
    if (!isLogin) {
      webview.loadUrl(url);
    } else {
      JSONObject obj = new JSONObject();
      try {
        obj.put("targetUrl", url);
        obj.put("currentUrl", url);
        obj.put("isLogin", "true");
      } catch (JSONException e) {
        ThrowableExtension.printStackTrace(e);
      }

      ((AliyunWVPlugin)webview.getJsObject(AliyunWVPlugin.getPluginName())).execute("openWindow", obj.toString(), new WVCallBackContext(webview));
    }
  }

  @Override
  public void onDestroy() {
    if (webview != null) {
      webview.onDestroy();
    }
    super.onDestroy();
  }

  public void doBackPressed() {
    if (webview != null && webview.canGoBack()) {
      webview.goBack();
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Forwarded first so the web view sees every result, not only file-chooser ones.
    if (webview != null) {
      webview.onActivityResult(requestCode, resultCode, intent);
    }

    super.onActivityResult(requestCode, resultCode, intent);

    if (requestCode == FILECHOOSER_REQUESTCODE) {
      if (null != mUploadMessage || mUploadMessageLolli != null) {
        try {
          // Null when the picker was cancelled or returned no intent; only the older callback path
          // uses this value.
          Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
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
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
    if (requestCode != FILECHOOSER_REQUESTCODE || mUploadMessageLolli == null)
      return;
    // Stays null on cancel or missing data, and that null is still delivered so the pending
    // callback is completed.
    Uri[] results = null;
    if (resultCode == Activity.RESULT_OK) {
      if (data != null) {
        String dataString = data.getDataString();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }
        // A non-null data string replaces any clip-data array, so an intent with two clip items
        // and a data URI yields a one-element array.
        if (dataString != null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
    }
    // Cleared after one delivery, so a later result with the same request code skips this path.
    mUploadMessageLolli.onReceiveValue(results);
    mUploadMessageLolli = null;
  }

  /**
   * The error view is inflated and registered with the WVUIModel once per created view, and only
   * if the model exists. Later calls just re-enable refresh.
   */
  private void setupErrorView(Context context) {
    if (errorView != null) {
      ((TextView) errorView.findViewById(R.id.refresh)).setEnabled(true);
    } else {
      errorView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_error, null);
      final TextView refreshView = (TextView) errorView.findViewById(R.id.refresh);
      // A click reloads and disables the button until the next onPageStarted call re-enables it.
      errorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          webview.reload();
          refreshView.setEnabled(false);
        }
      });
      // When the model is null, errorView is still kept, so later calls never register it for this
      // web view.
      WVUIModel wvUIModel = webview.getWvUIModel();
      if (wvUIModel != null) {
        wvUIModel.setErrorView(errorView);
      }
    }

  }

  /**
   * Both back methods report false or do nothing when no web view has been created.
   */
  @Override public boolean canGoBack() {
    return webview != null && webview.canGoBack();
  }

  @Override public void doGoBack() {
    if (canGoBack()) {
      webview.goBack();
    }
  }
}
