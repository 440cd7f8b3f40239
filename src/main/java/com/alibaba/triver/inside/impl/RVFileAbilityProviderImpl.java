/*
 * Maps local file ids to file paths for the file ability, storing each pair as a string in a
 * module-scoped SQLite cache from the local storage SDK. Saving writes the id with its path as the
 * value. Looking up by id is a direct read, while looking up by path scans every key. In the three
 * cache methods, exceptions are logged, and errors or a missing cache turn into false or an empty
 * string instead of propagating.
 */
package com.alibaba.triver.inside.impl;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.alivfssdk.cache.b_2;
import com.taobao.alivfssdk.cache.d_2;

import java.util.Iterator;

public class RVFileAbilityProviderImpl implements RVFileAbilityProxy {
    private static final String tag = "RVFileAbility";

    @Override
    public boolean saveIdWithPath(String id, String path) {
        try {
            IAVFSCache cache = getModuleCache();
            if (cache != null) {
                // Success is reported as soon as the write call returns. A null cache gives false.
                cache.setObjectForKey(id, path);
                return true;
            }
        } catch (Exception e) {
            Log.e(tag, "savePathAndLocalId exception:", e);
        }
        return false;
    }

    @Override
    public String queryPathByLocalId(String id) {
        try {
            IAVFSCache cache = getModuleCache();
            if (cache != null) {
                String objectStr = cache.objectForKey(id, String.class);
                // An unknown id and a failed lookup both return the empty string, so callers
                // cannot tell them apart.
                return (objectStr == null) ? "" : objectStr;
            }
        } catch (Exception e) {
            Log.e(tag, "queryPathByLocalId exception:", e);
        }
        return "";
    }

    @Override
    public String queryLocalIdByPath(String path) {
        try {
            IAVFSCache cache = getModuleCache();
            if (cache != null) {
                // A linear scan that reads each stored value until one equals the path. When
                // several ids share a path, the first key in iteration order wins.
                Iterator iter = cache.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String objectStr = cache.objectForKey(key, String.class);
                    if (objectStr != null && objectStr.equals(path)) {
                        return key;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, "queryLocalIdByPath exception:", e);
        }
        return "";
    }

    @Override
    public String getUserId() {
        // A new extension instance is created on each call, and the user id is read from it.
        IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).create();
        return userInfoExtension.getUserId();
    }

    @Override
    public boolean hasFolderPermission(String folderPath) {
        // Every folder is granted, and no path is checked.
        return true;
    }

    @Nullable
    private IAVFSCache getModuleCache() {
        // All methods share the cache for this one module name. A null module or a null SQLite
        // cache makes callers fall back to their default results.
        b_2 instance = d_2.getInstance().cacheForModule("triver_local_storage_RVFileAbility");
        return instance == null ? null : instance.getSQLiteCache();
    }
}
