/*
 * Detail screen for either a voucher or a stored-value card. A caller uses one of the launch
 * overloads, which serializes the entity to JSON and puts it in the intent with the list status
 * and a type tag. onCreate reads the tag, parses the JSON back into the matching entity class, and
 * fills the views through the matching initView overload. A null parse result shows a toast and
 * closes the screen. The status only picks the enabled or disabled look, and the type also picks
 * the header title.
 */
package com.alibaba.aliyun.module.mine.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.CashCardEntity;
import com.alibaba.aliyun.module.mine.datasource.entity.VoucherEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.fastjson.JSON;

public class DetailActivity extends AliyunBaseActivity {
    /**
     * Values of the type extra; onCreate treats only TYPE_VOUCHER specially, and any other or
     * missing value as a card.
     */
    public static final String TYPE_VOUCHER = "type_voucher";
    public static final String TYPE_CARD = "type_card";
    private static final String INTENT_EXTRA_ENTITY = "voucher_entity";
    private static final String INTENT_EXTRA_STATUS = "voucher_status";
    private static final String INTENT_EXTRA_TYPE = "type";
    AliyunHeader mHeader;
    View mVoucherBg;
    TextView mExpirationDate;
    TextView mVoucherCode;
    TextView mTotalAmount;
    TextView mBalanceAmount;
    ImageView mBgImageView;
    TextView mProduct;
    TextView mScene;
    TextView mRemarks;

    private String mType;

    /**
     * The entity travels as a JSON string in the extras and is parsed back with fastjson in
     * onCreate.
     */
    public static void launch(Activity context, VoucherEntity entity, long voucherStatus) {
        Intent intent = new Intent(context, DetailActivity.class);
        String json = JSON.toJSONString(entity);
        intent.putExtra(INTENT_EXTRA_ENTITY, json);
        intent.putExtra(INTENT_EXTRA_STATUS, voucherStatus);
        intent.putExtra(INTENT_EXTRA_TYPE, TYPE_VOUCHER);

        context.startActivity(intent);
    }

    public static void launch(Activity context, CashCardEntity entity, long voucherStatus) {
        Intent intent = new Intent(context, DetailActivity.class);
        String json = JSON.toJSONString(entity);
        intent.putExtra(INTENT_EXTRA_ENTITY, json);
        intent.putExtra(INTENT_EXTRA_STATUS, voucherStatus);
        intent.putExtra(INTENT_EXTRA_TYPE, TYPE_CARD);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail);

        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mVoucherBg = findViewById(R.id.voucher_background);
        mExpirationDate = (TextView) findViewById(R.id.expiration_date);
        mVoucherCode = (TextView) findViewById(R.id.voucher_code);
        mTotalAmount = (TextView) findViewById(R.id.total_amount);
        mBalanceAmount = (TextView) findViewById(R.id.balance_amount);
        mBgImageView = (ImageView) findViewById(R.id.bg_image);
        mProduct = (TextView) findViewById(R.id.suitable_product);
        mScene = (TextView) findViewById(R.id.suitable_scene);
        mRemarks = (TextView) findViewById(R.id.remarks);
        Intent intent = getIntent();
        // A missing status reads as 0, which initView shows with the disabled look.
        long voucherStatus = intent.getLongExtra(INTENT_EXTRA_STATUS, 0);

        mType = intent.getStringExtra(INTENT_EXTRA_TYPE);
        // Only an exact TYPE_VOUCHER value takes this branch; a missing type falls through to the
        // card branch.
        if(TYPE_VOUCHER.equals(mType)){
            String entityJson = intent.getStringExtra(INTENT_EXTRA_ENTITY);
            VoucherEntity entity = JSON.parseObject(entityJson, VoucherEntity.class);

            // A null parse result shows a toast and finishes; the return skips initHeader because
            // the screen is closing.
            if (entity != null) {
                initView(entity, voucherStatus);
            } else {
                AliyunUI.showToast(getString(R.string.can_not_see_voucher_detail));
                finish();
                return;
            }
        } else {
            String entityJson = intent.getStringExtra(INTENT_EXTRA_ENTITY);
            CashCardEntity entity = JSON.parseObject(entityJson, CashCardEntity.class);

            if (entity != null) {
                initView(entity, voucherStatus);
            } else {
                AliyunUI.showToast("无法查看储值卡详情");
                finish();
                return;
            }
        }


        // Must follow the mType assignment above, because initHeader picks the title from it.
        initHeader();
    }

    private void initHeader() {
        mHeader.hideRight();
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(TYPE_VOUCHER.equals(mType)){
            mHeader.setTitle(getString(R.string.voucher));
        } else {
            mHeader.setTitle("储值卡");
        }

    }

    private void initView(VoucherEntity entity, long voucherStatus) {
        mVoucherBg.setBackgroundResource(R.drawable.voucher_detail_bg);
        // Only status 1 counts as active; 2, 0 or a missing status all get the disabled background
        // state and image.
        if (voucherStatus == 1L) {
            mVoucherBg.setEnabled(true);
            mBgImageView.setImageResource(R.drawable.voucher_detail_enable);
        } else {
            mVoucherBg.setEnabled(false);
            mBgImageView.setImageResource(R.drawable.voucher_detail_disable);
        }

        // Voucher times are strings and pass through getDateTrim, while the card overload formats
        // numeric times with DateUtil.
        mExpirationDate.setText(getString(R.string.expiration_date,
                getDateTrim(entity.getGiveTime()),
                getDateTrim(entity.getExpiredTime())));
        mVoucherCode.setText(entity.getCouponNo());
        // Voucher amounts go into the rmb_with_space resource, while the card overload puts a
        // currency sign in front of the amount directly.
        mTotalAmount.setText(getString(R.string.rmb_with_space, entity.getTotalAmount()));
        mBalanceAmount.setText(getString(R.string.rmb_with_space, entity.getBalanceAmount()));
        mProduct.setText(entity.getProduct());
        mScene.setText(entity.getScene());
        mRemarks.setText(entity.getCouponTemplateDesc());

    }

    private void initView(CashCardEntity entity, long voucherStatus) {
        mVoucherBg.setBackgroundResource(R.drawable.card_detail_bg);
        if (voucherStatus == 1L) {
            mVoucherBg.setEnabled(true);
            mBgImageView.setImageResource(R.drawable.cash_card_detail_enable);
        } else {
            mVoucherBg.setEnabled(false);
            mBgImageView.setImageResource(R.drawable.cash_card_detail_disable);
        }

        // Card timestamps are formatted by DateUtil.formatAsY4m2d2 before they go into the
        // expiration_date resource.
        mExpirationDate.setText(getString(R.string.expiration_date,
                DateUtil.formatAsY4m2d2(entity.effectiveTime),
                DateUtil.formatAsY4m2d2(entity.expiredTime)));
        mVoucherCode.setText(entity.couponNo);
        mTotalAmount.setText("￥" + entity.totalAmount);
        mBalanceAmount.setText("￥" + entity.balanceAmount);
        mProduct.setText(entity.product);
        mScene.setText(entity.scene);
        mRemarks.setText(entity.templateDesc);

    }

    /**
     * Returns the string unchanged, so voucher dates appear exactly as received.
     */
    private String getDateTrim(String time) {
        return time;
    }

}
