/*
 * Persists two dark-mode preferences as strings in ACache under mode_dark and mode_system.
 * isAppDarkMode resolves the effective mode, with following the system taking priority over the
 * stored dark flag. initDarkMode pushes the same choice to AppCompatDelegate. restartApp
 * relaunches the launch activity and then ends the current process.
 */
package com.alibaba.aliyun.uikit.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Process;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.android.acache.launcher.ACache;

public class DarkModeUtil {

    public static final String KEY_MODE_DARK = "mode_dark";
    public static final String KEY_MODE_SYSTEM = "mode_system";

    public static boolean isAppDarkMode(Context context) {
        boolean isDark = false;
        // Follow-system wins, and the stored dark flag is read only when it is off.
        if (getSystemMode()) {
            isDark = isSystemDarkMode(context);
        } else {
            isDark = getDarkMode();
        }
        return isDark;
    }

    public static boolean isSystemDarkMode(Context context) {
        // Masks the night bits out of uiMode, so UNDEFINED and NO both give false.
        int darkModeFlag =
                context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return darkModeFlag == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setDarkMode(boolean isFunDarkMode) {
        ACache.getInstance().set(KEY_MODE_DARK, String.valueOf(isFunDarkMode));
    }

    public static boolean getDarkMode() {
        // A missing key defaults to "false", and parseBoolean treats anything except a
        // case-insensitive "true" as false.
        return Boolean.parseBoolean(ACache.getInstance().get(KEY_MODE_DARK, "false"));
    }

    public static void setSystemMode(boolean isFollowSystem) {
        ACache.getInstance().set(KEY_MODE_SYSTEM, String.valueOf(isFollowSystem));
    }

    public static boolean getSystemMode() {
        return Boolean.parseBoolean(ACache.getInstance().get(KEY_MODE_SYSTEM, "false"));
    }

    public static void initDarkMode() {
        initDarkMode(getSystemMode(), getDarkMode());
    }


    /**
     * Follows the same priority as isAppDarkMode: following the system is checked before either
     * fixed mode.
     */
    public static void initDarkMode(boolean isFollowSystem, boolean isFunDarkMode) {
        if (isFollowSystem) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            if (isFunDarkMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
    }

    public static void imageViewAdaptUIStyle(ImageView imageView, int labelColor, PorterDuff.Mode mode) {
        // Tints only in dark mode; in light mode any existing color filter is left as it is rather
        // than cleared.
        if (isAppDarkMode(imageView.getContext())) {
            imageView.setColorFilter(labelColor, mode);
        }
    }

    public static void imageViewAdaptUIStyle(ImageView imageView, int labelColor) {
        if (isAppDarkMode(imageView.getContext())) {
            imageView.setColorFilter(labelColor);
        }
    }

    public static void restartApp(Activity activity) {
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
        // If there is no launch intent nothing happens; otherwise the process is killed right
        // after the launch is requested.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            Process.killProcess(Process.myPid());
        }
    }


}
