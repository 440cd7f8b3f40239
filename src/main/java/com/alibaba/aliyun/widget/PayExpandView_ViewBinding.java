/*
 * Fills PayExpandView's view fields by looking up their ids in a source view, and clears them
 * again on unbind. The ids match those named in PayExpandView's @BindView annotations. The
 * one-argument constructor uses the view itself as the source.
 */
package com.alibaba.aliyun.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;

public class PayExpandView_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which also marks the binding as cleared.
   */
  private PayExpandView target;

  @UiThread
  public PayExpandView_ViewBinding(PayExpandView target) {
    this(target, target);
  }

  @UiThread
  public PayExpandView_ViewBinding(PayExpandView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.mCalOrderPriceTV = Utils.findRequiredViewAsType(source, R.id.formula1, "field 'mCalOrderPriceTV'", TextView.class);
    target.mCalVoucherPriceTV = Utils.findRequiredViewAsType(source, R.id.formula2, "field 'mCalVoucherPriceTV'", TextView.class);
    target.mCalAccountBalanceTV = Utils.findRequiredViewAsType(source, R.id.formula3, "field 'mCalAccountBalanceTV'", TextView.class);
    target.mCalResultPriceTV = Utils.findRequiredViewAsType(source, R.id.formula4, "field 'mCalResultPriceTV'", TextView.class);
    target.mPayTotalDescTV = Utils.findRequiredViewAsType(source, R.id.totalDesc, "field 'mPayTotalDescTV'", TextView.class);
    target.mActualPriceTV = Utils.findRequiredViewAsType(source, R.id.payTotalPrice, "field 'mActualPriceTV'", TextView.class);
    target.mGotoPayButton = Utils.findRequiredViewAsType(source, R.id.payOrder, "field 'mGotoPayButton'", TextView.class);
    target.mProtocolTitleTV = Utils.findRequiredViewAsType(source, R.id.protocol_title, "field 'mProtocolTitleTV'", TextView.class);
    target.mProtocolLayout = Utils.findRequiredViewAsType(source, R.id.protocol_layout, "field 'mProtocolLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayExpandView target = this.target;
    // A second unbind fails instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above stops any later call.
    this.target = null;

    // After this, PayExpandView methods that touch these fields meet null. setPayButton is the
    // only one that checks for it.
    target.mCalOrderPriceTV = null;
    target.mCalVoucherPriceTV = null;
    target.mCalAccountBalanceTV = null;
    target.mCalResultPriceTV = null;
    target.mPayTotalDescTV = null;
    target.mActualPriceTV = null;
    target.mGotoPayButton = null;
    target.mProtocolTitleTV = null;
    target.mProtocolLayout = null;
  }
}
