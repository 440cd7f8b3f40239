/*
 * Base processor that runs an authentication step inside an Activity and turns that Activity's
 * broadcast results into AuthCallback calls. doProcess registers an AuthBroadCastReceiver on
 * BroadcastHub for an action equal to this processor's unique name. It then stores the AuthContext
 * in a static map under the Activity class name and starts the Activity, which removes the context
 * from the map in onCreate. Results come back as broadcasts whose K_CALLBACK_RESULTDATA Bundle
 * carries a callback type. Success and error unregister the receiver, while messages leave it
 * registered for later results.
 */
package com.alibaba.security.biometrics.auth.processor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.AuthProcessor;
import com.alibaba.security.biometrics.b.BroadcastHub;
import com.alibaba.security.biometrics.e.Logger;
import com.taobao.verify.Verifier;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * 认证Activity处理器基类
 */
public class AuthActivityProcessor extends AuthProcessor {
    /**
     * 认证Activity处理广播
     */
    protected AuthBroadCastReceiver receiver;

    /**
     * AuthContext
     */
    protected static ConcurrentHashMap<String, AuthContext> authContextMap;

    /**
     * Activity名称
     */
    protected String activityName;

    /**
     * 处理器名称
     */
    protected String processorName;

    /**
     * 构造方法
     */
    public AuthActivityProcessor() {
        super();
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        // The class name plus the current milliseconds, for example
        // "…FaceLivenessProcessor.<millis>", serves as both the broadcast action and the Activity
        // extra.
        processorName = this.getClass().getName() + "." + System.currentTimeMillis();
    }

    /**
     * 获取唯一Processor Name
     *
     * @return 处理器名称
     */
    public String getUniqueProcessorName() {
        return processorName;
    }

    @Override
    protected boolean doProcess(AuthContext authContext) {
        // The receiver is registered once per instance, and releaseReceiver clears the field so
        // that the next doProcess registers a new one.
        if (receiver == null) {
            receiver = new AuthBroadCastReceiver();
            IntentFilter filter = new IntentFilter(processorName);
            BroadcastHub.getInstance(authContext.getContext().getApplicationContext()).registerReceiver(receiver,
                    filter);
        }
        authContext.setActualProcessor(this);
        Intent intent = new Intent();
        intent.setClassName(authContext.getContext(), activityName);
        // NEW_TASK lets the Activity start from a context that need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("K_PROCESSOR_NAME", processorName);
        // The context is stored before startActivity so it is present when the Activity's onCreate
        // calls removeAuthContext; because entries are keyed by Activity class, a later call for
        // the same class replaces an unclaimed entry.
        AuthActivityProcessor.putAuthContext(activityName, authContext);
        getAuthContext().startActivity(intent);
        return true;
    }

    /**
     * put AuthContext
     */
    public static void putAuthContext(String activityName, AuthContext authContext) {
        // The map is created on the first put, and get and remove return null while it is still
        // null.
        if (null == authContextMap) {
            authContextMap = new ConcurrentHashMap<String, AuthContext>();
        }
        authContextMap.put(activityName, authContext);
    }

    /**
     * get AuthContext
     */
    public static AuthContext getAuthContext(String activityName) {
        AuthContext authContext = null;
        if (null != authContextMap) {
            authContext = authContextMap.get(activityName);
        } else {
            Logger.e("getAuthContext authContextMap is null");
        }
        return authContext;
    }

    /**
     * remove AuthContext
     */
    public static AuthContext removeAuthContext(String activityName) {
        AuthContext authContext = null;
        if (null != authContextMap) {
            authContext = authContextMap.remove(activityName);
            Logger.d("removeAuthContext return remove,ctx=" + authContext);
        } else {
            Logger.d("removeAuthContext authContextMap is null");
        }
        return authContext;
    }

    /**
     * <p/>
     * 认证Activity处理器广播
     */
    public class AuthBroadCastReceiver extends BroadcastReceiver {
        public AuthBroadCastReceiver() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // authContext here resolves to a field of the enclosing processor, and broadcasts
            // without the result extra are ignored.
            if (authContext.getAuthCallback() != null && intent.hasExtra("K_CALLBACK_RESULTDATA")) {
                Bundle resultData = intent.getBundleExtra("K_CALLBACK_RESULTDATA");
                // A missing type defaults to 1, so a result Bundle without K_CALLBACK_TYPE is
                // treated as success.
                int callbackType = resultData.getInt("K_CALLBACK_TYPE", 1);
                if (callbackType == 1) {
                    // The receiver is released before the callback runs, so a callback that starts
                    // doProcess again finds receiver null and registers a fresh one.
                    releaseReceiver();
                    authContext.getAuthCallback().onSuccess(getAuthContext(), resultData);
                } else if (callbackType == 2) {
                    int errorCode = resultData != null ? resultData.getInt("K_CALLBACK_ERRORCODE", -1) : -1;
                    releaseReceiver();
                    authContext.getAuthCallback().onError(getAuthContext(), errorCode, resultData);
                } else if (callbackType == 3) {
                    // Messages do not release the receiver, so later success or error results
                    // still arrive.
                    String message = resultData != null ? resultData.getString("K_CALLBACK_MESSAGE", null) :
                            null;
                    authContext.getAuthCallback().onMessage(getAuthContext(), message, resultData);
                }
            }
        }

        private void releaseReceiver() {
            BroadcastHub.getInstance(authContext.getContext().getApplicationContext()).unregisterReceiver(this);
            // The field is cleared only while it still points at this receiver, so a newer
            // receiver registered in the meantime is kept.
            if (receiver == this) {
                receiver = null;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // When the receiver is garbage collected it also unregisters itself from BroadcastHub,
            // provided a context is still available.
            if (authContext != null && authContext.getContext() != null) {
                BroadcastHub.getInstance(authContext.getContext().getApplicationContext()).unregisterReceiver(this);
            }
            super.finalize();
        }
    }
}
