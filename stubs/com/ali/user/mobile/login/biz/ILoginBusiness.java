// Stand-in for the older login SDK's business contract (com.ali.user.mobile.login.biz.ILoginBusiness): the steps a
// sign-in page asks of its business.
package com.ali.user.mobile.login.biz;

import android.content.Context;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.url.model.AccountCenterParam;

public interface ILoginBusiness {
    void login(LoginParam loginParam);

    void toForgetPassword(Context context, AccountCenterParam param);

    void toForgetPassword(Context context);

    void toForgetPasswordWithHavanaid(Context context, int fromSite, String havanaId);

    void toRegist(Context context, RegistParam registParam);

    void showProgress(String message);

    void dismissProgress();
}
