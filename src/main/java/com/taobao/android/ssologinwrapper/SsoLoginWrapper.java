/*
 * Finds a single-sign-on account stored on the device, drops accounts whose tokens have expired,
 * and hands the chosen account to an SsoLoginResultListener, either at once or after a
 * confirmation dialog. Each listener callback that the code posts runs on the main thread through
 * mHandler. loginWithType blocks, so it must be called off the main thread, and it starts a
 * background refresh of the signature whitelist. That refresh contacts the server through Mtop at
 * most once per day and caches the version, the HTTPS flag and the token lifetime in default
 * shared preferences. logout clears the account locally and then asks the server to invalidate its
 * token.
 */
package com.taobao.android.ssologinwrapper;

import android.accounts.AuthenticatorException;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.ComTaobaoMtopLoginSsoGetSsoViewInfoRequest;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.ComTaobaoMtopLoginSsoGetSsoViewInfoResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesRequest;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.ComTaobaoMtopLoginSsoInvalidSsoTokenRequest;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;

public class SsoLoginWrapper {
    /**
     * Shared-preference keys: the whitelist version last received, and the time of the last
     * whitelist refresh.
     */
    private static final String PRE_REMOTE_VERSION = "remoteversion";
    private static final String PRE_TIME_IN_MILLIS = "pretimestamp";
    public static final String SHARED_PREFS_SSO = ".sso.whitelist";
    /**
     * 默认为14天
     */
    public static long SSO_EXPIRE_TIME_IN_MILLIS = 14L * 24L * 3600L * 1000L;
    /**
     * Holds the token lifetime in milliseconds, written by updateWhiteList from the server's
     * seconds value.
     */
    private static final String SSO_EXPIRE_TIME_IN_MILLIS_KEY = "ssotimestamp";
    private static final String USE_HTTPS_CONNECT = "userhttpsconnect";
    /**
     * One day, 86,400,000 ms: the minimum gap between whitelist requests.
     */
    private static final long WHITELIST_UPDATE_INTERVAL = 24L * 3600L * 1000L;
    /**
     * The dialog is cached together with the context it was built for, so repeated logins from the
     * same screen reuse it.
     */
    SsoLoginConfirmDialog mConfirmDialog;
    private Context mConfirmDialogContext;
    /**
     * Reused across logins, and it may be swapped for a view returned by onConfirmUIShowed.
     */
    SsoLoginConfirmView mConfirmView;
    private Context mApplicationContext;
    private ISsoRemoteRequestParam mBaseParam;
    /**
     * Bound to the main looper, so every Runnable posted here, including the dialog and listener
     * calls, runs on the UI thread.
     */
    public Handler mHandler;
    private SsoLogin mSsoLogin;

    public SsoLoginWrapper(Context context, ISsoRemoteRequestParam param) {
        mSsoLogin = new SsoLogin(context);
        mApplicationContext = context;
        mHandler = new Handler(context.getMainLooper());
        mBaseParam = param;
    }

