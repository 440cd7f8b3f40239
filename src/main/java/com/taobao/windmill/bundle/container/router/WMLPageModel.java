/*
 * Splits a page URL into a page name, an entry path and query parameters, then binds it to a
 * manifest page entry and a default window. The constructor is private, so instances come only
 * from WMLPageModelBuilder. Both build methods attach a page model before they return a model, and
 * getPageType, getPageUrl, getDowngradeUrl, getWindow and getEnterPageUrl read it. The class is
 * Serializable so it can travel in fragment arguments, where WMLBaseFragment reads it.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.DowngradeUtils;

import java.io.Serializable;
import java.util.Set;

public class WMLPageModel implements Serializable {
    private String mPageName;
    private String mOrgUrl;
    private String mScheme;
    private String mPathWithQuery;
    private JSONObject mParameter;
    private String mQuery;
    private WMLAppManifest.PageModel mPageModel;
    private AppConfigModel.WindowModel mWindowModel;
    public boolean isFirstPage;
    public boolean isDowngrade;
    public boolean isHomePage;
    public int tabIndex;
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;

    /**
     * Example: "pages/index?id=3" has no scheme, so the entry path stays "pages/index?id=3", the
     * page name becomes "pages/index" and the parameters are {"id":"3"}.
     */
    private WMLPageModel(String fullUrl) {
        this.mOrgUrl = fullUrl;
        Uri uri = Uri.parse(fullUrl);
        mQuery = uri.getEncodedQuery();
        mScheme = uri.getScheme();

        mPageName = fullUrl;

        // A URL with no scheme, or with the "plugin" scheme, is kept whole as the name and the
        // entry path.
        if(TextUtils.isEmpty(mScheme) || "plugin".equals(mScheme)){
            mPathWithQuery=mPageName;
        }else {
            // For other schemes the scheme is replaced with an empty one, and the first "://" or
            // ":/" left at the front is removed. The name then starts at the authority or at the
            // path, with the query still attached.
            mPageName = uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/","");
            mPathWithQuery=mPageName;
        }

        // The query is tested on the original URL, but the parameters are parsed from the
        // scheme-stripped name, and that query is then cleared from the name.
        if(!TextUtils.isEmpty(mQuery)){
            Uri queryUri = Uri.parse(mPageName);
            Uri pageUri = queryUri.buildUpon().clearQuery().build();
            mPageName=pageUri.toString();
            mParameter=new JSONObject();
            Set<String> queryNames = queryUri.getQueryParameterNames();
            for (String queryName:queryNames){
                // getQueryParameter gives the first decoded value, so a repeated name keeps only
                // its first value.
                mParameter.put(queryName,queryUri.getQueryParameter(queryName));
            }
        }
    }

    /**
     * Until set, all four animations stay 0.
     */
    public void setCustomAnimations(int enterA, int exitA, int popEnterA, int popExitA){
        enterAnim=enterA;
        exitAnim=exitA;
        popEnterAnim=popEnterA;
        popExitAnim=popExitA;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getPopEnterAnim() {
        return popEnterAnim;
    }

    public int getPopExitAnim() {
        return popExitAnim;
    }

    /**
     * "url" holds the name without its query; "param" is added only when the URL had a query.
     */
    public JSONObject toJsonObj(){
        JSONObject jsonObject =new JSONObject();
        jsonObject.put("url",getPageName());

        if(mParameter!=null){
            jsonObject.put("param",mParameter);
        }

        return jsonObject;
    }

    private void setPageModel(WMLAppManifest.PageModel pageModel) {
        this.mPageModel = pageModel;
    }

    private void setWindowModel(AppConfigModel.WindowModel windowModel) {
        this.mWindowModel = windowModel;
    }

    public WMLAppManifest.PageType getPageType() {
        return this.mPageModel.type;
    }

    public String getPageName() {
        return this.mPageName;
    }

    public String getPageUrl() {
        return this.mPageModel.url;
    }

    public String getEnterUrl(){
        return this.mPathWithQuery;
    }

    public String getEnterPageUrl(){
        // The original encoded query is appended to the manifest page URL through AppNameUtils.
        // Without a query, it returns the page URL unchanged.
        return TextUtils.isEmpty(mQuery)? getPageUrl(): AppNameUtils.appUrlQuery(getPageUrl(),mQuery);
    }

    /**
     * The page's own window takes priority; otherwise the manifest default window is used, which
     * may be null.
     */
    public AppConfigModel.WindowModel getWindow() {
        if(this.mPageModel.window!=null){
            return this.mPageModel.window;
        }else {
            return mWindowModel!=null?mWindowModel:null;
        }
    }

    public String getDowngradeUrl(){
        return mPageModel.h5Url;
    }

    public WMLAppManifest.PageModel getPageModel() {
        return this.mPageModel;
    }

    /**
     * Wraps a single parsed model, and every build call returns that same instance.
     */
    public static class WMLPageModelBuilder {
        private final WMLPageModel pageModel;

        public WMLPageModelBuilder(String url) {
            this.pageModel = new WMLPageModel(url);
        }

        /**
         * Returns null when the manifest is null or has no page with the parsed name. Otherwise it
         * attaches the manifest page and default window.
         */
        public WMLPageModel build(Activity activity, WMLAppManifest manifest, boolean needDowngrade) {
            if(manifest !=null){
                WMLAppManifest.PageModel model = manifest.findPageByPageName(this.pageModel.getPageName());
                if (model != null) {
                    // When a downgrade is forced or DowngradeUtils requires one, and the page has
                    // an h5Url, the page becomes H5 and that URL is used.
                    if((needDowngrade|| DowngradeUtils.pageNeedDowngrade(activity, model))&& !TextUtils.isEmpty(model.h5Url)){
                        model.type = WMLAppManifest.PageType.H5;
                        model.url = model.h5Url;
                    }else if(needDowngrade && model.type== WMLAppManifest.PageType.H5){
                        model.url= AppNameUtils.getDowngradeWeexPage(model.url);
                        pageModel.isDowngrade=true;
                    }
                    this.pageModel.setPageModel(model);
                    this.pageModel.setWindowModel(manifest.defaultWindow);
                    return this.pageModel;
                }
            }
            return null;
        }

        public WMLPageModel build(){
            // Without a manifest, it builds a page entry with null first and passes the original
            // full URL for both other arguments.
            WMLAppManifest.PageModel model = new WMLAppManifest.PageModel(null,pageModel.mOrgUrl,pageModel.mOrgUrl);
            this.pageModel.setPageModel(model);
            return this.pageModel;
        }
    }
}
