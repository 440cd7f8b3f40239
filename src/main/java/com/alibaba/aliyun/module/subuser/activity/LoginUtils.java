/*
 * Keeps sub-user login state in the app cache: a list of SSO schemes, per-user encrypted access
 * tokens and a counter for the open-login tip. The scheme list lives in a static field that is
 * saved to the cache on each change and reloaded from it on demand. loginSuccessValid snapshots
 * the current web cookies and asks the server to validate the sub-account ticket. On success it
 * stores the returned account with those cookies, and on each outcome it broadcasts a login-finish
 * message and reports to an optional CookiesRefreshResult.
 */
package com.alibaba.aliyun.module.subuser.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.subuser.SubuserConsts;
import com.alibaba.aliyun.module.subuser.impl.SubUserManager;
import com.alibaba.aliyun.module.subuser.impl.ValidateSubAccountTicketResult;
import com.alibaba.aliyun.module.subuser.model.LoginResultEnum;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.ValidateSubAccountTicket;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.SecurityGuardUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginUtils {
    /**
     * Shared in-memory copy of the cached scheme list; it is public and static, so every caller
     * reads and writes the same instance.
     */
    public static List<String> ssoSchemeList = new ArrayList<>();
    public static final String SSO_SCHEME_LIST_KEY = "ram_sso_scheme_list";
    private static final String SUBUSER_OPEN_LOGIN_SWITCH_TIP = "subuser_open_login_switch_tip";

    public static void clearSsoSchemeList() {
        ssoSchemeList.clear();
        // Saving the emptied list keeps the cache in step, so a later load yields an empty list
        // rather than the old schemes.
        CacheUtils.app.saveObject(SSO_SCHEME_LIST_KEY, ssoSchemeList);
    }

    /**
     * 清除 access_token
     */
    public static void clearSubUserAT(String userId) {
        // Uses the same userId + "access_token" key as saveSubUserAT, and the empty value makes
        // getSubUserAT return an empty string.
        CacheUtils.app.saveString(userId + "access_token", "");
    }

    public static List<String> getSsoSchemeList() {
        // Reads the cache only when the field is null; otherwise it returns the in-memory list as
        // is.
        if (ssoSchemeList == null) {
            loadSsoSchemeList();
        }
        return ssoSchemeList;
    }

    public static String getSubUserAT(Context context, String userId) {
        String token = CacheUtils.app.getString(userId + "access_token", "");
        // A missing or cleared token returns an empty string without calling decrypt; a stored
        // value is the encrypted form written by saveSubUserAT.
        if (TextUtils.isEmpty(token)) {
            return "";
        } else {
            return SecurityGuardUtils.decrypt(context, token);
        }
    }

    public static boolean isShowOpenLoginTip() {
        // Each call counts as one showing, because the counter is incremented and saved before the
        // check: calls 1 to 3 return true, and the fourth call (count 4) returns false.
        Integer count = (Integer) CacheUtils.app.getObject(SUBUSER_OPEN_LOGIN_SWITCH_TIP, Integer.class);
        if (count == null) {
            count = new Integer(0);
        }
        count = count + 1;
        CacheUtils.app.saveObject(SUBUSER_OPEN_LOGIN_SWITCH_TIP, count);
        // 只在前三次提示
        return count < 4;
    }

    public static void loadSsoSchemeList() {
        List<String> list = (List<String>) CacheUtils.app.getObject(SSO_SCHEME_LIST_KEY, new TypeReference<List<String>>() {
        }.getType());
        // With no cached list, a fresh list replaces the field; otherwise the existing list is
        // refilled in place, so references already returned by getSsoSchemeList see the loaded
        // schemes.
        if (list == null) {
            ssoSchemeList = new ArrayList();
        } else {
            ssoSchemeList.clear();
            ssoSchemeList.addAll(list);
        }
    }

    public static void loginSuccessValid(final Activity activity, final CookiesRefreshResult refreshResult) {
        // The cookies are captured before the request starts, so the stored sub-user gets the
        // cookies present at call time.
        final SubuserCookies subuserCookies = new SubuserCookies();
        subuserCookies.login_aliyunid = AliyunCookieManager.getCookie("login_aliyunid");
        subuserCookies.login_aliyunid_csrf = AliyunCookieManager.getCookie("login_aliyunid_csrf");
        subuserCookies.login_aliyunid_sc = AliyunCookieManager.getCookie("login_aliyunid_sc");
        subuserCookies.login_aliyunid_ticket = AliyunCookieManager.getCookie("login_aliyunid_ticket");
        subuserCookies.cookies = AliyunCookieManager.getCookies();
        // The mark is set before validation and is not reset on failure.
        CacheUtils.app.saveObject(SubuserConsts.SUBUSER_LOGIN_MARK, true);
        Mercury.getInstance().fetchData(
                new ValidateSubAccountTicket(),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<ValidateSubAccountTicketResult>>(activity, "",
                        activity.getString(R.string.update_sub_account_info)) {
                    @Override
                    public void onException(HandlerException t) {
                        super.onException(t);
                        Bus.getInstance().send(activity, new Message(SubuserConsts.BOARDCASE_SUBUSER_LOGIN_FINISH, new HashMap<String, Object>() {
                            {
                                put(SubuserConsts.SUBUSER_LOGIN_RESULT_ENUM, LoginResultEnum.CANCEL);
                            }
                        }));
                        if (refreshResult != null) {
                            refreshResult.fail();
                        }
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<ValidateSubAccountTicketResult> entity) {
                        // A null result, an invalid ticket or missing account info all count as a
                        // cancelled login, the same as a request exception.
                        if (entity == null || entity.result == null || !entity.result.isTicketValid || entity.result.accountInfo == null) {
                            Bus.getInstance().send(activity, new Message(SubuserConsts.BOARDCASE_SUBUSER_LOGIN_FINISH, new HashMap<String, Object>() {
                                {
                                    put(SubuserConsts.SUBUSER_LOGIN_RESULT_ENUM, LoginResultEnum.CANCEL);
                                }
                            }));
                            if (refreshResult != null) {
                                refreshResult.fail();
                            }
                            return;
                        }
                        // The current sub-user is set before the SUCCESS broadcast, so receivers
                        // can already read it; the payload also carries the account's aliyunPK
                        // under aliyunId.
                        SubUserManager.INSTANCE.setCurrentSubUser(entity.result.accountInfo, subuserCookies);
                        Bus.getInstance().send(activity, new Message(SubuserConsts.BOARDCASE_SUBUSER_LOGIN_FINISH, new HashMap<String, Object>() {
                            {
                                put(SubuserConsts.SUBUSER_LOGIN_RESULT_ENUM, LoginResultEnum.SUCCESS);
                                put("aliyunId", entity.result.accountInfo.aliyunPK);
                            }
                        }));
                        super.onSuccess(entity);
                        if (refreshResult != null) {
                            refreshResult.success();
                        }
                    }
                });
    }

    /**
     * Returns false without writing when the token is empty or encryption yields an empty string;
     * only the encrypted form is stored.
     */
    public static boolean saveSubUserAT(Context context, String userId, String at) {
        if (TextUtils.isEmpty(at)) {
            return false;
        }
        at = SecurityGuardUtils.encrypt(context, at);
        if (TextUtils.isEmpty(at)) {
            return false;
        }
        CacheUtils.app.saveString(userId + "access_token", at);
        return true;
    }

    public static void setSsoScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            // There is no duplicate check, so adding the same scheme twice stores it twice, and
            // the whole list is saved on each add.
            ssoSchemeList.add(scheme);
            CacheUtils.app.saveObject(SSO_SCHEME_LIST_KEY, ssoSchemeList);
        }
    }

    /**
     * Outcome hook for loginSuccessValid: each handled path calls exactly one of fail or success,
     * after the finish broadcast.
     */
    public interface CookiesRefreshResult {
        void fail();

        void success();
    }

}
