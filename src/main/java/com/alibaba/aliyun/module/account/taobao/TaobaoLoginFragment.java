/*
 * Configures the SDK's LoginFragment for the Taobao login layout by writing options into the
 * saved-state bundle before the base class builds the view. A new bundle is created when none was
 * saved, so the options are always passed. Any values already stored under these keys are
 * overwritten.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.ui.custom.fragment.LoginFragment;

public class TaobaoLoginFragment extends LoginFragment {

    private static final int SCROLLER_HIGHT_NUM = 300;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        savedInstanceState.putString("key_fragment_login", "alimember_fragment_login_taobao");
        savedInstanceState.putBoolean("isNeedInputMethodPannel", true);
        savedInstanceState.putInt("scrollerHight", SCROLLER_HIGHT_NUM);
        savedInstanceState.putBoolean("headImage", false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onPage(String s, String s1, String s2) {

    }

    @Override
    protected void initPageViews() {

    }

}
