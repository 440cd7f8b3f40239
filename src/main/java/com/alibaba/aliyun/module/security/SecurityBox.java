/*
 * A process-wide singleton that, when init is called, initializes the Security Guard SDK on the
 * application context. It then keeps the storage and key-store wrappers built from that context.
 * Both getters return null until init has run.
 */
package com.alibaba.aliyun.module.security;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class SecurityBox {
    public SecurityStorage securityStorage;
    public SecurityKeyStore securityKeyStore;

    public static class SecurityBoxHolder {
        public final static SecurityBox instance = new SecurityBox();

        public static SecurityBox getInstance2() {
            return instance;
        }
    }

    /**
     * The nested holder class is initialized on first access, so the instance is created lazily,
     * and JVM class initialization makes that creation thread-safe.
     */
    public static SecurityBox getInstance() {
        return SecurityBoxHolder.getInstance2();
    }

    public SecurityKeyStore getSecurityKeyStore() {
        return securityKeyStore;
    }

    public SecurityStorage getSecurityStorage() {
        return securityStorage;
    }

    public void init(@NonNull Context context) {
        // Using the application context keeps this long-lived singleton from holding an Activity.
        Context appContext = context.getApplicationContext();
        // The SDK initializer must run before the wrappers, since their constructors fetch
        // components from SecurityGuardManager and throw IllegalStateException if those are
        // unavailable.
        SecurityGuardManager.getInitializer().initialize(appContext);
        this.securityStorage = new SecurityStorage(appContext);
        this.securityKeyStore = new SecurityKeyStore(appContext);

    }

    private SecurityBox() {
    }

}
