/*
 * Adapts the library LoginFragment for the Taobao login page by injecting options into the Bundle
 * handed to the parent's onCreateView. It also overrides two parent hooks with empty bodies, so
 * neither runs any code here.
 */
package com.alibaba.aliyun.biz.login.taobao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.ui.custom.fragment.LoginFragment;

public class TaobaoLoginFragment extends LoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh launch passes a null Bundle, so one is created to carry the options; on
        // recreation the saved Bundle is reused and these keys overwrite any earlier values.
        if (null == savedInstanceState) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("key_fragment_login",
                "alimember_fragment_login_taobao");
        savedInstanceState.putBoolean("isNeedInputMethodPannel", true);
        savedInstanceState.putInt("scrollerHight", SCROLLER_HIGHT_NUM);
        savedInstanceState.putBoolean("headImage", false);

        // The options must be in place before this call, because the parent builds the view from
        // the Bundle it is given.
        View view = super.onCreateView(inflater, container,
                savedInstanceState);

        return view;

    }

    @Override
    protected void initPageViews() {

    }

    @Override
    protected void onPage(String activity, String fragment, String id) {

    }

    /**
     * Passed under "scrollerHight"; the parent decides how the number is used.
     */
    private static final int SCROLLER_HIGHT_NUM = 300;
}
