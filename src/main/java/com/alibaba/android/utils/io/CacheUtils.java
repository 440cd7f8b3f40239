/*
 * Wraps the ACache store in two static namespaces. app uses keys as given, while user prefixes
 * keys with the current account's id so that each account's data stays apart. The account id is
 * the Aliyun id from the AccountService found through ARouter, or the uid when that id is empty.
 * Reads in user move entries stored under the uid prefix to the account-id prefix. app.getString
 * treats keys of the form namespace::key as OrangeConfig configuration lookups rather than cache
 * reads.
 */
package com.alibaba.android.utils.io;

import android.text.TextUtils;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.taobao.orange.OrangeConfig;

import java.lang.reflect.Type;

public class CacheUtils {
  public static class user {
    public static void saveObject(String key, Object value) {
      saveObject(key, value, false);
    }

    public static void saveObject(String key, Object value, boolean withEncrypt) {
      // A null value removes the entry instead of storing it.
      if (value == null) {
        ACache.getInstance().remove(getAccountId() + key);
      } else {
        try {
          String newKey = getAccountId();
          ACache.getInstance().set(newKey + key, value, withEncrypt);
        } catch (Exception e) {
          Logger.error("cache_", e.getMessage());
        }
      }
    }

    public static <T> T getObject(String key, Type type) {
      try {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        T object = null;
        String newKey = getAccountId();
        // If nothing is stored under the account-id key, the uid key is tried. A hit there is
        // moved to the account-id key so that later reads find it directly.
        object = ACache.getInstance().get(newKey + key, type);
        if (object == null) {
          object = ACache.getInstance().get(accountService.getCurrentUid() + key, type);
          if (object != null) {
            ACache.getInstance().remove(accountService.getCurrentUid() + key);
            ACache.getInstance().set(newKey + key, object, false);
          }
        }

        return object;
      } catch (Exception e) {
        Logger.error("cache_", e.getMessage());
      }
      return null;
    }

    public static void deleteObject(String key) {
      try {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // Removes the entry under both the uid and the Aliyun-id prefixes, covering both keys that
        // getObject may have read.
        ACache.getInstance().remove(accountService.getCurrentUid() + key);
        ACache.getInstance().remove(accountService.getCurrentAliyunID() + key);
      } catch (Exception e) {
        Logger.error("cache_", e.getMessage());
      }
    }

    /**
     * 保存用户有关的String的数据，无加密
     */
    public static void saveString(String key, String value) {
      saveString(key, value, false);
    }

    /**
     * 保存用户有关的String的数据
     */
    public static void saveString(String key, String value, boolean encrypt) {
      try {
        String newKey = getAccountId();
        // Delegates to app.saveString, so an empty value deletes the entry instead of saving it.
        app.saveString(newKey + key, value, encrypt);
      } catch (Exception e) {
        Logger.error("cache_", e.getMessage());
      }
    }

    public static String getString(String key, String defValue) {
      try {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        String aliyunId = accountService.getCurrentAliyunID();
        // Checks the uid-prefixed entry first; a value other than defValue is re-saved under the
        // account-id key before the uid entry is removed, unless the account id is the uid.
        String data = ACache.getInstance().get(accountService.getCurrentUid() + key, defValue);
        if (data != null && !data.equals(defValue)) {
          saveString(key, data);
          if (!TextUtils.isEmpty(aliyunId)) {
            ACache.getInstance().remove(accountService.getCurrentUid() + key);
          }
        } else {
          // Otherwise reads the account-id-prefixed entry.
          data = ACache.getInstance().get(getAccountId() + key, defValue);
        }
        return data;
      } catch (Exception e) {
        Logger.error("cache_", e.getMessage());
      }

      // Returns null, not defValue, when the account lookup or the cache read throws.
      return null;
    }

    /**
     * 获取账号Id，优先使用阿里云ID，为空时使用Uid
     */
    public static String getAccountId() {
      // Has no try block of its own, so a failure reaching the account service propagates to the
      // caller.
      AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
      String accountId = accountService.getCurrentAliyunID();
      if (TextUtils.isEmpty(accountId)) {
        accountId = accountService.getCurrentUid();
      }

      return accountId;
    }
  }

  public static class app {
    public static void saveObject(String key, Object value) {
      saveObject(key, value, false);
    }

    public static void saveObject(String key, Object value, boolean encrpt) {
      ACache.getInstance().set(key, value, encrpt);
    }

    public static <T> T getObject(String key, Type type) {
      return ACache.getInstance().get(key, type);
    }

    public static void deleteObject(String key) {
      ACache.getInstance().remove(key);
    }

    /**
     * 保存APP相关的String的数据，无加密
     */
    public static void saveString(String key, String value) {
      saveString(key, value, false);
    }

    /**
     * 保存APP相关的String的数据
     */
    public static void saveString(String key, String value, boolean withEncrypt) {
      // A null or empty value removes the key instead of storing an empty entry.
      if (TextUtils.isEmpty(value)) {
        ACache.getInstance().remove(key);
      } else {
        ACache.getInstance().set(key, value, withEncrypt);
      }
    }

    /**
     * 注意，这里是有取配置功能
     */
    public static String getString(String key, String defValue) {
      try {
        // A key like ns::flag is split at the first :: into namespace ns and config key flag, so
        // a::b::c reads config key b::c from namespace a. Such keys go to the cache only if the
        // config lookup throws.
        if (!TextUtils.isEmpty(key) && key.contains("::")) {
          String[] keys = key.split("::", 2);
          if (keys.length == 2) {
            String nameSpace = keys[0];
            String configKey = keys[1];

            return OrangeConfig.getInstance().getConfig(nameSpace, configKey, defValue);
          }
        }
      } catch (Exception ex) {
      }

      return ACache.getInstance().get(key, defValue);
    }

  }
}
