/*
 * Generated-style binder that connects the voucher detail screen's layout views to the activity's
 * fields. bind looks up each view by its id in source, casts it to the field's type and assigns
 * it. unbind clears those same fields afterwards. bind must run after the layout is set so the
 * lookups can succeed.
 */
package com.alibaba.aliyun.biz.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

public class VoucherDetailActivity$$ViewBinder<T extends VoucherDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is "required", so a missing id fails here instead of leaving a null field. The
   * quoted field name is only used in that failure message. Each cast checks that the found view
   * really is the type the field declares.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mHeader = ((AliyunHeader) finder.castView((View) finder.findRequiredView(source, R.id.common_header, "field 'mHeader'"), R.id.common_header, "field 'mHeader'"));
    // The background only needs the plain View type, so it is assigned without a cast.
    target.mVoucherBg = (View) finder.findRequiredView(source, R.id.voucher_background, "field 'mVoucherBg'");
    target.mExpirationDate = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.expiration_date, "field 'mExpirationDate'"), R.id.expiration_date, "field 'mExpirationDate'"));
    target.mVoucherCode = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.voucher_code, "field 'mVoucherCode'"), R.id.voucher_code, "field 'mVoucherCode'"));
    target.mTotalAmount = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_amount, "field 'mTotalAmount'"), R.id.total_amount, "field 'mTotalAmount'"));
    target.mBalanceAmount = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.balance_amount, "field 'mBalanceAmount'"), R.id.balance_amount, "field 'mBalanceAmount'"));
    target.mProduct = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.suitable_product, "field 'mProduct'"), R.id.suitable_product, "field 'mProduct'"));
    target.mScene = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.suitable_scene, "field 'mScene'"), R.id.suitable_scene, "field 'mScene'"));
    target.mRemarks = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.remarks, "field 'mRemarks'"), R.id.remarks, "field 'mRemarks'"));
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds references to its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mVoucherBg = null;
    target.mExpirationDate = null;
    target.mVoucherCode = null;
    target.mTotalAmount = null;
    target.mBalanceAmount = null;
    target.mProduct = null;
    target.mScene = null;
    target.mRemarks = null;
  }
}
