/*
 * Lets a mini-app page share itself, store action-sheet menu data and drop items from its
 * title-bar menu. shareTinyAppMsg maps the bridge parameters onto IShareProxy.ShareParams, derives
 * a share URL from the current page when the caller gives none, and hands off to the share proxy
 * registered with RVProxy; the outcome comes back only as a local broadcast carrying the app id.
 * setActionSheet saves the menu list and extras in the app context's KeyValueData. The two hide
 * actions act only when the page's title bar is a TriverTitleBar that wraps an ITitleBar, and
 * otherwise return FORBIDDEN_ERROR. All actions run on the idle executor and reply through
 * AutoCallback.
 */
package com.alibaba.triver.bridge;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.app.AppAdapter;
import com.alibaba.triver.app.PageAdapter;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.api.model.KeyValueData;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.action.IHideableAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.utils.CommonUtils;

public class BizBridge implements BridgeExtension {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse shareTinyAppMsg(@BindingParam(value = "title") String title,
                                          @BindingParam(value = "desc")  String desc,
                                          @BindingParam(value = "imageUrl")  String imageUrl,
                                          @BindingParam(value = "path") String path,
                                          @BindingParam(value = "content") String content,
                                          @BindingParam(value = "bgImgUrl") String bgImgUrl,
                                          @BindingParam(value = "url") String url,
                                          @BindingParam(value = "targets") JSONArray targets,
                                          @BindingParam(value = "extraParams")JSONObject extraParams,
                                          @BindingParam(value = "type") String shareType,
                                          @BindingParam(value = "from") String from,
                                          @BindingParam("page") String pagePath,
                                          @BindingParam(value = "bizcode") String bizcode,
                                          @BindingNode(Page.class)Page page){
        // Without a page, its app and app context none of the lookups below can run, so the call
        // ends with UNKNOWN_ERROR.
        if (page == null || page.getApp() == null || page.getApp().getAppContext() == null) {
            return BridgeResponse.UNKNOWN_ERROR;
        }
        IShareProxy.ShareParams shareParams = new IShareProxy.ShareParams();
        shareParams.title = title;
        shareParams.desc = desc;
        shareParams.imageUrl = imageUrl;
        shareParams.extraParams = extraParams;
        // 1: from menu, 2: custom
        shareParams.from = TextUtils.equals(from, "menu") ? 1 : 2;
        // A non-empty "page" parameter takes precedence over "path".
        shareParams.path = !TextUtils.isEmpty(pagePath) ? pagePath : path;
        shareParams.url = url;
        shareParams.content = content;
        shareParams.bgImgUrl = bgImgUrl;
        // The share type is set only when extraParams is present, with an empty type becoming
        // "default"; without extraParams it is null whatever type was passed.
        shareParams.shareType = extraParams != null ? (TextUtils.isEmpty(shareType) ? "default" : shareType) : null;
        shareParams.targets = targets;
        // When the app model has a permission model the caller's bizcode is replaced by an empty
        // string, so it passes through only for apps without one.
        String bizCode = page.getApp().getData(AppModel.class).getPermissionModel() != null ? "" : bizcode;
        shareParams.bizCode = bizCode;

        PageAdapter pageAdapter = new PageAdapter(page, new AppAdapter(page.getApp()));
        // With no url given, the path falls back to the current page's fragment, e.g. a page URI
        // ending in "#pages/detail/index?id=1" gives "pages/detail/index?id=1", and the share URL
        // is built from it; when the caller supplies a url the path is dropped so the url alone is
        // used.
        if (TextUtils.isEmpty(shareParams.url)) {
            if (TextUtils.isEmpty(shareParams.path)) {
                //当前page的path
                shareParams.path = getFragment(page.getPageURI());
                //首页第一个tab页设置为null
                if (pageAdapter.isHomePage() && pageAdapter.isFirstTab()) {
                    shareParams.path = null;
                }
                //非tab首页设置为null
                if (pageAdapter.isHomePage() && !pageAdapter.isTabPage()) {
                    shareParams.path = null;
                }
            }
            // extraParams go into the built URL only for shares started from the menu.
            String targetUrl = CommonUtils.getSharedUrl(pageAdapter.getApp(), shareParams.path, TextUtils.equals(from, "menu") ? shareParams.extraParams : null).toString();
            shareParams.url = targetUrl;
        } else {
            shareParams.path = null;
        }
        IShareProxy shareProxy = RVProxy.get(IShareProxy.class);
        // The listener captures page, so its callbacks read the app id and activity from the page
        // as it is when they fire.
        shareProxy.share(page.getPageContext().getActivity(), pageAdapter, shareParams, new IShareProxy.IShareListener() {
            @Override
            public void onShare() {
                // onShare and onFail send the same action with the app id, but only onShare adds
                // result_code -1, so a receiver tells the two apart by that extra; onShareFinish
                // sends nothing.
                Intent intent = new Intent("com.taobao.triver.api.taobao.onShare.Broadcast");
                intent.putExtra("app_id", page.getApp().getAppId());
                intent.putExtra("result_code", -1);
                LocalBroadcastManager.getInstance(page.getPageContext().getActivity()).sendBroadcast(intent);
            }

            @Override
            public void onShareFinish(boolean success) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Intent intent = new Intent("com.taobao.triver.api.taobao.onShare.Broadcast");
                intent.putExtra("app_id", page.getApp().getAppId());
                LocalBroadcastManager.getInstance(page.getPageContext().getActivity()).sendBroadcast(intent);
            }
        });

