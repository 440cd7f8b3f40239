/*
 * Base fragment that inflates its layout once and reuses it when its view is recreated, and drives
 * an onReload hook from the lifecycle and from changes in user visibility. On attach it records
 * the host activity, subscribes to the app's foreground event on the Bus, stamps both refresh
 * times and calls onPrepareData. onStart performs the first visible load. Later visibility changes
 * reload when a load is still pending, forced, or when the gap between the last two refreshes
 * exceeds autoFreshInterval. A child fragment inside a hidden parent is masked in
 * onActivityCreated and restored once the parent becomes visible.
 */
package com.alibaba.aliyun.uikit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.TrackerService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;

import java.util.List;
import java.util.Map;

/**
 * 所有App Fragment的基类
 */
public abstract class AliyunBaseFragment extends Fragment {

    public static String defaultTitle = "";
    public static String defaultSpm = "";

    public View rootView;
    public String fragmentName;
    // 第一次加载
    public boolean firstLaunch = true;
    // 尚未加载
    public boolean pendingLoad = true;
    // 上次刷新时间
    public long previousRefreshTime = 0;
    // 本次刷新时间
    public long lastRefreshTime = 0;
    // 刷新时间间隔, 默认0
    public long autoFreshInterval = 0;
    //通过setUserVisible强制加载
    public boolean forceReload = false;
    // 父Fragment不可见时被屏蔽，待显示时设置
    public boolean pendingVisibleHint = false;
    /**
     * 绑定的 Activity
     */
    public Activity hostActivity;
    /** hostActivity and rootView under the names the older screens read them by. */
    public Activity mActivity;
    public View mView;
    private boolean firstCreateUI;

    /**
     * 获取FragmentView
     */
    protected abstract int getLayoutId();

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * 判断页面是否过期
     */
    public final boolean isRefreshExpired() {
        // A negative interval turns expiry off.
        if (autoFreshInterval < 0) {
            return false;
        }
        // Measures the gap between the two most recent refreshes, not the time since the last one:
        // with refreshes at 1000 and 6000 and an interval of 3000, the gap is 5000, and 5000 >
        // 3000, so the page counts as expired.
        long interval = lastRefreshTime - previousRefreshTime;
        return interval > autoFreshInterval;
    }

    /** True while the view made by the latest onCreateView is a new one (not the kept one). */
    public boolean isFirstCreateUI() {
        return firstCreateUI;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public boolean isPendingLoad() {
        return pendingLoad;
    }

    /**
     * 监听APP进入前台
     */
    public final void registerFrontListener() {
        Receiver receiver = new Receiver(getClass().getCanonicalName() + "Front-Listen") {
            @Override
            public void onReceiver(Map<String, Object> source, Bundle data) {
                onAppToFront();
            }
        };

        Bus.getInstance().regist(hostActivity, "app进入前台", receiver);
    }

    public void onAppToFront() {
    }

    /**
     * 获取当前用户登录态
     *
     * @return true 已登录 false 未登录
     */
    public boolean isLogin() {
        try {
            return ARouter.getInstance().navigation(AccountService.class).isLogin();
        } catch (Exception e) {
            Logger.error("actions_", "获取登陆状态失败！");
            return false;
        }
    }

    /**
     * 数据初始化
     * 在 onAttach 生命周期之后被调用
     */
    public void onPrepareData() {
    }

    /**
     * 重新加载时调用，请求网络等操作
     */
    public void onReload() {
    }

    public final void applyPendingVisibleHint() {
        setUserVisibleHint(pendingVisibleHint);
    }

    public final void onPostCreate(){}

    /**
     * 对于页面回退后子场景下的页面，强制屏蔽掉
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A child that is visible while its parent is not is hidden here, and pendingVisibleHint
        // records that it should be shown once the parent's setUserVisibleHint(true) calls
        // applyPendingVisibleHint.
        if (getUserVisibleHint()) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                if (parentFragment.getUserVisibleHint() == false) {
                    setUserVisibleHint(false);
                    pendingVisibleHint = true;
                }
            }
        }


    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
        this.mActivity = activity;
        registerFrontListener();
        // Both times start equal, so the gap is 0 and, with an interval of 0 or more, the page is
        // not expired; the first load therefore relies on pendingLoad.
        previousRefreshTime = System.currentTimeMillis();
        lastRefreshTime = previousRefreshTime;
        onPrepareData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Computed before inflating, since rootView is filled in just below; once rootView is
        // kept, every later onCreateView returns that same view.
        firstCreateUI = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        mView = rootView;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same name and Bus key as the receiver registered in registerFrontListener, so
        // this removes it.
        Bus.getInstance().unregist(hostActivity, getClass().getCanonicalName() + "Front-Listen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerService trackerService = ARouter.getInstance().navigation(TrackerService.class);
        // The tracker is only used when the routed lookup finds one.
        if (trackerService != null) {
            trackerService.addPageTracker(hostActivity, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before the check so that later setUserVisibleHint calls, which skip the first
        // launch, can reload from now on.
        firstLaunch = false;
        // Takes the same steps as reload() except that forceReload is left as it is.
        if (getUserVisibleHint() && (isPendingLoad() || (!isPendingLoad() && isRefreshExpired()))) {
            onReload();
            previousRefreshTime = lastRefreshTime;
            lastRefreshTime = System.currentTimeMillis();
            pendingLoad = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void setAutoFreshInterval(long second) {
        autoFreshInterval = second;
    }

    public void setForceReload(boolean forceReoload) {
        forceReload = true;
        // Reloads straight away only once onStart has run; before that, the first load is left to
        // onStart.
        if (forceReoload && !isFirstLaunch()) {
            reload();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before attach there is no host, so child fragments are not touched.
        if (this.hostActivity != null) {
            if (isVisibleToUser) {
                FragmentManager childFragmentManager = this.getChildFragmentManager();
                List<Fragment> listFragment = childFragmentManager.getFragments();
                if (listFragment != null && listFragment.size() > 0) {
                    for (Fragment fragment : listFragment) {
                        // Each AliyunBaseFragment child takes its stored pendingVisibleHint as its
                        // new hint, which is true for a child masked in onActivityCreated and
                        // false otherwise.
                        if (fragment != null && fragment instanceof AliyunBaseFragment) {
                            ((AliyunBaseFragment) fragment).applyPendingVisibleHint();
                        }
                    }
                }
            }
        }
        // The first launch is left to onStart; after it, becoming visible reloads when forced, not
        // yet loaded, or expired.
        if (!isFirstLaunch() && getUserVisibleHint() &&
                (forceReload || isPendingLoad() || (!isPendingLoad() && isRefreshExpired()))) {
            reload();
        }
    }


    private void reload() {
        onReload();
        // Shifts the timestamps so that isRefreshExpired next compares this refresh with the one
        // before it.
        previousRefreshTime = lastRefreshTime;
        lastRefreshTime = System.currentTimeMillis();
        pendingLoad = false;
        forceReload = false;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }
}
