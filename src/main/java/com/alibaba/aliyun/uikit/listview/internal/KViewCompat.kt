/*
 * Groups view calls by the API level they target: each outer method forwards straight to SDK11 or
 * SDK16 with no runtime version check, so callers must already be on a level that has these View
 * methods.
 */
package com.alibaba.aliyun.uikit.listview.internal

import android.annotation.TargetApi
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View

internal object KViewCompat {

    fun postOnAnimation(view: View, runnable: Runnable) {
        SDK16.postOnAnimation(view, runnable)
    }

    fun setBackground(view: View, background: Drawable) {
        SDK16.setBackground(view, background)
    }

    fun setLayerType(view: View, layerType: Int) {
        SDK11.setLayerType(view, layerType)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    internal object SDK11 {
        fun setLayerType(view: View, layerType: Int) {
            // A null paint leaves the layer with default paint settings.
            view.setLayerType(layerType, null)
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    internal object SDK16 {
        fun setBackground(view: View, background: Drawable) {
            view.background = background
        }

        fun postOnAnimation(view: View, runnable: Runnable) {
            view.postOnAnimation(runnable)
        }
    }

}
