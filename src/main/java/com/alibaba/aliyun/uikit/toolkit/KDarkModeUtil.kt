/*
 * Reads, stores and applies the app's dark-mode choice. Two flags are kept in ACache as the
 * strings "true" or "false": one says whether to follow the system, the other whether dark mode is
 * forced. The setters only write these strings, and initDarkMode turns them into an
 * AppCompatDelegate night mode. restartApp relaunches the app and ends the current process. The
 * image helpers tint an ImageView only when DarkModeUtil reports dark mode for the view's context.
 */
package com.alibaba.aliyun.uikit.toolkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Process
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import com.alibaba.android.acache.launcher.ACache

object KDarkModeUtil {

    //ACache中保存的key值
    const val KEY_MODE_DARK = "mode_dark"

    //ACache中保存的key值
    const val KEY_MODE_SYSTEM = "mode_system"


    /**
     * 暗黑模式下为 iv 设置颜色滤镜
     */
    fun imageViewAdaptUIStyle(
        iv: ImageView,
        color: Int,
    ) {
        if (DarkModeUtil.isAppDarkMode(iv.context)) {
            iv.setColorFilter(color)
        }
    }


    /**
     * 返回app是否为黑夜模式
     *
     * @return boolean: true：app为黑夜模式，false：非黑夜模式
     */
    fun isAppDarkMode(context: Context): Boolean {
        // Following the system overrides the stored flag. With the system flag true and the stored
        // dark flag false, this still returns true on a device in night mode.
        return (if (DarkModeUtil.getSystemMode()) DarkModeUtil.isSystemDarkMode(context) else DarkModeUtil.getDarkMode())
    }

    /**
     * 返回系统是否为黑夜模式
     *
     * @param context 上下文
     */
    fun isSystemDarkMode(context: Context): Boolean {
        // Masks off the other uiMode bits so only the night setting is compared.
        return ((context.resources.configuration.uiMode
                and Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES)
    }

    //获取app是否为暗黑模式
    fun getDarkMode(): Boolean {
        // A missing key yields the default "false". parseBoolean returns true only for "true" in
        // any letter case, so any other stored text reads as false.
        val result = ACache.getInstance()[KEY_MODE_DARK, "false"]
        return java.lang.Boolean.parseBoolean(result)
    }

    //获取app是否跟随系统初始化
    fun getSystemMode(): Boolean {
        val result = ACache.getInstance()[KEY_MODE_SYSTEM, "false"]
        return java.lang.Boolean.parseBoolean(result)
    }

    //重启App
    fun restartApp(activity: Activity) {
        val intent = activity.applicationContext.packageManager.getLaunchIntentForPackage(
            activity.packageName
        )
        // If the package has no launch intent, nothing happens and the process keeps running.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            activity.startActivity(intent)
            // Ends this process right after the launch request, so code the caller places after
            // restartApp does not run.
            Process.killProcess(Process.myPid())
        }
    }

    //设置App darkMode
    fun setDarkMode(darkMode: Boolean) {
        ACache.getInstance()[KEY_MODE_DARK] = darkMode.toString()
    }

    //设置App 跟随系统
    fun setSystemMode(nightMode: Boolean) {
        ACache.getInstance()[KEY_MODE_SYSTEM] = nightMode.toString()
    }

    /**
     * 暗黑模式下为 iv 设置颜色滤镜
     */
    fun imageViewAdaptUIStyle(
        iv: ImageView,
        color: Int,
        mode: PorterDuff.Mode?
    ) {
        if (DarkModeUtil.isAppDarkMode(iv.context)) {
            iv.setColorFilter(color, mode)
        }
    }

    //初始化暗黑模式
    @JvmOverloads
    fun initDarkMode(
        systemMode: Boolean = getSystemMode(),
        darkMode: Boolean = getDarkMode()
    ) {
        // The system flag takes priority, and darkMode is consulted only when it is false. The
        // defaults read both flags from ACache at the moment of the call.
        if (systemMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else {
            if (darkMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }
}
