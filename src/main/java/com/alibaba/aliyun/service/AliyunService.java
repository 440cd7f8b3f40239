/*
 * Exposes account, cookie, environment, navigation, sharing and encrypted-storage functions to
 * clients that bind to this service, all through one IAliyunService.Stub binder returned from
 * onBind. Most binder methods look up the module they need (AccountService, SubUserService,
 * AppService, ShareService) through ARouter on each call, and treat a module that cannot be
 * resolved as a no-op or an empty result. The binder keeps no state of its own. Account state
 * lives in those services, and encrypted key/value pairs live in CacheUtils.user under the Cloud
 * Shell prefix. Navigation entries such as router, feedback and the SSH calls only build and fire
 * ARouter routes.
 */
package com.alibaba.aliyun.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.aliyun.IAliyunService;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.h5.CloudShellJsBridgeHandler;
import com.alibaba.aliyun.biz.home.console.MiniAppConfig;
import com.alibaba.aliyun.biz.validate.VerificationActivity;
import com.alibaba.aliyun.biz.validate.RiskEntity;
import com.alibaba.aliyun.hybrid.SubuserCookiesAIDL;
import com.alibaba.aliyun.hybrid.UserInfoAIDL;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.utils.NavigatorUtils;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.SecurityGuardUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;

import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AliyunService extends Service {

    /**
     * Passed to ServiceActivity by presentSSHList and must equal
     * ServiceActivity.REQUEST_CODE_ECS_LIST (also 100): a smaller code makes that activity finish
     * at once, and a larger one opens nothing.
     */
    private static final int REQUEST_CODE_ECS_LIST = 100; //SSH列表

    /**
     * Created once per service instance and returned for every bind, so all bound clients share
     * this one binder object.
     */
    private Binder aliyunServiceBinder = new IAliyunService.Stub() {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        // Starts login only if the AccountService route resolves; otherwise the call does nothing.
        @Override
        public void login() {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService != null) {
                accountService.login();
            }
        }

        @Override
        public boolean isLogin() {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            return accountService != null && accountService.isLogin();
        }

        // Returns true only when the account service is present, a user is logged in and that user
        // is a sub-user, so a logged-out state never reports a sub-user.
        @Override
        public boolean isSubuser() {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            return accountService != null && accountService.isLogin() && accountService.isSubuser();
        }

        @Override
        public void expireSubuser() {
            SubUserService subuserService = ARouter.getInstance().navigation(SubUserService.class);
            if (subuserService != null) {
                subuserService.expiredCookies();
            }
        }

        // The result depends on the account type. A logged-in sub-user gets only the
        // login_aliyunid_ticket value of the sub-user cookies. A logged-in main account gets
        // whatever AliyunCookieManager.getCookies returns. The result is "" when nobody is logged
        // in, a service is missing or the sub-user ticket is null.
        @Override
        public String getUserCookie() {
            String cookies = "";
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService != null && accountService.isLogin()) {
                if (accountService.isSubuser()) {
                    SubUserService subuserService = ARouter.getInstance().navigation(SubUserService.class);
                    if (subuserService != null) {
                        SubuserCookies subuserCookies = subuserService.getCookies();
                        if (subuserCookies != null && subuserCookies.login_aliyunid_ticket != null) {
                            cookies = subuserCookies.login_aliyunid_ticket;
                        }
                    }
                } else {
                    cookies = AliyunCookieManager.getCookies();
                }
            }
            return cookies;
        }

        // Always returns a non-null UserInfoAIDL. Its fields stay at their defaults when the
        // account service is missing or the current account is null. parentId is filled only for
        // sub-users, from the main user id held by SubUserService.
        @Override
        public UserInfoAIDL getUserInfo() {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            UserInfoAIDL userInfo = new UserInfoAIDL();
            // Any exception while reading the current user is swallowed, so the caller receives
            // whatever fields were copied before it was thrown.
            try {

                if (accountService != null) {
                    AccountData accountUser = accountService.getCurrentUser().account;
                    if (accountUser != null) {
                        userInfo.aliUid = accountUser.aliUid;
                        userInfo.aliunName = accountUser.aliyunName;
                        userInfo.aliyunId = accountUser.aliyunId;
                        userInfo.email = accountUser.email;
                        userInfo.userPhone = accountUser.mobile;
                    }

                    if (accountService.isSubuser()) {
                        SubUserService subuserService = ARouter.getInstance().navigation(SubUserService.class);
                        if (subuserService != null) {
                            userInfo.parentId = subuserService.getMainUserId();
                        }
                    }
                }

            } catch (Exception e) {

            }

            return userInfo;
        }

        // Login state is read from SubUserService itself, not from AccountService, and the four
        // cookie fields are copied one by one into the AIDL type. A missing service, a logged-out
        // sub-user or null cookies all give an empty object, never null.
        @Override
        public SubuserCookiesAIDL getSubuserCookie() {
            SubuserCookiesAIDL subuserCookiesAIDL = new SubuserCookiesAIDL();

            SubUserService subuserService = ARouter.getInstance().navigation(SubUserService.class);
            if (subuserService != null) {
                if (subuserService.isLogin()) {
                    SubuserCookies subuserCookies = subuserService.getCookies();
                    if (subuserCookies != null) {
                        subuserCookiesAIDL.login_aliyunid_csrf = subuserCookies.login_aliyunid_csrf;
                        subuserCookiesAIDL.login_aliyunid_sc = subuserCookies.login_aliyunid_sc;
                        subuserCookiesAIDL.login_aliyunid = subuserCookies.login_aliyunid;
                        subuserCookiesAIDL.login_aliyunid_ticket = subuserCookies.login_aliyunid_ticket;
                    }
                }

            }

            return subuserCookiesAIDL;
        }


        // The phone argument is parsed as a JSON RiskEntity, and that entity's data field is
        // handed to VerificationActivity.launch together with -1 and null.
        @Override
        public void checkRisk(String phone) {

            RiskEntity response = JSON.parseObject(phone, RiskEntity.class);
            VerificationActivity.launch(-1, null, response.data);

        }

        @Override
        public void updateTicket() {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService != null) {
                accountService.updateCookies(null);
            }
        }

        // Returns the numeric mode of the current mtop environment, or 0 when AppService cannot be
        // resolved. These are the same EnvModeEnum mode values that getAPIUrl compares its env
        // argument against.
        @Override
        public int getEnv() {
            int envMode = 0;
            AppService appService = ARouter.getInstance().navigation(AppService.class);
            if (appService != null) {
                EnvModeEnum modeEnum = appService.getMtopEnv();

                envMode = modeEnum.getEnvMode();
            }

            return envMode;
        }


        // Picks the URL from the ViperUtils "miniapp" value map by env. PREPARE's mode selects
        // innerApiUrl, while ONLINE's mode and every other value select apiUrl; for example, an
        // unknown env of 99 still returns the apiUrl entry. A null or empty map, or a missing or
        // empty entry, yields "" rather than null.
        @Override
        public String getAPIUrl(int env) {
            String apiUrl = "";
            Map<String, String> miniAppConfig = ViperUtils.getValueMap("miniapp");
            if (miniAppConfig != null && miniAppConfig.size() != 0) {
                if (env == EnvModeEnum.ONLINE.getEnvMode()) {
                    apiUrl = miniAppConfig.get("apiUrl");
                } else if (env == EnvModeEnum.PREPARE.getEnvMode()){
                    apiUrl = miniAppConfig.get("innerApiUrl");

                } else {
                    apiUrl = miniAppConfig.get("apiUrl");
                }
                if (TextUtils.isEmpty(apiUrl)) {
                    apiUrl = "";
                }
            }
            return apiUrl;
        }

        @Override
        public void router(String url) {
            NavigatorUtils.navigator(url, "");
        }

        // Loads the mini-app base URL into the static MiniAppConfig field whenever that field is
        // still empty, then reads the shared field. If loading leaves it empty, "" is returned
        // instead.
        @Override
        public String getMiniAppBaseUrl() {
            if (TextUtils.isEmpty(MiniAppConfig.miniAppBaseUrl)) {
                MiniAppConfig.loadMiniAppUrl();
            }
            return !TextUtils.isEmpty(MiniAppConfig.miniAppBaseUrl) ? MiniAppConfig.miniAppBaseUrl : "";
        }

        // ShareService.open takes title, description, URL and icon in that order, while this
        // method receives the URL first, so the arguments are reordered below. Only a completed
        // share shows a toast, and errors and cancels are ignored. Nothing happens if ShareService
        // cannot be resolved.
        @Override
        public void shareApp(String shareUrl, String shareTitle, String shareDesc, String shareIcon) {
            ShareResultListener listener = new ShareResultListener() {
                @Override
                public void onClickFunction(String function, String url) {
                    // The board opens with no function buttons.
                }

                @Override
                public void onClickExtensions(int index, String title, String url) {
                    // The board opens with no extension buttons.
                }

                @Override
                public void onResult(SharePlatform sharePlatform) {
                    ToastUtil.showNewToast("分享成功", 1);
                }

                @Override
                public void onError(SharePlatform sharePlatform, Throwable throwable) {

                }

                @Override
                public void onCancel(SharePlatform sharePlatform) {

                }
            };
            ShareService appService=ARouter.getInstance().navigation(ShareService.class);
            if(appService!=null){
                appService.open(shareTitle, shareDesc, shareUrl, shareIcon, null, listener);
            }
        }

        // Opens the Weex container route with a fixed page address in its url_ extra; nothing from
        // the caller is used.
        @Override
        public void feedback() {
            ARouter.getInstance().build("/weex/activity")
                    .withString("url_",  "https://market.m.taobao.com/app/Aliyun-Yuntai-html/ticket-app/consultation-submit?wh_weex=true&productCode=market&productId=97&productName=云市场")
                    .navigation();
        }

        // Reads the value stored under CLOUDSHELL_PREFIX + key in the user cache and decrypts it
        // with SecurityGuardUtils. An empty key, an absent or empty stored value, or any Exception
        // or Error during decryption all give "". It reads the same prefixed slot that saveEncrypt
        // writes.
        @Override
        public String loadDecrypt(String key) {
            String decryptData = "";
            try {
                if (!TextUtils.isEmpty(key)) {
                    String data = CacheUtils.user.getString(CloudShellJsBridgeHandler.CLOUDSHELL_PREFIX + key, "");
                    if (!TextUtils.isEmpty(data)) {
                        decryptData = SecurityGuardUtils.decrypt(AppContext.getInstance(), data);
                    }
                }
            }catch (Exception ex){
            }catch (Throwable e){

            }

            return decryptData;
        }

        // Stores data encrypted under CLOUDSHELL_PREFIX + key, the slot loadDecrypt reads. Empty
        // or null data is saved as "" without encryption, which loadDecrypt then returns as "".
        // Returns false for an empty key or when encryption or saving throws, and true otherwise.
        @Override
        public boolean saveEncrypt(String key, String data) {
            boolean isSuccess = false;
            try {
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(data)) {
                        CacheUtils.user.saveString(CloudShellJsBridgeHandler.CLOUDSHELL_PREFIX + key, "");
                        isSuccess = true;
                    } else {
                        String startData = SecurityGuardUtils.encrypt(AppContext.getInstance(), data);
                        CacheUtils.user.saveString(CloudShellJsBridgeHandler.CLOUDSHELL_PREFIX + key, startData);
                        isSuccess = true;
                    }
                }
            }catch (Exception ex){

            }catch (Throwable e){

            }

            return isSuccess;
        }

        // Routes to ServiceActivity (/service/agent) with request code 100 so that it opens the
        // ECS list. The caller's number travels along as the callbackId extra.
        @Override
        public void presentSSHList(int i) {
            ARouter.getInstance().build("/service/agent")
                    .withInt("requestCode", REQUEST_CODE_ECS_LIST)
                    .withInt("callbackId", i)
                    .navigation();
        }

        // Opens the SSH connect route with host used as both subtitle and host, the parsed port,
        // user and a type of 3.
        @Override
        public void presentSSHContainer(String host, String port, String user, String password, String keyId, String isPrivateKey) {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric port. The
            // catch swallows it, so no screen opens and the caller gets no error.
            try {
                ARouter.getInstance().build("/ssh/connect")
                        .withString("subTitle", host)
                        .withString("host", host)
                        .withInt("port", Integer.valueOf(port))
                        .withString("user", user)
                        .withInt("type", 3)
                        .navigation();
            } catch (Exception e) {

            }
        }

    };

    /**
     * Ignores the Intent and returns the same binder for every bind.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return aliyunServiceBinder;
    }
}
