/*
 * Exposes page navigation to mini-program JavaScript. Bridge methods run on the UI thread and
 * report back through the JSInvokeContext success, failed or callError paths. Most methods first
 * require the host context to be an IWMLContext with a non-null PageRouter, then read url, delta
 * or animationType and ask the router to open, replace, switch, pop or reload pages. open and
 * close are aliases that delegate to push and pop. Jumps between mini-programs are delegated to an
 * IWMLNavigatorService when one is registered; returning to the caller otherwise falls back to
 * finishing the host Activity with a result.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.PageStack;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLNavigatorService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own; every call resolves the router again from the invoking context, so
 * results always reflect the page stack at call time.
 */
public class Navigator extends ContainerBaseBridge {

    /**
     * Opens url as a new page, or as a second-floor page when animationType equals "secondFloor".
     */
    @JSBridgeMethod(uiThread = true)
    public void push(Map<String, Object> params, JSInvokeContext context){
        // An empty or null map is rejected before the context check, so PARAM_ERROR wins even when
        // the call comes from outside a mini-program.
        if(params == null || params.isEmpty()) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        // The router is only reachable through IWMLContext; any other host context gets
        // INVALID_OPERATION.
        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        String url = (String) params.get("url");
        String animationType = null;
        // animationType is stringified with String.valueOf, so a present but null value becomes
        // "null" and falls through to a plain openPage.
        if(params.containsKey("animationType")) {
            animationType = String.valueOf(params.get("animationType"));
        }
        if(!TextUtils.isEmpty(url)) {
            if(!TextUtils.isEmpty(animationType) && TextUtils.equals(animationType,"secondFloor")) {
                router.openSecondFloor(url);
            }else {
                router.openPage(url);
            }
            // Success carries an empty string and is sent right after the router call returns.
            context.success("");
        }else {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode,"缺少必要的参数url");
        }
    }

    /**
     * Switches to the tab whose page matches url, failing when the router cannot find it.
     */
    @JSBridgeMethod(uiThread = true)
    public void switchTab(Map<String, Object> params, JSInvokeContext context){
        if(params == null || params.isEmpty()) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        String url = (String) params.get("url");
        if(!TextUtils.isEmpty(url)) {
            // switchTab returns an index; any negative value means no tab page matches the url and
            // is reported as PARAM_ERROR.
            if(router.switchTab(url) >= 0) {
                context.success("");
            }else{
                callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode,"url对应页面不存在");
            }
        }else {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode,"缺少必要的参数url");
        }
    }

    /**
     * Replaces the current page with url through the router instead of stacking a new one.
     */
    @JSBridgeMethod(uiThread = true)
    public void redirectTo(Map<String, Object> params, JSInvokeContext context){
        if(params == null || params.isEmpty()) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        String url = (String) params.get("url");
        if(!TextUtils.isEmpty(url)) {
            router.redirectTo(url);
            context.success("");
        }else {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode,"缺少必要的参数url");
        }
    }

    /**
     * Alias of push with identical parameters, checks and callbacks.
     */
    @JSBridgeMethod(uiThread = true)
    public void open(Map<String, Object> params, JSInvokeContext context){
        push(params,context);
    }

    /**
     * Pops pages off the stack by delta, or leaves the second floor when animationType is
     * "secondFloor".
     */
    @JSBridgeMethod(uiThread = true)
    public void pop(Map<String, Object> params, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        String animationType = (String) params.get("animationType");
        int delta = 0;
        try {
            // delta is parsed from its string form, so 2 and "2" both work, while a missing delta
            // becomes "null" and ends the call with a parameter error.
            delta = Integer.parseInt(String.valueOf(params.get("delta")));
        }catch (Exception e) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode,"ERROR DELTA PARAMS");
            return;
        }
        // delta must lie in [0, backStackCount), and 0 is treated as 1; with a back stack of 3,
        // deltas 0, 1 and 2 are accepted and 3 is rejected.
        int backStackCount = router.getBackStackCount();
        if(delta >= 0 && delta < backStackCount) {
            delta = delta==0 ? 1 :delta;
        }else {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode,"ERROR DELTA PARAMS: "+delta);
            return;
        }
        // The second-floor path ignores delta once it has passed the range check.
        if(!TextUtils.isEmpty(animationType) && TextUtils.equals(animationType,"secondFloor")) {
            router.popFromSecondFloor();
        }else if(delta == 1){
            router.pop();
        }else if(delta > 1) {
            // The target index counts from the bottom of the stack: with backStackCount 5 and
            // delta 3, popToIndex receives 5 - 3 - 1 = 1.
            router.popToIndex(AnimType.POP, backStackCount - delta - 1);
        }else {
            context.failed(Status.FAILED);
        }
        context.success("");
    }

    /**
     * Alias of pop with identical parameters, checks and callbacks.
     */
    @JSBridgeMethod(uiThread = true)
    public void close(Map<String, Object> params, JSInvokeContext context){
        pop(params,context);
    }

    /**
     * Opens the app's configured message page; it takes no parameters.
     */
    @JSBridgeMethod(uiThread = true)
    public void openMessagePage(Map<String, Object> params, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        IWMLContext iwmlContext = (IWMLContext)context.getContext();
        PageRouter router = iwmlContext.getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        AppInfoModel appInfoModel = iwmlContext.getAppInfo();
        // Every link from AppInfoModel down to messageUrl must be present and the url non-empty;
        // otherwise the open fails with INVALID_OPERATION.
        if(appInfoModel == null || appInfoModel.appInfo == null || TextUtils.isEmpty(appInfoModel.appInfo.messageUrl)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"无法获取到消息Url, 打开失败");
            return;
        }

        router.openPage(appInfoModel.appInfo.messageUrl);
        context.success(null);
    }

    /**
     * Returns the router's page stack as a string under "data", or an empty string when the router
     * has no stack.
     */
    @JSBridgeMethod(uiThread = true)
    public void getBackStack(Map<String, Object> params, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        PageStack pageStack = router.getPageStack();
        Map result = new HashMap();
        if(pageStack != null) {
            // The content of "data" is whatever PageStack.toString produces.
            result.put("data", pageStack.toString());
        }else {
            result.put("data", "");
        }
        context.success(result);
    }

    /**
     * Returns to the home page of the mini-program through the router.
     */
    @JSBridgeMethod(uiThread = true)
    public void popToHome(Map<String, Object> params, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        router.popToHome();
        context.success("");
    }

    /**
     * Asks the router to reload the page currently shown.
     */
    @JSBridgeMethod(uiThread = true)
    public void reloadPage(Map<String, Object> params, JSInvokeContext context){
        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        router.reloadCurrentPage();
        context.success("");
    }

    /**
     * Like redirectTo in its checks, but opens url through openPageInApp.
     */
    @JSBridgeMethod(uiThread = true)
    public void pushInApp(Map<String, Object> params, JSInvokeContext context){
        if(params == null || params.isEmpty()) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        if(!(context.getContext() instanceof IWMLContext)) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
            return;
        }

        PageRouter router = ((IWMLContext)context.getContext()).getRouter();
        if(router == null) {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            return;
        }

        String url = (String) params.get("url");
        if(!TextUtils.isEmpty(url)) {
            router.openPageInApp(url);
            context.success("");
        }else {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode,"缺少必要的参数url");
        }
    }

    /**
     * Returns to the mini-program that opened this one, passing extraData back.
     */
    @JSBridgeMethod(uiThread = true)
    public void navigateBackMiniProgram(Map<String, Object> params, JSInvokeContext context){
        if(params == null || params.isEmpty()) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }
        // This lookup uses WMLServiceManager, whereas navigateToMiniProgram resolves the same
        // interface through BundleServiceLocator.
        IWMLNavigatorService service = WMLServiceManager.getService(IWMLNavigatorService.class);
        if(service != null) {
            // The service reports handling with a boolean; false is returned to JavaScript as
            // NOT_SUPPORTED.
            if(service.navigateBackMiniProgram(context.getContext(),params)) {
                context.success("");
            }else {
                context.failed(Status.NOT_SUPPORTED);
            }
        }else {
            // fallback without a navigator service: return extraData to the activity that started this page
            Object extraData = null;
            // extraData is optional and stays null when absent.
            if(params.containsKey("extraData")) {
                extraData = params.get("extraData");
            }
            // The fallback only applies when the context is an Activity launched with
            // wmlNavRequestKey equal to 12131; any other launch is answered with NOT_SUPPORTED.
            if(context.getContext() instanceof Activity &&
                    ((Activity) context.getContext()).getIntent().getIntExtra("wmlNavRequestKey", 0) == 12131) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // extraData is stored under "_wml_extra_data" in the result Intent, after which
                // the Activity sets RESULT_OK and finishes.
                bundle.putSerializable("_wml_extra_data", (Serializable) extraData);
                intent.putExtras(bundle);
                ((Activity) context.getContext()).setResult(Activity.RESULT_OK,intent);
                ((Activity) context.getContext()).finish();
                // Success is sent after finish() has been called on the Activity.
                context.success("");
            }else {
                context.failed(Status.NOT_SUPPORTED);
            }
        }
    }

    /**
     * Opens another mini-program by appId through the navigator service, reporting asynchronously.
     */
    @JSBridgeMethod(uiThread = true)
    public void navigateToMiniProgram(Map<String, Object> params, JSInvokeContext context){
        if(params == null || params.isEmpty()) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        // Only the presence of the key is checked, so an explicit null appId passes this step.
        if(!params.containsKey("appId")) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数appId");
            return;
        }
        String appId = (String) params.get("appId");
        IWMLNavigatorService service = BundleServiceLocator.getInstance().getService(IWMLNavigatorService.class);
        if(service != null) {
            // The caller's own appId, taken from mEnvInfo, is passed alongside the raw params; the
            // result arrives later through the callback.
            service.navigateToMiniProgram(context.getContext(), (String) context.mEnvInfo.get("appId"), params, new IWMLCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The service delivers a Boolean as data, which handleResult turns into
                    // success or an error.
                    handleResult((Boolean)data);
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(String code, String msg) {
                    // Error codes are mapped: "-1" becomes FAILED with a permission message, "-3"
                    // PARAM_ERR, "-4" USER_CANCELED with no message, and any other code FAILED
                    // with a generic message.
                    if(TextUtils.equals(code,"-1")) {
                        Map<String,String> result = new HashMap<>();
                        result.put("message","无跳转该小程序权限: "+msg);
                        context.failed(Status.FAILED,result);
                    }else if(TextUtils.equals(code,"-3")) {
                        Map<String,String> result = new HashMap<>();
                        result.put("message","参数错误： "+msg);
                        context.failed(Status.PARAM_ERR,result);
                    }else if(TextUtils.equals(code,"-4")) {
                        context.failed(Status.USER_CANCELED);
                    }else {
                        Map<String,String> result = new HashMap<>();
                        result.put("message","跳转小程序失败: "+msg);
                        context.failed(Status.FAILED,result);
                    }
                }

                // true reports success with null data; false reports INVALID_OPERATION.
                public void handleResult(Boolean ret) {
                    if(ret) {
                        context.success(null);
                    }else {
                        callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"跳转小程序失败");
                    }
                }
            });
        }else {
            // Without a registered service the call fails with INVALID_OPERATION.
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法暂不支持~");
        }
    }
}