    private SsoLoginConfirmDialog assembleDialog(Context context, SsoLoginConfirmView mSsoLoginConfirmView,
            final UserInfo userinfo, final SsoLoginResultListener ssoLoginResultListener) {
        // The dialog is rebuilt when the caller's context or the view changes. Its listeners are
        // replaced on every call, so only the latest result listener is notified.
        if (mConfirmDialog == null || mConfirmDialogContext != context
                || mConfirmDialog.getContentView() != mSsoLoginConfirmView) {
            // The view may still sit in the previous dialog's window, and a view has one parent.
            ViewGroup parent = (ViewGroup) mSsoLoginConfirmView.getParent();
            if (parent != null) {
                parent.removeView(mSsoLoginConfirmView);
            }
            mConfirmDialog = new SsoLoginConfirmDialog(context, mSsoLoginConfirmView);
            mConfirmDialogContext = context;
        }

        // A dialog cancel reports the same failure code as the cancel button, so the caller gets a
        // result either way.
        mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (ssoLoginResultListener != null) {
                    ssoLoginResultListener.onFailedResult("sso:cancel_clicked");
                }
            }
        });

        // Each button dismisses the dialog before reporting. onFinished passes the account
        // captured for this call, not one from an earlier call.
        mConfirmDialog.getContentView().setSsoLoginConfirmListener(new SsoLoginConfirmListener() {
            public void onCanceled() {
                mConfirmDialog.dismiss();
                if (ssoLoginResultListener != null) {
                    ssoLoginResultListener.onFailedResult("sso:cancel_clicked");
                }

            }

            public void onChangeAccountLogin() {
                mConfirmDialog.dismiss();
                if (ssoLoginResultListener != null) {
                    ssoLoginResultListener.onFailedResult("sso:change_account_login");
                }
            }

            public void onFinished() {
                mConfirmDialog.dismiss();
                if (ssoLoginResultListener != null) {
                    ssoLoginResultListener.onSsoLoginClicked(userinfo);
                }
            }
        });
        return mConfirmDialog;

    }

    /**
     * The view is built with whatever context is passed in the first time. Later calls only refill
     * it, so a reused view keeps the photo, nickname and info line from the new account.
     */
    private SsoLoginConfirmView assembleView(Context context, UserInfo info) {
        if (mConfirmView == null) {
            mConfirmView = new SsoLoginConfirmView(context);
        }
        mConfirmView.setUserInfo(info);
        return mConfirmView;

    }

    private String getAppName() {
        return mApplicationContext.getApplicationInfo().loadLabel(mApplicationContext.getPackageManager()).toString();
    }

    /**
     * Falls back to the 14-day default when no value is stored (the read gives -1) or when a
     * stored value is 0 or less. For example, a server value of 604800 seconds is stored as
     * 604,800,000 ms and used here.
     */
    private long getSsoExpireTime() {
        long expireTime = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getLong(
            SSO_EXPIRE_TIME_IN_MILLIS_KEY, -1L);
        if (expireTime <= 0) {
            return SSO_EXPIRE_TIME_IN_MILLIS;
        }
        return expireTime;
    }

    /**
     * A timestamp of 0 or less counts as never expiring. The comparison is strict: with a 14-day
     * lifetime, a token exactly 14 days old is still valid, and one 15 days old is not.
     */
    private boolean isSsoValid(long tokenTimestamp, long ssoExpireTimeInMillis) {
        if (tokenTimestamp <= 0) {
            return true;
        }

        if (System.currentTimeMillis() - tokenTimestamp > ssoExpireTimeInMillis) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Every path runs on the main thread. The view is built with the application context, but the
     * dialog uses the caller's context, because a dialog needs a window-bearing context.
     */
    private void popDialog(final boolean isShowDialog, final Context context, final UserInfo userInfo,
            final SsoLoginResultListener ssoLoginResultListener) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isShowDialog) {
                    assembleView(mApplicationContext, userInfo);
                    if (ssoLoginResultListener != null) {
                        // The listener may restyle the view or return a replacement. A non-null
                        // replacement is kept in mConfirmView for later logins.
                        SsoLoginConfirmView retView = ssoLoginResultListener.onConfirmUIShowed(mConfirmView);
                        if (retView != null) {
                            mConfirmView = retView;
                        }
                    }
                    assembleDialog(context, mConfirmView, userInfo, ssoLoginResultListener).Show();
                } else if (ssoLoginResultListener != null) {
                    ssoLoginResultListener.onSsoLoginClicked(userInfo);
                }

            }
        });

    }

    private void postSsoLoginResultListener(final SsoLoginResultListener listener, final UserInfo userInfo) {
        if (listener != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onSsoLoginClicked(userInfo);
                }
            });
        }

    }

    /**
     * Blocks on a network request, so it runs on the thread started by asyncUpdateWhiteList.
     */
    private void updateWhiteList() throws IOException, AuthenticatorException,
                                  SsoManager.UnauthorizedAccessException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        long preTime = prefs.getLong(PRE_TIME_IN_MILLIS, 0L);
        String localVersion = prefs.getString(PRE_REMOTE_VERSION, "");

        // 有效期内不用更新白名单
        // 有效期默认为1天
        if (System.currentTimeMillis() - preTime <= WHITELIST_UPDATE_INTERVAL) {
            return;
        }

        ComTaobaoMtopLoginSsoGetSsoPropertiesRequest request = new ComTaobaoMtopLoginSsoGetSsoPropertiesRequest();
        // Sends the cached version, empty the first time, so the server can answer 304 when
        // nothing has changed.
        request.setVersion(localVersion);
        request.setPlatform(1L);
        MtopResponse response = Mtop.instance(mApplicationContext).build(request, mBaseParam.getTtid()).setBizId(94).syncRequest();

        if (response != null && response.isApiSuccess()) {

            ComTaobaoMtopLoginSsoGetSsoPropertiesResponse outputResponse = (ComTaobaoMtopLoginSsoGetSsoPropertiesResponse) mtopsdk.mtop.util.MtopConvert.mtopResponseToOutputDO(
                response, ComTaobaoMtopLoginSsoGetSsoPropertiesResponse.class);

            if (outputResponse != null && outputResponse.getData() != null) {

                ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data = outputResponse.getData();

                // 用户是否可以使用Https
                prefs.edit().putBoolean(USE_HTTPS_CONNECT, data.httpsSupport)
                     .putLong(SSO_EXPIRE_TIME_IN_MILLIS_KEY, data.ssoExpireTime * 1000L).commit();

                // 拉更新,则update string signatures,remote_version

                if (response.getResponseCode() != 304 && data.getSignatures() != null) {
                    mSsoLogin.updateWhiteList(data.getSignatures(),
                                              SDKUtils.getCorrectionTimeMillis());
                    prefs.edit().putString(PRE_REMOTE_VERSION, data.version).commit();
                }
            }
            // 更新时间
            prefs.edit()
                 .putLong(PRE_TIME_IN_MILLIS, SDKUtils.getCorrectionTimeMillis() > 0 ? SDKUtils.getCorrectionTimeMillis():System.currentTimeMillis()).commit();

        }

    }

    public String alipayAccountType() {
        return this.mSsoLogin.alipayAccountType();
    }

    @SuppressLint("InlinedApi")
    public void asyncUpdateWhiteList() {
        (new Thread() {
            public void run() {
                try {
                    SsoLoginWrapper.this.updateWhiteList();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (SsoManager.UnauthorizedAccessException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Like the login path, it blocks on peekSsoInfo. Null entries and expired tokens are dropped,
     * and the lifetime is read once for the whole list.
     */
    public List<UserInfo> getSsoUserInfos() throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();

        List<UserInfo> results = new ArrayList<UserInfo>();

        long expireTime = getSsoExpireTime();
        for (UserInfo userInfo : userInfos) {
            if (userInfo != null && isSsoValid(userInfo.mTokenTimestamp, expireTime)) {
                results.add(userInfo);
            }
        }

        return results;
    }

    public void loginWithType(final String accountType, final boolean isShowDialog, final Context context,
            final SsoLoginResultListener ssoLoginResultListener) throws IOException,
                                                                SsoManager.UnauthorizedAccessException,
                                                                AuthenticatorException, CertificateException {
        // peekSsoInfo and the Mtop syncRequest calls below block, so calling from the main thread
        // throws at once.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }

        // 异步更新WhiteList
        asyncUpdateWhiteList();

        UserInfo matchedUserInfo = null;
        List<UserInfo> ssoUserInfos = mSsoLogin.peekSsoInfo();
        // stays true unless an account of the requested type was found
        boolean isNoMatchedAccount = true;

        new StringBuilder().append("userInfos length = ").append(ssoUserInfos.size());
        long ssoExpireTimeInMillis = getSsoExpireTime();
        // The first entry of the requested type with a valid token wins. If none exists, the last
        // pass falls back to entry 0 when its token is valid. Example: entries [A valid, B] with
        // type C requested give entry 0 as a fallback, and isNoMatchedAccount stays true. An empty
        // list skips the loop.
        for (int i = 0; i < ssoUserInfos.size(); i++) {
            UserInfo userInfoTmp = ssoUserInfos.get(i);
            if (accountType.equals(userInfoTmp.mAccountType)
                    && isSsoValid(userInfoTmp.mTokenTimestamp, ssoExpireTimeInMillis)) {
                matchedUserInfo = userInfoTmp;
                isNoMatchedAccount = false;
                break;
            }
            if (matchedUserInfo == null && i == ssoUserInfos.size() - 1) {
                if (isSsoValid(ssoUserInfos.get(0).mTokenTimestamp, ssoExpireTimeInMillis)) {
                    matchedUserInfo = ssoUserInfos.get(0);

                }
            }

        }
        // The failure is posted, so it reaches the listener on the main thread.
        if (matchedUserInfo == null) {
            if (ssoLoginResultListener != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ssoLoginResultListener.onFailedResult("sso:no_acount_matched");
                    }
                });

            }
            return;
        }

        // 下面则会弹窗了。
        if (!isNoMatchedAccount) {
            // An account shared by this app itself, matched by its label from getAppName, is
            // reported at once with no dialog.
            if (matchedUserInfo.mShareApp != null
                    && matchedUserInfo.mShareApp.equals(getAppName())) {
                postSsoLoginResultListener(ssoLoginResultListener, matchedUserInfo);
            } else {
                popDialog(isShowDialog, context, matchedUserInfo, ssoLoginResultListener);

            }
        } else {
            // Fallback path: the server is asked for the display name and logo that belong to the
            // fallback account's token.
            if (mBaseParam != null) {
                ComTaobaoMtopLoginSsoGetSsoViewInfoRequest requestView = new ComTaobaoMtopLoginSsoGetSsoViewInfoRequest();
                requestView.setUmidToken(mBaseParam.getUmidToken());
                requestView.setApdid(mBaseParam.getApdid());
                requestView.setSsoToken(matchedUserInfo.mSsoToken);

                MtopResponse response1 = Mtop.instance(context).build(requestView, mBaseParam.getTtid()).setBizId(94).syncRequest();

                if (response1 != null) {
                    ComTaobaoMtopLoginSsoGetSsoViewInfoResponse outputResponse1 = (ComTaobaoMtopLoginSsoGetSsoViewInfoResponse) mtopsdk.mtop.util.MtopConvert.mtopResponseToOutputDO(
                        response1, ComTaobaoMtopLoginSsoGetSsoViewInfoResponse.class);

                    if (outputResponse1 != null && outputResponse1.getData() != null) {
                        boolean isSuccess = response1.isApiSuccess();
                        // Nick and photo are overwritten before the success flag is checked.
                        matchedUserInfo.mNick = outputResponse1.getData().accountName;
                        matchedUserInfo.mPhotoUrl = outputResponse1.getData().logo;

                        // This failure and the one at the end of the method are called directly on
                        // the worker thread, not posted through mHandler.
                        if (!isSuccess) {
                            if (ssoLoginResultListener != null) {
                                ssoLoginResultListener.onFailedResult("sso:no_acount_matched");
                            }

                            return;
                        }
                        popDialog(isShowDialog, context, matchedUserInfo, ssoLoginResultListener);
                        return;
                    }

                }
            }

            // Reached when mBaseParam is null, when the response is null, or when it has no data.
            if (ssoLoginResultListener != null) {
                ssoLoginResultListener.onFailedResult("sso:no_acount_matched");
            }
        }
    }

    /**
     * Returns true only when the local logout succeeds and the invalidation request is sent. Empty
     * arguments return false before any account lookup.
     */
    public boolean logout(String nick, String accountType) throws SsoManager.UnauthorizedAccessException,
                                                           AuthenticatorException, IOException {
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(accountType)) {
            return false;
        }

        List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();

        new StringBuilder().append("logout userinfos length: ").append(userInfos.size()).append(" | nick: ").append(nick)
             .append(" | accountType: ").append(accountType).append(" | appName: ").append(getAppName());
        String ssoToken = "";
        for (UserInfo userInfo : userInfos) {

            new StringBuilder().append("exit userinfo: mNick=").append(userInfo.mNick).append(" | mAccountType=")
                 .append(userInfo.mAccountType).append(" | mShareApp=").append(userInfo.mShareApp);
            // If several entries match both nick and type, the token of the last one is used.
            if (nick.equals(userInfo.mNick) && accountType.equals(userInfo.mAccountType)) {
                ssoToken = userInfo.mSsoToken;
            }
        }

        // 注销
        if (mSsoLogin.logout(nick, accountType)) {

            // 请求远程接口,设置此token为失效

            if (mBaseParam != null && !TextUtils.isEmpty(ssoToken) && !TextUtils.isEmpty(mBaseParam.getApdid())
                    && !TextUtils.isEmpty(mBaseParam.getUmidToken())) {
                ComTaobaoMtopLoginSsoInvalidSsoTokenRequest request = new ComTaobaoMtopLoginSsoInvalidSsoTokenRequest();
                request.setTtid(mBaseParam.getTtid());
                request.setUmidToken(mBaseParam.getUmidToken());
                request.setApdid(mBaseParam.getApdid());
                request.setSsoToken(ssoToken);

                // The request is asynchronous and its outcome is not waited for, so true means
                // sent, not confirmed.
                Mtop.instance(mApplicationContext).build(request, mBaseParam.getTtid()).setBizId(94).asyncRequest();

                return true;
            }

        }
        return false;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void regSsoStateListener(SsoStatesChangedListener listener) {
        mSsoLogin.regSsoStateListener(listener);
    }

    /**
     * Delegates to SsoLogin, which returns whether the token was shared under the given nick, type
     * and app name.
     */
    public boolean shareSsoToken(String nick, String accountType, String ssoToken, String appName)
        throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        return mSsoLogin.shareSsoToken(nick, accountType, ssoToken, appName);
    }

    public String taobaoAccountType() {
        return this.mSsoLogin.taobaoAccountType();
    }

    /**
     * Removes the listener that regSsoStateListener registered with SsoLogin.
     */
    public void unRegSsoStateListener() {
        mSsoLogin.unRegSsoStateListener();
    }

}
