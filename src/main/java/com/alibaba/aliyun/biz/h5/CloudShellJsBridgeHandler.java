/*
 * Lets an H5 page save and read strings in the per-user cache. Each value is encrypted with
 * SecurityGuardUtils and stored under "cloudshell_" plus the page's key. The getter decrypts what
 * the setter encrypted, so both must keep the same prefix and cipher.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.SecurityGuardUtils;

import java.util.Map;

public class CloudShellJsBridgeHandler extends AbstractJsBridgeBizHandler {
    /**
     * This field is static but not final, so changing it moves where both methods read and write.
     */
    public static String CLOUDSHELL_PREFIX = "cloudshell_";

    @ALYWVEvent
    public void getCloudShellString(@NonNull Map<String, String> param, WVCallBackContext context) {
        // Although the parameter is marked @NonNull, a null map is still checked and answered with
        // a parameter error.
        if (param != null) {
            String key = param.get("key");
            if (TextUtils.isEmpty(key)) {
                context.error(WVResult.RET_PARAM_ERR);
            } else {
                String result = "";
                try {
                    // A missing entry reads as "" and skips decryption, so the page gets an empty
                    // string.
                    String cached = CacheUtils.user.getString(CLOUDSHELL_PREFIX + key, "");
                    if (!TextUtils.isEmpty(cached)) {
                        result = SecurityGuardUtils.decrypt(AppContext.getInstance(), cached);
                    }

                } catch (Exception e) {
                    // ignored, an empty value is returned
                } finally {
                    // This runs even when decryption throws, so the page always gets a success,
                    // with "" returned on failure.
                    context.success(result);
                }
            }
        } else {
            context.error(WVResult.RET_PARAM_ERR);
        }
    }

    @ALYWVEvent
    public void setCloudShellString(@NonNull Map<String, String> param, WVCallBackContext context) {
        if (param != null) {
            String key = param.get("key");
            String value = param.get("value");
            if (TextUtils.isEmpty(key)) {
                context.error(WVResult.RET_PARAM_ERR);
            } else {
                String result = "";
                try {
                    // An empty or null value clears the entry by storing "" unencrypted, which the
                    // getter then returns as "" without decrypting.
                    if (TextUtils.isEmpty(value)) {
                        CacheUtils.user.saveString(CLOUDSHELL_PREFIX + key, "");
                    } else {
                        result = SecurityGuardUtils.encrypt(AppContext.getInstance(), value);
                        CacheUtils.user.saveString(CLOUDSHELL_PREFIX + key, result);
                    }
                    context.success();
                } catch (Exception e) {
                    // the value was not stored
                    context.error();
                }
            }
        } else {
            context.error(WVResult.RET_PARAM_ERR);
        }
    }
}
