/*
 * Classifies and routes URLs for an in-app WebView, and sets a channel cookie. It decides whether
 * a URL targets an external app scheme, is blacklisted from the page's more-menu, is a scan-login
 * page, may skip SSL checks, or hides the navigation bar. Matching URLs are then routed to native
 * screens through ARouter. Two pieces of shared state drive the answers: the blacklist sets,
 * filled by initH5MoreBLConfig, and schemeWhiteList, filled by loadSchemeWhiteList. Until those
 * loaders have run, isAliScheme falls back to the built-in schemes and isBlackList matches only
 * empty URLs.
 */
package com.alibaba.aliyun.windvane

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.aliyun.weex.R
import com.alibaba.aliyun.windvane.activity.WindvaneType
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager
import com.alibaba.analytics.utils.Logger
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.network.AliyunUriUtils
import com.alibaba.android.utils.network.CommonUriUtils
import com.alibaba.android.utils.router.RouterHelper
import com.alibaba.android.utils.viper.ViperConfigUtils
import com.alibaba.android.utils.viper.ViperUtils
import com.alibaba.fastjson.TypeReference
import kotlin.jvm.JvmStatic

object WvUtil {

    const val TAG = "WvUtil"

    /**
     * These scheme prefixes are the fallback list for isAliScheme, and with "://" appended they
     * select the error text in openAliAppError.
     */
    const val ALILANG_SCHEME = "alilang"
    const val DINGTALK_SCHEME = "dingtalk"
    const val DING_SCHEME = "ding"
    const val TBOPEN_SCHEME = "tbopen"
    const val ALIPAYS_SCHEME = "alipays"

    /**
     * Holds bare domains, compared against the result of CommonUriUtils.getDomain in isBlackList.
     */
    val H5_MORE_HOST_BL: MutableSet<String> = HashSet()
    /**
     * Holds whole URLs, which must equal the checked URL exactly to match.
     */
    val H5_MORE_HREF_BL: MutableSet<String> = HashSet()

    /**
     * Used by isAliScheme whenever schemeWhiteList is null or empty.
     */
    private val DEFAULT_SCHEMES: List<String> = listOf(
        ALILANG_SCHEME, DING_SCHEME, DINGTALK_SCHEME, TBOPEN_SCHEME, ALIPAYS_SCHEME
    )
    /**
     * Starts empty, so DEFAULT_SCHEMES apply until loadSchemeWhiteList stores a non-empty list; a
     * null result from the cache is treated the same as empty.
     */
    private var schemeWhiteList: List<String>? = ArrayList()

