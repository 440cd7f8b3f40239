/*
 * Offers JS bridge calls that act on the mini-app container: share info, the launch loading
 * indicator, content view position and background, the stored config, pull-down refresh and
 * relaunching the page stack. Every method first checks that the invoking Android context
 * implements IWMLContext. In all but reLaunch, a failed check replies INVALID_OPERATION; reLaunch
 * returns without a reply. The work goes to IWMLContext, its PageRouter or static AppNameUtils
 * helpers. Each call ends with success(null) or a failure carrying an error code or a Status with
 * a message map.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.DebugLog;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

public class MiniAppBridge extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void setAppShareInfo(Map<String, Object> args, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }

        // Every key is optional on its own, but an empty or null map is rejected as PARAM_ERROR.
        if(args == null || args.isEmpty()){
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }
        IWMLContext wmlContext = (IWMLContext)context.getContext();
        String title = null;
        // title, description and imageUrl must be Strings and extraParams a fastjson JSONObject,
        // or the cast throws.
        if(args.get("title") != null){
            title = (String) args.get("title");
        }
        String description = null;
        if(args.get("description") != null){
            description = (String) args.get("description");
        }
        String imageUrl = null;
        if(args.get("imageUrl") != null){
            imageUrl = (String) args.get("imageUrl");
        }
        JSONObject extraParams = null;
        if(args.get("extraParams") != null){
            extraParams = (JSONObject) args.get("extraParams");
        }
        // The value goes through String.valueOf, so both the number 1 and the string "1" select
        // the app-wide entry. Absent, it stays "0", meaning per page.
        String type = "0";
        if(args.get("type") != null){
            type = String.valueOf(args.get("type"));
        }
        ShareInfoModel model = new ShareInfoModel();
        model.title = title;
        model.description = description;
        model.imageUrl = imageUrl;
        model.extraParams = extraParams;
        // A router is required even for the app-wide case; without it nothing is stored and
        // INVALID_OPERATION is reported.
        if(wmlContext.getRouter() != null) {
            // type 为 "1" 时按 appId 设置分享信息，否则按当前页面路径设置
            if (TextUtils.equals(type, "1")) {
                wmlContext.addShareInfo(wmlContext.getAppId(), model);
            } else {
                wmlContext.addShareInfo(wmlContext.getRouter().getCurrentPagePath(), model);
            }
            context.success(null);
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void hideLauncherLoading(Map<String, Object> args, final JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        DebugLog.pe("miniApp hideLauncherLoading called  ");
        IWMLContext wmlContext = (IWMLContext)context.getContext();
        // Hides the container's loading indicator, then acknowledges with no payload.
        wmlContext.hideProgress();
        context.success(null);
    }

    @JSBridgeMethod(uiThread = true)
    public void setWebViewTop(Map<String, Object> args, final JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        String position = (String)args.get("position");
        // String.valueOf turns a Boolean true into "true" and a missing key into "null"; position
        // is passed as given, possibly null.
        String animated = String.valueOf(args.get("animated"));
        AppNameUtils.setContentViewTop(context.getContext(), position, animated);
        context.success(null);
    }

    @JSBridgeMethod(uiThread = true)
    public void setWebViewBackgroundImage(Map<String, Object> args, final JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        // All three values are passed through as given, so any of them may be null.
        String imgUrl = (String)args.get("imgUrl");
        String color = (String) args.get("color");
        String resize = (String) args.get("resize");
        AppNameUtils.setContentViewBg(context.getContext(), imgUrl, color, resize);
        context.success(null);
    }

    /**
     * Unlike the other methods here, this one does not request the UI thread.
     */
    @JSBridgeMethod
    public void getConfig(Map<String, Object> args, final JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        IWMLContext wmlContext = (IWMLContext)context.getContext();
        try {
            // Reads the "config.json" entry from local storage and returns it parsed by fastjson.
            // A non-String value or a parse failure is caught and reported as JSON_PARSE_ERROR.
            String config = (String) wmlContext.getLocalStorage("config.json");
            context.success(JSONObject.parse(config));
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            callError(context, WMLError.ErrorType.JSON_PARSE_ERROR.errorCode, "获取配置失败");
        }
    }

    /*
     * 开启/关闭 内容下拉
     */
    @JSBridgeMethod(uiThread = true)
    public void setWebViewParams(Map<String, Object> args, final JSInvokeContext context) {
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        // Boolean.parseBoolean accepts only "true" in any case. A missing key becomes "null", and
        // "null" or any other text disables pull-down.
        String canPullDown = String.valueOf(args.get("canPullDown"));
        if(!TextUtils.isEmpty(canPullDown)){
            if(Boolean.parseBoolean(canPullDown)){
                AppNameUtils.enableContentPullDown(context.getContext(), true);
            } else {
                AppNameUtils.enableContentPullDown(context.getContext(), false);
            }
        }
        context.success(null);
    }

    @JSBridgeMethod(uiThread = true)
    public void reLaunch(Map<String, Object> args, JSInvokeContext context) {
        if(!(context.getContext() instanceof IWMLContext)){
            return;
        }
        String url = null;
        try{
            // A non-String url throws in the cast, which is logged; url then stays null and the
            // relaunch goes ahead with it.
            if(args != null && args.get("url") != null){
                url = (String) args.get("url");
            }
        } catch (Exception e){
            Log.e("MiniAppBridge" , "reLaunch", e);
        }
        IWMLContext wmlContext = (IWMLContext)context.getContext();
        PageRouter router = wmlContext.getRouter();
        if(router != null){
            try{
                // reLaunchPage returning false means the url did not resolve to a page, which is
                // reported as an invalid-page error.
                if(router.reLaunchPage(AnimType.POP, url)){
                    context.success(null);
                } else {
                    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无效的页面");
                }
            }catch (Exception e){
                Log.e("MiniAppBridge" , "reLaunchPage error", e);
                // 页面栈已空时重新安装首页
                if(router.getBackStackCount() < 1){
                    router.installHomePage(null ,  null );
                    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "reLaunchPage出现异常，触发页面刷新");
                }
            }
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无效的操作");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void stopPullDownRefresh(Map<String, Object> args, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        // The helper returns false when the current page has no pull-refresh support, which yields
        // NOT_SUPPORTED with a message map.
        if(AppNameUtils.stopPullDownRefresh(context.getContext())){
            context.success(null);
        } else {
            Map<String, Object> errMsg = new HashMap<>();
            errMsg.put("message", "当前页面暂不支持pullrefresh");
            context.failed(Status.NOT_SUPPORTED, errMsg);
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void startPullDownRefresh(Map<String, Object> args, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        // Mirrors stopPullDownRefresh, starting the refresh instead.
        if(AppNameUtils.startPullDownRefresh(context.getContext())){
            context.success(null);
        } else {
            Map<String, Object> errMsg = new HashMap<>();
            errMsg.put("message", "当前页面暂不支持pullrefresh");
            context.failed(Status.NOT_SUPPORTED, errMsg);
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setBackgroundTextStyle(Map<String, Object> args, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        String textStyle = (String) args.get("textStyle");
        // Only "dark" or "light" is accepted. Anything else, including a missing key, fails with
        // PARAM_ERR, and the message ends with the received value, e.g. "textStyle=null".
        if(TextUtils.equals(textStyle, "dark") || TextUtils.equals(textStyle, "light")){
            // A false result from the helper means the page cannot apply the style and is reported
            // as NOT_SUPPORTED.
            if(AppNameUtils.setBackgroundTextStyle(textStyle, context.getContext())){
                context.success(null);
            } else{
                Map<String, Object> errMsg = new HashMap<>();
                errMsg.put("message", "当前页面暂不支持pullrefresh");
                context.failed(Status.NOT_SUPPORTED, errMsg);
            }
        } else {
            Map<String, Object> errMsg = new HashMap<>();
            errMsg.put("message", "参数错误：textStyle=" + textStyle);
            context.failed(Status.PARAM_ERR, errMsg);
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setBackgroundColor(Map<String, Object> args, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)){
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }
        String backgroundColor = (String) args.get("backgroundColor");
        // Null or empty backgroundColor fails with PARAM_ERR.
        if(TextUtils.isEmpty(backgroundColor)){
            Map<String, Object> errMsg = new HashMap<>();
            errMsg.put("message", "参数错误：backgroundColor=" + backgroundColor);
            context.failed(Status.PARAM_ERR, errMsg);
        } else {
            // Reuses the background helper with no image and no resize mode, so only the color is
            // applied.
            AppNameUtils.setContentViewBg(context.getContext(), null,  backgroundColor, null);
            context.success(null);
        }
    }
}
