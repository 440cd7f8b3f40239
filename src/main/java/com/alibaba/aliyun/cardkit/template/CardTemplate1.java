/*
 * Renders a full-width banner card, 160 dp tall, with an optional small sign-in button overlaid in
 * its bottom-right corner. createView builds the whole view tree in code and looks up the account
 * service. refreshDataUI then feeds the banner with image URLs from the first location and decides
 * whether to show the sign-in button. That decision depends on a cached switch and on the user's
 * login and sign status. Banner taps go to the shared handler, and sign-in taps either open the
 * score page or start a login.
 */
package com.alibaba.aliyun.cardkit.template;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.aliyun.Banner;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.component.datasource.entity.profile.CheckSignStatusEntity;
import com.alibaba.aliyun.component.datasource.paramset.profile.CheckSignStatusRequest;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.mine.utils.Helper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

public final class CardTemplate1 extends CardTemplate {

    private Banner mBanner;


    /**
     * Created GONE in createView, and only refreshDataUI makes it visible.
     */
    View mSignInView;

    @Override
    public final int getLayoutId() {
        // No layout resource is used, because createView builds the view hierarchy itself.
        return 0;
    }

    @Override
    public final boolean needHeader() {
        return false;
    }

    @Override
    public final void createView() {
        // mView must exist before initParams runs, since initParams sets layout params on it.
        mView = new RelativeLayout(mContext);
        initParams();
        mBanner = new Banner(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBanner.setLayoutParams(params);
        mView.addView(mBanner);

        // It is inflated without a parent, so the RelativeLayout params below are what position
        // it.
        mSignInView = mInflater.inflate(R.layout.item_home_signin_layout, null);
        RelativeLayout.LayoutParams paramsSignIn = new RelativeLayout.LayoutParams(UiKitUtils.dp2px(mContext, 54), UiKitUtils.dp2px(mContext, 24));
        paramsSignIn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsSignIn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsSignIn.bottomMargin = UiKitUtils.dp2px(mContext, 12);
        mSignInView.setLayoutParams(paramsSignIn);
        mSignInView.setVisibility(View.GONE);
        mView.addView(mSignInView);

        // refreshDataUI calls accountService.isLogin() without a null check, so createView must
        // have run before any refresh.
        accountService = ARouter.getInstance().navigation(AccountService.class);
    }

    @Override
    public final void createAdapter() {

    }

    private AccountService accountService;

    @Override
    public final void bindView() {

    }

    public final void initParams() {
        // Fixes the card height at 160 dp while it spans the full width.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(mContext, 160));
        mView.setLayoutParams(params);
    }

    @Override
    public final void refreshDataUI() {
        // The sign-in button is considered only when this cached flag equals "on", ignoring case.
        // The default "off" keeps it hidden.
        String switchStr = CacheUtils.app.getString("biz_activity_config:home_signin_switch", "off");

        if (!TextUtils.isEmpty(switchStr) && switchStr.equalsIgnoreCase("on")) {
            // A logged-in user triggers an async sign-status check, and the button appears only if
            // the user has not signed yet. A logged-out user sees the button at once, so a tap can
            // start the login.
            if (accountService.isLogin()) {
                Mercury.getInstance().fetchData(new CheckSignStatusRequest(), Conditions.make(false, false, false),
                        new GenericsCallback<CheckSignStatusEntity>() {

                            @Override
                            public void onSuccess(CheckSignStatusEntity response) {
                                CheckSignStatusEntity checkSignStatusEntity = response;

                                // A null response, or one reporting signed, leaves the button's
                                // visibility unchanged.
                                if (checkSignStatusEntity != null) {
                                    if (!checkSignStatusEntity.signed) {
                                        mSignInView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onFail(Object code) {
                                super.onFail(code);
                            }

                            @Override
                            public void onException(HandlerException e) {
                                super.onException(e);
                            }
                        });
            } else {
                mSignInView.setVisibility(View.VISIBLE);
            }
        }

        // Assumes at least one location exists and that its materials list is non-null; otherwise
        // get(0) or size() throws.
        final LocationInfo location0 = mLocationList.get(0);
        final int size = location0.materials.size();
        // URLs keep material order, so banner position i maps to materials.get(i).
        String[] urlArray = new String[size];
        for (int i = 0; i < size; i++) {
            urlArray[i] = location0.materials.get(i).imgURL;
        }
        mBanner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {
                // The check uses the size captured at this refresh, so positions outside 0..size-1
                // are ignored.
                if (mBanner != null && position < size && position >= 0) {
                    mHandler.onItemClick(location0.materials.get(position));
                }
            }
        });
        mBanner.setImageArray(urlArray, null);

        mSignInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountService != null) {
                    if (accountService.isLogin()) {
                        // The button is hidden before navigating, and the score page opens only
                        // when a non-empty URL is cached under "mine:scoreUrl".
                        mSignInView.setVisibility(View.GONE);
                        String scoreUrl = CacheUtils.app.getString("mine:scoreUrl", null);
                        if (!TextUtils.isEmpty(scoreUrl)) {
                            Helper.commonNavigator(mContext, scoreUrl, "积分");
                        }
                    } else {
                        accountService.login();
                    }
                    // Counted for every tap, whether it led to navigation or to a login prompt.
                    TrackUtils.count("Home", "SignIn");
                }
            }
        });
    }
}
