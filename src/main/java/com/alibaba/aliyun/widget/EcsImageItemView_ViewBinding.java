/*
 * Binds an EcsImageItemView's three text fields to children found by id under a source view, which
 * defaults to the view itself, and nulls them in unbind().
 */
package com.alibaba.aliyun.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;

public class EcsImageItemView_ViewBinding implements Unbinder {
  private EcsImageItemView target;

  @UiThread
  public EcsImageItemView_ViewBinding(EcsImageItemView target) {
    this(target, target);
  }

  @UiThread
  public EcsImageItemView_ViewBinding(EcsImageItemView target, View source) {
    this.target = target;

    // A missing or mistyped id throws at once. The quoted names appear only in that error.
    target.nameText = Utils.findRequiredViewAsType(source, R.id.image_name, "field 'imageName'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.image_price, "field 'imagePrice'", TextView.class);
    target.offerPriceText = Utils.findRequiredViewAsType(source, R.id.image_offer_price, "field 'imageOfferPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcsImageItemView target = this.target;
    // Calling unbind() twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.priceText = null;
    target.offerPriceText = null;
  }
}
