/*
 * Listens to an animation on a product container: it hides the container's cardMore view and logs
 * a find-more search event.
 */
package com.alibaba.aliyun.biz.search

import android.view.View
import android.view.animation.Animation
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils

class ProductCardMoreListener(
  private val container: KAllSearchTotalFragment.ProductContainer,
  private val fragment: KAllSearchTotalFragment
) : Animation.AnimationListener {
  override fun onAnimationRepeat(animation: Animation?) {
  }

  override fun onAnimationEnd(animation: Animation?) {
    // searchKey is read when the animation ends, so the log carries the fragment's key at that
    // moment.
    SLSLogUtils.sendLog(SLSLogUtils.buildSearch(SLSLogUtils.getCurrentSession(), fragment.searchKey, "find-more"))
  }

  override fun onAnimationStart(animation: Animation?) {
    container.cardMore.visibility = View.GONE
  }
}
