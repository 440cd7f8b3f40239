/*
 * Connects the payment-detail activity's view fields to views in its layout, and releases them
 * again. A binding is created for one activity. It searches either the window's decor view or a
 * given root view, looks up each field by resource ID and casts it to the declared widget type.
 * The binding keeps its own reference to the activity. unbind() drops that reference and nulls
 * every bound field, and can run only once per binding.
 */
package com.alibaba.aliyun.biz.products.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.input.InputTwo;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.OrderBottomView;
import com.alibaba.aliyun.widget.PayOrderBalanceDetailView;

public class AliyunPayDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set in the constructor and cleared by unbind(), which
   * treats null here as a sign of a second call.
   */
  private AliyunPayDetailActivity target;

  @UiThread
  public AliyunPayDetailActivity_ViewBinding(AliyunPayDetailActivity target) {
    // Uses the activity window's decor view as the root, so every ID below is searched across the
    // whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AliyunPayDetailActivity_ViewBinding(AliyunPayDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of another type, makes binding fail here
    // instead of leaving a null field. The quoted text names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader2.class);
    target.orderIdView = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'orderIdView'", TextView.class);
    target.balanceDetailView = Utils.findRequiredViewAsType(source, R.id.order_price_detail, "field 'balanceDetailView'", PayOrderBalanceDetailView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.order_bottom_view, "field 'bottomView'", OrderBottomView.class);
    target.productInfoLayout = Utils.findRequiredViewAsType(source, R.id.product_info_layout, "field 'productInfoLayout'", LinearLayout.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
    target.noResultsText = Utils.findRequiredViewAsType(source, R.id.no_results_tv, "field 'noResultsText'", TextView.class);
    target.balanceInputLayout = Utils.findRequiredViewAsType(source, R.id.current_use_balance, "field 'balanceInputLayout'", InputTwo.class);
    target.balanceSwitchLayout = Utils.findRequiredViewAsType(source, R.id.account_balance_layout, "field 'balanceSwitchLayout'", InputFiveLayout.class);
    target.cashCardItem = Utils.findRequiredViewAsType(source, R.id.cash_card, "field 'cashCardItem'", ActionItemView.class);
    target.voucherItem = Utils.findRequiredViewAsType(source, R.id.voucher_card, "field 'voucherItem'", ActionItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AliyunPayDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a repeated unbind() reaches the check above
    // and throws.
    this.target = null;

    // Nulling the fields stops the activity from holding on to the bound views after unbinding.
    target.scrollView = null;
    target.header = null;
    target.orderIdView = null;
    target.balanceDetailView = null;
    target.bottomView = null;
    target.productInfoLayout = null;
    target.noResultLayout = null;
    target.noResultsText = null;
    target.balanceInputLayout = null;
    target.balanceSwitchLayout = null;
    target.cashCardItem = null;
    target.voucherItem = null;
  }
}
