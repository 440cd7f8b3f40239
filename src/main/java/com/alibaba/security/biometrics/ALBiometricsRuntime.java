package com.alibaba.security.biometrics;

import com.alibaba.security.biometrics.build.BiometricManager;

/**
 * Runtime data store (app-global static state between activities)
 */
public class ALBiometricsRuntime {
    /**
     * Manager handed over from the starter to the biometrics activity
     */
    public static BiometricManager mGlobalAlBiometricManager;
}
