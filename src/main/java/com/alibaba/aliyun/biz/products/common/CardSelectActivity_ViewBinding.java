/*
 * Binds the card-selection activity's header, price, saved-price and confirm views by resource ID,
 * and clears them on unbind. The confirm button is bound as a plain TextView. The lookup runs
 * under the decor view or under a given root. unbind() can run once, since it throws when the
 * stored activity is already null.
 */
package com.alibaba.aliyun.biz.products.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class CardSelectActivity_ViewBinding implements Unbinder {
  private CardSelectActivity target;

  @UiThread
  public CardSelectActivity_ViewBinding(CardSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardSelectActivity_ViewBinding(CardSelectActivity target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", KAliyunHeader2.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceText'", TextView.class);
    target.savePriceText = Utils.findRequiredViewAsType(source, R.id.save_price, "field 'savePriceText'", TextView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSelectActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the stored activity first makes any later unbind() call fail with the exception
    // above.
    this.target = null;

    target.headerView = null;
    target.priceText = null;
    target.savePriceText = null;
    target.confirmButton = null;
  }
}
