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
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.widget.OrderBottomView;
import com.alibaba.aliyun.widget.PayOrderBalanceDetailView;

/**
 * Binds the activity's view fields to views found by id in the layout, and sets them back to null
 * on unbind.
 */
public class AliyunPayDetailActivity_ViewBinding implements Unbinder {
  private AliyunPayDetailActivity target;

  @UiThread
  public AliyunPayDetailActivity_ViewBinding(AliyunPayDetailActivity target) {
    // With no source view, lookups search the window's decor view, so the content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AliyunPayDetailActivity_ViewBinding(AliyunPayDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name is used in that error message.
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'mHeader'", KAliyunHeader.class);
    target.mOrderIdTV = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'mOrderIdTV'", TextView.class);
    target.mOrderPriceDetailView = Utils.findRequiredViewAsType(source, R.id.order_price_detail, "field 'mOrderPriceDetailView'", PayOrderBalanceDetailView.class);
    target.mOrderBottomView = Utils.findRequiredViewAsType(source, R.id.order_bottom_view, "field 'mOrderBottomView'", OrderBottomView.class);
    target.mOrderInfoContainer = Utils.findRequiredViewAsType(source, R.id.product_info_layout, "field 'mOrderInfoContainer'", LinearLayout.class);
    target.mNoResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'mNoResultLayout'", LinearLayout.class);
    target.mNoResultTV = Utils.findRequiredViewAsType(source, R.id.no_results_tv, "field 'mNoResultTV'", TextView.class);
    target.mUseBalanceLayout = Utils.findRequiredViewAsType(source, R.id.current_use_balance, "field 'mUseBalanceLayout'", InputTwo.class);
    target.mAccountBalanceLayout = Utils.findRequiredViewAsType(source, R.id.account_balance_layout, "field 'mAccountBalanceLayout'", InputFiveLayout.class);
    target.mCashCardView = Utils.findRequiredViewAsType(source, R.id.cash_card, "field 'mCashCardView'", ActionItemView.class);
    target.mVoucherView = Utils.findRequiredViewAsType(source, R.id.voucher_card, "field 'mVoucherView'", ActionItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding is allowed only once: a second call finds target null and throws
    // IllegalStateException.
    AliyunPayDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means this object holds no reference to the activity once unbinding
    // ends.
    this.target = null;

    target.mScrollview = null;
    target.mHeader = null;
    target.mOrderIdTV = null;
    target.mOrderPriceDetailView = null;
    target.mOrderBottomView = null;
    target.mOrderInfoContainer = null;
    target.mNoResultLayout = null;
    target.mNoResultTV = null;
    target.mUseBalanceLayout = null;
    target.mAccountBalanceLayout = null;
    target.mCashCardView = null;
    target.mVoucherView = null;
  }
}
