package com.alibaba.aliyun.uikit.toolkit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat

/**
 * Status and navigation bar helpers for the screens: transparent status bar with light or dark
 * icons, colours, full screen, and the bar heights.
 */
class StatusBarTool {
    companion object {
        /** How the last initStatusBarStyle set the icon colour: 0 not yet, 3 through the light-status-bar flag. */
        @JvmField
        var mStatuBarType = 0

        /** Draws under a transparent status bar; dark icons unless isDark (a dark page) asks for light ones. */
        @JvmStatic
        fun initStatusBarStyle(activity: Activity, isDark: Boolean) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (!isDark) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.decorView.systemUiVisibility = flags
            mStatuBarType = 3
        }

        /** Immersive bars: icons as initStatusBarStyle, navigation bar black on a dark page, white otherwise. */
        @JvmStatic
        fun setBar(activity: Activity, isDark: Boolean) {
            initStatusBarStyle(activity, isDark)
            activity.window.navigationBarColor = if (isDark) Color.BLACK else Color.WHITE
        }

        @JvmStatic
        fun setStatusBarColorValue(activity: Activity, color: Int) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }

        /** Status bar in the colour resource, with dark icons when dark is true. */
        @JvmStatic
        fun setStatusBarModeRes(activity: Activity, dark: Boolean, colorRes: Int) {
            setStatusBarColorValue(activity, ContextCompat.getColor(activity, colorRes))
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = if (dark) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

        @JvmStatic
        fun setNavigationBarColor(activity: Activity, color: Int) {
            activity.window.navigationBarColor = color
        }

        @JvmStatic
        fun fullScreen(window: Window) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        @JvmStatic
        fun cancelFullScreen(window: Window) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                    (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY).inv()
        }

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) {
                return context.resources.getDimensionPixelSize(id)
            }
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, context.resources.displayMetrics).toInt()
        }

        /** True when the window's decor shows a navigation bar background view. */
        @JvmStatic
        fun isNavigationBarShow(activity: Activity?): Boolean = getNavigationBarHeight2(activity) > 0

        /** Height of the visible navigation bar background in the decor, 0 when none. */
        @JvmStatic
        fun getNavigationBarHeight2(activity: Activity?): Int {
            val navigationBar = (activity ?: return 0).window.decorView.findViewById<View>(android.R.id.navigationBarBackground)
            return if (navigationBar != null && navigationBar.visibility == View.VISIBLE) navigationBar.height else 0
        }
    }
}
