/*
 * Account and login helpers that build tappable agreement links, resolve and open the agreement
 * pages, set up the identity and third-party sign-in SDKs, and hook a filter into the login flow.
 * After a successful login the filter calls checkMfaBinding. Its MfaBindingCallback either
 * succeeds at once or opens the MFA page and waits for an MfaLoginReceiver. The filter ends each
 * outcome in sendLoginInnerResult, which broadcasts success, failure or cancel inside the app. The
 * four agreement URLs are cached in static fields after their first lookup in remote config, with
 * built-in defaults as the fallback.
 */
package com.alibaba.aliyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.filter.LoginFilter;
import com.ali.user.mobile.filter.LoginFilterCallback;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.IsMfaBinded;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.upload.UploadService;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.security.rp.RPSDK;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.Login;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.List;

public class AccountUtils {

    /**
     * Result codes read by sendLoginInnerResult to pick the broadcast action; any value other than
     * 0 or -1 is sent as a cancel.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_CANCEL = -2;

    public static final String DEFAULT_BINDING_URL =
            "http://terms.example/legal-agreement/binding_account.html";
    /**
     * Cache filled by loadBindingUrl; null or empty means the URL has not been resolved yet, and
     * the same holds for the other URL fields.
     */
    public static String bindingUrl;

    public static final String DEFAULT_PRODUCT_URL =
            "http://terms.example/legal-agreement/product_service.html";
    public static String productUrl;

    public static String privacyUrl;

    public static String serviceUrl;

    /**
     * Guards against installing the login filter twice; it is volatile so that a write on one
     * thread is seen by the others.
     */
    public static volatile boolean loginFilterRegistered;

    /**
     * Builds the localized prefix followed by the names joined with "、", and makes each non-empty
     * name a link. The i-th non-empty name gets urls.get(i), so an empty name shifts later names
     * onto earlier URLs. A name with no matching URL stays plain text.
     */
    public static void agreementLink(final Context ctx,
                                     TextView tvLegal,
                                     List<String> names,
                                     List<String> urls) {

        tvLegal.setClickable(true);
        tvLegal.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the default background shown while a link is pressed.
        tvLegal.setHighlightColor(ContextCompat.getColor(ctx, R.color.transparent));

        StringBuilder sbStatement = new StringBuilder(ctx.getString(R.string.privacy_agree));
        List<Pair<Integer, Integer>> statementIndexList = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (!TextUtils.isEmpty(names.get(i))) {
                // Records where the name starts and ends in the final text. For example, a
                // 4-character prefix with names "A" and "BC" gives spans (4,5) and (6,8).
                Pair<Integer, Integer> indexItem = new Pair<>(sbStatement.length(), 0);
                sbStatement.append(names.get(i));
                indexItem = new Pair<>(indexItem.first, sbStatement.length());
                statementIndexList.add(indexItem);
                sbStatement.append("、");
            }
        }


        // Drops the separator appended after the last name.
        SpannableString spannableString =
            new SpannableString(sbStatement.substring(0, sbStatement.length() - 1));

