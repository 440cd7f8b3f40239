/*
 * Shows one voucher's details. launch packs the voucher as a JSON string plus a numeric status
 * into the intent. onCreate binds the views, parses the voucher back and, if that works, fills the
 * header and the text fields. The status only decides whether the voucher background is drawn as
 * enabled.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.promotion.VoucherEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.fastjson.JSON;

import java.util.Date;

/**
 * 代金券详情页
 */
public class VoucherDetailActivity extends BaseActivity{

  /**
   * Intent keys shared by launch and onCreate; both sides must use the same constants.
   */
  private static final String INTENT_EXTRA_ENTITY = "voucher_entity";
  private static final String INTENT_EXTRA_STATUS = "voucher_status";
  @Bind(R.id.common_header) AliyunHeader mHeader;
  @Bind(R.id.voucher_background) View mVoucherBg;
  @Bind(R.id.expiration_date) TextView mExpirationDate;
  @Bind(R.id.voucher_code) TextView mVoucherCode;
  @Bind(R.id.total_amount) TextView mTotalAmount;
  @Bind(R.id.balance_amount) TextView mBalanceAmount;
  @Bind(R.id.suitable_product) TextView mProduct;
  @Bind(R.id.suitable_scene) TextView mScene;
  @Bind(R.id.remarks) TextView mRemarks;

  /**
   * The entity is sent as fastjson text instead of as a Parcelable, and onCreate parses it back
   * into a VoucherEntity.
   */
  public static void launch(Activity activity, VoucherEntity entity, long status) {
    Intent intent = new Intent(activity, VoucherDetailActivity.class);
    intent.putExtra(INTENT_EXTRA_ENTITY, JSON.toJSONString(entity));
    intent.putExtra(INTENT_EXTRA_STATUS, status);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_voucher_detail);
    // Must follow setContentView, because binding looks the fields up in the layout that was just
    // set.
    ButterKnife.bind(this);

    Intent intent = getIntent();
    VoucherEntity voucher = JSON.parseObject(intent.getStringExtra(INTENT_EXTRA_ENTITY), VoucherEntity.class);
    // When the extra is missing or parses to nothing, the screen shows a toast and closes. The
    // return stops initHeader and initView from touching a null voucher.
    if (voucher == null) {
      AliyunUI.showToast(getString(R.string.can_not_see_voucher_detail));
      finish();
      return;
    }
    // A status missing from the intent reads as 0, which later leaves the background disabled.
    long status = intent.getLongExtra(INTENT_EXTRA_STATUS, 0);

    initHeader();
    initView(voucher, status);
  }

  private void initHeader() {
    mHeader.hideRight();
    mHeader.showLeft();
    // The back listener is built around this activity; onHeaderBackClick below is the method that
    // closes the screen.
    mHeader.setLeftButtonClickListener(HeaderBackListenerFactory.create(this));
    mHeader.setTitle(getString(R.string.voucher));
  }

  final void onHeaderBackClick(View view) {
    finish();
  }

  private void initView(VoucherEntity voucher, long status) {
    // Only status 1 enables the background. Every other value, including the default 0, shows it
    // as disabled.
    mVoucherBg.setEnabled(status == 1);
    // Both ends of the validity range go through getDateTrim, so an unparseable time shows as an
    // empty part of the text.
    mExpirationDate.setText(getString(R.string.expiration_date,
        getDateTrim(voucher.getGiveTime()), getDateTrim(voucher.getExpiredTime())));
    mVoucherCode.setText(voucher.getCouponNo());
    mTotalAmount.setText(getString(R.string.rmb_with_space, voucher.getTotalAmount()));
    mBalanceAmount.setText(getString(R.string.rmb_with_space, voucher.getBalanceAmount()));
    mProduct.setText(voucher.getProduct());
    mScene.setText(voucher.getScene());
    mRemarks.setText(voucher.getCouponTemplateDesc());
  }

  /**
   * 裁剪掉时分秒
   */
  private String getDateTrim(String source) {
    // Drops the time of day: a value in "yyyy-MM-dd HH:mm:ss" form is reformatted as its date part
    // only. Input in any other form gives null here and so returns "".
    Date date = DateUtil.parseDate(source, "yyyy-MM-dd HH:mm:ss");
    if (date == null) {
      return "";
    }
    return DateUtil.getDate(date.getTime(), "yyyy-MM-dd");
  }
}
