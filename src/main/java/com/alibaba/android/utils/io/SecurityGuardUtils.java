/*
 * Encrypts and decrypts strings through the dynamic data encryption component of the
 * SecurityGuardManager for the given context. Both methods return null when the manager or
 * component is unavailable or when any throwable is raised. Callers therefore can't tell a failure
 * from a null result of the component itself.
 */
package com.alibaba.android.utils.io;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;

public class SecurityGuardUtils {
  public static String decrypt(Context context, String content) {
    try {
      SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
      if (securityGuardManager != null) {
        IDynamicDataEncryptComponent dynamicDataEncryptComp = securityGuardManager.getDynamicDataEncryptComp();
        if (dynamicDataEncryptComp != null) {
          return dynamicDataEncryptComp.dynamicDecryptDDp(content);
        }
      }
    } catch (Throwable ex) {
    }
    // Reached when the manager or component is missing and after every caught throwable, errors
    // included.
    return null;
  }

  public static String encrypt(Context context, String content) {
    try {
      SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
      if (securityGuardManager != null) {
        IDynamicDataEncryptComponent dynamicDataEncryptComp = securityGuardManager.getDynamicDataEncryptComp();
        if (dynamicDataEncryptComp != null) {
          return dynamicDataEncryptComp.dynamicEncryptDDp(content);
        }
      }
    } catch (Throwable ex) {
    }
    // Same fallback as decrypt: null for a missing manager or component and for any throwable.
    return null;
  }
}
