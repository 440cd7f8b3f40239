/*
 * Wires the three annotated fields of the protocol screen to their views by ID and clears them
 * again on unbind.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

public class SasProtocolActivity_ViewBinding implements Unbinder {
  private SasProtocolActivity target;

  @UiThread
  public SasProtocolActivity_ViewBinding(SasProtocolActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SasProtocolActivity_ViewBinding(SasProtocolActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view is not of the given type; the
    // quoted text names the field in that error.
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirmButton'", MainButton.class);
    target.protocolTV = Utils.findRequiredViewAsType(source, R.id.protocol_tv, "field 'protocolTV'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", AliyunHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SasProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw.
    this.target = null;

    target.confirmButton = null;
    target.protocolTV = null;
    target.header = null;
  }
}
