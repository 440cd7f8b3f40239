// Stand-in for the safe-mode SDK's helpers (com.tmall.util.SafeModeUtils): MD5 hex, main-process check and the config address.
package com.tmall.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.tmall.SafeModeContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SafeModeUtils {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when this process carries the package's own name. */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /** The config file of this version under the product or pre-release prefix the context names. */
    public static String generateUrl(SafeModeContext context) {
        String prefix = context.isProduct ? context.PRO_URL_SUFFIX : context.PRE_URL_SUFFIX;
        return prefix + context.version + ".json";
    }
}
