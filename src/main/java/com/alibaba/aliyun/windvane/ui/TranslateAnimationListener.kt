/*
 * An animation listener whose start, end and repeat handlers all do nothing.
 */
package com.alibaba.aliyun.windvane.ui

import android.view.animation.Animation

class TranslateAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit
    override fun onAnimationEnd(animation: Animation?) = Unit
    override fun onAnimationRepeat(animation: Animation?) = Unit
}
