/*
 * Binds the view fields of an OrderConfirmItemView to child views looked up by id under a source
 * view, and clears those fields again in unbind. The one-argument constructor searches the target
 * view itself, while the two-argument one can search any root that holds the same ids. Each
 * instance supports one unbind call.
 */
package com.alibaba.aliyun.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAddSubWidgetWithList;

public class OrderConfirmItemView_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the bindings as already cleared.
   */
  private OrderConfirmItemView target;

  @UiThread
  public OrderConfirmItemView_ViewBinding(OrderConfirmItemView target) {
    // Uses the target view as its own search root, so its layout must already hold every id below.
    this(target, target);
  }

  @UiThread
  public OrderConfirmItemView_ViewBinding(OrderConfirmItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, with the
    // quoted field name in the message.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTv'", TextView.class);
    target.priceTV = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTV'", TextView.class);
    target.offerPriceTV = Utils.findRequiredViewAsType(source, R.id.offer_price, "field 'offerPriceTV'", TextView.class);
    target.descTV = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descTV'", TextView.class);
    target.time2TV = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2TV'", TextView.class);
    target.productNumberTV = Utils.findRequiredViewAsType(source, R.id.product_number, "field 'productNumberTV'", TextView.class);
    target.productDurationTV = Utils.findRequiredViewAsType(source, R.id.product_duration, "field 'productDurationTV'", TextView.class);
    target.addSubLayout = Utils.findRequiredViewAsType(source, R.id.add_sub_layout, "field 'addSubLayout'", LinearLayout.class);
    target.addSubWidgetWithList = Utils.findRequiredViewAsType(source, R.id.addsub, "field 'addSubWidgetWithList'", KAddSubWidgetWithList.class);
    target.controlPanel = Utils.findRequiredViewAsType(source, R.id.controlPanel, "field 'controlPanel'", FrameLayout.class);
    target.expandBtn = Utils.findRequiredViewAsType(source, R.id.expandBtn, "field 'expandBtn'", ImageView.class);
    target.collapseBtn = Utils.findRequiredViewAsType(source, R.id.collapseBtn, "field 'collapseBtn'", ImageView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", ViewGroup.class);
    // Bound as a plain View, so only its presence is checked, not its type.
    target.banner = Utils.findRequiredView(source, R.id.banner, "field 'banner'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmItemView target = this.target;
    // A second unbind fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference before clearing the target's fields, so the view can be
    // collected after unbind.
    this.target = null;

    target.nameTv = null;
    target.priceTV = null;
    target.offerPriceTV = null;
    target.descTV = null;
    target.time2TV = null;
    target.productNumberTV = null;
    target.productDurationTV = null;
    target.addSubLayout = null;
    target.addSubWidgetWithList = null;
    target.controlPanel = null;
    target.expandBtn = null;
    target.collapseBtn = null;
    target.infoLayout = null;
    target.banner = null;
  }
}
