/*
 * Supplies static helpers for a mini-app menu. It holds two JavaScript callback templates keyed by
 * menu id and returns them unchanged. It caches menu RPC data in per-app, per-scene preference
 * stores and reads config switches through H5ConfigProvider, each with its own default. It builds
 * feedback parameters and appends them to a menu item's start-app query, and it works out a
 * clamped scale factor from the screen size. The class keeps no mutable state besides the
 * preference stores and the static script map, which is filled once when the class loads.
 */
package com.alipay.mobile.nebulaappproxy.tinymenu;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.ariver.engine.api.model.AppxVersionStore;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.StringUtils;
import com.alipay.mobile.nebulaappcenter.app.TaConfigManager;
import com.alipay.mobile.nebulaappproxy.utils.TinyappUtils;
import com.alipay.mobile.nebulacore.env.H5Environment;
import com.alipay.mobile.nebulax.integration.mpaas.page.NebulaPage;
import com.alipay.mobile.tinyappcommon.api.TinyAppMixActionService;
import com.alipay.mobile.tinyappcommon.api.TinyAppService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyMenuUtils {

    private static final String TAG = "TinyMenu:TinyMenuUtils";
    /**
     * Maps a menu id to the source of a JS callback function. The scripts contain placeholders
     * such as {%APP_ID%}, {%APP_NAME%}, {%APP_URL%}, {%APP_DESC%} and {%APP_ICON%}, which are left
     * as they are here; getCallbackScript hands out the raw template.
     */
    private static final Map<String, String> sCallbackScriptMap = new HashMap<>();
    static {
        // Callback for id "1004". On user agents that do not contain 'iPhone', it reads a per-app
        // flag from user storage. If the flag is not '1', it sets it to '1' and shows a one-time
        // alert; it only shows a toast instead when res.showDetailDialog and res.needShowToast are
        // set. Once the flag is set, it shows a toast chosen by res.error 6, res.error 7 or
        // res.success, and nothing otherwise.
        sCallbackScriptMap.put("1004", "function (res) {\n" +
                "  var tipKey = 'tip{%APP_ID%}'\n" +
                "  function showToast(res) {\n" +
                "    if (res && res.error == 6) {\n" +
                "      AlipayJSBridge.call('toast', {\n" +
                "        content: '{%APP_NAME%}快捷方式已存在',\n" +
                "        duration: 2000\n" +
                "      }, function () {\n" +
                "\n" +
                "      });\n" +
                "    } else if (res && res.error == 7) {\n" +
                "      AlipayJSBridge.call('toast', {\n" +
                "        content: '已取消添加',\n" +
                "        duration: 2000\n" +
                "      }, function () {\n" +
                "\n" +
                "      });\n" +
                "    } else if (res && res.success) {\n" +
                "      AlipayJSBridge.call('toast', {\n" +
                "        content: '已添加',\n" +
                "        duration: 2000\n" +
                "      }, function () {\n" +
                "\n" +
                "      });\n" +
                "    }\n" +
                "  }\n" +
                "  if (navigator.userAgent && navigator.userAgent.indexOf('iPhone') < 0) {\n" +
                "    AlipayJSBridge.call('getAPDataStorage', {\n" +
                "      type: \"user\",\n" +
                "      business: \"setShortCut\",\n" +
                "      key: tipKey,\n" +
                "    }, function (result) {\n" +
                "      if (result.data != '1') {\n" +
                "        AlipayJSBridge.call('setAPDataStorage', {\n" +
                "          type: \"user\",\n" +
                "          business: \"setShortCut\",\n" +
                "          key: tipKey,\n" +
                "          value: '1'\n" +
                "        }, function (result) {\n" +
                "        });\n" +
                "\n" +
                "        if (res && res.showDetailDialog) {\n" +
                "          if (res.needShowToast) {\n" +
                "            showToast(res)\n" +
                "          }\n" +
                "          return;\n" +
                "        }\n" +
                "\n" +
                "        AlipayJSBridge.call('alert', {\n" +
                "          title: '提示',\n" +
                "          message: '已尝试添加到桌面，如果在桌面未能找到该小程序的图标，请检查系统权限设置中是否开启了“创建桌面快捷方式”功能 ',\n" +
                "          button: '确定'\n" +
                "        }, function (e) {\n" +
                "        });\n" +
                "      } else {\n" +
                "        if (res && res.showDetailDialog) {\n" +
                "          if (res.needShowToast) {\n" +
                "            showToast(res)\n" +
                "          }\n" +
                "          return;\n" +
                "        }\n" +
                "        showToast(res)\n" +
                "      }\n" +
                "    });\n" +
                "  }\n" +
                "}");
        // Callback for id "1002". It returns at once when res.message contains 'canceled', then
        // builds share options whose shape depends on res.channelName. For the contact channel, on
        // non-Android clients or Android clients at version 10.1.0 or later, it first takes a
        // snapshot and uploads it. When an upload id comes back it becomes the icon, and sharing
        // goes ahead even when the snapshot or upload gives nothing. compareAlipayVersion compares
        // the first three dotted parts of the client version in the user agent as numbers, with
        // missing parts counted as 0. It returns 1, -1 or 0, so a client at 10.1.0 gives 0, which
        // passes the > -1 test.
        sCallbackScriptMap.put("1002", "function(res){\n" +
                " var msg=res[\"message\"]||\"\";\n" +
                " if(msg.indexOf('canceled')>=0){return;}\n" +
                " var enableTabBar = AlipayJSBridge.startupParams.enableTabBar === true || AlipayJSBridge.startupParams.enableTabBar === 'YES' ? '&enableTabBar=YES' : '';\n" +
                " var schema = 'alipays://platformapi/startapp?appId={%APP_ID%}' + enableTabBar;\n" +
                " var href = '{%APP_URL%}';\n" +
                " var supportAndroidSnapshot = (compareAlipayVersion('10.1.0') > -1);\n" +
                " var isAndroid = /android/i.test(window.navigator.userAgent);\n" +
                " var opts = {\n" +
                " name: res.channelName,\n" +
                " param: {\n" +
                " contentType: 'url',\n" +
                " title: '{%APP_NAME%}',\n" +
                " content: '{%APP_DESC%}' || '支付宝小程序-{%APP_NAME%}',\n" +
                " imageUrl: '{%APP_ICON%}',\n" +
                " iconUrl: '{%APP_ICON%}',\n" +
                " url: 'alipays://platformapi/startapp?appId={%APP_ID%}&page='+encodeURIComponent(href)+'&chInfo=ch_share__chsub_'+res.channelName\n" +
                " }\n" +
                " }; \n" +
                " if (res.channelName === 'Weibo') {? opts.param.url = 'https://ds.alipay.com/?scheme=' + encodeURIComponent(opts.param.url);?\n" +
                " }\n" +
                " if (res.channelName === 'Weixin' ||\n" +
                " res.channelName === 'QQ' ||\n" +
                " res.channelName === 'WeixinTimeLine' ||\n" +
                " res.channelName === 'QQZone') {\n" +
                " opts = {\n" +
                " name: res.channelName,\n" +
                " param: {\n" +
                " title: '{%APP_NAME%}',\n" +
                " content: '{%APP_DESC%}' || '支付宝小程序-{%APP_NAME%}',\n" +
                " url: '',\n" +
                " imageUrl: '{%APP_ICON%}',\n" +
                " otherParams: {\n" +
                " bizType: 'COMMON_CONFIG',\n" +
                " shareTitle: '',\n" +
                " iconURL: '{%APP_ICON%}',\n" +
                " btn1: '取消',\n" +
                " btn1A: '',\n" +
                " btn2: '去看看',\n" +
                " btn2A: 'alipays://platformapi/startapp?appId={%APP_ID%}&page='+encodeURIComponent(href)+'&chInfo=ch_share__chsub_'+res.channelName,\n" +
                " preContent: '#吱口令#长按复制此条消息，打开支付宝即可使用[{%APP_NAME%}]小程序',\n" +
                " endContent: ''\n" +
                " }\n" +
                " }\n" +
                " };\n" +
                " }\n" +
                " if (res.channelName === 'ALPTimeLine' && '{%APP_DESC%}') {\n" +
                " opts.param.title += ' - {%APP_DESC%}'\n" +
                " }\n" +
                " if (res.channelName === 'ALPContact' && (!isAndroid || (isAndroid && supportAndroidSnapshot))) {\n" +
                " opts = {\n" +
                " name: res.channelName,\n" +
                " param: {\n" +
                " contentType: 'tinyApp',\n" +
                " title: '{%APP_NAME%}',\n" +
                " content: '{%APP_DESC%}' || '支付宝小程序-{%APP_NAME%}',\n" +
                " url: 'alipays://platformapi/startapp?appId={%APP_ID%}&page='+encodeURIComponent(href)+'&chInfo=ch_share__chsub_'+res.channelName,\n" +
                " otherParams: {\n" +
                " appName:'{%APP_NAME%}',\n" +
                " appIcon:'{%APP_ICON%}',\n" +
                " appType:'小程序'\n" +
                " }\n" +
                " }\n" +
                " };\n" +
                " AlipayJSBridge.call('snapshot', {\n" +
                " range: isAndroid ? 'embedview' : 'screen',\n" +
                " dataType: 'fileURL',\n" +
                " saveToGallery: false\n" +
                " }, function (result) {\n" +
                " console.log('snapshot>>>>> ', result);\n" +
                " if(result.fileURL) {\n" +
                " AlipayJSBridge.call('uploadImage', {\n" +
                " data: result.fileURL, // base64编码过的图片字节流 或 图片的文件URL“file://xxxx”\n" +
                " dataType: 'fileURL',\n" +
                " compress: 3,\n" +
                " business: \"multiMedia\" // 可选， 默认为“NebulaBiz”\n" +
                " }, function (result) {\n" +
                " console.log('uploadImage>>>>> ', result);\n" +
                " if(result.multimediaID) {\n" +
                " opts.param.iconUrl = result.multimediaID;\n" +
                " }\n" +
                " shareToChannel();\n" +
                " });\n" +
                " } else {\n" +
                " shareToChannel();\n" +
                " }\n" +
                " });\n" +
                " } else {\n" +
                " shareToChannel();\n" +
                " }\n" +
                " function shareToChannel() {\n" +
                " console.log('opts>>>>', opts);\n" +
                " AlipayJSBridge.call('shareToChannel', opts , function(data){\n" +
                "\n" +
                " var appId = AlipayJSBridge.startupParams.appId;\n" +
                " AlipayJSBridge.call('remoteLog', {\n" +
                " spmId: 'MiniApp_' + appId + '.' + location.hash.replace(/\\./g, '_DOT_'),\n" +
                " bizType: 'TinyAppBiz-' + appId,\n" +
                " actionId: 'auto_share',\n" +
                " param4: 'channel=' + data.channelName + '^shareResult=' + data.shareResult\n" +
                " });\n" +
                " });\n" +
                " }\n" +
                " function compareAlipayVersion(targetVersion) {\n" +
                " var ver = navigator.userAgent.match(/AlipayClient\\/([\\d.]+) /i) || [];\n" +
                " var tar = targetVersion.split('.');\n" +
                " var result = 0;\n" +
                " if (ver[1]) {\n" +
                " ver = ver[1].split('.');\n" +
                " }\n" +
                "\n" +
                " for (var _v, _t, i = 0; i < 3; i++) {\n" +
                " _v = ver[i] || 0;\n" +
                " _t = tar[i] || 0;\n" +
                "\n" +
                " if (+_t < +_v) {\n" +
                " result = 1;\n" +
                " break;\n" +
                " } else if (+_t > +_v) {\n" +
                " result = -1;\n" +
                " break;\n" +
                " }\n" +
                " }\n" +
                " return result;\n" +
                " }\n" +
                "}");
    }


    /**
     * Linear scan that returns the first item whose mid equals the given one, skipping null items.
     * It returns null for a null or empty list, an empty mid, or no match.
     */
    public static TinyMenuItemData getItemDataById(List<TinyMenuItemData> data, String mid) {
        if (data == null || data.isEmpty() || TextUtils.isEmpty(mid)) {
            return null;
        }
        for (TinyMenuItemData item : data) {
            if (item != null && mid.equals(item.getMid())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The store name and key both come from appId and scene. For appId "a" and scene "s", it reads
     * key "a_s_menu" from the store named "a_s". It returns "" when either argument is empty, the
     * store is null or the key is absent.
     */
    public static String getRpcDataCache(String appId, String useScene) {
        if (TextUtils.isEmpty(useScene) || TextUtils.isEmpty(appId)) {
            return "";
        }
        APSharedPreferences sp = SharedPreferencesManager.getInstance(H5Utils.getContext(),
                appId + "_" + useScene);
        if (sp != null) {
            return sp.getString(appId + "_" + useScene + "_menu", "");
        }
        return "";
    }

    /**
     * Writes under the same store name and key that getRpcDataCache reads, so the two must keep
     * the same naming. Empty appId or scene makes this a no-op, and commit is called after every
     * put.
     */
    public static void putRpcDataCache(String appId, String scene, String data) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scene)) {
            return;
        }
        APSharedPreferences sp = SharedPreferencesManager.getInstance(H5Utils.getContext(),
                appId + "_" + scene);
        if (sp != null) {
            sp.putString(appId + "_" + scene + "_menu", data);
            sp.commit();
        }
    }


    /**
     * The order of checks decides the result. An app that the mix-action service reports as inner
     * gets false before anything else is looked at. Next, an empty appId gives true. The config
     * value then decides: empty or "none" gives true, and "all" gives false. Any other value is
     * parsed as a JSON array of app ids. For example, with the value ["x","y"], appId "y" gives
     * false and "z" gives true. A malformed value makes parseArray throw, and nothing here catches
     * it.
     */
    public static boolean showActionIcon(String appId) {
        TinyAppMixActionService service = TinyAppService.get().getMixActionService();
        if (service != null && service.checkInner(appId)) {
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            return true;
        }
        String rList = H5Utils.getConfigByConfigService("ta_hareware_notice_blacklist");
        if (TextUtils.isEmpty(rList) || TextUtils.equals("none", rList)) {
            return true;
        }
        if (TextUtils.equals("all", rList)) {
            return false;
        }
        JSONArray array = JSON.parseArray(rList);
        for (Object id : array) {
            if (id != null && TextUtils.equals(appId, id.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the raw template, or null for an id other than "1002" or "1004".
     */
    public static String getCallbackScript(String id) {
        return sCallbackScriptMap.get(id);
    }


    private static final String CONFIG_TA_SUPPORT_TINY_CLOSE_PREVENT_EVENT = "ta_supportTinyClosePreventEvent";

    /**
     * 是否支持小程序 preventDefault 逻辑
     */
    public static boolean supportTinyClosePreventEvent() {
        // No provider gives false. An empty config value counts as "yes", so the feature is on by
        // default, and any other value must equal "yes" ignoring case.
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (configProvider == null) {
            return false;
        }
        String value = configProvider.getConfigWithProcessCache(CONFIG_TA_SUPPORT_TINY_CLOSE_PREVENT_EVENT);
        return "yes".equalsIgnoreCase(TextUtils.isEmpty(value) ? "yes" : value);
    }

    /**
     * 是否重新计算菜单距离顶部的边距
     */
    public static boolean getMenuPaddingTopSwitch() {
        // The empty-value default depends on the OS: true below Android O and false from O on. It
        // applies only when a provider exists, because without a provider the method returns false
        // whatever the SDK level.
        boolean defaultValue = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (configProvider == null) {
            return false;
        }
        String value = configProvider.getConfigWithProcessCache("ta_menuPaddingTopComp");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return "yes".equalsIgnoreCase(value);
    }

    /**
     * Off unless the config value equals "yes" ignoring case. Both an empty value and a missing
     * provider give false.
     */
    public static boolean useModalWindow() {
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (configProvider == null) {
            return false;
        }
        String configValue = configProvider.getConfigWithProcessCache("ta_tinyModalMenu");
        return "yes".equalsIgnoreCase(TextUtils.isEmpty(configValue) ? "no" : configValue);
    }

    /**
     * Three gates must all pass, in this order: the modal-window switch, the global
     * "ta_queryAppScore" switch (empty counts as yes), and the per-app "queryCommentScore"
     * setting. Only "1" from the per-app setting returns true.
     */
    public static boolean requestAppScoreSwitch(String appId) {
        if (!useModalWindow()) {
            H5Log.d(TAG, "requestAppScoreSwitch not useModalWindow");
            return false;
        }
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (configProvider == null) {
            return false;
        }
        String configValue = configProvider.getConfigWithProcessCache("ta_queryAppScore");
        if (!"yes".equalsIgnoreCase(TextUtils.isEmpty(configValue) ? "yes" : configValue)) {
            return false;
        }
        String flrCfg = TaConfigManager.getInstance().getTinyAppConfig(appId, "queryCommentScore");
        H5Log.d(TAG, "requestAppScoreSwitch queryCommentScore " + flrCfg + " appId: " + appId);
        return "1".equals(flrCfg);
    }

    /**
     * Looks up appId as a key in the "AC_RECENT_RELATIONS" config object and returns the mapped id
     * when it is non-empty. For example, with the config {"a":"b"}, "a" maps to "b" and any other
     * id comes back unchanged. An empty appId or a missing provider also returns the input.
     */
    public static String getAddToHomeAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return appId;
        }
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (configProvider == null) {
            return appId;
        }
        JSONObject configJson = configProvider.getConfigJSONObject("AC_RECENT_RELATIONS");
        String addtoHomeId = JSONUtils.getString(configJson, appId);
        if (!TextUtils.isEmpty(addtoHomeId)) {
            H5Log.d(TAG, "getAddToHomeAppId " + appId + " ----> " + addtoHomeId);
            return addtoHomeId;
        }
        return appId;
    }


    /**
     * Builds the common feedback JSON, or returns null for a null page. The entries from
     * apdidParams are copied first, so the keys put afterwards (ucVersion, the appx versions,
     * pageFLToken, h5PageToken) replace any that share a name. The appx render and worker versions
     * are added only for NebulaX pages that are NebulaPage instances. h5PageToken is added only
     * when the page has page data.
     */
    public static JSONObject generateFeedbackCommonParams(H5Page h5Page, JSONObject apdidParams) {
        if (h5Page == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        if (apdidParams != null) {
            jsonObject.putAll(apdidParams);
        }
        jsonObject.put("ucVersion", H5Utils.getUcVersion());

        if (h5Page.isNebulaX() && h5Page instanceof NebulaPage) {
            AppxVersionStore versionStore = ((NebulaPage) h5Page).getApp().getData(AppxVersionStore.class, true);
            String renderVersion = String.valueOf(versionStore.renderVersion);
            String workerVersion = String.valueOf(versionStore.workerVersion);
            jsonObject.put("appxVersionRender", renderVersion);
            jsonObject.put("appxVersionWorker", workerVersion);
        }
        jsonObject.put("pageFLToken", String.valueOf(h5Page.getNodeId()));
        H5PageData h5PageData = h5Page.getPageData();
        if (h5PageData != null) {
            jsonObject.put("h5PageToken", h5PageData.getH5Token());
        }
        return jsonObject;
    }

    /**
     * 自定义菜单 Modal 布局宽度是否匹配父窗体
     *
     * @return 默认值: yes
     */
    public static boolean modalMenuLayoutMatchParent() {
        String value = H5Environment.getConfigWithProcessCache("ta_modalMenuLayoutMatchParent");
        return "yes".equals(TextUtils.isEmpty(value) ? "yes" : value);
    }

    /**
     * Rewrites itemData.params so that the start-app query carries feedback context; it does
     * nothing for a null page or an action other than "startApp". The params string is parsed, and
     * a "param" object is created if it is missing. The method then builds a query from the
     * package nick, the scene name and the URL-encoded current path, and adds the encoded common
     * params with apdid when there are any.
     */
    public static void handleMenuFeedBackClick(TinyMenuItemData itemData, String apdid, H5Page h5Page) {
        if (h5Page == null) {
            return;
        }
        if (!"startApp".equals(itemData.action)) {
            return;
        }
        String p = itemData.params;
        try {
            JSONObject paramsJson = JSON.parseObject(p);
            JSONObject innerParamsJson = H5Utils.getJSONObject(paramsJson, "param", null);
            if (innerParamsJson == null) {
                innerParamsJson = new JSONObject();
                paramsJson.put("param", innerParamsJson);
            }
            Bundle bundle = h5Page.getParams();
            String versionName = H5Utils.getString(bundle, "package_nick");
            String scene = AppInfoScene.extractScene(bundle).name();
            String path = TinyappUtils.getAppCurrentPath(h5Page, 100);
            JSONObject feedBackParams = JSONUtils.parseObject(H5Utils.getString(bundle, "feedBackExtParams"));
            // For example, with version "1.2", scene name S and path "pages/index", this gives
            // "taAppVersion=1.2&taScene=S&taPath=pages%2Findex", since URLEncoder encodes "/" as
            // %2F.
            String query = "taAppVersion=" + StringUtils.emptyIfNull(versionName)
                    + "&"
                    + "taScene=" + StringUtils.emptyIfNull(scene)
                    + "&"
                    + "taPath=" + StringUtils.emptyIfNull(URLEncoder.encode(path, "utf-8"));
            JSONObject commonParams = generateFeedbackCommonParams(h5Page, feedBackParams);
            if (commonParams != null) {
                commonParams.put("apdid", apdid);
                query += ("&" + "feedbackExtParams=" + URLEncoder.encode(commonParams.toString(), "utf-8"));
            }
            // A query that starts with taAppVersion= came wholly from an earlier call and is
            // dropped completely. For example, the old query "a=1&taAppVersion=..." is cut back to
            // "a=1", so the new query becomes "a=1&taAppVersion=...".
            String oldQuery = H5Utils.getString(innerParamsJson, "query");
            if (oldQuery != null && oldQuery.startsWith("taAppVersion=")) {
                oldQuery = "";
            } else if (oldQuery != null && oldQuery.indexOf("&taAppVersion=") >= 0) {
                // Parameters added by an earlier call are dropped before they are added again.
                oldQuery = oldQuery.substring(0, oldQuery.indexOf("&taAppVersion="));
            }
            if (!TextUtils.isEmpty(oldQuery)) {
                query = oldQuery + '&' + query;
            }
            innerParamsJson.put("query", query);
            // params is assigned only after every step succeeds, so any exception leaves
            // itemData.params as it was. Each successful call replaces the parameters appended by
            // the previous call.
            itemData.params = paramsJson.toString();
            H5Log.d(TAG, "handleMenuFeedBackClick: query = " + query + " params = " + itemData.params);
        } catch (Exception e) {
            H5Log.e(TAG, "handleMenuFeedBackClick error", e);
        }
    }

    /**
     * Scales the menu by the shorter screen side in density-independent units against a 375-unit
     * baseline, clamped to the range 0.9 to 1.3.
     */
    public static float getMenuScale(Context context) {
        float menuScale;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(metrics);
        int screenHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(metrics);
        int minScreen = Math.min(screenWidth, screenHeight);
        float density = DimensionUtil.getDensity(context);
        // minScreen / density is a float division. For example, 720 px at density 2.0 gives 360 /
        // 375 = 0.96, which stays as it is.
        menuScale = 1 * minScreen / density / 375;

        // For example, 480 px at density 1.5 gives 320 / 375 ≈ 0.853, which is raised to 0.9. 1440
        // px at density 2.75 gives about 523.6 / 375 ≈ 1.396, which is lowered to 1.3.
        if (menuScale < 0.9f) {
            menuScale = 0.9f;
        } else if (menuScale > 1.3f) {
            menuScale = 1.3f;
        }

        return menuScale;
    }

}
