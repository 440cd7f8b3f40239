/*
 * An expandable payment panel that shows a price breakdown (order price, voucher part, balance
 * part, remainder), the total to pay, a pay button and an optional agreement link. init sets both
 * layouts before ButterKnife binds the fields, so every bound view can be found from construction
 * on. updateCalculateView works out how much the voucher amount and then the account balance
 * cover. It fills the four formula views and puts what is left into the total, and when asked it
 * also rewrites the description and the button text. Callers attach the pay action with
 * setPayButton and turn it on or off with enablePayOrderBt.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.expandview.ExpandView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.text.TextFormatter;
import com.taobao.update.utils.UpdateUtils;

public class PayExpandView extends ExpandView {
    /**
     * Shown for every part that is fully covered, and after the currency sign when nothing is left
     * to pay.
     */
    protected String zero = "0.00";
    @BindView(R.id.formula1)
    TextView mCalOrderPriceTV;
    @BindView(R.id.formula2)
    TextView mCalVoucherPriceTV;    // 抵用券
    @BindView(R.id.formula3)
    TextView mCalAccountBalanceTV;
    @BindView(R.id.formula4)
    TextView mCalResultPriceTV;
    @BindView(R.id.totalDesc)
    TextView mPayTotalDescTV;
    @BindView(R.id.payTotalPrice)
    TextView mActualPriceTV;
    @BindView(R.id.payOrder)
    TextView mGotoPayButton;
    @BindView(R.id.protocol_title)
    TextView mProtocolTitleTV;
    @BindView(R.id.protocol_layout)
    LinearLayout mProtocolLayout;
    /**
     * Used for colour lookups and to open the agreement page.
     */
    private Context mContext;

    public PayExpandView(Context context) {
        super(context);
        init(context);
    }

    public PayExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setExpandLayout(R.layout.view_pay_calculate_price_layout);
        setBottomLayout(R.layout.view_pay_bottom_layout);
        mContext = context;
        // Has to run after both layouts are set, because binding looks up the ids inside them.
        ButterKnife.bind(this);
    }

    /**
     * Changes the colours and the enabled state together, so the button's look matches whether it
     * accepts clicks.
     */
    public void enablePayOrderBt(boolean isEnable) {
        if (isEnable) {
            mGotoPayButton.setTextColor(getResources().getColor(R.color.white));
            mGotoPayButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.V5_2));
        } else {
            mGotoPayButton.setTextColor(getResources().getColor(R.color.grey));
            mGotoPayButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.C7_1));
        }
        mGotoPayButton.setEnabled(isEnable);
    }

    public void setPayButton(String text, OnClickListener onClickListener) {
        // Skipped when the button field is null, as it is after unbinding.
        if (mGotoPayButton != null) {
            // An empty text keeps the current label, but the listener is replaced either way.
            if (!TextUtils.isEmpty(text)) {
                mGotoPayButton.setText(text);
            }
            mGotoPayButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Picks one of three cases by checking whether the voucher alone, and then voucher plus
     * balance, reach the order price. For example, price 100, voucher 30 and balance 50: 30 falls
     * short and 80 falls short, so the voucher and balance views show 30 and 50 and the remainder
     * of 20 goes into the total.
     */
    public void updateCalculateView(double originalPriceWithCurrencyCode, double virtualMoney, double accountBalance, boolean needUpdateButton) {
        double balancePriceFull = virtualMoney + accountBalance;
        mCalOrderPriceTV.setText(TextFormatter.formatAsConstrainedString(String.valueOf(originalPriceWithCurrencyCode)));

        // The voucher covers everything, so it is shown capped at the order price and the balance
        // part is zero.
        if (virtualMoney >= originalPriceWithCurrencyCode) {
            mCalVoucherPriceTV.setText(TextFormatter.formatAsConstrainedString(String.valueOf(originalPriceWithCurrencyCode)));
            mCalAccountBalanceTV.setText(zero);
            mCalResultPriceTV.setText(zero);
            if (needUpdateButton) {
                mPayTotalDescTV.setText(UpdateUtils.getString(R.string.total_desc_pay_by_voucher_or_balance));
                // The total is blanked while the button switches to the voucher-or-balance text.
                // Without the button update it shows a zero amount instead.
                mActualPriceTV.setText("");
                mGotoPayButton.setText(UpdateUtils.getString(R.string.confirm_pay_by_voucher_or_balance));
            } else {
                mActualPriceTV.setText("¥" + zero);
            }
        } else if (balancePriceFull >= originalPriceWithCurrencyCode) {
            // Voucher plus balance covers the price, so the balance part is the price minus the
            // voucher. For example, price 100, voucher 30 and balance 90 show 70 from the balance.
            mCalVoucherPriceTV.setText(TextFormatter.formatAsConstrainedString(String.valueOf(virtualMoney)));
            // With no positive voucher amount, the whole price is shown as coming from the
            // balance.
            if (virtualMoney > 0) {
                mCalAccountBalanceTV.setText(TextFormatter.formatAsConstrainedString(String.valueOf(originalPriceWithCurrencyCode - virtualMoney)));
            } else {
                mCalAccountBalanceTV.setText(TextFormatter.formatAsConstrainedString(String.valueOf(originalPriceWithCurrencyCode)));
            }
            mCalResultPriceTV.setText(zero);
            if (needUpdateButton) {
                mPayTotalDescTV.setText(UpdateUtils.getString(R.string.total_desc_pay_by_voucher_or_balance));
                mActualPriceTV.setText("");
                mGotoPayButton.setText(UpdateUtils.getString(R.string.confirm_pay_by_voucher_or_balance));
            } else {
                mActualPriceTV.setText("¥" + zero);
            }
        } else {
            // Neither covers the price, so both are shown in full and the rest is left to pay.
            mCalVoucherPriceTV.setText(TextFormatter.formatAsConstrainedString(String.valueOf(virtualMoney)));
            mCalAccountBalanceTV.setText(TextFormatter.formatAsConstrainedString(String.valueOf(accountBalance)));
            String resultPrice = TextFormatter.formatAsConstrainedString(String.valueOf(originalPriceWithCurrencyCode - balancePriceFull));
            mCalResultPriceTV.setText(resultPrice);
            if (needUpdateButton) {
                mPayTotalDescTV.setText(UpdateUtils.getString(R.string.total_desc_pay_by_alipay));
                mGotoPayButton.setText(UpdateUtils.getString(R.string.confirm_pay_to_alipay));
            }
            // Runs whatever needUpdateButton is, and formats the remainder into the currency
            // string resource.
            mActualPriceTV.setText(String.format(UpdateUtils.getString(R.string.rmb), resultPrice));
        }
    }

    /**
     * Convenience form that always rewrites the description and the button text.
     */
    public void updateCalculateView(double originalPriceWithCurrencyCode, double virtualMoney, double accountBalance) {
        updateCalculateView(originalPriceWithCurrencyCode, virtualMoney, accountBalance, true);
    }

    public void setProtocolData(String protocolTitle, final String protocolUrl) {
        // Needs both a title and a URL. Otherwise it returns early and leaves the agreement row's
        // visibility as it was.
        if (TextUtils.isEmpty(protocolUrl) || TextUtils.isEmpty(protocolTitle)) {
            return;
        }
        mProtocolTitleTV.setText("《" + protocolTitle + "》");
        mProtocolLayout.setVisibility(VISIBLE);
        mProtocolTitleTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the URL captured when setProtocolData was called to
                // WindvaneActivity.launch.
                WindvaneActivity.launch(mContext, protocolUrl);
            }
        });
    }
}
