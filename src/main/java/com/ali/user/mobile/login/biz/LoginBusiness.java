/*
 * Runs the sign-in flow for the attached screen and starts the password-recovery and registration
 * pages. login() sends the LoginParam to the gateway in a background task. It stores the returned
 * scene, token and extra params back into that param, then passes the response to filter().
 * filter() reports statistics and either hands success to the LoginResultFilter or turns the
 * response's action type into a web page, a toast or an alert. The recovery and register entry
 * points fetch a page URL in the background and open it in a web view screen. Two pieces of state
 * are shared: the attached activity, which every toast, progress and alert goes through and which
 * release() clears, and mLoginParam, which successive calls read and change.
 */
package com.ali.user.mobile.login.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.SDKExceptionHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.filter.LoginFilter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.model.UTLoginFromEnum;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.ui.UserAccountActivity;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.url.model.AccountCenterParam;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.analytics.utils.MapUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.login4android.session.SessionManager;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Serves both as the business object the screens call and as the LoginFilter that judges each
 * gateway response. filter() returns true for a failed login.
 */
public class LoginBusiness implements ILoginBusiness, LoginFilter {
    protected static final String TAG = "login.LoginBusiness";
    
    /**
     * Screen that owns this object. The toast, progress and alert wrappers forward to it and do
     * nothing once release() has set it to null, and checkCancel treats null as a cancelled task.
     */
    BaseFragmentActivity mAttachedActivity;
    /**
     * Receives the success, error, check-code, password-error and find-password callbacks. Most
     * call sites check it for null first.
     */
    LoginResultFilter mLoginResultFilter;
    
    /**
     * Request state shared across calls. login() replaces it with a non-null argument,
     * onPostExecute writes the gateway's scene, token and extra params into it, and the dialogs
     * and web pages read account, site and type from it. It starts as an empty LoginParam, so
     * reads made before any login do not hit null.
     */
    protected LoginParam mLoginParam = new LoginParam();
    /**
     * Read with registAccount by getTBSFrom to choose the tracking source reported with login
     * statistics.
     */
    public boolean utFromRegist;
    public String registAccount;
    
    public long mClickStartTime;
    /**
     * Passed to onSuccess so the listener can tell apart a sign-in that directly follows
     * registration.
     */
    public boolean isFromRegist;
    
    public LoginBusiness(BaseFragmentActivity activity, LoginResultFilter loginResultFilter) {
        mAttachedActivity = activity;
        mLoginResultFilter = loginResultFilter;
    }

    /** The sign-in pages' form: the account kind and the page are not kept. */
    public LoginBusiness(BaseFragmentActivity activity, LoginType loginType, LoginResultFilter loginResultFilter, BaseFragment fragment) {
        // Delegates so that both constructors set the activity and the result filter in the same
        // way.
        this(activity, loginResultFilter);
    }

    /** No check-code picture comes from the gateway here: the page is told to show its check-code row again. */
    public void reloadCheckCode() {
        if (mLoginResultFilter != null) {
            mLoginResultFilter.onCheckCodeRefresh(null);
        }
    }

    protected void sendBroadCast(Intent intent) {
        BroadCastHelper.sendLocalBroadCast(intent);
    }
    
    /**
     * After this, every UI wrapper becomes a no-op and later background steps see themselves as
     * cancelled through checkCancel.
     */
    public void release()
    {
        mAttachedActivity = null;
    }
    
