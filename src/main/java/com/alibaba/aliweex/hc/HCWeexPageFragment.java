/*
 * Hosts a navigable Weex page inside a fragment. It renders an error page when a render URL fails
 * validation and shows a warning for URLs that UrlValidate flags. On attach it creates a Handler
 * whose callback is this fragment, plus a nested-instance interceptor that also answers
 * getNestedContainer for the location module. The adapter given to setNavBarAdapter is registered
 * with the engine while the fragment is resumed or shown again, handed to each HCWXSDKInstance,
 * and destroyed with the fragment. A registered back listener takes over back presses.
 */
package com.alibaba.aliweex.hc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.aliweex.bundle.ConfiguredWeexPageFragment;
import com.alibaba.aliweex.utils.WXUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.NestedContainer;
import com.ut.mini.UTAnalytics;

import java.util.Map;

/**
 * 可导航页fragment。
 */

public class HCWeexPageFragment extends ConfiguredWeexPageFragment implements Handler.Callback{

  public static final String WH_WX = "wh_weex";
  public static final String WX_TPL = "_wx_tpl";
  private static final String ERROR_PAGE_URL = "http://taobao.com?_wx_tpl=http://h5.m.taobao.com/weex/render/error.js";
  private static final String ERROR_PAGE_RENDER_URL = "http://h5.m.taobao.com/weex/render/error.js";

  private WXNavBarAdapter mNavBarAdapter;
  private INavigationBarModuleAdapter.OnItemClickListener mOnBackPressedListener = null;
  private boolean mShowInvalidUrlTips;
  private Handler mHandler;
  private WXNestedInstanceInterceptor mNestedInstanceInterceptor;

  @Override
  public void onAttach(Context context) {
      // The handler and interceptor are created before super.onAttach, so the interceptor already
      // exists when the base fragment attaches. The interceptor receives mHandler, whose messages
      // reach handleMessage.
      mHandler = new Handler(this);
      mNestedInstanceInterceptor = new WXNestedInstanceInterceptor(context, mHandler);
      setNestedInterceptListener(mNestedInstanceInterceptor);
      super.onAttach(context);
  }

