/*
 * Shows an error page that the app-load service builds from the fragment's arguments, under a
 * navigation bar with a fixed style, when a container context is present. onCreateView reads the
 * argument strings and builds the error view and the bar only if a title is given; otherwise it
 * returns the page layout with nothing in it. onViewCreated then reports the page as shown, makes
 * close finish the activity and makes back pop the router. Lifecycle callbacks reach the bar only
 * when it exists, and onBack never consumes the event.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.res.R;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLErrorFragment extends WMLBaseFragment {
  /**
   * Argument keys for the fragment's Bundle; onCreateView reads the values as strings.
   */
  public static String KEY_ERROR_TITLE = "key_error_title";
  public static String KEY_ERROR_DESC = "key_error_desc";
  public static String KEY_ERROR_CODE = "key_error_code";
  public static String KEY_ERROR_MSG = "key_error_msg";
  public static String KEY_ERROR_LOGO = "key_error_logo";
  /**
   * 按钮的文案
   */
  public static String KEY_BUTTON_TEXT = "key_button_text";
  /**
   * 跳转链接
   */
  public static String KEY_BUTTON_NAV_URL = "key_button_nav_url";
  public static String KEY_HIDE_BACK_BTN ="key_hide_back_btn";
  /** 自定义ui **/
  private INavBarBridge mNavBar;
  private IWMLNavBarService mNavBarService;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Without a container context the parent's view is returned and mNavBar stays null.
    if (getWMContainerContext() == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    } else {
      ViewGroup view = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
      mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
      // getArguments() must be non-null; any key that is absent yields a null string.
      Bundle params = getArguments();

      String title = params.getString(KEY_ERROR_TITLE);
      String desc = params.getString(KEY_ERROR_DESC);
      String code = params.getString(KEY_ERROR_CODE);
      String msg = params.getString(KEY_ERROR_MSG);
      String logo = params.getString(KEY_ERROR_LOGO);
      String buttonText = params.getString(KEY_BUTTON_TEXT);
      String navUrl = params.getString(KEY_BUTTON_NAV_URL);
      // A null or empty title skips both the error view and the bar, so the page layout is
      // returned with nothing in it and mNavBar stays null. Every other field may be null.
      if (!TextUtils.isEmpty(title)) {
        IWMLAppLoadService.ErrorInfo info =
            new IWMLAppLoadService.ErrorInfo(title, desc, code, msg, logo);
        // Button text and URL are not constructor arguments, so they are set on the info fields
        // afterwards.
        info.buttonText = buttonText;
        info.buttonUrl = navUrl;
        View contentView = WMLServiceManager.getService(IWMLAppLoadService.class)
            .getErrorView(getContext(), info);

        // A new window model is built instead of taking mPageModel's window, so this bar always
        // gets the same colour and text style, is not translucent and is visible.
        AppConfigModel.WindowModel windowModel = new AppConfigModel.WindowModel();
        windowModel.titleBarColor = "#666666";
        windowModel.navigationBarTextStyle = "light";
        windowModel.translucent = false;
        windowModel.showNavigationBar = true;
        mNavBar = mNavBarService.getNavBar(getContext(), (IWMLContext) getWMContainerContext(),
            windowModel, mPageModel, contentView);
        view.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        view.addView(
            mNavBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
      }
      return view;
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The mNavBar check covers the empty-title case as well as a missing context.
    if (getWMContainerContext() != null && mNavBar != null) {
      // 这里界面可能会被重新绘制，重新设置listener
      mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());
      mNavBar.setOnCloseClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getActivity().finish();
        }
      });
      mNavBar.setOnBackClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Back pops the router directly, with no page-level back handling first. With no context
          // or no router, the activity finishes.
          if (getWMContainerContext() != null
              && getWMContainerContext().getRouter() != null) {
            getWMContainerContext().getRouter().pop();
          } else {
            getActivity().finish();
          }
        }
      });
    }
  }

  /**
   * Hiding pauses the bar and showing resumes it.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (mNavBar != null) {
      if (!hidden) {
        mNavBar.onResume();
      } else {
        mNavBar.onPause();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mNavBar != null) {
      mNavBar.onPause();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mNavBar != null) {
      mNavBar.onStart();
    }
  }

  /**
   * The bar stops before the parent, the reverse of onStart.
   */
  @Override
  public void onStop() {
    if (mNavBar != null) {
      mNavBar.onStop();
    }
    super.onStop();
  }

  /**
   * The bar is destroyed before the parent.
   */
  @Override
  public void onDestroy() {
    if (mNavBar != null) {
      mNavBar.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mNavBar != null) {
      mNavBar.onResume();
    }
  }

  @Override
  public INavBarBridge getNavBar() {
    return mNavBar;
  }

  /**
   * Never consumes back, so the container handles it.
   */
  @Override
  public boolean onBack() {
    return false;
  }
}
