/*
 * A thin wrapper around the Security Guard dynamic data store. It fetches the component once in
 * the constructor and forwards typed get, put and remove calls by key.
 */
package com.alibaba.aliyun.module.security;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

public class SecurityStorage {
    public final IDynamicDataStoreComponent dataStore;

    /**
     * Throwing instead of leaving dataStore null lets every method dereference it without checks.
     */
    public SecurityStorage(Context context) {
        SecurityGuardManager instance = SecurityGuardManager.getInstance(context);
        if (instance == null) {
            throw new IllegalStateException("Failed to get SecurityGuardManager");
        }
        dataStore = instance.getDynamicDataStoreComp();
        if (dataStore == null) {
            throw new IllegalStateException("Failed to get DynamicDataStoreComp");
        }
    }

    public int getInt(String key){
        return dataStore.getInt(key);
    }

    public String getString(String key){
        return dataStore.getString(key);
    }


    public void putInt(String key, int value){
        dataStore.putInt(key,value);
    }

    public boolean putString(String key, String value){
        // Converts the component's int result to a boolean, true for any nonzero value.
        return dataStore.putString(key,value) != 0;
    }

    public void removeInt(String key){
        dataStore.removeInt(key);
    }

    public void removeString(String key){
        dataStore.removeString(key);
    }


}