        // Returned as soon as the share is handed off, before it completes; the broadcasts above
        // carry the outcome.
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse setActionSheet(@BindingParam(value = "menuList") JSONArray menuList,
                                                @BindingParam(value = "menuExtra")JSONObject menuExtra,
                                                @BindingNode(Page.class)Page page){
        if(page == null || page.getApp() == null || page.getApp().getAppContext() == null){
            return BridgeResponse.UNKNOWN_ERROR;
        }
        // An existing KeyValueData is reused so its other keys survive; a new one is made when
        // absent and registered under the class by addData.
        KeyValueData keyValueData = ((TriverAppContext)page.getApp().getAppContext()).getData(KeyValueData.class);
        if(keyValueData == null){
            keyValueData = new KeyValueData();
        }
        // Both keys are overwritten on every call, even when the passed value is null.
        keyValueData.add("menuList", menuList);
        keyValueData.add("menuExtra", menuExtra);
        ((TriverAppContext)page.getApp().getAppContext()).addData(KeyValueData.class, keyValueData);

        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse hideOptionMenuItem(@BindingParam(value = "name") String name,
                                             @BindingNode(Page.class)Page page){
        if(page.getPageContext() == null ||
                !(page.getPageContext().getTitleBar() instanceof TriverTitleBar)){
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        TriverTitleBar titleBar = (TriverTitleBar) page.getPageContext().getTitleBar();
        ITitleBar iTitleBar = titleBar.getTitleBar();
        if(iTitleBar == null){
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        // "backToHome" is the only name acted on: it hides the hideable action and removes the
        // HOME menu item, each only if present; any other name gets FORBIDDEN_ERROR.
        if("backToHome".equals(name)){
            IHideableAction hideableAction = iTitleBar.getAction(IHideableAction.class);
            if(hideableAction != null){
                hideableAction.hide();
            }
            IMenuAction menuAction = iTitleBar.getAction(IMenuAction.class);
            if(menuAction != null){
                menuAction.removeItem(IMenuAction.MENU_TYPE.HOME);
            }
            return BridgeResponse.SUCCESS;
        }
        return BridgeResponse.FORBIDDEN_ERROR;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse hideShareMenu(@BindingNode(Page.class)Page page) {
        if (page.getPageContext() == null ||
                !(page.getPageContext().getTitleBar() instanceof TriverTitleBar)) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        TriverTitleBar titleBar = (TriverTitleBar) page.getPageContext().getTitleBar();
        ITitleBar iTitleBar = titleBar.getTitleBar();
        if (iTitleBar == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        } else {
            IMenuAction menuAction = iTitleBar.getAction(IMenuAction.class);
            if (menuAction != null) {
                // Success is returned even when the title bar has no menu action to remove the
                // share item from.
                menuAction.removeItem(IMenuAction.MENU_TYPE.SHARE);
            }
            return BridgeResponse.SUCCESS;
        }
    }
    
    /**
     * Returns the part after '#' of the page URL, or null when UrlUtils cannot parse the URL or,
     * as with Android's Uri, the URL has no fragment.
     */
    private String getFragment(String url) {
        Uri uri = UrlUtils.parseUrl(url);
        if (uri != null) {
            return uri.getFragment();
        } else {
            return null;
        }
    }
}
