/*
 * Runs the order payment screen: the user picks a voucher, may apply part of the account balance,
 * sees the resulting price, and pays through the Alipay SDK. onCreate binds the views, initView
 * wires their listeners, and the subclass loads the order through loadOrderDetail. The listeners
 * share orderPrice, voucherAmount, accountBalance and useBalance, and most changes to them end in
 * updatePrice, which redraws both price views. The pay button builds parameters through
 * createPayParams and hands them to the subclass's submitOrder. pay() runs the blocking Alipay
 * call on a background task and posts the result to payHandler.
 */
package com.alibaba.aliyun.biz.products.base.pay;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.common.PayHandler;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.edittext.LabelEditText;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.input.InputTwo;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.SoftKeyboardStateHelper;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.OrderBottomView;
import com.alibaba.aliyun.widget.PayOrderBalanceDetailView;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.MoneyUtils;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the order loading, the order submission and the tracking name. orderPrice and
 * accountBalance are never assigned in this class, so they stay 0 until code outside it sets them.
 */
public abstract class BaseProductPayActivity extends AliyunBaseActivity implements View.OnClickListener, PayHandler.PaySuccessCallback {
    public KAliyunHeader2 header;
    public String orderId;        //传入的orderId
    public CommonDialog dialog;
    public LinearLayout productInfoLayout;
    public OptionsPickerView voucherPicker;
    public TextView orderIdView;
    /**
     * onCreate gives it the order id and this activity as the success callback, and pay() sends it
     * the Alipay result.
     */
    public final PayHandler payHandler = new PayHandler();

    public double accountBalance;            //账户余额
    public double orderPrice;                  //订单价格
    /**
     * setUseBalance keeps this between 0 and min(accountBalance, orderPrice - voucherAmount). The
     * text watcher may first set it to the raw typed value before clamping it.
     */
    public double useBalance;                   //使用的账户余额
    public double voucherAmount;              //代金券金额

    public String couponNo;
    public String couponTrackId;

    public TextView voucherPriceView;     //代金券
    public ImageView rightArrow;
    public InputFiveLayout balanceLayout;
    public OrderBottomView bottomView;
    public PayOrderBalanceDetailView priceDetailView; //订单价格信息
    public InputTwo balanceInput;  // 自定义实付自定格式输入控件
    public LabelEditText balanceEditText;   //输入控件的文本框


    public double pendingAmount = 0.0d;

    /**
     * Set when the typed amount is negative or exceeds accountBalance. A valid edit, toggling the
     * balance switch, or setUseBalance(true) clears it.
     */
    public boolean balanceOverLimit = false;  // 输入的金额是否超限

