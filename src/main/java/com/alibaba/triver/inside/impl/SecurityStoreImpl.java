/*
 * Stores app key-value data encrypted in the security SDK's dynamic data store. putString,
 * getString and remove build a per-user key with getKey. putSecurityCache serializes the value to
 * JSON, encrypts it with the key from getAppKey and stores it; getSecurityCache reads, decrypts
 * and parses it; cleanSecurityCache deletes it. Each path obtains the manager from the application
 * context and returns null or false as soon as a needed component is missing.
 */
package com.alibaba.triver.inside.impl;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityStoreImpl implements KVStorageProxy {

    @Override
    public void putString(String appId, String key, String value) {
        putSecurityCache(getKey(appId, key), value);
    }

    @Override
    public String getString(String appId, String key) {
        // The stored JSON is parsed back as a String, which makes the cast match the requested
        // class.
        return (String)getSecurityCache(getKey(appId, key),String.class);
    }

    @Override
    public void remove(String appId, String key){
        cleanSecurityCache(getKey(appId, key));
    }

    // Entries are stored per user as <userId>_appid_<appId>_key_<key>
    public static String getKey(String appId, String key) {
        IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).create();
        String uid = userInfoExtension != null ? userInfoExtension.getUserId() : null;
        String tempKey = uid + "_appid_" + appId + "_key_" + key ;
        return tempKey;
    }

    public Object getSecurityCache(String dataKey,Class<?> clazz) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        if (securityGuardManager == null) {
            return null;
        }

        IDynamicDataStoreComponent dynamicDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
        if (dynamicDataStoreComp == null) {
            return null;
        }

        IStaticDataEncryptComponent staticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
        if (staticDataEncryptComp == null) {
            return null;
        }
        // An absent or empty stored value returns null without attempting decryption.
        String value = dynamicDataStoreComp.getString(dataKey);
        String decryptCache = "";
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            // Decrypts with the same mode value and app key that putSecurityCache uses to encrypt,
            // so the two calls must stay in step.
            decryptCache = staticDataEncryptComp.staticSafeDecrypt(16,getAppKey(), value);
        }
        if (decryptCache == null) {
            return null;
        }
        // The decrypted text is JSON, for example the quoted text "abc" for a stored String, which
        // parses back to abc.
        return JSONObject.parseObject(decryptCache,clazz);
    }


    public boolean putSecurityCache(String key, Object object) {

        try {

            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            if (securityGuardManager == null) {
                return false;
            }

            IStaticDataEncryptComponent staticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEncryptComp == null) {
                return false;
            }
            // The value is serialized to JSON before encryption, so a String abc is stored as the
            // encrypted form of the quoted text "abc".
            String encodeStrings = staticDataEncryptComp.staticSafeEncrypt(16,getAppKey(), JSONObject.toJSONString(object));
            IDynamicDataStoreComponent dynamicDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
            if (dynamicDataStoreComp == null) {
                return false;
            }
            // Any old entry is removed first; a putString result of 0 is treated as failure, and
            // the old value is then already gone.
            dynamicDataStoreComp.removeString(key);
            if (dynamicDataStoreComp.putString(key, encodeStrings) == 0) {
                Log.e("CacheUtils", "put security cache failure");
                return false;
            }
            return true;
        } catch (Exception e) {
            // Exceptions on the write path are logged and reported as false.
            Log.e("CacheUtils", "put security cache exception" ,e);
        }
        return false;
    }

    public boolean cleanSecurityCache(String key) {

       SecurityGuardManager securityGuardManager =  SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
       if(securityGuardManager == null){
           return false;
       }

       IDynamicDataStoreComponent dynamicDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
       if (dynamicDataStoreComp == null) {
          return false;
       }

       // Returns true once the store is reached, whether or not the key existed.
       dynamicDataStoreComp.removeString(key);
       return true;
    }

    /**
     * Uses the app key at index 0 of the static data store, or an empty string when the manager or
     * component is missing.
     */
    private String getAppKey(){
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        if (securityGuardManager == null) {
            return "";
        }

        IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
        if (staticDataStoreComp == null) {
            return "";
        }
        return staticDataStoreComp.getAppKeyByIndex(0);
    }
}
