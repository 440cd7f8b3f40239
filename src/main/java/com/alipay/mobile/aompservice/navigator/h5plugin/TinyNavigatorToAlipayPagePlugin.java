/*
 * Handles the navigateToAlipayPage bridge action sent from a tiny app page. A request with a
 * "path" is checked against regex rules, first the per-app rules from TaConfigProvider and then
 * the local TinyAppConfig rules. An http path that passes opens in a fixed app with the decoded
 * URL, and any other path goes to SchemeService. A request with only an "appCode" looks up a
 * NavigatorInfo in ConfigService JSON, builds a Bundle from the allowed caller params, checks them
 * against regexes, adds static and fixed params, and starts the mapped app. Outcomes reach the
 * page through success or failed on the bridge context.
 */
package com.alipay.mobile.aompservice.navigator.h5plugin;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.provider.H5ToastProvider;
import com.alipay.mobile.nebula.provider.TaConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.utils.H5TinyAppUtils;
import com.alipay.mobile.nebulacore.config.TinyAppConfig;
import com.alipay.mobile.nebulacore.util.TinyAppParamUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@Keep
public class TinyNavigatorToAlipayPagePlugin extends H5SimplePlugin {

    private static final String TAG = "TinyNavigatorToAlipayPagePlugin";
    private static final String NAVIGATOR_TO_ALIPAYPAGE = "navigateToAlipayPage";
    private static final String CONFIG_KEY_NAVIGATOR_APP_CODE = "ta_navigate_alipay_appCode";

