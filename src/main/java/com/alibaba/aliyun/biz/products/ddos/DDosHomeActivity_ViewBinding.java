/*
 * Looks up the open and detail TextViews in a given view, or the activity's decor view by default,
 * and stores them on the activity; unbind clears both fields and drops the target.
 */
package com.alibaba.aliyun.biz.products.ddos;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;

public class DDosHomeActivity_ViewBinding implements Unbinder {
  private DDosHomeActivity target;

  @UiThread
  public DDosHomeActivity_ViewBinding(DDosHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DDosHomeActivity_ViewBinding(DDosHomeActivity target, View source) {
    this.target = target;

    target.open = Utils.findRequiredViewAsType(source, R.id.open, "field 'open'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DDosHomeActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.open = null;
    target.detail = null;
  }
}
