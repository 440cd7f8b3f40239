/*
 * Passes a Viper config namespace callback on to KFeeCenterViewModel. Each successful key and
 * value goes to its static onViperConfigLoaded along with the stored view model, and failures go
 * to ErrorMessageHelper.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import com.alibaba.android.utils.viper.ViperConfigUtils;

import viper.ErrorMessageHelper;

/**
 * 将配置回调转交给 KFeeCenterViewModel
 */

public final class KFeeCenterNamespaceListener implements ViperConfigUtils.ViperNamespaceListener {
  public final KFeeCenterViewModel viewModel;

  public KFeeCenterNamespaceListener(KFeeCenterViewModel viewmodel) {
    this.viewModel = viewmodel;
  }

  @Override
  public void onFail(String content) {
    ErrorMessageHelper.handleFail(this, content);
  }

  @Override
  public final void onSuccess(String key, String value) {
    KFeeCenterViewModel.onViperConfigLoaded(this.viewModel, key, value);
  }

}
