/*
 * Answers the getOpenUserData bridge call by reading the current user id, encrypting it with the
 * SecurityGuard static data encryption component, and returning the ciphertext to the page under
 * uid. handleEvent dispatches to doGetOpenUserData, which relies on encrypt returning null for
 * every failure. As a result, a missing user id and a failed encryption end in the same error
 * reply.
 */
package com.alipay.mobile.aompdevice.userdata;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.utils.H5TinyAppUtils;
import com.alipay.mobile.nebulacore.util.error.TinyAppErrorUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

@Keep
public class TinyOpenUserDataPlugin extends H5SimplePlugin {
    public static final String ACTION_GET_OPEN_USER_DATA = "getOpenUserData";
    /**
     * Passed as the key name argument to staticSafeEncrypt, so the uid produced depends on it.
     */
    private static final String KEY_STORE_NAME = "openUserDataEncrypt";

    /**
     * Passed to every PatchProxy.proxy call; a result reporting isSupported makes the method
     * return early, with proxy.result where the method returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onPrepare(H5EventFilter filter) {
        if(PatchProxy.proxy(new Object[]{filter},this, changeQuickRedirect,false,"onPrepare(com.alipay.mobile.h5container.api.H5EventFilter)",new Class[]{H5EventFilter.class},Void.TYPE).isSupported){
            return;
        }
        // Registers the only action this plugin answers.
        filter.addAction(ACTION_GET_OPEN_USER_DATA);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{event,context},this,changeQuickRedirect,false,"handleEvent(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)",new Class[]{H5Event.class,H5BridgeContext.class},Boolean.TYPE);
        if(proxy.isSupported){
            return ((Boolean)proxy.result).booleanValue();
        }
        // Any other action returns false, marking the event as not handled here.
        if (ACTION_GET_OPEN_USER_DATA.equals(event.getAction())){
            doGetOpenUserData(context);
            return true;
        }
        return false;
    }

    private void doGetOpenUserData(H5BridgeContext context) {
        if(PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,"doGetOpenUserData(com.alipay.mobile.h5container.api.H5BridgeContext)",new Class[]{H5BridgeContext.class},Void.TYPE).isSupported){
            return;
        }
        // An empty or null user id stops here with error code 3, the same code used when
        // encryption fails, so the page receives one reply for both cases.
        String userId=H5TinyAppUtils.getUserId();
        if (TextUtils.isEmpty(userId)){
            TinyAppErrorUtils.sendError(context,3);
            return;
        }
        String uid=encrypt(userId);
        if (uid==null){
            TinyAppErrorUtils.sendError(context,3);
            return;
        }
        // The reply carries only the encrypted value under uid; the plain user id is not included.
        JSONObject result=new JSONObject();
        result.put("uid",uid);
        context.sendBridgeResult(result);
    }

    private String encrypt(String data){
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{data},this,changeQuickRedirect,false,"encrypt(java.lang.String)",new Class[]{String.class},String.class);
        if(proxy.isSupported){
            return (String)proxy.result;
        }
        try{
            // Each early exit and any exception yield null, which is the caller's single failure
            // signal.
            if (TextUtils.isEmpty(data)){
                return null;
            }
            SecurityGuardManager securityGuardManager=SecurityGuardManager.getInstance(H5Utils.getContext());
            if (securityGuardManager==null){
                return null;
            }
            IStaticDataEncryptComponent staticDataEncryptComponent=
                    securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEncryptComponent==null){
                return null;
            }
            // The result is the component's encrypted string, or null from any failure above.
            return staticDataEncryptComponent.staticSafeEncrypt(16,KEY_STORE_NAME,data);
        }catch (Exception e){
            return null;
        }
    }
}