    /**
     * Filled lazily by findNavigatorInfoByAlias on first use and reused afterwards; null until
     * then.
     */
    private ConfigService mConfigService;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Without this registration handleEvent never receives the action.
        filter.addAction(NAVIGATOR_TO_ALIPAYPAGE);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if(TextUtils.equals(action, NAVIGATOR_TO_ALIPAYPAGE)) {
            try {
                // Anything thrown during navigation is logged and reported to the page as the
                // generic parameter error.
                navigateToAlipayPage(event, context);
            }catch (Throwable e) {
                H5Log.e(TAG, e);
                failed(context);
            }
        }
        // Always returns true, so the event counts as handled even when navigation threw and an
        // error was sent.
        return true;
    }

    /**
     * "path" takes precedence; "appCode" is read only when path is missing or empty.
     */
    private void navigateToAlipayPage(H5Event event, H5BridgeContext context) {
        JSONObject params = event.getParam();
        if (params == null) {
            failed(context);
            return;
        }
        String alipayUrl = params.getString("path");
        if(!TextUtils.isEmpty(alipayUrl)){
            TaConfigProvider configProvider = H5Utils.getProvider(TaConfigProvider.class.getName());
            // When the page has no appId, the per-app rules are skipped and only the local rules
            // apply.
            String appId = TinyAppParamUtils.getAppId(event.getH5page());
            //优先级：下发配置>本地默认配置
            if (!TextUtils.isEmpty(appId)
                    && handleByPath(alipayUrl, context, JSON.parseObject(configProvider.getTinyAppConfig(appId, "TANavigateToAlipayPage"), NavigatePageRule.class))) {
                // The remote rule already opened the target and reported success; a miss,
                // including an empty or unparsable rule, falls through to the local rules.
                return;
            }

            JSONObject navigateRuleJson = TinyAppConfig.getInstance().getNavigateToAlipayPageRules();
            // Local rules must exist and serialize to non-empty text. Otherwise, or when they do
            // not allow the path, the page gets an error and the user sees a toast.
            if(navigateRuleJson != null && !TextUtils.isEmpty(navigateRuleJson.toJSONString())){
                if (!handleByPath(alipayUrl, context, JSON.parseObject(navigateRuleJson.toJSONString(), NavigatePageRule.class))) {
                    failed(context);
                    showFailedToast(event.getActivity());
                }
            }else{
                failed(context);
                showFailedToast(event.getActivity());
            }
        }else{
            String appCode = params.getString("appCode");
            if (TextUtils.isEmpty(appCode)) {
                failed(context);
                return;
            }

            // Null when the config is empty, the code is absent from it, or the config fails to
            // parse; each case fails the request.
            NavigatorInfo navigatorInfo = findNavigatorInfoByAlias(appCode);
            if (navigatorInfo == null) {
                failed(context);
                return;
            }
            JSONObject appParams = params.getJSONObject("appParams");
            Bundle bundle = new Bundle();

            // Merges the keys of dynamicParams into the allowed list, so every regex-checked key
            // is also copied from appParams before validation.
            copyDynamicParamKey(navigatorInfo);

            if (navigatorInfo.dynamicParamKeys != null && !navigatorInfo.dynamicParamKeys.isEmpty()
                    && appParams != null && appParams.size() > 0) {

                // With "*" every caller entry is copied; otherwise only the listed keys are
                // copied, and keys the caller omitted are skipped because putParam ignores null
                // values.
                if (navigatorInfo.dynamicParamKeys.contains("*")) {
                    for (String key : appParams.keySet()) {
                        putParam(bundle, appParams.get(key), key);
                    }
                } else {
                    for (int i = 0; i < navigatorInfo.dynamicParamKeys.size(); i++) {
                        String fkey = navigatorInfo.dynamicParamKeys.get(i);
                        putParam(bundle, appParams.get(fkey), fkey);
                    }
                }
            }
            if (navigatorInfo.dynamicParams != null && !navigatorInfo.dynamicParams.isEmpty()) {
                JSONObject fdynamicParams = navigatorInfo.dynamicParams;
                for (String fkey : fdynamicParams.keySet()) {
                    Object pattern = fdynamicParams.get(fkey);
                    Object tvalue = bundle.get(fkey);
                    // Only keys that hold a String in the bundle are checked, so absent keys and
                    // non-string values pass unchecked. The check uses find, case-insensitive, so
                    // pattern "abc" accepts "xABCx"; a full match needs anchors such as "^\\d+$".
                    if (pattern instanceof String && tvalue instanceof String) {
                        if (!Pattern.compile((String) pattern, Pattern.CASE_INSENSITIVE).matcher((String) tvalue).find()) {
                            // invalid param
                            context.sendError(2, "参数不合法");
                            return;
                        }
                    }
                }
            }
            // Static params go in after validation, so they replace caller values with the same
            // key and are never regex-checked.
            if (navigatorInfo.staticParams != null && !navigatorInfo.staticParams.isEmpty()) {
                JSONObject fstaticParams = navigatorInfo.staticParams;
                for (String fkey : fstaticParams.keySet()) {
                    putParam(bundle, fstaticParams.get(fkey), fkey);
                }
            }

            // These fixed entries are written last and override any caller or static param with
            // the same key.
            bundle.putBoolean("START_APP_IN_CURRENT_PROCESS", true);
            bundle.putString("tinyAppid", H5TinyAppUtils.getAppId(event));
            bundle.putString("chinfo", "ch_" + H5TinyAppUtils.getAppId(event));
            bundle.putString("source", "tiny_thirdpart");
            // The target app id comes only from the config entry; the caller cannot choose it.
            AlipayApplication.getInstance().getMicroApplicationContext().startApp("", navigatorInfo.appId, bundle);
            success(context);
        }
    }

    //copy the dynamicParams keys to dynamicParamKeys
    private void copyDynamicParamKey(NavigatorInfo navigatorInfo) {
        // No-op when there are no dynamic params; otherwise creates the list if needed and skips
        // keys that are already present, so nothing is duplicated.
        JSONObject dynamicParams = navigatorInfo.dynamicParams;
        if (dynamicParams == null || dynamicParams.isEmpty()) {
            return;
        }
        if (navigatorInfo.dynamicParamKeys == null) {
            navigatorInfo.dynamicParamKeys = new ArrayList<>();
        }
        for (String fkey : dynamicParams.keySet()) {
            if (!navigatorInfo.dynamicParamKeys.contains(fkey)) {
                navigatorInfo.dynamicParamKeys.add(fkey);
            }
        }
    }

    /**
     * Returns true only after opening the target and reporting success. It returns false for null
     * rules, no whitelist match, or a blacklist match, and leaves the failure handling to the
     * caller.
     */
    private boolean handleByPath(String alipayUrl, H5BridgeContext context, NavigatePageRule rules){

        if (rules == null) {
            return false;
        }
        final List<String> urls = rules.url;
        final List<String> schemas = rules.schema;
        List<String> blackUrls = null;
        List<String> blackSchemas = null;
        if (rules.blacklist != null) {
            blackUrls = rules.blacklist.url;
            blackSchemas = rules.blacklist.schema;
        }

        if(alipayUrl.startsWith("http")){
            // The blacklist wins over the whitelist. A missing blacklist matches nothing, and a
            // missing whitelist refuses everything.
            if (matchRules(alipayUrl, urls) && !matchRules(alipayUrl, blackUrls)) {
                // The target receives the decoded URL; match also tests the decoded form.
                String path = URLDecoder.decode(alipayUrl);
                Bundle bundle = new Bundle();
                bundle.putString("url", path);
                bundle.putBoolean("START_APP_IN_CURRENT_PROCESS", true);
                AlipayApplication.getInstance().getMicroApplicationContext().startApp("", "20000067", bundle);
                success(context);
                return true;
            }
        }else{
            // The service is looked up before the rule check but is used only when the scheme
            // passes.
            SchemeService schemeService = (SchemeService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(SchemeService.class.getName());
            if(matchRules(alipayUrl, schemas) && !matchRules(alipayUrl, blackSchemas)){
                schemeService.process(Uri.parse(alipayUrl));
                success(context);
                return true;
            }
        }
        return false;
    }

    private void putParam(Bundle bundle, Object value, String key) {
        // Types not listed here, such as nested JSON objects or arrays, are silently dropped from
        // the bundle.
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        }
    }

    /**
     * Records a behavior event carrying the code; it is called only when the whole config string
     * is empty, not when the code is merely absent from it.
     */
    public static void logInvalidAppCode(String appCode) {
        Behavor behavor = new Behavor();
        behavor.setLoggerLevel(1);
        behavor.setBehaviourPro("AOMPService");
        behavor.setSeedID("invalidAppCode");
        behavor.addExtParam("appCode", appCode);
        LoggerFactory.getBehavorLogger().event("clicked", behavor);
    }

    private NavigatorInfo findNavigatorInfoByAlias(String appCode) {
        if (mConfigService == null) {
            mConfigService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        }
        // The config is a JSON object keyed by app code, for example
        // {"foo":{"appId":"…","staticParams":{…}}}; appCode "foo" yields that inner object as
        // NavigatorInfo.
        String jsonStr = mConfigService.getConfig(CONFIG_KEY_NAVIGATOR_APP_CODE);
        if (TextUtils.isEmpty(jsonStr)) {
            logInvalidAppCode(appCode);
            return null;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            JSONObject outerItemObj = jsonObject.getJSONObject(appCode);
            if (outerItemObj == null) {
                return null;
            } else {
                String infoJson = outerItemObj.toJSONString();
                return JSON.parseObject(infoJson, NavigatorInfo.class);
            }
        } catch (Exception e) {
            // Parse failures are logged and fall through to return null.
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return null;
    }

    private boolean matchRules(String path, List<String> rules) {
        // An empty or null list matches nothing, so an absent whitelist denies and an absent
        // blacklist allows.
        if (rules == null || rules.size() == 0) {
            return false;
        }

        return match(path, rules);
    }

    private boolean match(String path, List<String> rules) {
        try {
            // The path is decoded once before matching. Rules are tried in order and the first
            // pattern found anywhere in the path wins. A rule that fails to compile throws, which
            // ends the scan and counts as no match.
            String decodePath = URLDecoder.decode(path);
            int total = rules.size();
            for (int i = 0; i < total; i++) {
                String rule = rules.get(i);
                if (Pattern.compile(rule, Pattern.CASE_INSENSITIVE).matcher(decodePath).find()) {
                    return true;
                }
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return false;
    }

    private void showFailedToast(Activity activity) {
        // The toast is shown only when both the activity and the toast provider are available;
        // otherwise the failure is silent apart from the bridge error.
        if (activity != null) {
            H5ToastProvider toastProvider = H5Utils.getProvider(H5ToastProvider.class.getName());
            if (toastProvider != null) {
                toastProvider.showToastWithSuper(activity, "", "打开失败，无权限", Toast.LENGTH_SHORT);
            }
        }
    }

    private void success(H5BridgeContext context) {
        JSONObject result = new JSONObject();
        // The page receives {"success":true}.
        result.put("success", true);
        context.sendBridgeResult(result);
    }

    private void failed(H5BridgeContext context) {
        // Every parameter or rule failure sends this same code and message, except the regex check
        // in navigateToAlipayPage, which uses its own message.
        context.sendError(2, "参数错误，打开失败");
    }
}