    public String getTBSFrom(){
        String utFrom = UTLoginFromEnum.login.name();
        if(utFromRegist) {
            if(!TextUtils.isEmpty(registAccount) && TextUtils.indexOf(registAccount, "@") > 0) {
                utFrom = UTLoginFromEnum.emailReg.name();
            } else {
                utFrom = UTLoginFromEnum.mobileReg.name();
            }
        } else {
            utFrom = UTLoginFromEnum.login.name();
        }
        return utFrom;
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ali.user.mobile.login.filter.LoginFilter#filter(com.ali.user.mobile.rpc.RpcResponse)
     */

    @Override
    public boolean filter(RpcResponse<LoginReturnData> unifyLoginRes) {
        // Returns false only for a SUCCESS action type. Every other case returns true, including a
        // null response and one without an action type, and login() then hides progress and
        // notifies the login caller. Each failure path ends in onError, after its toast, alert or
        // web page.
        String utFrom = getTBSFrom();
        
        // Errors from the statistics calls are caught and printed so they do not stop the result
        // handling below.
        try {                        
            //TBS EndTime
            Properties pp = new Properties();
            if(!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())){
                pp.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
            }
            pp.setProperty("from", utFrom);
            TBS.Ext.commitEventEnd("Event_LoginCost", pp);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }      
        if (unifyLoginRes != null) {
            String actionType = unifyLoginRes.actionType;
            if (Debuggable.isDebug()) {
                TLogAdapter.d(TAG, "actionType=" + actionType + ", msg=" + unifyLoginRes.message);
            }
            if (actionType != null) {
                LoginReturnData loginData = unifyLoginRes.returnValue;

                // Success commits the monitor success and the scene's success event, then returns
                // early, so onError at the end is not reached for it.
                if ("SUCCESS".equals(actionType)) {
                    
                    AppMonitorAdapter.commitSuccess("Page_Login", "login");
                    if (mLoginResultFilter != null) {
                        mLoginResultFilter.onSuccess(unifyLoginRes,isFromRegist);
                    }

                    // UT
                    if(!TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())){
                        LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene()+"_SUCEESS");                    
                    }
                    
                    return false;
                } else {
                    // Every non-success action type is counted as a failure with the gateway code
                    // and message; a missing message is sent as an empty string.
                    AppMonitorAdapter.commitFail("Page_Login", "login", String.valueOf(unifyLoginRes.code), unifyLoginRes.message == null ? "" : unifyLoginRes.message);
                    // H5 opens a verification page, TOAST shows the password-error dialog and
                    // ALERT a one-button dialog. Any other action type falls back to a plain
                    // toast.
                    if ("H5".equals(actionType)) {
                        handleH5Scene(unifyLoginRes,loginData);                        
                    } else if ("TOAST".equals(actionType)) {
                        handlerToastScene(unifyLoginRes);                    
                    } else if ("ALERT".equals(actionType)) {
                        failUT();
                        if (mAttachedActivity != null) {
                            alert("", unifyLoginRes.message, mAttachedActivity.getResources().getString(R.string.alimember_alert_agree), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    dismissAlertDialog();
                                }
                            }, null, null);
                        }
                    } else {                       
                        // 其它按照toast处理，
                        failUT();
                        toast(unifyLoginRes.message,0);
                    }
                }
            } else {
                // 按照toast处理，
                failUT();
                // With no action type at all, a toast appears only when the message has non-blank
                // text, but the failure is still tracked and onError still runs.
                if(unifyLoginRes.message!=null && !"".equals(unifyLoginRes.message.trim())){
                    toast(unifyLoginRes.message,0);
                }
            }
        }
        // Reached for every failure path above and for a null response.
        if (mLoginResultFilter != null) {
            mLoginResultFilter.onError(unifyLoginRes);
        }
        
        return true;
    }
    
    /**
     * Shows the gateway message in an alert. Its confirm button closes the alert and reports
     * onPwdError, and when allowed a find-password button is added whose target depends on how the
     * user reached sign-in.
     */
    private void handlerToastScene(RpcResponse<LoginReturnData> unifyLoginRes){
        failUT();
        if (mAttachedActivity != null) {
            String findPWD_str=null;
            DialogInterface.OnClickListener findPWD_listener=null;
            
            // Both flags default to true. Only a TaobaoAppProvider can turn off the find-password
            // entry or its display in the alert.
            boolean bFindPWD = true;
            boolean bFindPWD_aleart = true;
            
            if(DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider){
                bFindPWD = !((TaobaoAppProvider)DataProviderFactory.getDataProvider()).isFindPWDDegrade();
                bFindPWD_aleart = ((TaobaoAppProvider)DataProviderFactory.getDataProvider()).showPWDInAlert();
            }            
            
            // 密码错误且登录类型不为支付宝帐户，或要求在弹框中显示找回密码
            if (!TextUtils.isEmpty(unifyLoginRes.codeGroup) && mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginType) && TextUtils.equals("pwdError", unifyLoginRes.codeGroup) && !TextUtils.equals(LoginType.ALIPAY_ACCOUNT.getType(), mLoginParam.loginType)
                    &&bFindPWD || bFindPWD_aleart) { 
                // Because && binds before ||, the button is offered in two cases. The first is a
                // pwdError response on a non-Alipay login type with find-password not degraded.
                // The second is whenever bFindPWD_aleart is true, whatever the error, so with any
                // other provider it is always offered.
                findPWD_str = mAttachedActivity.getResources().getString(R.string.alimember_alert_findpwd);
                // Tracks the tap under Page_Login3 when the user came from the account screen,
                // otherwise under Page_Login1. Non-account flows then use the external
                // find-password filter if one is registered, or else fetch the account-center page
                // for the typed account and site. Account flows fetch the recovery URL by havana
                // id.
                findPWD_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (mLoginParam != null && mLoginParam.isFromAccount) {
                            UserTrackAdapter.sendControlUT("Page_Login3", "Button-Alert-ResetPwd");// UT 点击重置,密码错误，
                        } else {
                            UserTrackAdapter.sendControlUT("Page_Login1", "Button-Alert-ResetPwd");// UT 点击重置,密码错误，
                        }

                        if (mLoginParam != null && !mLoginParam.isFromAccount) {
                            //外部直接提供找回密码入口
                            if(AliUserLogin.mFindPwdFilter!=null){
                                if(mLoginResultFilter != null){
                                    mLoginResultFilter.onShowFindPwdInAlert();
                                }                                
                            }else{
                                AccountCenterParam param = new AccountCenterParam();
                                param.userInputName = mLoginParam.loginAccount;
                                param.fromSite = mLoginParam.loginSite;
                                fetchUrlAndToWebView(mAttachedActivity, param);
                            }                                                        
                        } else {
                            fetchAccountFindPWD(mAttachedActivity);
                        }

                        // The alert closes right after the fetch is started; the URL request keeps
                        // running in its background task.
                        dismissAlertDialog();
                    }
                };

            }

            // When the find-password button is not allowed, findPWD_str and findPWD_listener are
            // passed to alert() as null.
            String findPWD_confirm = mAttachedActivity.getResources().getString(R.string.find_pwd_confirm);
            alert("", unifyLoginRes.message, findPWD_str, findPWD_listener, findPWD_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    dismissAlertDialog();
                    mLoginResultFilter.onPwdError();
                }
            });            
        }
        
    }

    /**
     * Opens WebViewActivity for the server's verification page, passing the scene, token and site
     * from the response and the login type from mLoginParam. The result returns to the attached
     * activity's onActivityResult under request code 257. Without an activity, return data or a
     * non-empty h5Url, the message is toasted instead.
     */
    private void handleH5Scene(RpcResponse<LoginReturnData> unifyLoginRes,LoginReturnData loginData){
        if (mAttachedActivity != null && loginData != null && !TextUtils.isEmpty(loginData.h5Url)) {
            String h5Url = loginData.h5Url;

            Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
            intent.putExtra("UrlKey", h5Url);
            
            intent.putExtra("UrlFromAccount", mLoginParam.isFromAccount);
            
            // Prefers the login id the server asks to show, and falls back to the account the user
            // typed.
            if(loginData.showLoginId != null){
                intent.putExtra("UrlLoginId", loginData.showLoginId);
            }else{
                intent.putExtra("UrlLoginId", mLoginParam.loginAccount);
            }            
            intent.putExtra("UrlLoginType", mLoginParam.loginType);  
            if(Debuggable.isDebug()){
                TLogAdapter.d(TAG, "showLoginId = "+loginData.showLoginId);
            }
            intent.putExtra("scene", loginData.scene);
            intent.putExtra("token", loginData.token);
            intent.putExtra("tokenType", "Login");

            intent.putExtra("site", loginData.site);
            mAttachedActivity.startActivityForResult(intent, 257);
        } else {
            toast(unifyLoginRes.message,0);
        }        
    }
    /**
     * Sends the current result scene's failure event with a _FAILURE suffix; nothing is sent when
     * no scene is set.
     */
    private void failUT(){
        if( !TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())){
            LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene()+"_FAILURE");            
        }          
    }

    @Override
    public void login(final LoginParam loginParam) {
        // A null argument keeps the previous mLoginParam, so a repeated call reuses the token and
        // scene stored from the last response.
        if(loginParam!=null){
            mLoginParam = loginParam;
        }
        // The gateway call runs in doInBackground, and its response, or null on any error, is
        // handled in onPostExecute.
        new CoordinatorWrapper<Object>().execute(new AsyncTask<Object, Void, RpcResponse<LoginReturnData>>() {
            @Override
            protected RpcResponse<LoginReturnData> doInBackground(Object... params) {
                // Sends no request when release() has already cleared the activity.
                if (checkCancel(this)) {
                    dismissProgress();
                    return null;
                }
                try {
                    RpcResponse<LoginReturnData> unifyLoginRes = null;      
                    // apiReferer is put into mLoginParam, so it ends up in the request sent by
                    // unifyLogin.
                    if(mLoginParam.externParams == null){
                        // Created on demand so the event trace can be added even when the caller
                        // supplied no extra params.
                        mLoginParam.externParams = new HashMap<String,String>();
                    }
                    
                    mLoginParam.externParams.put("apiReferer", SessionManager.getInstance(DataProviderFactory.getApplicationContext()).getEventTrace());
                    
                    // unifyLogin chooses token login when mLoginParam.token is set, as it is after
                    // a response returned one.
                    unifyLoginRes = unifyLogin(mLoginParam);
                    return unifyLoginRes;
                } catch (RpcException e) {
                    // The error is tracked and reported through SDKExceptionHelper and the task
                    // returns null. onPostExecute treats null as a failed login and broadcasts
                    // code -1.
                    sendLoginErrorUT(loginParam,e);
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                } catch (Exception e) {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(RpcResponse<LoginReturnData> unifyLoginRes) {
                try {
                    if(unifyLoginRes == null){
                        BroadCastHelper.sendLoginFailBroadcast(loginParam, "-1", "response null");
                        dismissProgress();
                    } else {
                        LoginReturnData loginData = unifyLoginRes.returnValue;
                        // Copies the next-step state from the response into mLoginParam so a
                        // follow-up login continues the same flow; a non-null token makes the next
                        // unifyLogin use token login. The register and found-password flags and
                        // the H5 query string are reset each time.
                        if (loginData != null) {
                            mLoginParam.scene = loginData.scene;
                            mLoginParam.token = loginData.token;
                            mLoginParam.isFromRegister = false;
                            mLoginParam.isFoundPassword  = false;
                            mLoginParam.h5QueryString  = null;
                            
                            // Either way externParams ends up holding exactly the extMap entries.
                            // When it was null, the response's map is adopted as is; otherwise a
                            // new map holding copies of those entries replaces it, so earlier
                            // entries such as apiReferer are dropped.
                            if (loginData.extMap !=null){
                                if(mLoginParam.externParams == null){
                                    mLoginParam.externParams = loginData.extMap;
                                }else{
                                    mLoginParam.externParams = new HashMap<String, String>();
                                    Iterator<Map.Entry<String, String>> it = loginData.extMap.entrySet().iterator();
                                    while(it.hasNext()){
                                        Map.Entry<String, String> entry = it.next();
                                        mLoginParam.externParams.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }
                        }else{
                            // With no return value all next-step state is cleared, so the next
                            // login goes through unifyLoginWithTaobaoGW again.
                            mLoginParam.scene = null;
                            mLoginParam.token = null;
                            mLoginParam.isFromRegister = false;
                            mLoginParam.h5QueryString  = null;
                            mLoginParam.externParams = null;                            
                        }
                        
                        // Hands the param back to the login screen that owns this object. When
                        // login() got a non-null argument, that argument is the same object as
                        // mLoginParam, now updated.
                        if(mAttachedActivity instanceof UserLoginActivity){
                            ((UserLoginActivity)mAttachedActivity).setLoginParam(loginParam);
                        } else if(mAttachedActivity instanceof UserAccountActivity){
                            ((UserAccountActivity)mAttachedActivity).setLoginParam(loginParam);
                        }
                        
                        TLogAdapter.d(TAG,unifyLoginRes.message);
                        // True means failure: progress is hidden and the external login caller is
                        // told. On success, progress is left as it is here.
                        boolean loginFail = loginFilter(unifyLoginRes);
                                             
                        if (loginFail) {
                            dismissProgress();
                            if(AliUserLogin.mLoginCaller!=null){
                                AliUserLogin.mLoginCaller.failLogin();
                            }                        
                        } 
                                            
                    }
                    
                } catch (RpcException e) {
                    // Only RpcException is caught at this stage. It is tracked, progress is hidden
                    // and a fail broadcast carrying its code is sent.
                    sendLoginErrorUT(loginParam,e);
                    dismissProgress();
                    BroadCastHelper.sendLoginFailBroadcast(loginParam, String.valueOf(e.getCode()), "Exception");
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        });
    }
    
    
    /**
     * Sends an Event_LoginFail custom hit with the account, the RPC error code and the tracking
     * source. A null param or a null account makes the setup throw, and the catch absorbs it, so
     * no hit is sent and the login failure handling goes on.
     */
    private void sendLoginErrorUT(LoginParam loginParam,RpcException e){
        try {           
            String username = loginParam.loginAccount;
            String errorCode = String.valueOf(e.getCode());
            
            Properties pp = new Properties();                 
            pp.setProperty("username", username);
            pp.setProperty("errorCode", errorCode);
            pp.setProperty("target", "RPCException");
            if(!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())){
                pp.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
            }
            
            pp.setProperty("from", getTBSFrom());

            
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(
                    "Event_LoginFail");
            builder.setProperties(MapUtils.convertPropertiesToMap(pp));                        
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
    }
    
    /**
     * Treats a released activity as cancellation and returns whether it was released. If so, it
     * also cancels the running task with interruption unless it is already cancelled; errors from
     * cancel are only printed.
     */
    private boolean checkCancel(AsyncTask<?, ?, ?> currentAsyncTask) {
        boolean canceled = mAttachedActivity == null;
        try {
            if (canceled && (currentAsyncTask != null && currentAsyncTask.isCancelled() == false)) {
                currentAsyncTask.cancel(true);
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
        return canceled;
    }
    
    /**
     * A null response counts as failure and, when an activity is attached, reports the login
     * exception text through SDKExceptionHelper. Every other response is judged by filter().
     */
    protected boolean loginFilter(RpcResponse unifyLoginRes) {
        boolean loginFail = true;      
        if(unifyLoginRes == null ){
            if (mAttachedActivity != null) {
                SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException(mAttachedActivity.getResources().getString(R.string.aliuser_tb_login_exception)));
            }
            loginFail = true;
        } else {
            loginFail = filter(unifyLoginRes);            
        }         
        
        return loginFail;
    }


    @Override
    public void toForgetPassword(Context context, AccountCenterParam param) {  
        showProgress("");    
         fetchUrlAndToWebView(context, param);
    }

    @Override
    public void toForgetPassword(Context context) {
        // Passes no param, so the fetch builds an empty AccountCenterParam and gotoH5 opens the
        // page with site 0.
        toForgetPassword(context,null);
    }   

    /**
     * Asks the gateway for the recovery page of the account in mLoginParam, identified by havana
     * id and device token key, and opens it in WebViewActivity. A fetch error leaves the result
     * null and nothing is shown.
     */
    public void fetchAccountFindPWD(final Context context) {   
        new CoordinatorWrapper<Object>().execute(new AsyncTask<Object, Void, MtopFoundPasswordResponseData>() {
            @Override
            protected MtopFoundPasswordResponseData doInBackground(Object... arg0) {
                MtopFoundPasswordResponseData foundPasswordRes = null;
                try {
                    AccountCenterParam param = new AccountCenterParam();
                    param.havanaId = String.valueOf(mLoginParam.havanaId);
                    param.deviceTokenKey = String.valueOf(mLoginParam.deviceTokenKey);
                    foundPasswordRes = UrlFetchServiceImpl.getInstance().foundPassword(param);

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return foundPasswordRes;

            }

            @Override
            protected void onPostExecute(MtopFoundPasswordResponseData h5UrlRes) {
                // A response without passwordFindUrl shows its message as a toast; a null response
                // shows nothing.
                if (h5UrlRes != null) {
                    if (h5UrlRes.passwordFindUrl != null) {
                        Context c = context;
                        // Falls back to the application context. NEW_TASK is always added below
                        // because c may not be an Activity.
                        if (c == null) {
                            c = DataProviderFactory.getApplicationContext();
                        }
                        if (c != null) {
                            Intent intent = new Intent(c, WebViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("UrlKey", h5UrlRes.passwordFindUrl);
                            intent.putExtra("UrlFromAccount", true);
                            intent.putExtra("scene", "1014");
                            intent.putExtra("tokenType", "FindPwd");

                            intent.putExtra("site", DataProviderFactory.getDataProvider().getSite());

                            c.startActivity(intent);
                        }

                    } else {
                         toast(h5UrlRes.message,0);
                    }
                }
            }
        });
    }

    /**
     * Fetches the found-password page URL for the given account and site in the background and
     * hands it to gotoH5. The scene is always set to foundpassword, and this writes into the
     * caller's param when one is given.
     */
    public void fetchUrlAndToWebView(final Context context, final AccountCenterParam accountCenterParam) {
        new CoordinatorWrapper<Object>().execute(new AsyncTask<Object, Void, MtopAccountCenterUrlResponseData>() {
            @Override
            protected MtopAccountCenterUrlResponseData doInBackground(Object... params) {
                if (checkCancel(this)) {
                    return null;
                }
                MtopAccountCenterUrlResponseData h5UrlRespData = null;
                try {
                    AccountCenterParam param = accountCenterParam != null ? accountCenterParam : new AccountCenterParam();
                    param.scene = "foundpassword";
                    h5UrlRespData = UrlFetchServiceImpl.getInstance().foundH5urls(param);

                } catch (RpcException e) {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                } catch (Exception e) {
                }
                // Null here means a released activity, an RpcException, or any other exception,
                // which is dropped without a report. gotoH5 records each of these as a null
                // response.
                return h5UrlRespData;
            }

            @Override
            protected void onPostExecute(MtopAccountCenterUrlResponseData h5UrlRes) {
                // without a param no site was given, so site 0 is passed
                gotoH5(accountCenterParam == null ? 0 : accountCenterParam.fromSite, h5UrlRes, context);
            }
        });
    }
    
    @Override
    public void toForgetPasswordWithHavanaid(Context context, int fromSite, String havanaid){
        showProgress("");
        fetchUrlWithHavanaId(context, fromSite, havanaid);
    }
    
    public void fetchUrlWithHavanaId(final Context context,final int fromSite, final String havanaid) {
        new CoordinatorWrapper<Object>().execute(new AsyncTask<Object, Void, MtopAccountCenterUrlResponseData>() {
            @Override
            protected MtopAccountCenterUrlResponseData doInBackground(Object... params) {
                // When released, the task returns null. gotoH5 then records a null response and
                // calls dismissProgress, which does nothing without an activity.
                if (checkCancel(this)) {
                    return null;
                }
                MtopAccountCenterUrlResponseData h5UrlRespData = null;
                try {
                    
                    AccountCenterParam accountCenterParam = new AccountCenterParam();
                    accountCenterParam.scene = "h5_password_reset";
                    accountCenterParam.havanaId = havanaid;
                    accountCenterParam.fromSite = fromSite;
                    h5UrlRespData = UrlFetchServiceImpl.getInstance().foundHavanaUrls(accountCenterParam);
                } catch (RpcException e) {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                } catch (Exception e) {
                }

                return h5UrlRespData;
            }
            @Override
            protected void onPostExecute(MtopAccountCenterUrlResponseData h5UrlRes) {
                gotoH5(fromSite,h5UrlRes,context);
            }
        });
        
    }
    
    /**
     * Opens the fetched page, or records why it could not. A null response and a missing URL are
     * each reported as a monitor failure, and a missing URL also toasts errorMesssage. The finally
     * block always dismisses progress, closing the dialog opened by the toForgetPassword entry
     * points.
     */
    private void gotoH5(int fromSite, MtopAccountCenterUrlResponseData h5UrlRes, Context context) {
        try {
            if(h5UrlRes == null){
                
                AppMonitorAdapter.commitFail("Page_Member_Account", "Account_FindPwd_URL", "0", "response is null");
            } else {
                if(h5UrlRes.h5Url != null){
                    
                    AppMonitorAdapter.commitSuccess("Page_Member_Account", "Account_FindPwd_URL");
                    Context c = context;
                    if (context == null) {
                        c = DataProviderFactory.getApplicationContext();
                    }
                    Intent intent = new Intent(c, WebViewActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(c instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // UrlFromAccount comes from the last login param, not from this method's
                    // arguments.
                    intent.putExtra("UrlFromAccount", mLoginParam.isFromAccount);
                    intent.putExtra("UrlKey", h5UrlRes.h5Url);
                    intent.putExtra("tokenType", "FindPwd");
                   
                    intent.putExtra("site", fromSite);
                    c.startActivity(intent);
                } else {
                    
                    AppMonitorAdapter.commitFail("Page_Member_Account", "Account_FindPwd_URL", "0", "url is null");
                    toast(h5UrlRes.errorMesssage,0);
                }
                
            }
        } catch (RpcException e) {
            SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
        } catch (Exception e) {
        } finally {
            dismissProgress();
        }
    }

    /**
     * Chooses the gateway call by token. A token stored from a previous response resumes that flow
     * through loginByToken; without one, the credentials go to unifyLoginWithTaobaoGW.
     */
    protected RpcResponse unifyLogin(LoginParam loginParam) {        
        if(loginParam.token!=null){
            return UserLoginServiceImpl.getInstance().loginByToken(loginParam);
        } else {
            return UserLoginServiceImpl.getInstance().unifyLoginWithTaobaoGW(loginParam);
        }
    }
    
    @Override
    public void toRegist(final Context context, final RegistParam registParam) {
        // Site 6 fetches an H5 register page directly. Site 3 with enterprise registration enabled
        // shows a bottom dialog offering enterprise, personal or cancel. Every other site opens
        // AliUserRegisterActivity. registParam must be non-null because its site is read first.
        if(registParam.registSite == 6){
            fetchRegisterUrl(context, registParam);
        }else if(registParam.registSite == 3 && DataProviderFactory.getDataProvider().needEnterPriseRegister()){
           
                        
            // The Holo light dialog theme wraps the caller's context. Full width, wrapped height
            // and bottom gravity make the dialog a sheet along the bottom of the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,android.R.style.Theme_Holo_Light_Dialog));
            View view = LayoutInflater.from(context).inflate(R.layout.alimember_register_dialog, null);
            final AlertDialog ad = builder.setView(view).create();            
                     
            Window dialogWindow = ad.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM); 
            ad.show();
            
            view.findViewById(R.id.register_e).setOnClickListener(new View.OnClickListener() {               
                @Override
                public void onClick(View arg0) {
                    // The enterprise choice shows progress, tags the request CBU_ENTERPRISE and
                    // fetches the register URL; fetchRegisterUrl dismisses progress when it
                    // finishes.
                    showProgress("");
                    registParam.regFrom = "CBU_ENTERPRISE";
                    fetchRegisterUrl(context, registParam);                  
                    ad.dismiss();
                }
            });
            view.findViewById(R.id.register_p).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // The personal choice opens the native register screen with the same param,
                    // adding NEW_TASK when the context is not an Activity.
                    Intent intent = new Intent(context,AliUserRegisterActivity.class);
                    if(!(context instanceof Activity)){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if(registParam != null){
                        intent.putExtra("registParam", registParam);
                    }
                    context.startActivity(intent);
                    ad.dismiss();
                }
            });
            view.findViewById(R.id.register_cancel).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    ad.dismiss();
                }
            });
            
        }else{
            Intent intent = new Intent(context,AliUserRegisterActivity.class);
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if(registParam != null){
                intent.putExtra("registParam", registParam);
            }
            
            // Launch errors are caught and ignored, so a register screen that cannot start leaves
            // the user where they are.
            try{
                context.startActivity(intent);
            }catch(Throwable e){
                
            }
            
           
        }        
    }
    
    /**
     * Requests the H5 register URL for param.regFrom and opens it in AliUserRegisterWebview with
     * the register site. If no URL comes back, the server message is shown as a long toast when it
     * has text. Progress is dismissed in every case.
     */
    public void fetchRegisterUrl(final Context context,final RegistParam param){
        new CoordinatorWrapper<Object>().execute(new AsyncTask<Object, Void, MtopRegisterH5ResponseData>() {
            @Override
            protected MtopRegisterH5ResponseData doInBackground(Object... arg0) {
                if (checkCancel(this)) {
                    return null;
                }
                MtopRegisterH5ResponseData h5UrlRespData = null;
                try {
                    BaseRegistRequest arg = new BaseRegistRequest();
                    arg.regFrom = param.regFrom;                   
                    h5UrlRespData = UserRegisterServiceImpl.getInstance().getRegisterH5Url(arg);
                   
                } catch (RpcException e) {
                    // Only RpcException is caught here; it is reported through SDKExceptionHelper
                    // and the result stays null.
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                }
                return h5UrlRespData;
            }

            @Override
            protected void onPostExecute(MtopRegisterH5ResponseData h5UrlRes) {
                try {
                    if (h5UrlRes != null && !TextUtils.isEmpty(h5UrlRes.returnValue)) {
                        Context c = context;
                        if (c == null) {
                            c = DataProviderFactory.getApplicationContext();
                        }
                        Intent intent = new Intent(c, AliUserRegisterWebview.class);
                        // The flag test uses the original context, so a null context also gets
                        // NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }                 
                        intent.putExtra("site", param.registSite);      
                        intent.putExtra("UrlKey", h5UrlRes.returnValue);
                        
                        context.startActivity(intent);
                    }else{
                        if(h5UrlRes != null){
                            if (!TextUtils.isEmpty(h5UrlRes.message)) {
                                toast(h5UrlRes.message,Toast.LENGTH_LONG);
                            }						
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    dismissProgress();
                }
            }
        });          
    }
    
    //methods wrappers
    
    protected void toast(String message, int duration) {
        // These wrappers forward to the attached activity and do nothing after release(), so
        // callbacks from tasks that finish late do not reach a released screen.
        if (mAttachedActivity != null) {
            mAttachedActivity.toast(message, duration);
        }
    }

	@Override
	public void showProgress(String message) {
		if (mAttachedActivity != null) {
			mAttachedActivity.showProgress(message);
		}
	}

	@Override
	public void dismissProgress() {
		if (mAttachedActivity != null) {
			mAttachedActivity.dismissProgressDialog();
		}
	}
    
    protected void dismissAlertDialog() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissAlertDialog();
        }
    }

    /**
     * The callers here pass null text and a null listener for a button they do not want, such as
     * the missing negative button of the ALERT dialog.
     */
    protected void alert(String title, String message, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        if (mAttachedActivity != null) {
            mAttachedActivity.alert(title, message, positiveText, onPositiveClickListener, negativeText, onNegativeClickListener);
        }
    }    
    
}
