/*
 * Bottom bar of the order confirmation page, inflated from cell_ecs_buy_pay into this
 * LinearLayout, with one or two fee rows, a loading spinner and a confirm button. Callers set the
 * titles and button text, push price updates, attach the click listener and toggle whether the
 * button is enabled.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.MoneyUtils;

/**
 * 订单确认页面的底部
 */
public class OrderBottomView extends LinearLayout {

    //当前上下文
    private Context mContext;
    //加载中动画
    private ProgressBar mLoading;
    //确认订单按钮
    private View mConfirmOrder;
    //确认订单Text
    private TextView mConfirmOrderTV;
    //第一个费用的标题
    private TextView mFeeOneTitle;
    //第一个费用
    private TextView mFeeOne;
    //第二个费用的标题
    private TextView mFeeTwoTitle;
    //第二个费用
    private TextView mFeeTwo;
    public OrderBottomView(Context context) {
        this(context,null);
    }

    public OrderBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OrderBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with this view as root, so its children join this LinearLayout, and
     * the findViewById calls that follow only work after that.
     */
    private void initView(final Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cell_ecs_buy_pay,this);
        mLoading = findViewById(R.id.fee_loading);
        mConfirmOrder = findViewById(R.id.confirm_order);
        mConfirmOrderTV = findViewById(R.id.confirm_order_tv);

        mFeeOneTitle = findViewById(R.id.fee_one_title);
        mFeeOne = findViewById(R.id.fee_one);
        mFeeTwoTitle = findViewById(R.id.fee_two_title);
        mFeeTwo = findViewById(R.id.fee_two);
    }

    /**
     * 设置费用Title和按钮的显示
     */
    public void showTipAndConfirmText(String feeOneTitle, String confirmText) {
        // Hides the spinner and the whole second fee row, leaving one title and one fee; nothing
        // in this class shows them again.
        mLoading.setVisibility(GONE);
        mFeeTwoTitle.setVisibility(GONE);
        mFeeTwo.setVisibility(GONE);
        mConfirmOrderTV.setText(confirmText);
        mFeeOneTitle.setText(feeOneTitle);
    }

    /**
     * 显示为应付款和去支付
     */
    public void showAsPay() {
        // A preset for the pay state, using the same path as showTipAndConfirmText.
        showTipAndConfirmText("应付款：","去支付");
    }

    /**
     * 设置确认订单按钮监听
     */
    public void setConfirmOrderListener(OnClickListener onClickListener) {
        mConfirmOrder.setOnClickListener(onClickListener);
    }

    /**
     * 更新价格显示
     */
    public void updatePriceTV(double price) {
        // String.valueOf keeps Java's own double text, so 12.5 is passed on as "12.5" and 100 as
        // "100.0" with no fixed two decimals, along with the 20 and 13 arguments.
        mFeeOne.setText(MoneyUtils.getBigAndSmallSpannableString(mContext,20,13, String.valueOf(price)));
    }

    /**
     * 对是否可以支付进行操作
     */
    public void enablePayOrderBt(boolean isEnable) {
        // Both the clickable container and its text are toggled so the text's enabled state
        // matches the button.
        mConfirmOrder.setEnabled(isEnable);
        mConfirmOrderTV.setEnabled(isEnable);
    }
}
