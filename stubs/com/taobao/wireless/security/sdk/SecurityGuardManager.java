// Stand-in for the security guard SDK: initialises at once and gives a static data store and static encryption kept on the device.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.LocalDynamicDataStore;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdatastore.LocalStaticDataStore;

/**
 * One manager, built once with the application context when there is one, holds the device-local
 * stores and encryption; a later getInstance ignores its context.
 */
public class SecurityGuardManager {
    private static volatile SecurityGuardManager instance;
    private static Context appContext;
    private final IStaticDataStoreComponent staticDataStore;
    private final IDynamicDataStoreComponent dynamicDataStore;
    private final IStaticDataEncryptComponent staticDataEncrypt;

    private SecurityGuardManager(Context context) {
        this.staticDataStore = new LocalStaticDataStore(context);
        this.dynamicDataStore = new LocalDynamicDataStore(context);
        this.staticDataEncrypt = new com.taobao.wireless.security.sdk.staticdataencrypt.LocalStaticDataEncrypt(context);
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    Context c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    appContext = c;
                    instance = new SecurityGuardManager(c);
                }
            }
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) {
                getInstance(context);
                return 0;
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    /** Encryption under keys made on this device (see LocalStaticDataEncrypt). */
    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return staticDataEncrypt;
    }

    /** No signing keys are stored here, so there is no signature component. */
    public com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent getSecureSignatureComp() {
        // Unlike the SDK, which hands back a component that signs requests, this stub returns
        // null, so callers must check before signing.
        return null;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicDataStore;
    }

    /** An emulator when the platform's build values name one (generic or emulator builds). */
    public com.taobao.wireless.security.sdk.simulatordetect.ISimulatorDetectComponent getSimulatorDetectComp() {
        return new com.taobao.wireless.security.sdk.simulatordetect.ISimulatorDetectComponent() {
            @Override
            public boolean isSimulator() {
                String fingerprint = String.valueOf(android.os.Build.FINGERPRINT);
                String model = String.valueOf(android.os.Build.MODEL);
                return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                        || model.contains("Emulator") || model.contains("Android SDK built for");
            }
        };
    }

    /** Rooted when an su binary is found in one of the usual places. */
    public IRootDetectComponent getRootDetectComp() {
        return new IRootDetectComponent() {
            @Override
            public boolean isRoot() {
                String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                        "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};
                for (String path : paths) {
                    if (new java.io.File(path).exists()) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
