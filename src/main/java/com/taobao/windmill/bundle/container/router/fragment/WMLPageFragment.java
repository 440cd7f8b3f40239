/*
 * Hosts a page rendered by the parent fragment under a navigation bar from the nav-bar service,
 * when a container context is present. onCreateView wraps the parent's view and the bar in a page
 * layout. Only when a page model exists does onViewCreated report the page as shown, bind back and
 * close, and, for web-app runtimes, copy page titles into the bar. Back, from the bar or from
 * onBack, first sends the configured back event to the runtime, else tries the web renderer's
 * history. Only the bar's button then falls back to popping the router or finishing the activity.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.res.R;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.rt.web.render.WebPageRenderer;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLPageFragment extends WMLFragment implements IBackSelfFragment {

  /** 自定义ui **/
  private INavBarBridge mNavBar;
  private IWMLNavBarService mNavBarService;
  private AppInfoModel mAppInfo;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Without a container context there is no bar, so mNavBar and mNavBarService stay null.
    if (getWMContainerContext() == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    } else {
      mAppInfo = getWMContainerContext().getAppInfo();

      mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
      // The parent's page view is created first because getNavBar receives it as its last
      // argument.
      View view = super.onCreateView(inflater, container, savedInstanceState);
      ViewGroup mHostView = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
      // The bar is configured by the page model's window, or by null when there is no model.
      mNavBar = mNavBarService.getNavBar(getContext(), (IWMLContext)mContext,
          mPageModel == null ? null : mPageModel.getWindow(), mPageModel, view);
      mHostView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      // The page view fills the host; the bar is added after it and wraps its own height.
      mHostView.addView(
          mNavBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      return mHostView;
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getWMContainerContext() != null) {
      // Without a page model, no click handlers or title sync are set, even though the bar was
      // still created and added.
      if (mPageModel != null) {
        mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());
        mNavBar.setOnBackClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            /** 发送back事件 **/
            if (!TextUtils.isEmpty(mBackEvent) && getWMContainerContext() != null
                && getWMContainerContext().getRuntimeInstance() != null) {
              getWMContainerContext().getRuntimeInstance()
                  .sendGlobalEvent(AppEvent.create().withName(mBackEvent));
            } else {
              // Otherwise, a web renderer that steps back in its history ends the handling here.
              // Only if that fails does back pop the router, or finish the activity when there is
              // no router.
              if (renderer != null && renderer instanceof WebPageRenderer
                  && ((WebPageRenderer)renderer).goBack()) {
              } else {
                if (getWMContainerContext() != null
                    && getWMContainerContext().getRouter() != null) {
                  getWMContainerContext().getRouter().pop();
                } else {
                  getActivity().finish();
                }
              }
            }
          }
        });
        mNavBar.setOnCloseClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Close finishes the hosting activity without going through the router.
            getActivity().finish();
          }
        });

        // 页面标题变化时同步更新导航栏标题
        if (getWMContainerContext() != null
            && getWMContainerContext().getRuntimeInstance() != null
            && getWMContainerContext()
                .getRuntimeInstance() instanceof WVAppInstance) {
          ((WVAppInstance)getWMContainerContext()
               .getRuntimeInstance())
              .setOnTitleChangeListener(
                  new WVAppInstance.TitleChangeListener() {
                    @Override
                    public void onTitleChanged(String url, String title) {
                      if (!isRenderHtml(url) && !isHttpOrHttps(title)) {
                        IWMLNavBarService navBarService = BundleServiceLocator.getInstance()
                            .getService(IWMLNavBarService.class);
                        // The shared service's type is set to 3 only around this setTitle call and
                        // then restored, so callers outside see the type they set.
                        int orginalService = navBarService.getType();
                        navBarService.setType(3);
                        navBarService.setTitle(mNavBar, title);
                        navBarService.setType(orginalService);
                      }
                    }
                  });
        }
      }
    }
  }

  /**
   * True only when the url contains both substrings, in any order or position; null gives false.
   */
  private boolean isRenderHtml(String url) {
    if (url == null) {
      return false;
    }
    return url.contains("miniapp-framework") && url.contains("/renderer.html");
  }

  private boolean isHttpOrHttps(String title) {
    if (TextUtils.isEmpty(title)) {
      return false;
    }

    return title.startsWith("http://") || title.startsWith("https://");
  }

  /**
   * Empty on purpose: no state is written and super is not called.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {}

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

  @Override
  public void onPause() {
    super.onPause();
    if (mNavBar != null) {
      mNavBar.onPause();
    }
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
   * Returns true when the back event is sent, or when the web renderer stepped back in its
   * history. Returns false when there is no event and either the renderer is not a WebPageRenderer
   * or its goBack fails. Unlike the bar's button, it never pops the router or finishes the
   * activity itself.
   */
  @Override
  public boolean onBack() {
    boolean enable = true;
    /** 发送back事件 **/
    if (!TextUtils.isEmpty(mBackEvent) && getWMContainerContext() != null
        && getWMContainerContext().getRuntimeInstance() != null) {
      getWMContainerContext().getRuntimeInstance().sendGlobalEvent(
          AppEvent.create().withName(mBackEvent));
    } else {
      enable = renderer != null && renderer instanceof WebPageRenderer
          && ((WebPageRenderer)renderer).goBack();
    }
    return enable;
  }

}
