/*
 * Decides whether an app id, an app info record or an H5 launch should run on the nebulax path. A
 * single process-wide instance holds the state: a URL regex black list read once from config in
 * the constructor, plus an app-id black list, white lists, template ids and a switch type, which
 * applyBlackList and applyConfig replace wholesale on each call. isEnabled checks a debug-only
 * preference override first, then the black list, then the switch type. In PARTIAL mode it then
 * tries tiny-id shape, the h5 flag, and the exact and regex white lists, in that order. All app-id
 * state is read and written under the class lock.
 */
package com.alipay.mobile.nebulax;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class NXSwitchStrategy {

    private static final String TAG = "Ariver:Switch";

    /**
     * Values of the nebulax_dev_mode_setting preference, read by isEnabled only when
     * H5Utils.isDebug() is true. FORCE_ENABLE opens every id, FORCE_ENABLE_TINY opens only ids
     * shaped as inner or outer tiny apps, and FORCE_DISABLE closes all. IGNORE, which is also the
     * value when the preference is unset, defers to the configured rules.
     */
    public static final String DEVMODE_FORCE_ENABLE = "1";

    public static final String DEVMODE_FORCE_DISABLE = "2";

    public static final String DEVMODE_IGNORE = "0";

    public static final String DEVMODE_FORCE_ENABLE_TINY = "-1";

    /**
     * NONE closes every id, ALL opens every id not on the black list, and PARTIAL applies the
     * per-id rules in isEnabled.
     */
    @Keep
    public enum Type {
        NONE, ALL, PARTIAL
    }

    /**
     * Compared case-insensitively against the trimmed "h5" config value, so " YES " also turns the
     * flag on.
     */
    public static final String CFG_VALUE_ENABLED = "yes";

    private static NXSwitchStrategy sInstance;

    /**
     * Eight-character ids that count as inner tiny apps even without the 777 prefix.
     */
    private static final Set<String> PRESET_INNER_TINY_APPS = new HashSet<>();

    static {
        PRESET_INNER_TINY_APPS.add("66666897");
        PRESET_INNER_TINY_APPS.add("66666672");
        PRESET_INNER_TINY_APPS.add("66666819");
        PRESET_INNER_TINY_APPS.add("68687334");
    }

    /**
     * Exact app ids that isEnabled rejects before it looks at the switch type, so they override
     * ALL and every white list; applyBlackList rebuilds this set.
     */
    private final Set<String> mBlackList = new HashSet<>();

    private final Set<String> mAppIdWhiteList = new HashSet<>();

    /**
     * Matched with Matcher.matches, so each regex must cover the whole app id, not just a
     * substring of it.
     */
    private final Set<Pattern> mAppIdWhitePatternList = new HashSet<>();

    /**
     * Used only by isEnabledByAppInfo; an entry "all" opens every app that has a template id.
     */
    private final Set<String> mTemplateAppIds = new HashSet<>();

    /**
     * Filled only in the constructor from the ariver_h5_blacklist config, and no other method
     * changes it.
     */
    private final Set<Pattern> mOnlineH5BlackPatternList = new HashSet<>();

    private boolean mH5AllEnabled = false;

    /**
     * Both tiny flags start true, and they must both be true, together with the h5 flag, for
     * applyCfgValueInner to choose ALL.
     */
    private boolean mTinyInnerEnabled = true;

    private boolean mTinyOuterEnabled = true;

    
    /**
     * PARTIAL until a config says otherwise, so before any applyConfig call ids shaped as tiny
     * apps are already enabled.
     */
    private Type mSwitchType = Type.PARTIAL;

    private Context mApplicationContext = null;

    private NXSwitchStrategy(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any single screen; isEnabled uses it to open the default shared preferences.
        mApplicationContext = context.getApplicationContext();

        
        // If the config provider is absent, the URL black list stays empty and
        // disableOnlineNebulax then never returns true.
        H5ConfigProvider provider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (provider != null) {
            String local = provider.getConfigWithProcessCache("ariver_h5_blacklist");
            JSONArray array = JSONUtils.parseArray(local);
            if (array != null && !array.isEmpty()) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    String regex = array.getString(i).trim();
                    mOnlineH5BlackPatternList.add(PatternUtils.compile(regex));
                }
            }
        }
    }

    
    /**
     * Lazily creates the singleton under the class lock; the context from the first call is the
     * one kept, and later contexts are ignored.
     */
    public static NXSwitchStrategy getInstance(Context context) {
        synchronized (NXSwitchStrategy.class) {
            if (sInstance == null) {
                sInstance = new NXSwitchStrategy(context);
            }
            return sInstance;
        }
    }

    
    /**
     * Delegates to applyCfgValueInner, which discards the previous config before parsing this one.
     */
    public void applyConfig(String config) {
        applyCfgValueInner(config);
    }

    
    /**
     * Clears the old list first, so a null or unparsable string leaves the black list empty. An
     * element that fails to read is logged and skipped, and the remaining elements are still
     * added.
     */
    public void applyBlackList(String blackList) {
        synchronized (NXSwitchStrategy.class) {
            H5Log.d(TAG, "applyBlackList: " + blackList);
            mBlackList.clear();
            JSONArray array = JSONUtils.parseArray(blackList);
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    try {
                        String appId = array.getString(i);
                        mBlackList.add(appId);
                    } catch (Throwable e) {
                        H5Log.e(TAG, "applyBlackList exception!", e);
                    }
                }
            }
        }
    }

    
    /**
     * mSwitchType, the h5 flag, the exact white list, regex patterns and template ids are all
     * reset per call, so each config replaces the previous one.
     */
    private void applyCfgValueInner(String cfgValue) {
        synchronized (NXSwitchStrategy.class) {
            H5Log.d(TAG, "applyCfgValue: " + cfgValue);
            mSwitchType = Type.PARTIAL;
            mH5AllEnabled = false;
            mAppIdWhiteList.clear();
            mAppIdWhitePatternList.clear();
            mTemplateAppIds.clear();
            // A null or empty config ends here with PARTIAL and empty lists, so only ids shaped as
            // tiny apps stay enabled.
            if (cfgValue == null || cfgValue.length() == 0) {
                return;
            }
            
            JSONObject config = JSONUtils.parseObject(cfgValue);
            if (config == null) {
                return;
            }
            // Each key is handled in its own try block. A wrong value type, such as a number under
            // "white_list", throws ClassCastException and drops only that key; unknown keys are
            // ignored.
            for (Map.Entry<String, Object> entry : config.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                try {
                    switch (entry.getKey()) {
                        case "h5": //h5全部开关
                            mH5AllEnabled = CFG_VALUE_ENABLED.equalsIgnoreCase(((String) value).trim());
                            break;
                        case "white_list": {
                            JSONArray array = (JSONArray) value;
                            int size = array.size();
                            for (int i = 0; i < size; i++) {
                                String appId = array.getString(i).trim();
                                mAppIdWhiteList.add(appId);
                            }
                            break;
                        }
                        case "white_list_reg": {
                            JSONArray array = (JSONArray) value;
                            int size = array.size();
                            for (int i = 0; i < size; i++) {
                                String regex = array.getString(i).trim();
                                mAppIdWhitePatternList.add(PatternUtils.compile(regex));
                            }
                            break;
                        }
                        case "template_ids": {
                            JSONArray array = (JSONArray) value;
                            int size = array.size();
                            for (int i = 0; i < size; i++) {
                                mTemplateAppIds.add(array.getString(i).trim());
                            }
                            break;
                        }
                    }
                } catch(Throwable e) {
                    H5Log.e(TAG, "parseConfig error!", e);
                }
            }
            // Worked cases: {"h5":"yes"} gives ALL, {} gives NONE because the object has no keys,
            // and {"h5":"no"} gives PARTIAL. config.size counts every key, including unknown or
            // null-valued ones, so {"x":null} still gives PARTIAL.
            if (mH5AllEnabled && mTinyOuterEnabled && mTinyInnerEnabled) {
                mSwitchType = Type.ALL;
            } else if (config.size() == 0) {
                mSwitchType = Type.NONE;
            } else {
                mSwitchType = Type.PARTIAL;
            }
        }
    }

    
    public Type getSwitchType() {
        synchronized (NXSwitchStrategy.class) {
            return mSwitchType;
        }
    }

    
    /**
     * Returns true only for an H5 container id, or an empty client id, whose launch URL fully
     * matches a pattern in the constructor-time URL black list. Any other non-empty client id is
     * treated as a mini program and allowed.
     */
    public boolean disableOnlineNebulax(String clientId, Bundle startParams) {
        if (!H5AppUtil.isH5ContainerAppId(clientId) && !TextUtils.isEmpty(clientId)) {
            //小程序统一使用nebulax
            return false;
        }
        //h5
        String url = H5Utils.getString(startParams, "url");
        // The short key "u" is tried when "url" is missing or empty.
        if (TextUtils.isEmpty(url)) {
            url = H5Utils.getString(startParams, "u");
        }
        if (TextUtils.isEmpty(url)) {
            H5Log.d(TAG, "use nebulax because of url == null");
            return false;
        }

        // matches() needs the whole URL to match, so a pattern that covers only a prefix must end
        // with .* to hit.
        for (Pattern pattern : mOnlineH5BlackPatternList) {
            Matcher m = pattern.matcher(url);
            if (m.matches()) {
                H5Log.d(TAG, url + " cannot use nebulax because of regex: " + pattern);
                return true;
            }
        }
        return false;
    }

    
    public boolean isEnabled(String appId) {
        if (appId == null) {
            return false;
        }
        
        // The developer override applies only when H5Utils.isDebug() is true, and it bypasses the
        // black list and the switch type entirely.
        if (H5Utils.isDebug()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
            String devMode = sharedPreferences.getString("nebulax_dev_mode_setting", DEVMODE_IGNORE);
            switch (devMode) {
                case DEVMODE_FORCE_ENABLE:
                    H5Log.d(TAG, "open all by devconfig");
                    return true;
                case DEVMODE_FORCE_ENABLE_TINY:
                    H5Log.d(TAG, "open all tiny by devconfig");
                    // Example: "77712345" (8 chars with the 777 prefix) or any 16-char id opens,
                    // while "20000001" stays closed under this mode.
                    return isInnerTinyAppId(appId) || isOuterTinyAppId(appId);
                case DEVMODE_FORCE_DISABLE:
                    H5Log.d(TAG, "disable all by devconfig");
                    return false;
                case DEVMODE_IGNORE:
                default:
                    //do nothing
                    break;
            }
        }
        synchronized (NXSwitchStrategy.class) {
            if (mBlackList.contains(appId)) {
                H5Log.d(TAG, appId + " not enabled by black list");
                return false;
            }
            // getSwitchType takes the same class lock again, which Java monitors allow because
            // they are reentrant.
            switch (getSwitchType()) {
                case NONE: {
                    H5Log.d(TAG, appId + " not enabled by none");
                    return false;
                }
                case ALL: {
                    
                    H5Log.d(TAG, appId + " enabled by all");
                    return true;
                }
                case PARTIAL: {
                    //tiny
                    if (mTinyInnerEnabled && isInnerTinyAppId(appId)) {
                        H5Log.d(TAG, appId + " match tinyInnerEnabled!");
                        return true;
                    }
                    if (mTinyOuterEnabled && isOuterTinyAppId(appId)) {
                        H5Log.d(TAG, appId + " match tinyOuterEnabled!");
                        return true;
                    }
                    //h5
                    if (mH5AllEnabled && isH5AppId(appId)) {
                        H5Log.d(TAG, appId + " match h5Enabled!");
                        return true;
                    }
                    // Ids of any length other than 8 or 16 can only open through the exact or
                    // regex white lists.
                    boolean openValue = mAppIdWhiteList.contains(appId);
                    H5Log.d(TAG, appId + " partial open value: " + openValue);
                    if (openValue) {
                        return true;
                    }
                    for (Pattern pattern : mAppIdWhitePatternList) {
                        Matcher m = pattern.matcher(appId);
                        if (m.matches()) {
                            H5Log.d(TAG, appId + " partial open by regex: " + pattern);
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        //impossible
        return false;
    }

    
    /**
     * Works apart from isEnabled and ignores the black list and the switch type. A null appInfo
     * returns false, and any fromProtocolV1 app opens. Otherwise the template app id must be
     * listed in template_ids, or template_ids must contain "all".
     */
    public boolean isEnabledByAppInfo(AppInfo appInfo) {
        synchronized (NXSwitchStrategy.class) {
            if (appInfo != null) {
                if (appInfo.fromProtocolV1) {
                    H5Log.d(TAG, appInfo.app_id + " partial open by fromProtocolV1");
                    return true;
                }
                String templateId = H5AppUtil.getTemplateAppId(appInfo);
                if (!TextUtils.isEmpty(templateId)
                        && (mTemplateAppIds.contains("all") || mTemplateAppIds.contains(templateId))) {
                    H5Log.d(TAG, appInfo.app_id + " partial open by template: " + templateId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * H5 ids are exactly 8 chars without the 777 prefix; for example "20000067" is H5, "77700001"
     * is not, and a 16-char id is neither.
     */
    public static boolean isH5AppId(@NonNull String appId) {
        return appId.length() == 8 && !appId.startsWith("777");
    }

    /**
     * Inner tiny means 8 chars with either the 777 prefix or membership in the preset set; only
     * length and prefix are checked, never the characters themselves.
     */
    public static boolean isInnerTinyAppId(@NonNull String appId) {
        return appId.length() == 8 && (appId.startsWith("777") || PRESET_INNER_TINY_APPS.contains(appId));
    }

    /**
     * Any 16-char string counts, whatever characters it holds.
     */
    public static boolean isOuterTinyAppId(@NonNull String appId) {
        return appId.length() == 16;
    }

}
