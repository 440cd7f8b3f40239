/*
 * Wires a BottomBidView's four view fields to children found by id in a source view, and clears
 * them again in unbind(). The one-argument constructor uses the view itself as the source.
 */
package com.alibaba.aliyun.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;

public class BottomBidView_ViewBinding implements Unbinder {
  private BottomBidView target;

  @UiThread
  public BottomBidView_ViewBinding(BottomBidView target) {
    this(target, target);
  }

  @UiThread
  public BottomBidView_ViewBinding(BottomBidView target, View source) {
    // The target is stored so that unbind() can later clear the same object.
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted text appears
    // only in that error.
    target.protocolLayout = Utils.findRequiredViewAsType(source, R.id.protocol_layout, "field 'protocolLayout'", LinearLayout.class);
    target.protocolText = Utils.findRequiredViewAsType(source, R.id.protocol_tv, "field 'protocolTV'", TextView.class);
    target.inputWidget = Utils.findRequiredViewAsType(source, R.id.editText, "field 'addSubEditWidget'", KAddSubEditWidget.class);
    target.bidButton = Utils.findRequiredViewAsType(source, R.id.bid_button, "field 'bidButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomBidView target = this.target;
    // unbind() works once; a second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.protocolLayout = null;
    target.protocolText = null;
    target.inputWidget = null;
    target.bidButton = null;
  }
}