  public NestedContainer getNestedContainer(WXSDKInstance instance){
    if (mNestedInstanceInterceptor != null) {
        return mNestedInstanceInterceptor.getNestedContainer(instance);
    }
    return null;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // When the fragment becomes visible again, the adapter is registered again. If the adapter
    // says it should not set the navigator itself, the JS hc module's recoverHCConfig is called.
    // The options menu is then rebuilt.
    if (!hidden) {
      WXSDKEngine.setActivityNavBarSetter(mNavBarAdapter);
      if (!mNavBarAdapter.shouldSetNavigator()) {
        WXBridgeManager.getInstance().callModuleMethod(mWXSDKInstance.getInstanceId(), "hc", "recoverHCConfig", null);
      }
      getActivity().invalidateOptionsMenu();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    WXSDKEngine.setActivityNavBarSetter(mNavBarAdapter);
  }

  @Override
  public void onPause() {
    super.onPause();
    // The adapter is cleared on pause. onResume and onHiddenChanged register it again.
    WXSDKEngine.setActivityNavBarSetter(null);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Message 18 is the one sent from onWXViewCreated. It is handled only while a UI model exists,
    // and shows the external-site warning offset by the action bar height.
    if (msg.what == 18 && getWXUIModel() != null) {
      getWXUIModel().showNotiView(null, "检测到该网址为外部网站，外部网站打开可能存在安全隐患，请注意保护您的个人隐私", WXUtil.getActionBarHeight(getActivity()));
      return true;
    }
    return false;
  }

  @Override
  public void startRenderWXByUrl(Map<String, Object> pOpts, String pTemplateStr, String pUrl, String filterUrl) {
    // URLs are checked only when there is no inline template. For example, an empty template with
    // a rejected filterUrl loads ERROR_PAGE_RENDER_URL under ERROR_PAGE_URL.
    if (TextUtils.isEmpty(pTemplateStr) && !UrlValidate.isValid(filterUrl)) {
      pUrl = ERROR_PAGE_URL;
      filterUrl = ERROR_PAGE_RENDER_URL;
    }
    processBeforeRender(pUrl, filterUrl);
    super.startRenderWXByUrl(pOpts, pTemplateStr, pUrl, filterUrl);
  }

  @Override
  protected void startRenderByTemplate(String url, Map<String, Object> opts, String flag) {
    super.startRenderByTemplate(url, opts, flag);
  }

  @Override
  protected void startRenderByUrl(Map<String, Object> opts, String flag, String oriUrl, String filterUrl) {
    if (!UrlValidate.isValid(filterUrl)) {
      oriUrl = ERROR_PAGE_URL;
      filterUrl = ERROR_PAGE_RENDER_URL;
    }
    processBeforeRender(oriUrl, filterUrl);
    super.startRenderByUrl(opts, flag, oriUrl, filterUrl);
  }

  /**
   * Reassigning the parameters here changes only the flag and page name set below, because callers
   * have already swapped in the error page. mShowInvalidUrlTips is reset on each render, so a
   * warning for an earlier URL does not carry over. onWXViewCreated reads the flag.
   */
  private void processBeforeRender(String pUrl, String renderUrl) {
    if (!UrlValidate.isValid(renderUrl)) {
      //不允许的URL默认渲染错误页
      pUrl = ERROR_PAGE_URL;
      renderUrl = ERROR_PAGE_RENDER_URL;
    }

    mShowInvalidUrlTips = false;

    if (UrlValidate.shouldShowInvalidUrlTips(renderUrl)) {
      mShowInvalidUrlTips = true;
    }

    // The analytics page name uses the URL with its query removed.
    UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, getBundleUrlWithoutQuery(pUrl));
  }

  @Override
  protected void onWXViewCreated(WXSDKInstance instance, View view) {
    super.onWXViewCreated(instance, view);
    if (mShowInvalidUrlTips) {
      mHandler.sendEmptyMessage(18);
    }
    // The adapter is set here as well because createWXSDKInstance skips it when it was still null
    // at creation time.
    if (instance instanceof HCWXSDKInstance) {
        ((HCWXSDKInstance)instance).setWXNavBarAdapter(mNavBarAdapter);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mNestedInstanceInterceptor != null) {
        mNestedInstanceInterceptor.destroy();
    }
    if (mNavBarAdapter != null) {
      mNavBarAdapter.destroy();
    }
  }

  @Override
  protected WXSDKInstance createWXSDKInstance(Context context) {
    HCWXSDKInstance instance =  new HCWXSDKInstance(context);
    if (mNavBarAdapter != null) {
      instance.setWXNavBarAdapter(mNavBarAdapter);
    }
    return instance;
  }

  @Override
  public boolean onBackPressed() {
    // A registered listener handles the back press completely: it receives item index 0 and the
    // press is reported as consumed.
    if (mOnBackPressedListener != null) {
      mOnBackPressedListener.onClick(0);
      return true;
    } else {
      return super.onBackPressed();
    }
  }

  public void setNavBarAdapter(WXNavBarAdapter adapter) {
      mNavBarAdapter = adapter;
  }

  public void setBackPressedListener(INavigationBarModuleAdapter.OnItemClickListener listener) {
    mOnBackPressedListener = listener;
  }

  /**
   * Null or empty input is returned unchanged. Otherwise the query is cleared, so a URL ending in
   * ?x=1 loses that suffix.
   */
  private String getBundleUrlWithoutQuery(String bundleUrl) {
    if (!TextUtils.isEmpty(bundleUrl)) {
      Uri uri = Uri.parse(bundleUrl);
      bundleUrl = uri.buildUpon().clearQuery().build().toString();
    }
    return bundleUrl;
  }

}