    /**
     * @param context
     * @param url     download url
     */
    @JvmStatic
    fun downloadByBrowser(context: Context, url: String) {
        try {
            Logger.e(TAG, "download Url: $url")
            // Hands the URL to whatever activity handles a browsable VIEW intent. Any exception,
            // such as no handler being found, is swallowed, so the caller gets no signal.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun initH5MoreBLConfig() {
        try {
            // Returns early only when both sets are non-empty, so a config with only one array is
            // re-read on every call; because these are sets, re-adding the same entries is
            // harmless.
            if (H5_MORE_HREF_BL.size > 0 && H5_MORE_HOST_BL.size > 0) {
                return
            }
            val bl =
                ViperUtils.getValueJSONObject("webview_more_url_blacklist")
            // A missing config object leaves both sets as they were.
            bl?.apply {
                val hosts = getJSONArray("host")
                if (null != hosts && hosts.size > 0) {
                    val size = hosts.size
                    for (i in 0 until size) {
                        H5_MORE_HOST_BL.add(hosts.getString(i))
                    }
                }
                val hrefs = getJSONArray("href")
                if (null != hrefs && hrefs.size > 0) {
                    val size = hrefs.size
                    for (j in 0 until size) {
                        H5_MORE_HREF_BL.add(hrefs.getString(j))
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * @param url jump url
     * @return url is use system browser open
     */
    @JvmStatic
    fun isAliScheme(url: String?): Boolean {
        // Null or empty input returns false, and the whitelist replaces the defaults rather than
        // extending them.
        if (url.isNullOrEmpty()) {
            return false
        }

        if (!schemeWhiteList.isNullOrEmpty()) {
            for (scheme in schemeWhiteList!!) {
                if (url.startsWith(scheme)) {
                    return true
                }
            }
        } else {
            for (scheme in DEFAULT_SCHEMES) {
                if (url.startsWith(scheme)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Null or empty input counts as blacklisted (true). Otherwise a hit in either the host set or
     * the exact-URL set returns true.
     */
    @JvmStatic
    fun isBlackList(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return true
        }

        url?.apply {
            val domain = CommonUriUtils.getDomain(url)
            return H5_MORE_HOST_BL.contains(domain) || H5_MORE_HREF_BL.contains(url)
        }
        return false
    }

    /**
     * @param url
     * @return 是否需要拦截登录态
     */
    @JvmStatic
    fun isScanLoginUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }

        // Only two fixed prefixes count, so these pages match whatever query or fragment follows
        // them.
        if (url.startsWith("https://hd.m.aliyun.com/act/version-updates.html")
            || url.startsWith("https://www.aliyun.com/aliyunapp/router/login-aliyunapp")
        ) {
            return true
        }
        return false
    }

    @JvmStatic
    fun openAliAppError(context: Context, url: String): String {
        if (TextUtils.isEmpty(url) || url.startsWith("aliyun://")) {
            return ""
        }

        return when {
            // Unlike isAliScheme, each case here needs "://", so a URL that merely starts with the
            // scheme letters falls through to the generic message.
            url.startsWith(ALILANG_SCHEME + "://") -> {
                context.getString(R.string.open_alilang_app_error)
            }
            url.startsWith(ALIPAYS_SCHEME + "://") -> {
                context.getString(R.string.open_alipay_app_error)
            }
            // Both ding-style schemes share one message.
            url.startsWith(DING_SCHEME + "://") || url.startsWith(DINGTALK_SCHEME + "://") -> {
                context.getString(R.string.open_ding_app_error)
            }
            url.startsWith(TBOPEN_SCHEME + "://") -> {
                context.getString(R.string.open_taobao_app_error)
            }
            else -> {
                context.getString(R.string.open_app_error)
            }
        }
    }

    /**
     * 在WebView中，一次性扫码登录
     */
    @JvmStatic
    fun openScanLogin(context: Context, url: String?): Boolean {
        // Returns true only when the query has a non-empty gotoUrl that
        // AliyunUriUtils.isAliyunLink accepts and in-app navigation was started. Parse or
        // navigation exceptions return false.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        try {
            val data = Uri.parse(url)
            val params = CommonUriUtils.splitQueryParameters(data)
            // A URL with no query parameters cannot carry a gotoUrl.
            if (null == params || params.isEmpty()) {
                return false
            }
            val gotoUrl = params["gotoUrl"]
            val closeWindow = params["closeWindow"]

            if (TextUtils.isEmpty(gotoUrl)) {
                return false
            }

            // only Aliyun links are routed inside the app
            if (!gotoUrl.isNullOrEmpty() && AliyunUriUtils.isAliyunLink(gotoUrl)) {
                RouterHelper.commonNavigator(context, gotoUrl, null)
                return true
            }
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * if contain search and open the url on native search page
     *
     * @param activity
     * @param url search url
     * @return is open url on native search page
     */
    fun goToNativeSearch(activity: Activity?, url: String?): Boolean {
        // Uri.parse runs outside the try block.
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        try {
            val keyword = uri.getQueryParameter("keyword")
            // The URL needs the fixed search-page prefix and a keyword parameter; only null is
            // rejected, so an empty keyword still opens the native search screen on tab index 2.
            if (url.startsWith("https://m.aliyun.com/product/search") && keyword != null) {
                ARouter.getInstance().build("/home/search")
                    .withString("search_", keyword)
                    .withInt("tab_index_", 2)
                    .navigation(activity)
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Returns true only for the "wss" scheme, matched without regard to case, when the host is the
     * domain itself or ends with a dot plus the domain. A host that ends with the same letters but
     * has no separating dot does not match.
     */
    fun isIgnoreSSLUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            val authority = uri.host
            if ("wss".equals(scheme, ignoreCase = true)
                && !TextUtils.isEmpty(authority)
            ) {
                // match aliyun.com itself or its subdomains only
                return authority == "aliyun.com" || authority!!.endsWith(".aliyun.com")
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * @param url
     * @return 查询是否控制返回按钮是否显示
     */
    fun isNavigationBarShow(url: String?): Boolean {
        // Shows the bar by default: for empty or non-http(s) URLs, a missing parameter, or an
        // exception. Only the exact lowercase value "false" hides it, so "False" still shows the
        // bar.
        if (TextUtils.isEmpty(url)) {
            return true
        }
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if ("http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)
            ) {
                val params: Map<String, String> = CommonUriUtils.splitQueryParameters(uri)
                if (params.containsKey("navigationBar")) {
                    val navigationBar = params?.get("navigationBar")
                    return "false" != navigationBar
                }
            }
        } catch (e: Exception) {
        }
        return true
    }

    /**
     * load scheme white list
     */
    fun loadSchemeWhiteList() {
        // The cached list is applied synchronously first, so isAliScheme has a value before the
        // network answer arrives.
        schemeWhiteList = ViperUtils.getValueFromCacheViperV2(
            "app_scheme_white_list",
            object : TypeReference<List<String>>() {
            })
        // On success, the raw value is written to the cache and then re-read, so schemeWhiteList
        // changes later and asynchronously. On failure, the cached list stays in place.
        ViperConfigUtils.getViperV2ItemByNamespace(
            "app_scheme_white_list",
            object : ViperConfigUtils.ViperNamespaceListener {
                override fun onSuccess(key: String?, value: String?) {
                    if (key != null && value != null) {
                        ViperUtils.setValueToCacheViperV2(key, value)
                        schemeWhiteList = ViperUtils.getValueFromCacheViperV2(
                            "app_scheme_white_list",
                            object : TypeReference<List<String>>() {
                            })
                    }
                }

                override fun onFail(message: String?) {
                }
            })
    }

    /**
     * query url parameters
     * @param url all url
     * @param keys you want to query parameters name
     */
    fun queryUrlParameter(url: String?, keys: List<String>?): Map<String, String>? {
        // Returns null for an empty URL, empty keys, a non-http(s) scheme, or an exception.
        if (TextUtils.isEmpty(url) || keys.isNullOrEmpty()) {
            return null
        }
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if ("http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)
            ) {
                val params: Map<String, String> = CommonUriUtils.splitQueryParameters(uri)
                val queryParams = HashMap<String, String>()
                // Only keys present in the query are copied, so the result can be an empty map;
                // repeated names in keys collapse into one entry.
                for (paramName in keys) {
                    if (params.containsKey(paramName)) {
                        queryParams[paramName] = params[paramName]!!
                    }
                }
                return queryParams
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * @param url jump url
     * @param types The list of Windvane types that need to be opened with cva
     * @return whether the current url exists in the list of types passed in, if it exists, can be opened in the corresponding cva, if not, can be opened in the browser.
     */
    fun routerByType(url: String?, types: List<Int>?): Boolean {
        // WindvaneType.getWindvaneType classifies the URL, and the method navigates and returns
        // true only if that type appears in types. For example, types [1] with a URL classified as
        // 0 returns false and opens nothing.
        if (url.isNullOrEmpty() || types.isNullOrEmpty()) {
            return false
        }

        val bizType: Int = WindvaneType.getWindvaneType(url)
        var matchType: Int? = null
        // Only whether a match exists matters, so the loop stops at the first one.
        types?.apply {
            for (type in types) {
                if (type == bizType) {
                    matchType = type
                    break
                }
            }
        }

        if (matchType != null) {
            // Type 1 opens the cloud shell screen; every other type, 0 included, opens the
            // WindVane H5 screen. navigation() is called without a context.
            when(bizType){
                0 -> {
                    ARouter.getInstance()
                        .build("/h5/windvane")
                        .withString("url_", url)
                        .navigation()
                }
                1 -> {
                    ARouter.getInstance()
                        .build("/cloudshell/home")
                        .withString("url_", url)
                        .navigation()
                }
                else -> {
                    ARouter.getInstance()
                        .build("/h5/windvane")
                        .withString("url_", url)
                        .navigation()
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * @param urlType jump url type
     * @param url the url
     */
    fun startRouter(urlType: Int, url: String?) {
        // Uses the same type-to-route mapping as routerByType but without any check, and passes a
        // null url through unchanged.
        when (urlType) {
            0 -> {
                ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", url)
                    .navigation()
            }
            1->{
                ARouter.getInstance()
                    .build("/cloudshell/home")
                    .withString("url_", url)
                    .navigation()
            }
            else -> {
                ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", url)
                    .navigation()
            }
        }
    }

    fun utmCookie(uri: Uri) {
        try {
            val utm = uri.getQueryParameter("_utm_channel_")
            // Only a non-empty _utm_channel_ value sets a cookie.
            if (null != utm && utm.isNotEmpty()) {
                val cookieString =
                    "channel=" + utm + ";Domain=.aliyun.com;Path=/;"
                AliyunCookieManager.setCookies(cookieString)
            }
        }catch (e:Exception){

        }
    }
}
