/*
 * Binds seven view fields of a ConfirmOrderBottomView to children found by id under a source view,
 * and nulls them all again in unbind(). The one-argument constructor searches the view itself.
 */
package com.alibaba.aliyun.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;

public class ConfirmOrderBottomView_ViewBinding implements Unbinder {
  private ConfirmOrderBottomView target;

  @UiThread
  public ConfirmOrderBottomView_ViewBinding(ConfirmOrderBottomView target) {
    this(target, target);
  }

  @UiThread
  public ConfirmOrderBottomView_ViewBinding(ConfirmOrderBottomView target, View source) {
    this.target = target;

    // Binding stops with an exception at the first absent or mistyped id, leaving later fields
    // unset. The quoted text is used only in that message.
    target.actionItem = Utils.findRequiredViewAsType(source, R.id.action_item, "field 'mActionItem'", ActionItemView.class);
    target.protocolView = Utils.findRequiredViewAsType(source, R.id.protocol_tv, "field 'mProtocolTV'", TextView.class);
    target.protocolView2 = Utils.findRequiredViewAsType(source, R.id.protocol2_tv, "field 'mProtocol2TV'", TextView.class);
    target.commitButton = Utils.findRequiredViewAsType(source, R.id.commit_button, "field 'mCommitButton'", TextView.class);
    target.moneyView = Utils.findRequiredViewAsType(source, R.id.money, "field 'mMoneyTV'", TextView.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total_tv, "field 'mTotalTV'", TextView.class);
    target.totalCenterView = Utils.findRequiredViewAsType(source, R.id.total_tv_center, "field 'mTotalTVCenter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmOrderBottomView target = this.target;
    // A second unbind() throws, since target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionItem = null;
    target.protocolView = null;
    target.protocolView2 = null;
    target.commitButton = null;
    target.moneyView = null;
    target.totalView = null;
    target.totalCenterView = null;
  }
}
