/*
 * Extends the Weex page fragment with two additions: redirection of dynamic URLs, and reuse of
 * pre-rendered instances. When the base class calls transformUrl, DynamicUrlHelper records the
 * original URL and the render URL in UrlState. If the dynamic SDK works and the URL qualifies, it
 * asks the SDK for a replacement prefix, and the URL getters return the redirected values once
 * they are set. getWXSDKInstance first tries to take a cached instance from PreRenderManager by
 * the current URL and flags PreRenderState, so that a later render call replays the cache instead
 * of the base render. onWXException reports 404 failures against the matched prefix, and onDestroy
 * unregisters the creator that PreRenderState set on the manager.
 */
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.aliweex.DefaultWXSDKInstance;
import com.alibaba.aliweex.adapter.module.prerender.PreRenderManager;
import com.alibaba.dynamic.DynamicSdk;
import com.taobao.verify.Verifier;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/**
 *
 * 可以对WXSDKInstance进行复用
 */

public class ConfiguredWeexPageFragment extends WeexPageFragment {
    //动态域名功能, 支持URL重定向
    private DynamicUrlHelper mDynamicurl = new DynamicUrlHelper();
    /**
     * Created lazily by getPreRender and nulled in onDestroy, so any later use builds a new state
     * and registers a new creator.
     */
    private PreRenderState mPreRender;

    public ConfiguredWeexPageFragment() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public void onWXException(WXSDKInstance instance, String errCode, String msg) {
        super.onWXException(instance, errCode, msg);
        //上报动态域名错误信息
        mDynamicurl.onRedirectFailed(instance, errCode, msg);
    }

    @Override
    protected void transformUrl(String url, String transform) {
        super.transformUrl(url, transform);
        //重定向动态域名
        mDynamicurl.onUrlChanged(url, transform);
    }

    @Override
    protected void render(Map<String, Object> options, String source) {
        // fromCache is true only after getWXSDKInstance took a cached instance, and renderCached
        // clears it, so a second render call goes through super.render.
        if (getPreRender().canRenderFromCache()) {
            getPreRender().renderCached();
        } else {
            super.render(options, source);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreRender != null) {
            // The creator calls back into this fragment, so it is cleared from the manager
            // singleton before the state is dropped.
            mPreRender.releaseInstanceCreator();
            mPreRender = null;
        }
    }

    /**
     * 预加载插件入口, 优先使用缓存数据
     */
    @Override
    protected WXSDKInstance getWXSDKInstance(Context context) {
        // Null until transformUrl has recorded a URL, and empty input skips the cache lookup
        // entirely.
        String url = mDynamicurl.getCurrentUrl();
        WXSDKInstance instance;
        //预加载插件逻辑
        if (!TextUtils.isEmpty(url)) {
            instance = PreRenderManager.getInstance().takeCachedInstance(url);
            if (null != instance) {
                getPreRender().setFromCache(true);
                return instance;
            }
        }

        // Resets the flag so a value left from an earlier lookup cannot send render down the cache
        // path with a newly created instance.
        getPreRender().setFromCache(false);
        //兼容旧的方式. 自己创建实例
        instance = createWXSDKInstance(context);

        return instance;
    }

    @Override
    public String getUrl() {
        return mDynamicurl.getCurrentUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mDynamicurl.getOriginalUrl2();
    }

    @Override
    public String getRenderUrl() {
        return mDynamicurl.getRenderUrl2();
    }

    @Override
    public String getOriginalRenderUrl() {
        return mDynamicurl.getOriginalRenderUrl2();
    }


    private PreRenderState getPreRender() {
        if (null == mPreRender) {
            mPreRender = new PreRenderState();
        }

        return mPreRender;
    }

    /**
     * Tracks whether the current instance came from the pre-render cache, and holds the manager
     * this fragment registered its creator with.
     */
    private class PreRenderState {
        PreRenderManager preRenderManager;
        boolean fromCache;

        PreRenderState() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            fromCache = false;
            preRenderManager = PreRenderManager.getInstance();
            // The creator builds instances through this fragment's createWXSDKInstance and falls
            // back to DefaultWXSDKInstance when that returns null, so create never returns null.
            preRenderManager.setInstanceCreator(new PreRenderManager.WXInstanceCreator() {
                {
                    if (Boolean.FALSE) {
                        String.valueOf(Verifier.class);
                    }
                }

                @NonNull
                @Override
                public WXSDKInstance create(@NonNull Context context) {
                    WXSDKInstance instance = createWXSDKInstance(context);

                    if (null == instance) {
                        instance = new DefaultWXSDKInstance(context);
                    }

                    return instance;
                }
            });
        }

        void renderCached() {
            try {
                // Renders into the base class's mWXSDKInstance; the finally block clears the flag
                // even when rendering throws.
                preRenderManager.renderFromCache(getContext(), mWXSDKInstance, null);
            } finally {
                fromCache = false;
            }
        }

