/*
 * Wraps the Weex fragment's content in a page layout together with a nav bar that
 * IWMLNavBarService supplies. The bar's back button first offers back to the Weex page and then
 * pops the router, while close finishes the activity. Lifecycle events reach the bar after the
 * parent on start/resume and before it on stop/destroy. With no container context the fragment
 * falls back to the parent's bare view and keeps no bar.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.res.WMLResources;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLWeexPageFragment extends WMLWeexFragment implements IBackSelfFragment{

    private static final String TAG = "WMLWeexPageFragment";
    private INavBarBridge mNavBar;
    private AppInfoModel mAppInfo;
    private IWMLNavBarService mNavBarService;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container context the bar stays null, and the null checks in the lifecycle
        // methods below rely on that.
        if(getWMContainerContext()==null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mAppInfo = getWMContainerContext().getAppInfo();
        mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
        // The parent view is built first, which also starts loading, because the nav bar service
        // takes it as the content view.
        View content = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(WMLResources.layout.wml_page_layout, container , false);
        // The bar is built from the page's window settings when a page model exists, and from null
        // otherwise.
        mNavBar = mNavBarService.getNavBar(getContext(), (IWMLContext) getWMContainerContext(),
                mPageModel == null ? null : mPageModel.getWindow(), mPageModel, content);
        ((ViewGroup)contentView).addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)contentView).addView(mNavBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getWMContainerContext() != null) {
            // Listeners are attached only after the service reports the page shown, and only when
            // a container context exists.
            mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());
            setNavBarDataAndClick();
        }
    }

    private void setNavBarDataAndClick() {
        // With no container or router the activity finishes; otherwise the Weex page may consume
        // back, and only when it does not is the current page popped.
        mNavBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getWMContainerContext() == null || getWMContainerContext().getRouter() == null) {
                    getActivity().finish();
                } else {
                    if(!onBackPressed()) {
                        getWMContainerContext().getRouter().pop();
                    }
                }
            }
        });

        // Close always finishes the whole activity, whatever pages are on the router stack.
        mNavBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void refreshUIWithPageModel(AppInfoModel appInfo) {
        try {
            mAppInfo = appInfo;
            mNavBar.updateInfo((IWMLContext) getWMContainerContext(),
                mPageModel == null ? null : mPageModel.getWindow(), mPageModel);
            mNavBar.resetTitle();
            setNavBarDataAndClick();
        } catch (Exception e) {
            Log.e(TAG, "refreshUIWithPageModel: ", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(mNavBar != null) {
            if(!hidden) {
                mNavBar.onResume();
            } else {
                mNavBar.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mNavBar != null) {
            mNavBar.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mNavBar != null) {
            mNavBar.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mNavBar != null) {
            mNavBar.onStart();
        }
    }

    @Override
    public void onStop() {
        // The bar stops before the parent and starts after it, the reverse of onStart.
        if(mNavBar != null) {
            mNavBar.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if(mNavBar != null) {
            mNavBar.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBack() {
        // Back is handled by the Weex instance, so it returns false when the page does not consume
        // it.
        return onBackPressed();
    }

    @Override
    public INavBarBridge getNavBar() {
        // Null when the view was created without a container context.
        return mNavBar;
    }
}
