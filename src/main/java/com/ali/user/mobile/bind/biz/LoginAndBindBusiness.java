/*
 * Runs a one-step bind-and-login for an account id. bind stores the login param in the inherited
 * field and forces its loginType to "taobao". An AsyncTask then calls bindAndLogin off the main
 * thread and handles the response in onPostExecute. A null response or a message-only failure
 * broadcasts the login FAIL action and dismisses progress. Otherwise the returned scene, token and
 * extMap are copied into mLoginParam, and loginFilter picks between two paths: storing the bound
 * token and calling notifySuccessPost, or broadcasting the "loginPre" step on NOTIFYBIZ.
 */
package com.ali.user.mobile.bind.biz;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.MeizuBindAccount;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData;

import java.util.Map;

public class LoginAndBindBusiness extends LoginBusiness {
    public LoginAndBindBusiness(BaseFragmentActivity activity, LoginType loginType, LoginResultFilter loginResultFilter, BaseFragment fragment) {
        super(activity, loginType, loginResultFilter, fragment);
    }

    /**
     * 一键绑定登录
     *
     * @param mLoginParam
     * @param accountId
     */
    public void bind(final LoginParam mLoginParam, final String accountId) {
        // The parameter shadows the inherited field, so this stores the caller's object.
        // onPostExecute later writes scene, token and extras into this same object, which the
        // caller also holds.
        this.mLoginParam = mLoginParam;
        this.mLoginParam.loginType = "taobao";
        new AsyncTask<Void, Void, MtopMloginServiceBindAndLoginResponseData>() {
            // Written only by doInBackground and read afterwards in onPostExecute. It stays null
            // when the service returned null without throwing.
            private RpcException rpcException;

            @Override
            protected MtopMloginServiceBindAndLoginResponseData doInBackground(Void... params) {

                MtopMloginServiceBindAndLoginResponseData response = null;
                try {
                    // A thrown RpcException leaves response null; onPostExecute reports it in its
                    // null branch.
                    response = bindAndLogin(accountId, mLoginParam);
                } catch (RpcException e) {
                    rpcException = e;
                }
                return response;

            }

            @Override
            protected void onPostExecute(MtopMloginServiceBindAndLoginResponseData response) {
                try {
                    // Covers both a thrown RpcException and a null reply from the service. The
                    // error dialog is shown only in the first case.
                    if (response == null) {
                        LoginAndBindBusiness.this.sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        LoginAndBindBusiness.this.dismissProgress();
                        if (rpcException != null) {
                            SDKDialogHelper.getInstance().rpcExceptionHandler(rpcException);
                        }
                    } else if (response.returnValue == null && !TextUtils.isEmpty(response.message)) {
                        toast(response.message, Toast.LENGTH_LONG);
                        LoginAndBindBusiness.this.sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        LoginAndBindBusiness.this.dismissProgress();
                    } else {
                        LoginReturnData returnData = response.returnValue;
                        if (returnData != null) {
                            LoginAndBindBusiness.this.mLoginParam.scene = returnData.scene;
                            LoginAndBindBusiness.this.mLoginParam.token = returnData.token;
                            LoginAndBindBusiness.this.mLoginParam.isFromRegister = false;
                            LoginAndBindBusiness.this.mLoginParam.isFoundPassword = false;
                            if (returnData.extMap != null) {
                                // With no existing extras, the extMap reference itself is adopted.
                                // Otherwise its entries are copied in, and a key already present
                                // is overwritten by the server's value.
                                if (LoginAndBindBusiness.this.mLoginParam.externParams == null) {
                                    LoginAndBindBusiness.this.mLoginParam.externParams = returnData.extMap;
                                } else {
                                    for (Map.Entry<String, String> entryRes : returnData.extMap.entrySet()) {
                                        LoginAndBindBusiness.this.mLoginParam.externParams.put(entryRes.getKey(), entryRes.getValue());
                                    }
                                }
                            }
                        } else {
                            // Clearing scene and token stops values from an earlier attempt being
                            // reused. isFoundPassword is left unchanged here.
                            LoginAndBindBusiness.this.mLoginParam.scene = null;
                            LoginAndBindBusiness.this.mLoginParam.token = null;
                            LoginAndBindBusiness.this.mLoginParam.isFromRegister = false;
                        }
                        AliUserLog.v("AliUserLoginFragment", response.message);

                        // When loginFilter returns false, the JSON string in returnValue.data is
                        // parsed as LoginReturnData. A non-empty bindedToken is saved with the
                        // accountId. If saving throws, the exception is only printed, so
                        // notifySuccessPost still runs.
                        if (!loginFilter(response)) {
                            LoginReturnData loginReturnData = response.returnValue == null ? null :
                                    JSON.parseObject(response.returnValue.data, LoginReturnData.class);
                            if (loginReturnData != null && !TextUtils.isEmpty(loginReturnData.bindedToken)) {
                                try {
                                    SecurityGuardManagerWraper.putBindAccount(new MeizuBindAccount(accountId, loginReturnData.bindedToken));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            notifySuccessPost();
                        } else {
                            // When loginFilter returns true, the flow hands off to the "loginPre"
                            // step. This intent carries no "loginRes" extra, so a receiver reading
                            // it gets null.
                            LoginAndBindBusiness.this.dismissProgress();
                            Intent intent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                            intent.putExtra("currentStep", "loginPre");
                            LoginAndBindBusiness.this.sendBroadCast(intent);
                        }
                    }
                } catch (RpcException e) {
                    LoginAndBindBusiness.this.sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                    LoginAndBindBusiness.this.dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }


            }
        }.execute();

    }

    /**
     * The body is empty, so on the success path nothing happens after the bound token is stored.
     * Being final, subclasses cannot add behaviour here.
     */
    final void notifySuccessPost() {

    }

    /**
     * 调用mtop接口执行绑定并且登录
     * @param accountId
     * @param loginParam
     * @return
     */
    final MtopMloginServiceBindAndLoginResponseData bindAndLogin(String accountId, LoginParam loginParam) {
        // The service result is returned unchanged. A null result skips the log line, and an
        // RpcException from the service propagates to doInBackground.
        MtopMloginServiceBindAndLoginResponseData response =
            UserLoginServiceImpl.getInstance().asoBindAndLogin(accountId, loginParam);
        if(response != null){
            AliUserLog.d("LoginAndBindBusiness","code = " + response.code +
                ", message = " + response.message);
        }
        return response;
    }

}
