/*
 * Forwards monitoring dimensions and measures from page JavaScript to the WMLBaseFragment
 * currently shown. The call must come from an IWMLContext with a router, and the supplied pageId
 * must equal the current fragment's page id. Both maps are optional; a failed cast of either is
 * caught, logged and reported as an error.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

/**
 * Adds monitor dimensions and measures to the current page.
 */
public class PrivateBridge extends ContainerBaseBridge {
    /**
     * Log tag for cast failures in addProperties.
     */
    private static final String TAG = "PrivateBridge";

    @JSBridgeMethod(uiThread = true)
    public void addProperties(Map<String, Object> params, JSInvokeContext context){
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
        // Only a WMLBaseFragment can receive monitor data; any other current fragment type fails
        // with a page type error.
        Fragment fragment = router.getCurrentFragment();
        if(fragment instanceof WMLBaseFragment) {
            if(params.get("pageId") != null) {
                // pageId is compared with the page currently on top, so a call made by a page that
                // is no longer current is rejected.
                if(((String)params.get("pageId")).equals(((WMLBaseFragment)fragment).getPageId())) {
                    try {
                        // Dimensions are added before measures, so if the measure cast fails, the
                        // dimensions already added stay in place while an error is still reported.
                        if(params.get("dimensionValues") != null) {
                            ((WMLBaseFragment)fragment).addMonitorDimension((Map) params.get("dimensionValues"));
                        }
                        if(params.get("measureValues") != null) {
                            ((WMLBaseFragment)fragment).addMonitorMeasure((Map)params.get("measureValues"));
                        }
                        context.success(null);
                    } catch (Exception e) {
                        // Catches any exception from the Map casts or the add calls and logs it
                        // under TAG.
                        Log.e(TAG, "dimensionValues parse error", e);
                        callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"dimensionValues或measureValues类型转换失败");

                    }
                }else {
                    callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"pageId与当前页面不匹配");
                }
            }else {
                callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"缺少必要的字段pageId");
            }
        }else {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"页面类型错误");
        }
    }
}