        for (int i = 0; i < statementIndexList.size(); i++) {
           if(urls.size() > i) {
            final String url = urls.get(i);
            ClickableSpan clickableSpan = new StatementClickSpan(ctx, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL makes the tap do nothing.
                    if (!TextUtils.isEmpty(url)) {
                        ARouter.getInstance().build("/h5/windvane")
                                .withString("url_", url)
                                .navigation(ctx);
                    }
                }
            });
            spannableString.setSpan(clickableSpan, statementIndexList.get(i).first, statementIndexList.get(i).second,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           }
        }
        tvLegal.setText(spannableString);
    }

    /**
     * Sends an IsMfaBinded request for hid. MfaBindingCallback then either reports success
     * straight away or opens the MFA page. The theme value passed on depends on whether the app is
     * in dark mode.
     */
    public static void checkMfaBinding(Context ctx, String hid, GenericsCallback callback) {
        int theme = DarkModeUtil.isAppDarkMode(ctx) ? 4 : 5;

        Mercury.getInstance().fetchData(new IsMfaBinded(hid),
                Conditions.make(false, false, false),
                new MfaBindingCallback(ctx, "",
                        ctx.getString(R.string.mfa_code_check), theme, ctx, callback, hid));
    }

    /**
     * Only forwards to checkMfaBinding, with the account id used as hid.
     */
    public static void checkMfaBound(Context ctx, final String aliyunId, final GenericsCallback callback) {
        checkMfaBinding(ctx, aliyunId, callback);
    }

    /**
     * The fragment must be attached. A non-empty "aliyun_token" extra on the activity's launch
     * intent is forwarded as a broadcast limited to this app's package.
     */
    public static void checkToken(Fragment fragment) {
        Intent intent = fragment.getActivity().getIntent();
        if (intent != null) {
            String aliyunToken = intent.getStringExtra("aliyun_token");
            if (!TextUtils.isEmpty(aliyunToken)) {
                Intent action = new Intent("com.ali.user.sdk.login.TEST_ACCOUNT_SSO");
                action.setPackage(fragment.getActivity().getPackageName());
                action.putExtra("token", aliyunToken);
                fragment.getActivity().sendBroadcast(action);
            }
        }
    }

    /**
     * Picks the identity SDK environment from the app's network environment. PREPARE maps to
     * pre-release, TEST and TEST_SANDBOX map to daily, and every other value keeps online.
     */
    public static void initFaceSDK() {
        AppService service = ARouter.getInstance().navigation(AppService.class);
        RPSDK.RPSDKEnv env = RPSDK.RPSDKEnv.RPSDKEnv_ONLINE;
        if (service != null) {
            switch (service.getMtopEnv()) {
                case PREPARE:
                    env = RPSDK.RPSDKEnv.RPSDKEnv_PRE;
                    break;
                case TEST:
                case TEST_SANDBOX:
                    env = RPSDK.RPSDKEnv.RPSDKEnv_DAILY;
                    break;
                default:
                    break;
            }
        }
        // Without AppService there is no Context, so the SDK is not initialised at all.
        if (service != null) {
            RPSDK.initialize(env,
                    service.getContext());
        }

        // Called only for its side effect; the returned upload manager is discarded.
        ARouter.getInstance().navigation(UploadService.class).getUploadManager();
    }

    /**
     * Starts the member SDK with callback, then configures two social sign-in platforms. Both use
     * the app key stored at index 0 of the security store.
     */
    public static void initThirdLogin(Context ctx, InitResultCallback callback) {
        // 初始化
        AliMemberSDK.init(ctx, callback);

        SNSConfig config = new SNSConfig();
        config.app_id = "YOUR_ALIPAY_APP_ID";
        config.appsecret = SecurityGuardManager.getInstance(ctx).getStaticDataStoreComp().getAppKeyByIndex(0);
        config.pid = "YOUR_ALIPAY_PID";
        config.sign_type = "RSA";
        config.platform = SNSPlatform.PLATFORM_ALIPAY;
        config.target_id = "";
        SNSAuth.init(config);
        SNSAuth.init(SNSPlatform.PLATFORM_TAOBAO, "", SecurityGuardManager.getInstance(ctx).getStaticDataStoreComp().getAppKeyByIndex(0));
    }

    /**
     * Colours the first len characters with the link colour. If setSpan rejects len, the span
     * covers all but the last character instead; for "abc" with len 10 the span is 0 to 2.
     */
    public static SpannableStringBuilder linkColor(Context ctx, String str, int len) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);

        int linkColor = ContextCompat.getColor(ctx, R.color.link);
        ForegroundColorSpan normal = new ForegroundColorSpan(linkColor);
        try {
            spannableStringBuilder.setSpan(normal, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch(Throwable t) {
            spannableStringBuilder.setSpan(normal, 0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Resolves the URL once and caches it in bindingUrl. It reads the binding_account key from
     * remote config and falls back to the default when the config or key is missing or any
     * exception occurs. Later calls return the cached value, and the three loaders below follow
     * the same pattern with their own keys.
     */
    public static String loadBindingUrl() {
        if (TextUtils.isEmpty(bindingUrl)) {
            try {
                JSONObject jsonObject = ViperUtils.getValueJSONObject("biz_business_common_config");
                if (jsonObject != null){
                    bindingUrl = jsonObject.getString("binding_account");
                }
                // A key that is present but empty is kept as "", so the next call finds the field
                // empty and looks it up again.
                if (bindingUrl == null) {
                    bindingUrl = DEFAULT_BINDING_URL;
                }
            } catch(Exception e) {
                bindingUrl = DEFAULT_BINDING_URL;
            } finally {
                return bindingUrl;
            }
        }
        return bindingUrl;
    }

    /**
     * Same steps as loadBindingUrl, with the about_law key and a built-in privacy page as the
     * default.
     */
    public static String loadPrivacyUrl() {

        if (TextUtils.isEmpty(privacyUrl)) {
            try {
                JSONObject jsonObject = ViperUtils.getValueJSONObject("biz_business_common_config");
                if (jsonObject != null){
                    privacyUrl = jsonObject.getString("about_law");
                }
                if (privacyUrl == null) {
                    privacyUrl = "https://terms.example/legal-agreement/privacy_policy.html";
                }
            } catch(Exception e) {
                privacyUrl = "https://terms.example/legal-agreement/privacy_policy.html";
            } finally {
                return privacyUrl;
            }
        }
        return privacyUrl;
    }

    /**
     * Same steps as loadBindingUrl, with the product_service key and DEFAULT_PRODUCT_URL.
     */
    public static String loadProductUrl() {
        if (TextUtils.isEmpty(productUrl)) {
            try {
                JSONObject jsonObject = ViperUtils.getValueJSONObject("biz_business_common_config");
                if (jsonObject != null) {
                    productUrl = jsonObject.getString("product_service");
                }
                if (productUrl == null) {
                    productUrl = DEFAULT_PRODUCT_URL;
                }
            } catch(Exception e) {
                productUrl = DEFAULT_PRODUCT_URL;
            } finally {
                return productUrl;
            }
        }
        return productUrl;
    }

    /**
     * Same steps as loadBindingUrl, with the aliyun_service key and a built-in service terms page.
     */
    public static String loadServiceUrl() {

        if (TextUtils.isEmpty(serviceUrl)) {
            try {
                JSONObject jsonObject = ViperUtils.getValueJSONObject("biz_business_common_config");
                if (jsonObject != null) {
                    serviceUrl = jsonObject.getString("aliyun_service");
                }
                if (serviceUrl == null) {
                    serviceUrl = "https://terms.example/legal-agreement/service_terms.html";
                }
            } catch(Exception e) {
                serviceUrl = "https://terms.example/legal-agreement/service_terms.html";
            } finally {
                return serviceUrl;
            }
        }
        return serviceUrl;
    }

    /**
     * Opens the privacy page through the in-app web route with a localized title; the three
     * openers below differ only in their URL loader and title.
     */
    public static void openPrivacyH5(Context ctx) {
        String url = loadPrivacyUrl();

        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .withString("title_", ctx.getString(R.string.privacy_title))
                .navigation(ctx);
    }

    public static void openProductH5(Context ctx) {
        String url = loadProductUrl();
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .withString("title_", ctx.getString(R.string.product_title))
                .navigation(ctx);
    }

    public static void openServiceH5(Context ctx) {
        String url = loadServiceUrl();
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .withString("title_", ctx.getString(R.string.service_title))
                .navigation(ctx);
    }

    public static void openThirdAgreement(Context ctx) {
        String url = loadBindingUrl();
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .withString("title_", ctx.getString(R.string.register_agreement_third))
                .navigation(ctx);
    }

    /**
     * Installs a process-wide login filter once. unRegisterHavanaLoginFilter removes it and clears
     * the flag so it can be installed again. The given context is captured only for reporting
     * login failures.
     */
    public static void registerHavanaLoginFilter(final Context context) {
        if (!loginFilterRegistered) {
            AliUserLogin.setLoginFilter(new LoginFilter() {
                @Override
                public void onLoginSuccess(final Activity activity, final LoginFilterCallback callback) {
                    // A login without a session id counts as a failure before any MFA check runs.
                    if (TextUtils.isEmpty(Login.session.getSid())){
                        AppMonitor.Alarm.commitFail("Login", "Aliyun", "500", "aliyun ticket is empty");
                        callback.onFail(-1, null);
                        sendLoginInnerResult(activity, RESULT_FAIL, false, null, null);
                        return;
                    }
                    // The filter callback is completed only inside the MFA check, so login
                    // finishes only when MFA succeeds or is not needed. A failure also sends the
                    // fail broadcast and a toast.
                    checkMfaBound(activity, Login.session.getUserId(), new GenericsCallback<Object>() {
                        @Override
                        public void onFail(Object o) {
                            callback.onFail(-1, null);
                            sendLoginInnerResult(activity, RESULT_FAIL, false, null, null);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            callback.onSuccess();
                            sendLoginInnerResult(activity, RESULT_SUCCESS, false, Login.session.getUserId(), null);
                        }
                    });
                }

                @Override
                public void onLoginFail(int errCode, String msg) {
                    // An error code equal to RESULT_SUCCESS (0) is reported as a cancel; any other
                    // code is reported as a failure with the SDK's message.
                    if (errCode == RESULT_SUCCESS) {
                        sendLoginInnerResult(context, RESULT_CANCEL, false, null, msg);
                    } else {
                        sendLoginInnerResult(context, RESULT_FAIL, false, null, msg);
                    }
                }
            });
            loginFilterRegistered = true;
        }
    }

    /**
     * Does nothing for a null context. Unless forConsole is set, it broadcasts
     * login_inner_success, login_inner_fail or login_inner_cancel inside the app, with the user
     * id. Then a success is counted and a failure is shown as a toast, with msg preferred over the
     * generic text. A cancel shows nothing.
     */
    public static void sendLoginInnerResult(Context ctx, int resultCode, boolean forConsole, String userID, String msg) {
        if (ctx != null) {
            if (!forConsole) {
                Intent intent = new Intent();
                // Always false here, because this branch runs only when forConsole is false.
                intent.putExtra("isSubuser", forConsole);
                intent.putExtra("aliyunId", userID);
                intent.setAction(resultCode == RESULT_SUCCESS
                        ? "login_inner_success" : (resultCode == RESULT_FAIL ? "login_inner_fail" : "login_inner_cancel"));
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
            }

            if (resultCode == RESULT_SUCCESS) {
                TrackUtils.count("Login", "Success");
            } else if (resultCode == RESULT_FAIL) {
                if(TextUtils.isEmpty(msg)) {
                    AliyunUI.showNewToast(ctx.getString(R.string.login_fail), 2);
                }else {
                    AliyunUI.showNewToast(msg, 2);
                }

            }
        }
    }

    /**
     * Clears the filter only if this class installed one.
     */
    public static void unRegisterHavanaLoginFilter() {
        if (loginFilterRegistered) {
            AliUserLogin.setLoginFilter(null);
            loginFilterRegistered = false;
        }
    }

    /**
     * Clickable span that passes taps to a listener and draws in the primary text colour with no
     * underline, instead of the default link style.
     */
    public static class StatementClickSpan extends ClickableSpan {
        public Context context;

        public View.OnClickListener clickListener;

        public StatementClickSpan(Context context, View.OnClickListener onClickListener){
            this.context = context;
            this.clickListener = onClickListener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.text_primary_color_selector));
            ds.setUnderlineText(false);
        }
    }
}
