/*
 * Callback through which a raindrop tells an observer it was dismissed.
 */
package com.alibaba.aliyun.uikit.raindrop.callback;

public interface OnChildDismiss {
  void onDismiss();
}
