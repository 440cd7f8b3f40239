/*
 * Hosts a two-tab console home page: a resource overview tab and a product console tab, whose
 * fragments are created on request through the tab view's builder. The tab view is wired only when
 * isFirstCreateUI reports true. Every tab change is counted for tracking. Switching to the product
 * tab after a fresh install or update also shows guide view 3, but only to a logged-in user.
 */
package com.alibaba.aliyun.biz.home.console;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.guide.GuideViewManager;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

public class ConsoleHomeFragment extends AliyunBaseFragment {

    /**
     * The order must match initFragment: index 0 is the overview and index 1 is the product
     * console.
     */
    private static final String[] TITLES = new String[]{"资源总览", "产品控制台"};
    private TabSlideView mTabSV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoFreshInterval(-1L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstCreateUI()) {
            initView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_console_home;
    }

    private void initView() {
        // mView and mActivity come from the base fragment, which is why this runs from
        // onActivityCreated rather than earlier.
        mTabSV = mView.findViewById(R.id.tab_view);
        mTabSV.setTabBuilder((FragmentActivity) mActivity, new TabFragmentBuilder());
        mTabSV.setTabChangeEventListener(new TabChangeHandler());
    }

    private class TabChangeHandler implements TabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int tabId) {
            // Tab id 1 is the product console tab, matching the title order.
            if (tabId == 1) {
                if (AppUtils.isNewInstall() || AppUtils.isNewUpdate()) {
                    AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                    if (accountService != null && accountService.isLogin()) {
                        // Any failure while showing the guide is swallowed, so the tab switch and
                        // its tracking count still go ahead.
                        try {
                            GuideViewManager.getInstance().showGuideView(mActivity, 3, null);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                TrackUtils.count("Console", "ProductTab");
            } else {
                TrackUtils.count("Console", "DashboardTab");
            }
        }
    }

    private Fragment initFragment(int position) {
        // Every position other than 0 yields a console fragment.
        if (position == 0) {
            return new ResourceOverviewFragment();
        } else {
            return new ConsoleFragment();
        }
    }

    private class TabFragmentBuilder implements TabSlideView.TabBuilder {
        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            if (position > TITLES.length) {
                return null;
            } else {
                return TITLES[position];
            }
        }

        @Override
        public Fragment buildFragment(int position) {
            return initFragment(position);
        }
    }
}
