/*
 * Binds the activity's header and protocol container views from its layout into its fields and
 * nulls both on unbind. Unbinding twice throws IllegalStateException, because the target is
 * cleared the first time.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class EcsProtocolActivity_ViewBinding implements Unbinder {
  private EcsProtocolActivity target;

  @UiThread
  public EcsProtocolActivity_ViewBinding(EcsProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcsProtocolActivity_ViewBinding(EcsProtocolActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has the wrong type. The quoted
    // field name appears in that error message.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", KAliyunHeader2.class);
    target.protocolContainer = Utils.findRequiredViewAsType(source, R.id.protocol_container, "field 'protocolContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcsProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.protocolContainer = null;
  }
}
