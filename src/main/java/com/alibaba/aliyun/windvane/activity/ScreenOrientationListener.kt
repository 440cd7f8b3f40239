/*
 * Turns raw sensor tilt readings into a requested screen orientation on the WindvaneActivity
 * passed in. Readings are handled at most once per 1.5 seconds. Only angles within nine degrees of
 * 0, 90, 180 or 270 pick an orientation. No request is made while the activity's requested
 * orientation is SCREEN_ORIENTATION_LOCKED.
 */
package com.alibaba.aliyun.windvane.activity

import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.view.OrientationEventListener

class ScreenOrientationListener(private val activity: WindvaneActivity) : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_GAME) {

    /**
     * Last orientation this listener applied, used to skip repeat requests; it starts as portrait,
     * so an upright first reading changes nothing.
     */
    private var orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    private var lastChangeTime = System.currentTimeMillis()

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        val currentTime = System.currentTimeMillis()
        // ignore changes within 1.5s of the last handled one
        if (currentTime - lastChangeTime > 1500) {
            val changeOrientation = when (orientation) {
                in 81..99 -> //设备顺时针旋转90度
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                in 171..189 -> //设备顺时针旋转180度
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                in 261..279 -> //设备顺时针旋转270度
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                // Covers the wrap-around at zero: 355 and 5 both count as upright, while 10 and
                // 350 fall through to the else branch.
                !in 10..350 //设备顺时针旋转0度
                -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> {
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            }
            // The timer resets on every reading past the window, even one that maps to
            // UNSPECIFIED, so the next 1.5 seconds of readings are dropped either way.
            lastChangeTime = currentTime
            if (changeOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    && changeOrientation != orientationState && activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
                activity.requestedOrientation = changeOrientation
                orientationState = changeOrientation
            }
        }
    }
}
