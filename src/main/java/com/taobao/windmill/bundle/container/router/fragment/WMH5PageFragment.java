/*
 * Puts the H5 web view built by the parent fragment into a page layout under a navigation bar from
 * the nav-bar service, but only when a container context is present. onCreateView builds the bar
 * and the host layout. onViewCreated reports the page as shown and binds the back and close
 * clicks, and refreshUIWithPageModel binds them again after it updates the bar. Without a context,
 * mNavBar stays null, every lifecycle forward below is skipped, and the fragment behaves like its
 * parent.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.res.R;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMH5PageFragment extends WMH5Fragment implements IBackSelfFragment {

  private static final String TAG = "WMH5PageFragment";
  /** 自定义ui **/
  private INavBarBridge mNavBar;
  private ViewGroup view;
  private View h5View;
  private IWMLNavBarService mNavBarService;
  private AppInfoModel mAppInfo;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // A direct URL in the arguments replaces the inherited url before the parent builds its view.
    // getArguments() is read without a null check, so arguments must be set.
    if (getArguments().getString("_wml_direct_url") != null) {
      url = getArguments().getString("_wml_direct_url");
    }

    // Without a container context no bar is created, so mNavBar and mNavBarService stay null.
    if (getWMContainerContext() == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    } else {
      mAppInfo = getWMContainerContext().getAppInfo();

      mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
      // The parent's web view is created first because getNavBar receives it as its last argument.
      h5View = super.onCreateView(inflater, container, savedInstanceState);

      // bind data
      view = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
      mNavBar = mNavBarService.getNavBar(getContext(), (IWMLContext) getWMContainerContext(),
          mPageModel == null ? null : mPageModel.getWindow(), mPageModel, h5View);
      // The web view is added first and fills the parent; the bar is added second and wraps its
      // own height.
      view.addView(h5View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      view.addView(mNavBar.getContentView(), new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // mNavBar and mNavBarService are assigned only when onCreateView saw a context, so this check
    // must match that one.
    if (getWMContainerContext() != null) {
      // 这里界面可能会被重新绘制，重新设置listener
      mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());
      setNavBarDataAndClick();
    }
  }

  /**
   * Called from onViewCreated and again from refreshUIWithPageModel, so both handlers are always
   * set on the current bar.
   */
  private void setNavBarDataAndClick() {

    mNavBar.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Back first lets the inherited onBackPressed consume the event, and pops the router only
        // if it returns false. With no context or no router, the whole activity finishes.
        if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
          if (!onBackPressed()) {
            getWMContainerContext().getRouter().pop();
          }
        } else {
          getActivity().finish();
        }
      }
    });
    mNavBar.setOnCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Close finishes the hosting activity directly and never goes through the router.
        getActivity().finish();
      }
    });
  }

  /**
   * Stores the new app info, pushes the current page window into the bar, resets its title and
   * binds the clicks again. Any exception is logged and swallowed, including the one thrown when
   * mNavBar is null because there was no context.
   */
  @Override
  public void refreshUIWithPageModel(AppInfoModel model) {
    try {
      this.mAppInfo = model;
      mNavBar.updateInfo((IWMLContext) getWMContainerContext(),
          mPageModel == null ? null : mPageModel.getWindow(), mPageModel);
      mNavBar.resetTitle();
      setNavBarDataAndClick();
    } catch (Exception e) {
      Log.e(TAG, "refreshUIWithPageModel: ", e);
    }
  }

  @Override
  protected boolean onLoadUrl(WMLWebView webView, String url) {
    return false;
  }

  /**
   * Empty on purpose: no state is written and super is not called.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {}

  /**
   * Hiding the fragment pauses the bar and showing it resumes the bar, matching onPause and
   * onResume.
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
  public void onStart() {
    super.onStart();
    if (mNavBar != null) {
      mNavBar.onStart();
    }
  }

  /**
   * The bar stops before the parent does, the reverse of onStart, where the parent starts first.
   */
  @Override
  public void onStop() {
    if (mNavBar != null) {
      mNavBar.onStop();
    }
    super.onStop();
  }

  /**
   * The bar is destroyed before the parent tears down.
   */
  @Override
  public void onDestroy() {
    if (mNavBar != null) {
      mNavBar.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mNavBar != null) {
      mNavBar.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mNavBar != null) {
      mNavBar.onResume();
    }
  }

  /**
   * Container back is left to onBackPressed alone; unlike the bar's back button, it never pops the
   * router here.
   */
  @Override
  public boolean onBack() {
    return onBackPressed();
  }

  @Override
  public INavBarBridge getNavBar() {
    return mNavBar;
  }
}