    /**
     * Dereferences every view field, so it must run after onCreate has found them.
     */
    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog(BaseProductPayActivity.this);
            }
        });
        header.setTitle(getString(R.string.order_pay));

        bottomView.showAsPay();
        bottomView.setConfirmOrderListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the coupon, order id and useBalance at click time, so the latest edits are
                // what get submitted.
                Map params = buildPayParams(BaseProductPayActivity.this, couponNo, couponTrackId, orderId, useBalance);
                submitOrder(params);
                TrackUtils.count(getTrackModuleName(), "Pay");
            }
        });

        voucherPriceView.setOnClickListener(this);
        voucherPicker = new OptionsPickerView(this);
        // The pay button starts disabled until enablePayButton(true) is called.
        enablePayButton(false);

        balanceLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               balanceOverLimit = false;
                if (isChecked) {//代金券金额不小于订单价时，不能使用账户余额
                    // For example, with a voucher of 100 on an order of 80 nothing is left to pay,
                    // so the switch is turned back off.
                    if (voucherAmount >= orderPrice) {
                        AliyunUI.showNewToast(getString(R.string.order_pay_tips_voucher_enough),
                                2);
                        balanceLayout.setChecked(false);
                        balanceLayout.setPerformUnToggleClick();
                    } else {
                        // Fills the input with the most balance that can apply. With order 100,
                        // voucher 30 and balance 50 this gives 50; with balance 200 it gives 70.
                        setUseBalance();
                        // The setText inside setUseBalance fires the text watcher while
                        // balanceInput may still be hidden. getInputBalance then returns 0, so the
                        // price is refreshed here with the value setUseBalance stored afterwards.
                        if(useBalance != 0.0){
                            updatePrice(orderPrice, voucherAmount, useBalance);
                        }
                        balanceInput.setVisibility(View.VISIBLE);
                    }
                } else {
                    balanceInput.setVisibility(View.GONE);
                    useBalance = 0.0;
                    updatePrice(orderPrice, voucherAmount, useBalance);
                }
            }
        });

        balanceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    useBalance = getInputBalance();
                    // A negative amount or one above the account balance counts as over the limit.
                    // PayUtils.compare returns a comparator-style sign.
                    if (!(useBalance >= 0 && PayUtils.compare(useBalance, accountBalance) <= 0)) {
                        balanceEditText.setBackgroundResource(R.drawable.bg_bottom_divider_red_600);
                        // Clamps useBalance without rewriting the text, so the red input keeps
                        // what the user typed while the price uses the clamped amount. For
                        // example, with balance 50 and 70 due, typing 60 prices with 50.
                        setUseBalance(false);
                        balanceOverLimit = true;
                    } else {
                        balanceEditText.setBackgroundResource(R.drawable.bg_white_and_blue_line);
                        balanceOverLimit = false;
                    }
                } else {
                    balanceEditText.setBackgroundResource(R.drawable.bg_white_and_blue_line);
                    // Empty text makes getInputBalance return 0, so no balance is applied.
                    useBalance = getInputBalance();
                }
                updatePrice(orderPrice, voucherAmount, useBalance);
            }
        });

        balanceEditText.setFilters(PayUtils.getPayEditTextInputFilter());

        //当键盘弹起，收起键盘后格式化显示用户输入的金额
        View mainView = findViewById(R.id.main_layout);
        SoftKeyboardStateHelper keyboardHelper = new SoftKeyboardStateHelper(mainView);
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                // Normalizes the text first, which itself fires the text watcher. The checks below
                // then read the formatted value.
                formatEditTextAmount();
                if (PayUtils.compare(getInputBalance(), accountBalance) > 0) {
                    // Typed more than the account holds: replace it with the largest usable
                    // amount.
                    setUseBalance();
                } else {
                    double inputAmount = getInputBalance();
                    double needPayAmount = orderPrice - voucherAmount;
                    // Typed more than is still due: cap it at the amount due. With order 100,
                    // voucher 30 and ample balance, typing 90 becomes 70 and useBalance becomes
                    // 70.
                    if (PayUtils.compare(inputAmount, needPayAmount) > 0) {
                        balanceEditText.setText(MoneyUtils.formatAsConstrainedString(String.valueOf(Math.max(orderPrice - voucherAmount, 0.0d))));
                        balanceOverLimit = false;
                        useBalance = ((orderPrice - voucherAmount) > 0) ? orderPrice - voucherAmount : 0.0d;

                        if (balanceEditText.getText() != null && balanceEditText.getText() != null) {
                            // setText moves the caret, so it is put back at the end.
                            balanceEditText.setSelection(balanceEditText.getText().length());
                        }
                    }
                }
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardSize) {

            }
        });
    }

    /**
     * Coupon keys are added only for a non-empty couponNo, and couponTrackId is sent with it even
     * if empty. useBalance is stored as a boxed Double.
     */
    public final Map<String, Object> createPayParams(String couponNo, String couponTrackId, String aliOrderId,double inputBalance) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(couponNo)) {//非空时才放入
            params.put("couponNo", couponNo);
            params.put("couponTrackId", couponTrackId);
        }
        params.put("orderId", aliOrderId);
        params.put("useBalance",inputBalance);

        return params;
    }

    /**
     * Only acts while the balance input is visible. "12." becomes "12.00" and empty text becomes
     * "0.00" before MoneyUtils formats it. Any exception is printed and the text is left
     * unchanged.
     */
    public void formatEditTextAmount() {
        if (balanceEditText != null && balanceEditText.getText() != null) {
            if (balanceInput.getVisibility() == View.VISIBLE) {
                //格式化输入的金额
                try {
                    StringBuilder inputAmount = new StringBuilder(balanceEditText.getText().toString());
                    if (!TextUtils.isEmpty(inputAmount) && inputAmount.toString().endsWith(".")) {
                        inputAmount.append("00");
                    } else if (TextUtils.isEmpty(inputAmount)) {
                        inputAmount.append("0.00");
                    }
                    balanceEditText.setText(MoneyUtils.formatAsConstrainedString(inputAmount.toString().trim()));
                    balanceEditText.setSelection(balanceEditText.getText().length());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Passes the previous dialog to CommonDialog.create. Choosing "离开" closes the activity without
     * paying.
     */
    public final void showUnfinishedOrderDialog() {
        dialog = CommonDialog.create(this, dialog,
                "您的订单尚未完成支付",
                "如您选择离开，后续请到\"我的-订单管理\"进行支付",
                "离开", null, "继续支付", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                        finish();
                    }
                });
        dialog.show();
    }

    public static void showExitDialog(BaseProductPayActivity activity) {
        activity.showUnfinishedOrderDialog();
    }

    /**
     * Static wrapper so the anonymous listener can reach the final createPayParams.
     */
    public static Map buildPayParams(BaseProductPayActivity activity, String couponNo, String couponTrackId, String aliOrderId,double inputBalance) {
        return activity.createPayParams(couponNo, couponTrackId, aliOrderId,inputBalance);
    }

    //启用或禁用支付按钮
    public void enablePayButton(boolean enable) {
        bottomView.enablePayOrderBt(enable);
    }

    // 获取输入框输入的金额
    public  double getInputBalance() {
        double balance = 0.0d;
        if (balanceEditText != null && balanceEditText.getText() != null) {
            if (balanceInput.getVisibility() == View.VISIBLE) {

                try {
                    String txtInputAmount = balanceEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(txtInputAmount)) {
                        return balance;
                    }
                    balance = Double.parseDouble(txtInputAmount);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return balance;
    }

    @Override
    public void onBackPressed() {
        if (voucherPicker.isShowing()) {
            voucherPicker.dismiss();
        } else {
            showUnfinishedOrderDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voucherPrice) {
            voucherPicker.show();
            TrackUtils.count(getTrackModuleName(), "SelectVoucher");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanwang_pay);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        orderIdView = (TextView) findViewById(R.id.order_id);
        productInfoLayout = (LinearLayout) findViewById(R.id.product_info_layout);
        voucherPriceView = (TextView) findViewById(R.id.voucherPrice);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        balanceLayout = (InputFiveLayout) findViewById(R.id.accountBalanceLayout);
        bottomView = (OrderBottomView) findViewById(R.id.order_bottom_view);
        priceDetailView = (PayOrderBalanceDetailView) findViewById(R.id.order_price_detail);
        priceDetailView.setAllViewVisibility(View.VISIBLE);
        this.balanceInput = (InputTwo) findViewById(R.id.rlCurrentUseBalance);
        this.balanceEditText = this.balanceInput.getEditText();
        balanceEditText.showDel(false);
        initView();
        orderId = getIntent().getStringExtra("orderId_");
        loadOrderDetail(orderId);

        payHandler.setOrderIdAndCallback(orderId, this);
    }

    public abstract void loadOrderDetail(String orderId);

    //重置代金券
    public void resetVoucher() {
        voucherAmount = 0.0d;
        voucherPriceView.setText("不使用代金券");
        couponTrackId = "";
        couponNo = "";
        if(balanceLayout.isChecked()){
            setUseBalance();
        }
        updatePrice(orderPrice, 0.0d, useBalance);
    }

    /**
     * PayTask.pay blocks until Alipay finishes, so it runs inside a MercuryTask. The result string
     * reaches payHandler as a message with what set to 1.
     */
    public void pay(final String orderInfo) {
        MercuryTask task = new MercuryTask(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BaseProductPayActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        });
        task.submit();
    }

    public abstract void submitOrder(Map<String, Object> params);

    public abstract String getTrackModuleName();

    public void disableVoucher() {
        rightArrow.setVisibility(View.GONE);
        voucherPriceView.setEnabled(false);
        voucherPriceView.setText(getString(R.string.order_no_voucher));
    }

    /**
     * The bottom bar shows the net price from PayUtils.calculateActualPrice, while the detail view
     * receives the three parts separately.
     */
    public void updatePrice(double orderPrice, double voucherPrice, double inputBalance) {
        bottomView.updatePriceTV(PayUtils.calculateActualPrice(orderPrice, voucherPrice,inputBalance));
        priceDetailView.updatePriceTV(orderPrice, voucherPrice, inputBalance);
    }

    public void setUseBalance() {
        setUseBalance(true);
    }

    /**
     * The !(balance >= 0) test turns both negative values and NaN into 0. For example, order 100
     * with voucher 120 gives -20, which becomes 0.
     */
    public void setUseBalance(boolean withTxtChange) {
        double needPayAmount = orderPrice - voucherAmount; //订单金额减去代金券所剩下的钱
        double balance = Math.min(accountBalance, needPayAmount);
        if (!(balance >= 0)) {
            balance = 0.0d;
        }
        if (withTxtChange) {
            // setText fires afterTextChanged, which sets useBalance from the input (0 if it is
            // hidden).
            balanceEditText.setText(MoneyUtils.formatAsConstrainedString(String.valueOf(balance)));
            balanceOverLimit = false;
        }
        // Assigned after setText so that this clamped value overrides whatever the text watcher
        // just stored.
        this.useBalance = balance;
        if (balanceEditText.getText() != null && balanceEditText.getText() != null) {
            balanceEditText.setSelection(balanceEditText.getText().length());
        }
    }
}
