/*
 * Static debug helpers that build a ResourceDescriptor from an app id or URL and ask the engine's
 * resource store to remove it or to test whether it is present. Each method first fetches the
 * store without creating it and throws CCDNException with "not initialized" when it is null, so
 * CCDNEngine must already be initialized. Type 2 descriptors stand for app packages and type 1 for
 * plain resources.
 */
package com.alipay.mobile.network.ccdn.spi;

import android.text.TextUtils;

import com.alipay.mobile.network.ccdn.api.CCDNException;
import com.alipay.mobile.network.ccdn.CCDNEngine;
import com.alipay.mobile.network.ccdn.CCDNResourceStore;
import com.alipay.mobile.network.ccdn.jni.ResourceDescriptor;
import com.alipay.mobile.network.ccdn.util.CCDNLogger;
import com.alipay.mobile.network.ccdn.util.CCDNModeChecker;

/**
 * Instrumentation entry points for inspecting and removing stored resources.
 */
public final class CCDNInstrument {
    private static final String TAG = "CCDNInstrument";

    private CCDNInstrument() { }

    /**
     * Delete resource from store
     * <p>
     * FOR DEBUGGING ONLY, exceptions will be thrown in release mode
     *
     * @throws CCDNException when failed
     */
    public static void removeAppPackage(String appId) {
        CCDNLogger.info(TAG, "remove app package: " + appId);

        // The mode check runs before any parsing, so in release mode even a well-formed app id is
        // rejected with code -110.
        if (!CCDNModeChecker.isDebugMode()) {
            throw new CCDNException(
                -110, "operation was not supported in release mode");
        }

        String resUrl = appId;
        // appId must be non-empty, because the last character is read directly. For example "abc"
        // becomes "abc@", while "abc@" is used unchanged.
        char tailChar = appId.charAt(appId.length() - 1);
        if (tailChar != '@') {
            resUrl += "@";
        }

        // type 2: app package
        ResourceDescriptor rd = new ResourceDescriptor(resUrl, 2);
        // The descriptor must parse as an app package with a non-empty app id; otherwise the call
        // stops here with code -110 and the store is never touched.
        if (!rd.isAppPackage() || TextUtils.isEmpty(rd.getAppId())) {
            throw new CCDNException(
                -110, "url '" + appId + "' was not supported");
        }

        try {
            CCDNResourceStore store = CCDNEngine.getResourceStore(false);
            if (store == null) {
                throw new CCDNException("not initialized");
            }

            store.remove(rd);
        } catch (CCDNException ce) {
            throw ce;
        } catch (Throwable t) {
            throw new CCDNException("remove resource[" + appId + "] error: " + t.getMessage());
        }
    }

    @SuppressWarnings("unused")
    public static boolean isAppPackagePresent(String appId) {
        CCDNResourceStore store = CCDNEngine.getResourceStore(false);
        if (store == null) {
            throw new CCDNException("not initialized");
        }
        // The app id is passed as given, without the '@' suffix that removeAppPackage appends.
        final ResourceDescriptor rd = new ResourceDescriptor(appId, 2);
        return store.contains(rd);
    }

    @SuppressWarnings("unused")
    public static boolean isResourcePresent(String url) {
        CCDNResourceStore store = CCDNEngine.getResourceStore(false);
        if (store == null) {
            throw new CCDNException("not initialized");
        }
        // type 1: plain resource
        final ResourceDescriptor rd = new ResourceDescriptor(url, 1);
        return store.contains(rd);
    }

}