        boolean canRenderFromCache() {
            return fromCache && null != preRenderManager;
        }

        void setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
        }

        void releaseInstanceCreator() {
            if (null != preRenderManager) {
                preRenderManager.setInstanceCreator(null);
            }
        }
    }

    /**
     * Owns the URL state and is the only code that writes it; the fragment's URL getters read
     * through it.
     */
    private class DynamicUrlHelper {
        private final UrlState state = new UrlState();

        private DynamicUrlHelper() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        //上报动态域名错误信息
        private void onRedirectFailed(WXSDKInstance instance, String errCode, String msg) {
            // redirectedRenderUrl is set only on the last step of recordRedirect, so nothing is
            // reported unless a redirect actually happened.
            if (null == state.redirectedRenderUrl) {
                return;
            }

            // The failure is recognised only by the substring "404" in the message.
            if (null == instance || !msg.contains("404")) {
                return;
            }

            try {
                DynamicSdk.getInstance().redirectUrlFailed(state.matchedPrefix);
            } catch (Throwable t) {
                //ignore
            }
        }

        //重定向动态域名, 如果没有有效的url，则不修改
        @SuppressWarnings("TryWithIdenticalCatches")
        private void onUrlChanged(String url, String transform) {
            // An empty transform leaves the previously recorded URLs untouched, whereas
            // recordRedirect would reset them.
            if (TextUtils.isEmpty(transform)) {
                return;
            }

            recordRedirect(url, transform);
        }

        //重定向动态域名
        //url, 原始URL
        //transform, 实际渲染的URL
        private void recordRedirect(String url, String transform) {
            // Cleared first so redirect values from an earlier URL never survive into the new one.
            state.reset();
            state.url = url;
            state.renderUrl = transform;

            if (TextUtils.isEmpty(transform)) {
                return;
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            try {
                DynamicSdk sdk = DynamicSdk.getInstance();
                if (!sdk.isSdkWork()) {
                    return;
                }

                Uri uriOfUrl = Uri.parse(url);

                // The page URL must carry a _wx_tpl prefix list and wh_weex=true; otherwise the
                // plain url and transform stay as recorded.
                String originPrefixes = uriOfUrl.getQueryParameter("_wx_tpl");
                String isWeex = uriOfUrl.getQueryParameter("wh_weex");

                if (TextUtils.isEmpty(originPrefixes) || !"true".equals(isWeex)) {
                    return;
                }

                Uri uriOfTransform = Uri.parse(transform);

                // Drops the query from the render URL, so a transform such as x/a.js?v=1 gives the
                // prefix x/a.js.
                String parsedUrlPrefix = uriOfTransform.buildUpon().clearQuery().build().toString();
                // A substring test, so the _wx_tpl value can hold several prefixes in one string.
                if (!originPrefixes.contains(parsedUrlPrefix)) {
                    return;
                }

                state.matchedPrefix = null;

                state.matchedPrefix = parsedUrlPrefix;
                String redirectedPrefix = sdk.redirectUrl(parsedUrlPrefix);

                //无修改
                if (parsedUrlPrefix.equals(redirectedPrefix)) {
                    return;
                }

                // String.replace swaps every occurrence of the prefix in both the page URL and the
                // render URL.
                state.redirectedUrl = url.replace(parsedUrlPrefix, redirectedPrefix);
                state.redirectedRenderUrl = transform.replace(parsedUrlPrefix, redirectedPrefix);
            } catch (Throwable t) {
                //ignore
            }
        }

        public String getCurrentUrl() {
            return state.getEffectiveUrl();
        }

        public String getOriginalUrl2() {
            return state.url;
        }

        public String getRenderUrl2() {
            return state.getEffectiveRenderUrl();
        }

        public String getOriginalRenderUrl2() {
            return state.renderUrl;
        }
    }

    /**
     * Plain holder of the original and redirected URLs; an empty redirected value means "use the
     * original".
     */
    private class UrlState {
        //原始的url
        String url;
        // 重定向后的url
        String redirectedUrl;

        //原始的renderUrl
        String renderUrl;
        //重定向后的renderUrl
        String redirectedRenderUrl;

        //当前匹配上的前缀, 后续错误上报使用
        String matchedPrefix;

        private UrlState() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        //有效的url
        String getEffectiveUrl() {
            // Example: with url set and redirectedUrl null or empty, url is returned.
            return TextUtils.isEmpty(redirectedUrl) ? url : redirectedUrl;
        }

        String getEffectiveRenderUrl() {
            return TextUtils.isEmpty(redirectedRenderUrl) ? renderUrl : redirectedRenderUrl;
        }

        public void reset() {
            renderUrl = renderUrl = null;
            redirectedUrl = redirectedRenderUrl = null;
            matchedPrefix = null;
        }
    }
}
