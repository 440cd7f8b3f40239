/*
 * Hosts the end of a Taobao or Alipay single sign-on flow. onCreate logs the launching package and
 * registers a local receiver for login outcomes, then hands the launch intent to SsoLogin. The
 * Alipay auth callbacks (alipayAuthSuccess, alipayAuthFailure, alipayAuthDidCancel) or the SSO
 * listener callbacks (onSuccess, onFail) then run. Failure and cancel close the activity straight
 * away. Success starts a login and leaves the activity open until one of the four login-result
 * broadcasts arrives.
 */
package com.alibaba.aliyun;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.TBSsoLogin;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;

import java.lang.reflect.Method;

public class ResultActivity extends Activity implements ILoginListener, IAlipayAuthEventHandler {
    public static final String TAG = "Login.ResultActivity";
    public static final String LOG_TAG = "Login.ResultActivity";
    /**
     * Gates the short failure toasts in alipayAuthFailure and onFail; the activity finishes
     * whether or not a toast is shown.
     */
    public boolean showToast = true;
    public Context activity;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the null check there
     * covers a destroy that happens before it was assigned.
     */
    public BroadcastReceiver resultReceiver;

    @Override
    public void alipayAuthDidCancel() {
        TLogAdapter.i(TAG, "authCancel");
        // Cancel shows no toast; instead it broadcasts NOTIFY_ALIPAY_SSO_CANCEL through
        // BroadCastHelper so listeners outside this activity learn of it.
        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_ALIPAY_SSO_CANCEL);
        finish();
    }

    @Override
    public void alipayAuthFailure() {
        TLogAdapter.i(TAG, "authFailure");
        if (showToast) {
            Toast.makeText(getApplicationContext(),
                getString(com.alibaba.aliyun.module.account.R.string.alipay_login_fail),
                Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void alipayAuthSuccess(String authToken) {
        // The auth token is written to the log only in debug builds.
        if (Debuggable.isDebug()) {
            TLogAdapter.d(TAG, "authToken=" + authToken);
        }
        // Does not finish here; the activity stays open until resultReceiver sees a success, fail,
        // network-error or webview-cancel broadcast.
        TBSsoLogin.loginWithAuthCode(this, authToken, DataProviderFactory.getDataProvider()
            .getAlipaySsoDesKey());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 257 when the result is 258 or RESULT_CANCELED and data is
        // present; any other result is ignored and the activity stays open.
        if (requestCode == 257
            && (resultCode == 258 || resultCode == Activity.RESULT_CANCELED)
            && data != null
            ) {

            LoginParam loginParam = (LoginParam)data.getSerializableExtra("loginParam");
            if (loginParam != null && loginParam.externParams != null) {
                // Comparing on the literal means a missing "_ap_action" key simply skips the H5
                // continuation instead of throwing.
                if ("continueLogin".equals(loginParam.externParams.get("_ap_action"))) {

                    TBSsoLogin.loginAfterH5(this, loginParam);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // 通过反射获取启动本页的包名并打印
        try {
            long timecost = System.currentTimeMillis();
            Method atM = null;
            // getMethods includes inherited public methods, so getActivityToken is found by name
            // even though this class does not declare it.
            for (Method method : ResultActivity.class.getMethods()) {
                if (method.getName().equals("getActivityToken")) {
                    atM = method;
                    break;
                }
            }
            if (atM != null) {
                Object atToken = atM.invoke(this);
                Method defaultInstanceM = Class.forName("android.app.ActivityManagerNative").getDeclaredMethod("getDefault");
                Object obj = defaultInstanceM.invoke(null);
                for (Method method : obj.getClass().getMethods()) {
                    if (method.getName().equals("getLaunchedFromPackage")) {
                        // The result is only logged, together with the milliseconds the lookup
                        // took; nothing else in this class reads it.
                        Object packageName = method.invoke(obj, atToken);
                        Log.e("oob", "oob=" + packageName);
                        Log.e("timecost", "timecost = " + (System.currentTimeMillis() - timecost));
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //注册一个本地广播，处理登录结果。
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All four registered actions have the same effect: they close the activity once
                // the login outcome is known.
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.login.FAIL".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.webview.cancel".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.user.sdk.login.SUCCESS");
        filter.addAction("com.ali.user.sdk.login.FAIL");
        filter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
        filter.addAction("com.ali.user.sdk.webview.cancel");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(resultReceiver, filter);

        // Alipay auth callbacks are answered through the IAlipayAuthEventHandler methods; every
        // other launch intent is answered through onSuccess or onFail as the ILoginListener.
        if (SsoLogin.isAlipayAuthCallBack(this.getIntent())) {
            SsoLogin.handleAlipaySSOIntent(this.getIntent(), this);
        } else {
            SsoLogin.handleResultIntent(this, this.getIntent());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(resultReceiver);
        }
    }

    @Override
    public void onFail(SSOException e) {
        if (showToast) {
            Toast.makeText(getApplicationContext(),
                getString(com.alibaba.aliyun.module.account.R.string.taobao_login_fail), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(Intent intent) {

        // Records the callback event, then logs in with the result extras and a parameter source
        // whose values are read at the moment the SDK asks for them.
        UserTrackAdapter.sendUT("TaobaoAuth_CallbackSucess");
        TBSsoLogin.login(this, intent.getExtras(), new ISsoRemoteParam() {

            @Override
            public String getAppKey() {
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getApdid() {
                return AlipayInfo.getInstance().getApdid();

            }

            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getDeviceId() {
                // No device id is supplied to the SSO login.
                return null;
            }

            @Override
            public String getAtlas() {
                // Example: with a data provider in the DEV environment the atlas value is "daily";
                // any other environment gets an empty string.
                if (DataProviderFactory.getDataProvider().getEnvType()
                    == LoginEnvType.DEV.getSdkEnvType()) {
                    return "daily";
                }
                return "";
            }
        });
    }
}
