/*
 * Lets page JavaScript register a back-button event name on the page currently shown. setBackEvent
 * takes the router's current fragment and, when that fragment is a WMLTabFragment, descends to its
 * selected tab; the event is stored only on a WMLFragment found this way. Calls from a host that
 * is not an IWMLContext fail with INVALID_OPERATION.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.support.v4.app.Fragment;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class NavigatorPluginBridge extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void setBackEvent(Map<String, Object> params, JSInvokeContext context){
        if(params == null || params.isEmpty()) {
            callError(context,WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        // event may be absent, in which case null is passed on unchanged.
        String event = (String) params.get("event");
        if(context.getContext() instanceof IWMLContext) {
            Fragment fragment = ((IWMLContext) context.getContext()).getRouter().getCurrentFragment();
            // A tab container holds no back event itself, so its currently selected child receives
            // it.
            if(fragment instanceof WMLTabFragment) {
                Fragment childFragment = ((WMLTabFragment)fragment).getCurrentTab();
                if(childFragment instanceof WMLFragment) {
                    ((WMLFragment)childFragment).setBackEvent(event);
                }
            }else if(fragment instanceof WMLFragment) {
                ((WMLFragment)fragment).setBackEvent(event);
            }
            context.success(null);
        }else {
            callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"当前容器不支持该方法调用");
        }
    }
}
