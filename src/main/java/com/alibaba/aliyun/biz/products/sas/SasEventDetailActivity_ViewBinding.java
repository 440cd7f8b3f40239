/*
 * Connects the three view fields of SasEventDetailActivity to views in its layout and clears them
 * again. The one-argument constructor searches the window's decor view. Each lookup uses
 * ButterKnife's required-view helper, passing the field name as the description used when the view
 * is missing or of the wrong type.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

public class SasEventDetailActivity_ViewBinding implements Unbinder {
  private SasEventDetailActivity target;

  @UiThread
  public SasEventDetailActivity_ViewBinding(SasEventDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SasEventDetailActivity_ViewBinding(SasEventDetailActivity target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", AliyunHeader.class);
    target.protectTipTV = Utils.findRequiredViewAsType(source, R.id.protect_tips, "field 'protectTipTV'", TextView.class);
    target.detailContainer = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'detailContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SasEventDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes the guard above throw on any later unbind
    // call.
    this.target = null;

    target.header = null;
    target.protectTipTV = null;
    target.detailContainer = null;
  }
}
