/*
 * Callback contract whose customLayout receives a nullable View.
 */
package com.alibaba.aliyun.uikit.pickerview.listener

import android.view.View

interface KCustomListener {
    fun customLayout(v: View?)
}
