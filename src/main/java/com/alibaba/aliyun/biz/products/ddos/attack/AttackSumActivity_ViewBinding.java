/*
 * Binds the activity's header view from its layout into the header field and clears it on unbind.
 * A binding is single-use: unbind nulls its target, so a second call throws IllegalStateException.
 */
package com.alibaba.aliyun.biz.products.ddos.attack;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

public class AttackSumActivity_ViewBinding implements Unbinder {
  private AttackSumActivity target;

  @UiThread
  public AttackSumActivity_ViewBinding(AttackSumActivity target) {
    // With no root view given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttackSumActivity_ViewBinding(AttackSumActivity target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", KAliyunHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttackSumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
