/*
 * Runs the payment screen for one order. It loads the order detail, decides which payment means
 * are allowed (account balance, vouchers, cash cards), fetches each allowed source, and keeps the
 * amount still to pay in line with the user's choices. Every change to a selected card or to the
 * balance field updates the shared fields voucherSavedAmount, cashCardSavedAmount and usedBalance,
 * then calls refreshPriceDisplay to redraw the bottom bar and the price breakdown. Cards are
 * picked in CardSelectActivity and come back through onActivityResult under request codes 17 and
 * 18. When paying ends, the result is broadcast on the event bus and to H5 pages, the result page
 * opens and this screen closes.
 */
package com.alibaba.aliyun.biz.products.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.h5.H5CommonPayResultActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudAvailableCard;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrderDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrderProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.UserFinance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetAvailableCard;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetAvailableCoupon;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetOrderDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetUserFinance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudPayAlipayNative;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudPayNative;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.edittext.LabelEditText;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.input.InputTwo;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.SoftKeyboardStateHelper;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.OrderBottomView;
import com.alibaba.aliyun.widget.PayOrderBalanceDetailView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.text.MoneyUtils;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.taobao.tao.image.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/cloud/order/pay")
@SPM("a2c3c.10433404")
public class AliyunPayDetailActivity extends AliyunBaseActivity implements PayHandler.PaySuccessCallback {
    /**
     * Public and mutable; getLogTag returns it, and the request callbacks use it as the log tag.
     */
    public static String logTag = "AliyunPayDetailActivity";
    /**
     * Passed to getRemainingAmount. Only this type makes it subtract the selected voucher from the
     * order amount.
     */
    public static final int VOUCHER_BALANCE_TYPE = 51;
    /**
     * Passed to getRemainingAmount by the voucher row click. getRemainingAmount subtracts nothing
     * for this type, so the result is the order amount floored at 0.
     */
    public static final int CASH_CARD_BALANCE_TYPE = 68;

    /**
     * Stays null until chooseSupportedPayModes fills it. showPayModeRows reads it without a null
     * check, so it must run only after that assignment.
     */
    public CloudOrderDetail.SupportPayMode supportPayMode;//支持的所有支付类型
    public CloudOrderDetail orderDetail = null;//订单详情
    /**
     * Only fetchVouchers fills this list, with addAll on each successful load. It is never
     * cleared, and its emptiness decides which text the voucher row and refreshVoucherSavings
     * show.
     */
    public ArrayList<CloudAvailableCard> availableVouchers = new ArrayList();
    public String orderId; //订单id
    public boolean isFromOrderPage;//是否从订单页面过来
    public ScrollView scrollView;
    public KAliyunHeader2 header;
    public TextView orderIdView;
    /**
     * Sets the what field of the Message that pay() posts to payHandler with the Alipay result
     * string.
     */
    protected static final int SDK_PAY_FLAG = 1;
    public PayOrderBalanceDetailView balanceDetailView;
    public OrderBottomView bottomView;
    public LinearLayout productInfoLayout; //商品列表
    public CommonDialog unfinishedDialog; //弹框

    public LinearLayout noResultLayout;
    public TextView noResultsText;
    /**
     * Gets the order id and this activity as its callback in initData. It passes the Alipay
     * outcome on to paySuccess, payFailed, payCancel or payUnknown.
     */
    public final PayHandler payHandler = new PayHandler();

    public InputTwo balanceInputLayout; //余额输入栏
    public LabelEditText balanceEditText; //余额输入数值的栏目
    public InputFiveLayout balanceSwitchLayout; //余额开关
    public ActionItemView cashCardItem;//现金卡
    public ActionItemView voucherItem;//代金卡
    // 账户余额
    public double accountBalance;
    //用户选中的现金卡可以使用的金额
    public double cashCardSavedAmount;
    //用户选中的代金卡可以使用的金额
    public double voucherSavedAmount;
    //用户实际使用的余额
    public double usedBalance;
    /**
     * Set to true only when a cash card load returns a non-empty list, and never reset to false.
     * The card objects themselves are not kept.
     */
    public boolean hasCashCards = false;
    /**
     * Becomes false again after a failed load. While false, a click on the voucher row starts a
     * new fetch instead of opening the picker.
     */
    public boolean voucherLoaded = false;
    public boolean cashCardLoaded = false;
    public boolean balanceInvalid = false; //标记用户输入的可用余额是否有效（不能为负或超过账户余额）
    public boolean balanceToggleEnabled = true;//账户余额大于0时置为false
    /**
     * Set from the picker result in onActivityResult. refreshCashCardSavings clears it when the
     * saved amount ends at 0 and cards exist.
     */
    public CloudAvailableCard selectedCashCard;
    public CloudAvailableCard selectedVoucher;

    /**
     * An empty or null order id returns without navigating. The two extras set here are the keys
     * that initData reads back.
     */
    public static void launch(Activity activity, String orderId, boolean isFromOrderPage) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ARouter.getInstance().build("/cloud/order/pay").withString("orderId_", orderId)
                .withBoolean("isFromOrderPage", isFromOrderPage).navigation(activity);
    }

    /**
     * Views are bound before initData and initView run, because both methods use these fields.
     * initData starts the order request before initView disables the pay button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        scrollView = (ScrollView) this.findViewById(R.id.scrollview);
        header = (KAliyunHeader2) this.findViewById(R.id.common_header);
        orderIdView = (TextView) this.findViewById(R.id.order_id);
        balanceDetailView = (PayOrderBalanceDetailView) this.findViewById(R.id.order_price_detail);
        bottomView = (OrderBottomView) this.findViewById(R.id.order_bottom_view);
        productInfoLayout = (LinearLayout) this.findViewById(R.id.product_info_layout);

        noResultLayout = (LinearLayout) this.findViewById(R.id.no_result_layout);
        noResultsText = (TextView) this.findViewById(R.id.no_results_tv);

        balanceInputLayout = (InputTwo) this.findViewById(R.id.current_use_balance);
        balanceSwitchLayout = (InputFiveLayout) this.findViewById(R.id.account_balance_layout);
        cashCardItem = (ActionItemView) this.findViewById(R.id.cash_card);
        voucherItem = (ActionItemView) this.findViewById(R.id.voucher_card);

        initData();
        initView();
    }


    /**
     * 初始化请求数据
     */
    private void initData() {
        // The order id is handed to payHandler before any request goes out, so the Alipay
        // callbacks can report which order they refer to.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId_");
        isFromOrderPage = intent.getBooleanExtra("isFromOrderPage", false);
        payHandler.setOrderIdAndCallback(orderId, this);
        //请求订单详情
        loadOrderDetail();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // The button stays disabled until showPayModeRows or a user finance callback enables it
        // again. Before that, no pay modes are known.
        enablePayButton(false);
        header.setLeftEnable(true);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        header.setTitle(getString(R.string.order_pay));
        cashCardItem.setItemContentColor(ContextCompat.getColor(this, R.color.text_subtlest));
        cashCardItem.setOnlyShowBottomDivider();
        voucherItem.setOnlyShowBottomDivider();
        voucherItem.setItemContentColor(ContextCompat.getColor(this, R.color.text_subtlest));
        bottomView.showAsPay();
        bottomView.setConfirmOrderListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });
        // Each edit of the field recomputes usedBalance and redraws the totals. A valid value lies
        // between 0 and accountBalance.
        balanceEditText = balanceInputLayout.getEditText();
        balanceEditText.showDel(false);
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
                    // getBalanceInputValue returns 0 when the field is hidden or cannot be parsed,
                    // so such text counts as a balance of 0.
                    usedBalance = getBalanceInputValue();
                    if ((usedBalance >= 0) && (PayUtils.compare(usedBalance, accountBalance) <= 0)) {
                        balanceEditText.setBackgroundResource(R.drawable.bg_white_and_blue_line);
                        balanceInvalid = false;
                    } else {
                        balanceEditText.setBackgroundResource(R.drawable.bg_bottom_divider_red_600);
                        // For an out-of-range value, usedBalance is replaced by
                        // min(accountBalance, max usable) while the field keeps the bad text.
                        // balanceInvalid then blocks submitPayment until the input is corrected.
                        // Example: accountBalance 50, input 80, max usable 30 gives usedBalance
                        // 30.
                        setUseBalance(false);
                        balanceInvalid = true;
                    }
                } else {
                    balanceEditText.setBackgroundResource(R.drawable.bg_white_and_blue_line);
                    usedBalance = getBalanceInputValue();
                }
                //刷新底部和资产的价格
                refreshPriceDisplay();
            }
        });
        balanceEditText.setFilters(PayUtils.getPayEditTextInputFilter());
        //处理键盘弹出的数据
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.pay_main_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                //格式化余额输入框中的数值
                formatBalanceInput();
                // When the keyboard closes, the typed value is capped. Example: account 50 and max
                // usable 30. Typing 60 is above the account, so setUseBalance writes 30. Typing 40
                // is above only the max, so setBalanceInput writes 30. Typing 25 is kept.
                double maxUseBalance = getMaxBalanceUse(AliyunPayDetailActivity.this);
                if (PayUtils.compare(getBalanceInputValue(), accountBalance) > 0) {
                    setUseBalance();
                } else if (PayUtils.compare(getBalanceInputValue(), maxUseBalance) > 0) {
                    applyBalanceInput(AliyunPayDetailActivity.this, maxUseBalance);
                }
            }
        });
        balanceSwitchLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                balanceInvalid = false;
                // Turning the switch on fills in min(accountBalance, max usable). If the max is 0
                // (vouchers and cards already cover the order), the switch is turned back off
                // instead.
                if (b) {
                    //余额的最大可用值=订单金额-代金券金额-现金卡金额
                    if (getMaxBalanceUse(AliyunPayDetailActivity.this) != 0) {
                        setUseBalance();
                        if (usedBalance != 0) {
                            //刷新底部和资产的价格
                            refreshPriceDisplay();
                        }
                        //显示使用的输入框
                        balanceInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        // balanceToggleEnabled is false only after updateBalanceRow has seen a
                        // positive balance. The toast therefore appears only when the user has
                        // money but nothing is left to pay with it.
                        if (!balanceToggleEnabled) {
                            AliyunUI.showNewToast(getString(R.string.order_pay_tips_voucher_enough), 2);
                            balanceSwitchLayout.setPerformUnToggleClick();
                        }
                        balanceSwitchLayout.setChecked(false);
                    }
                } else {
                    //隐藏使用的输入框
                    balanceInputLayout.setVisibility(View.GONE);
                    // With the switch off, no balance is spent, and the hidden field also reads as
                    // 0 in getBalanceInputValue.
                    usedBalance = 0;
                    //刷新底部和资产的价格
                    refreshPriceDisplay();
                }
            }
        });
        String content = null;
        // When the screen was opened from the order page, the dialog shows only its title, with no
        // body text.
        if (!isFromOrderPage) {
            //从订单页面过来的不显示对应的内容
            content = getString(R.string.order_unfinished_content);
        }
        // Only the left (pause) button finishes the activity. The right button just closes the
        // dialog, and the user stays on the screen.
        unfinishedDialog = CommonDialog.create(this, unfinishedDialog, getString(R.string.order_unfinished_tip), content, getString(R.string.order_pause),
                null, getString(R.string.order_continue), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                        AliyunPayDetailActivity.this.finish();
                    }
                });
        /*点击代金卡处理*/
        voucherItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否加载完代金卡优惠券信息
                if (isVoucherLoaded(AliyunPayDetailActivity.this)) {
                    double orderAmount = getOrderAmountOf(AliyunPayDetailActivity.this);
                    // getRemainingAmount ignores the voucher for this type, so this equals the
                    // order amount floored at 0. The picker is opened if it is positive or if a
                    // voucher is already chosen.
                    double remainingAmount = getRemainingAmountFor(AliyunPayDetailActivity.this, CASH_CARD_BALANCE_TYPE);
                    if ((remainingAmount > 0) || (getSelectedVoucher(AliyunPayDetailActivity.this) != null)) {
                        String checkedCouponNo = null;
                        if (getSelectedVoucher(AliyunPayDetailActivity.this) != null) {
                            checkedCouponNo = getSelectedVoucher(AliyunPayDetailActivity.this).couponNo;
                        }
                        // Request code 17 ties this launch to the voucher branch of
                        // onActivityResult. The order amount is passed twice, and the current
                        // voucher's coupon number marks it as pre-selected.
                        CardSelectActivity.launch(AliyunPayDetailActivity.this, orderId, "", orderAmount, orderAmount, checkedCouponNo, 17);
                    } else {
                        AliyunUI.showNewToast(getString(R.string.order_unsupported_voucher), 2);
                    }
                } else {
                    //未加载成功，重新加载
                    fetchVouchers(true);
                }

            }
        });
        /*点击现金卡处理*/
        cashCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否加载完现金卡信息
                if (isCashCardLoaded(AliyunPayDetailActivity.this)) {
                    double orderAmount = getOrderAmountOf(AliyunPayDetailActivity.this);
                    // For the cash card picker, the selected voucher's balance is subtracted.
                    // Example: order 100 with a 30 voucher gives 70, which is passed as the amount
                    // the card may cover.
                    double remainingAmount = getRemainingAmountFor(AliyunPayDetailActivity.this, VOUCHER_BALANCE_TYPE);
                    if ((remainingAmount > 0) || (getSelectedCashCard(AliyunPayDetailActivity.this) != null)) {
                        String checkedCouponNo = null;
                        if (getSelectedCashCard(AliyunPayDetailActivity.this) != null) {
                            checkedCouponNo = getSelectedCashCard(AliyunPayDetailActivity.this).couponNo;
                        }
                        // Request code 18 ties this launch to the cash card branch of
                        // onActivityResult.
                        CardSelectActivity.launch(AliyunPayDetailActivity.this, orderId, "", orderAmount, remainingAmount, checkedCouponNo, 18);
                    } else {
                        AliyunUI.showNewToast(getString(R.string.order_unsupported_card), 2);
                    }
                } else {
                    //未加载成功，重新加载
                    fetchCashCards(true);
                }
            }
        });
    }

    /**
     * 处理返回页面（弹窗和关闭）
     */
    private void handleBack() {
        // If the order failed to load, the no-result layout is visible and the screen closes
        // without asking. Otherwise the user must confirm leaving an unpaid order.
        if ((unfinishedDialog != null) && (noResultLayout.getVisibility() != View.VISIBLE)) {
            unfinishedDialog.show();
        } else {
            this.finish();
        }
    }

/**支付/显示没有网络rows相关 start**/
    /**
     * 显示支付需要填写的内容的UI（余额输入显示/，代金券/现金卡显示等）
     */
    public final void showPayModeRows() {
        // Each allowed mode shows its row and its breakdown line, then starts its own fetch. The
        // fetches run independently, and each one refreshes the totals when it returns.
        if (supportPayMode.balance) {
            balanceSwitchLayout.setVisibility(View.VISIBLE);
            balanceDetailView.setBalanceViewVisibility(View.VISIBLE);
            fetchUserFinance(false);
        }
        if (supportPayMode.voucher) {
            voucherItem.setVisibility(View.VISIBLE);
            balanceDetailView.setVoucherViewVisibility(View.VISIBLE);
            fetchVouchers(false);
        }
        if (supportPayMode.cashCard) {
            cashCardItem.setVisibility(View.VISIBLE);
            balanceDetailView.setCashCardViewVisibility(View.VISIBLE);
            fetchCashCards(false);
        }
        //支付按钮恢复
        enablePayButton(true);
    }

    /**
     * 显示请求失败的结果
     */
    public final void showNoResultLayout() {
        noResultLayout.setVisibility(View.VISIBLE);
        // This message is hard-coded here and is not read from string resources.
        noResultsText.setText("请求失败，请稍后重试");
    }

    /**
     * 设置支付按钮是否可点击
     */
    public void enablePayButton(boolean enabled) {
        bottomView.enablePayOrderBt(enabled);
    }
/**支付/显示没有网络rows相关 end**/

    /*******************初始化请求数据 start***************/

    /**
     * 请求优惠券信息
     */
    public final void fetchVouchers(boolean showLoading) {
        // A null message presumably means the request runs without a loading indicator. Clicks on
        // a row pass true, and the first load passes false.
        String loadingMsg = showLoading ? getString(R.string.msg_loading) : null;
        CloudGetAvailableCoupon request = new CloudGetAvailableCoupon(orderId);
        int conditions = Conditions.make(false, false, true);
        Mercury.getInstance().fetchData(request, conditions, new PayCustomCallback<CommonMobileResult<List<CloudAvailableCard>>>(this, loadingMsg) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                voucherLoaded = false;
                updateVoucherRow(AliyunPayDetailActivity.this);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                voucherLoaded = false;
                updateVoucherRow(AliyunPayDetailActivity.this);
            }

            @Override
            public void onSuccess(CommonMobileResult<List<CloudAvailableCard>> result) {
                super.onSuccess(result);
                if (result != null && CollectionUtils.isNotEmpty(result.result)) {
                    // New cards are appended and the list is never cleared. The row state is
                    // updated even when the list comes back empty.
                    getAvailableVouchers(AliyunPayDetailActivity.this).addAll(result.result);
                }
                voucherLoaded = true;
                updateVoucherRow(AliyunPayDetailActivity.this);
            }
        });
    }

    /**
     * The row has three states. Loaded with vouchers: selectable. Loaded but empty: disabled with
     * the "none available" text, and its visibility is left as it was. Load failed: hidden, with
     * retry text and still clickable.
     */
    public final void updateVoucherRow() {
        if (voucherLoaded) {
            if (CollectionUtils.isNotEmpty(availableVouchers)) {
                voucherItem.setVisibility(View.VISIBLE);
                voucherItem.setOptionTextView(getString(R.string.text_select));
                voucherItem.setShowArrow(Boolean.TRUE);
                voucherItem.setEnabled(true);
            } else {
                voucherItem.setOptionTextView(getString(R.string.order_voucher_available));
                voucherItem.setShowArrow(Boolean.FALSE);
                voucherItem.setEnabled(false);
            }
        } else {
            voucherItem.setVisibility(View.GONE);
            voucherItem.setOptionTextView(getString(R.string.order_retry_voucher));
            voucherItem.setShowArrow(Boolean.FALSE);
            voucherItem.setEnabled(true);
        }
        //刷新底部
        refreshPriceDisplay();
    }

    /*请求现金卡信息*/
    public final void fetchCashCards(boolean showLoading) {
        String loadingMsg = showLoading ? getString(R.string.msg_loading) : null;
        CloudGetAvailableCard request = new CloudGetAvailableCard(orderId);
        int conditions = Conditions.make(false, false, true);
        Mercury.getInstance().fetchData(request, conditions, new PayCustomCallback<CommonMobileResult<List<CloudAvailableCard>>>(this, loadingMsg) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                cashCardLoaded = false;
                updateCashCardRow(AliyunPayDetailActivity.this);
                Logger.e(getLogTag(), "UserCardRequest onException :" + exception.getMessage());
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                cashCardLoaded = false;
                updateCashCardRow(AliyunPayDetailActivity.this);
                Logger.e(getLogTag(), "UserCardRequest onFail");
            }

            @Override
            public void onSuccess(CommonMobileResult<List<CloudAvailableCard>> result) {
                super.onSuccess(result);
                // Only whether any card exists is recorded. The picker screen loads the actual
                // cards itself from the order id.
                if ((result != null) && CollectionUtils.isNotEmpty(result.result) && (result.result.size() > 0)) {
                    hasCashCards = true;
                }
                cashCardLoaded = true;
                updateCashCardRow(AliyunPayDetailActivity.this);
            }
        });
    }

    /**
     * Same three states as updateVoucherRow, keyed on hasCashCards instead of the voucher list.
     */
    public final void updateCashCardRow() {
        if (cashCardLoaded) {
            if (hasCashCards) {
                cashCardItem.setVisibility(View.VISIBLE);
                cashCardItem.setOptionTextView(getString(R.string.text_select));
                cashCardItem.setShowArrow(Boolean.TRUE);
                cashCardItem.setEnabled(true);
            } else {
                cashCardItem.setOptionTextView(getString(R.string.order_card_available));
                cashCardItem.setShowArrow(Boolean.FALSE);
                cashCardItem.setEnabled(false);
            }
        } else {
            cashCardItem.setVisibility(View.GONE);
            cashCardItem.setOptionTextView(getString(R.string.order_retry_card));
            cashCardItem.setShowArrow(Boolean.FALSE);
            cashCardItem.setEnabled(true);
        }
        //刷新底部
        refreshPriceDisplay();
    }

    /*请求用户账户信息*/
    public final void fetchUserFinance(boolean showLoading) {
        String loadingMsg = showLoading ? getString(R.string.msg_loading) : null;
        CloudGetUserFinance request = new CloudGetUserFinance();
        int conditions = Conditions.make(false, false, true);
        Mercury.getInstance().fetchData(request, conditions, new PayCustomCallback<CommonMobileResult<UserFinance>>(this, loadingMsg) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // On failure, accountBalance keeps its previous value (0 on first load). The pay
                // button is still enabled, so the order can be paid without using the balance.
                refreshPriceDisplay();
                enablePayButton(true);
                updateBalanceRow(AliyunPayDetailActivity.this);
                AliyunUI.showNewToast(exception.getMessage(), 2);
                Logger.e(getLogTag(), "UserFinanceRequest onException :" + exception.getMessage());
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                refreshPriceDisplay();
                enablePayButton(true);
                updateBalanceRow(AliyunPayDetailActivity.this);
                Logger.e(getLogTag(), "UserFinanceRequest onFail");
            }

            @Override
            public void onSuccess(CommonMobileResult<UserFinance> result) {
                super.onSuccess(result);
                if ((result != null) && (result.result != null)) {
                    // A null result leaves accountBalance unchanged and shows a generic API
                    // failure toast. The row and totals are redrawn either way.
                    accountBalance = result.result.balanceAmount;
                } else {
                    AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                }
                updateBalanceRow(AliyunPayDetailActivity.this);
                //刷新底部
                refreshPriceDisplay();
                enablePayButton(true);
            }
        });
    }

    /**
     * A positive balance shows the checkbox and sets balanceToggleEnabled to false. That flag
     * makes the toggle handler explain why the switch cannot be turned on when nothing is left to
     * pay.
     */
    public final void updateBalanceRow() {
        //账户有余额时显示余额开关
        if (accountBalance > 0) {
            balanceSwitchLayout.setCheckBoxVisibility(View.VISIBLE);
            balanceToggleEnabled = false;
        } else {
            balanceSwitchLayout.setCheckBoxVisibility(View.GONE);
        }
        //设置可用余额文案
        balanceSwitchLayout.setContentText(String.format(getString(R.string.rmb_with_space), MoneyUtils.formatAsConstrainedString(String.valueOf(accountBalance))));
    }
    /*******************初始化请求数据 end***************/

    /**
     * 构建支付结果页面的Intent
     */
    public Intent buildPayResultIntent(String orderId, boolean payResult, String resultMessage) {
        // Returns the result page intent. Extras: payResult is "success" or "failed", msg,
        // orderId, and plantform set to "lx". On failure, an empty resultMessage falls back to the
        // default failure text. Null is returned only from the catch branch.
        try {
            Intent i = new Intent(this, H5CommonPayResultActivity.class);
            if (payResult) {
                i.putExtra("payResult", "success");
                i.putExtra("msg", getString(R.string.order_paid_success));
            } else {
                i.putExtra("payResult", "failed");
                if (TextUtils.isEmpty(resultMessage)) {
                    i.putExtra("msg", getString(R.string.order_paid_fail));
                } else {
                    i.putExtra("msg", resultMessage);
                }
            }
            i.putExtra("orderId", orderId);
            i.putExtra("plantform", "lx");
            return i;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交支付
     */
    public void submitPayment() {
        //在输入有效的情况下提交，防止用户误操作
        if ((balanceEditText.getVisibility() == View.VISIBLE) && balanceInvalid) {
            AliyunUI.showNewToast(getString(R.string.order_pay_tips_balance_wrong), 2);
            return;
        }

        Map<String, String> extendData = buildPayParams();
        bottomView.enablePayOrderBt(false);
        // Example: order 100 minus voucher 30, card 50 and balance 20 leaves 0, so the server
        // settles the order directly. Leaving 5 goes through Alipay for that 5.
        if (getPayableAmount() <= 0) {
            doPayNative(extendData);
        } else {
            doAlipayNative(extendData);
        }
    }

    /**
     * 构建请求API的订单参数
     */
    public final Map<String, String> buildPayParams() {
        // Keys are sent only for what is in use. storedCardBalance carries the card's full
        // balance, not the saved amount. orderAmount is always present.
        Map<String, String> extendData = new HashMap<>();
        if (selectedVoucher != null) {
            extendData.put("couponNo", selectedVoucher.couponNo);
        }
        if (selectedCashCard != null) {
            extendData.put("storedCardNo", selectedCashCard.couponNo);
            extendData.put("storedCardBalance", String.valueOf(selectedCashCard.balanceAmount));
        }
        if (usedBalance > 0) {
            extendData.put("balance", String.valueOf(usedBalance));
        }
        extendData.put("orderAmount", String.valueOf(getOrderAmount()));
        return extendData;
    }

    /**
     * 应付金额不大于0时，直接使用抵用券、现金卡和余额支付
     */
    private void doPayNative(Map<String, String> data) {
        CloudPayNative request = new CloudPayNative(orderId, data);
        int conditions = Conditions.make(false, false, false);
        // Both paths (server settles directly, or Alipay) use the same callback type and the same
        // "paying" message.
        Mercury.getInstance().fetchData(request, conditions, new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(AliyunPayDetailActivity.this, "", getString(R.string.order_paying)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // An exception counts as a failed payment: the failure is broadcast, the result
                // page opens with the exception message, and the screen closes.
                AliyunUI.showNewToast(exception.getMessage(), 2);
                notifyPayResult(false);
                startActivity(buildPayResultIntent(orderId, false, exception.getMessage()));
                AliyunPayDetailActivity.this.finish();
            }

            @Override
            public void onFail(Object result) {
                // onFail does not call super, and unlike onException it keeps the user on this
                // screen with the pay button enabled, so payment can be tried again.
                AliyunUI.showNewToast(getString(R.string.order_paid_fail), 2);
                AliyunPayDetailActivity.this.bottomView.enablePayOrderBt(true);
            }

            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                super.onSuccess(result);
                if (result != null && (result.result != null)) {
                    // The server's boolean decides both the broadcast and the result page. A null
                    // result counts as failure.
                    notifyPayResult(result.result.booleanValue);
                    if (result.result.booleanValue) {
                        startActivity(buildPayResultIntent(orderId, true, ""));
                        AliyunPayDetailActivity.this.finish();
                    } else {
                        startActivity(buildPayResultIntent(orderId, false, ""));
                        AliyunPayDetailActivity.this.finish();
                    }
                } else {
                    //没支付成功
                    notifyPayResult(false);
                    startActivity(buildPayResultIntent(orderId, false, ""));
                    AliyunPayDetailActivity.this.finish();
                }
                AliyunPayDetailActivity.this.bottomView.enablePayOrderBt(true);
            }
        });
    }


    /**
     * 应付金额大于0时，请求支付宝支付信息（传入orderAmount-抵用券-现金卡-余额），再调用支付宝SDK
     */
    private void doAlipayNative(Map<String, String> data) {
        // The payable amount is sent next to the extension map. The server replies with an order
        // string for the Alipay SDK.
        CloudPayAlipayNative request = new CloudPayAlipayNative(orderId, String.valueOf(getPayableAmount()), data);
        int conditions = Conditions.make(false, false, true);
        Mercury.getInstance().fetchData(request, conditions, new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(AliyunPayDetailActivity.this, "", getString(R.string.order_paying)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                notifyPayResult(false);
                startActivity(buildPayResultIntent(orderId, false, exception.getMessage()));
                AliyunPayDetailActivity.this.bottomView.enablePayOrderBt(true);
                AliyunPayDetailActivity.this.finish();
            }

            @Override
            public void onFail(Object result) {
                AliyunUI.showNewToast(getString(R.string.order_paid_fail), 2);
                AliyunPayDetailActivity.this.bottomView.enablePayOrderBt(true);
            }

            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                super.onSuccess(result);
                if ((result != null) && (result.result != null) && !TextUtils.isEmpty(result.result.stringValue)) {
                    // A non-empty string starts the Alipay flow. Its outcome comes back later
                    // through payHandler, so nothing is finished here.
                    AliyunPayDetailActivity.this.pay(result.result.stringValue);
                } else {
                    //没支付成功
                    notifyPayResult(false);
                    startActivity(buildPayResultIntent(orderId, false, ""));
                    AliyunPayDetailActivity.this.finish();
                }
                // The button is re-enabled right after pay() is submitted. If the user cancels in
                // Alipay, payCancel leaves the screen open and the button can be used again.
                AliyunPayDetailActivity.this.bottomView.enablePayOrderBt(true);
            }
        });
    }

    /**
     * 通过事件总线和H5通知支付结果
     */
    public final void notifyPayResult(boolean result) {
        // The bus message carries orderId_ and platform_ set to "lx". The H5 notification carries
        // a separate JSON payload with result "success" or "failure" and orderId.
        Map<String, Object> param = new HashMap<>();
        param.put("orderId_", orderId);
        param.put("platform_", "lx");

        String str = null;
        try {//兼容H5
            JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            if (result) {
                jsonObject.put("result", "success");
            } else {
                jsonObject.put("result", "failure");
            }
            jsonObject.put("orderId", orderId);
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result) {
            Bus.getInstance().send(this, new Message("pay_success", param));
        } else {
            Bus.getInstance().send(this, new Message("pay_fail", param));
        }
        // If building the JSON threw, str is still null and that null is what gets posted to JS.
        WVStandardEventCenter.postNotificationToJS("appPayResult", str);
    }

    /***************************数据的取值请求运算等 Start*********************/

    /**
     * 当价格变化时，统一刷新底部以及资产明细的数据
     */
    public void refreshPriceDisplay() {
        // The bottom bar shows the price after PayUtils.calculateActualPrice subtracts the
        // voucher, card and balance amounts. The breakdown view gets the same four figures.
        double orderAmount = getOrderAmount();
        double balanceUsed = usedBalance;
        double actualPrice = PayUtils.calculateActualPrice(orderAmount, voucherSavedAmount, cashCardSavedAmount, balanceUsed);
        bottomView.updatePriceTV(actualPrice);
        balanceDetailView.updatePriceTV(orderAmount, voucherSavedAmount, cashCardSavedAmount, balanceUsed);
    }

    /**
     * 调用支付宝SDK支付
     */
    public void pay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so the call is wrapped in a Runnable
        // and submitted as a MercuryTask. The result string reaches the screen only as a Message
        // posted to payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AliyunPayDetailActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                android.os.Message msg = new android.os.Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        MercuryTask task = new MercuryTask(payRunnable);
        task.submit();
    }

    @Override
    public void payCancel(String orderId, String message) {
        // A cancel only shows the message. Nothing is broadcast and the screen stays open.
        AliyunUI.showToast(message, 0);
    }

    @Override
    public void payFailed(String orderId, String message) {
        notifyPayResult(false);
        startActivity(buildPayResultIntent(orderId, false, message));
        finish();
    }

    @Override
    public void paySuccess(String orderId) {
        notifyPayResult(true);
        startActivity(buildPayResultIntent(orderId, true, ""));
        finish();
    }

    @Override
    public void payUnknown(String orderId, String message) {
        notifyPayResult(false);
        startActivity(buildPayResultIntent(orderId, false, message));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. Both branches read the shared extra "savePrice",
        // defaulting to 0, as the amount the chosen card covers.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 17) {
            //获取选中的优惠券信息
            CardSelectActivity.CardSelectEntity centity = data.getParcelableExtra("selectVoucher");
            double savedAmount = data.getDoubleExtra("savePrice", 0);
            if ((null != centity) && centity.orderId.equals(centity.orderId)) {
                // The voucher and its saved amount are stored before onCardSelectionChanged runs,
                // because that method recomputes the card and balance amounts from them.
                selectedVoucher = centity.cardEntity;
                voucherSavedAmount = savedAmount;
                onCardSelectionChanged();
            }

        } else if (requestCode == 18) {
            //获取选中的现金卡信息
            CardSelectActivity.CardSelectEntity centity = data.getParcelableExtra("selectCashCard");
            double savedAmount = data.getDoubleExtra("savePrice", 0);
            if ((null != centity) && centity.orderId.equals(centity.orderId)) {
                // The picker's saved amount is stored first. onCardSelectionChanged uses it only
                // to check that it is positive, then recomputes it from the card's balance.
                selectedCashCard = centity.cardEntity;
                cashCardSavedAmount = savedAmount;
                onCardSelectionChanged();
            }

        }
    }

    /**
     * 当优惠券和现金卡的值会影响到余额和总价时
     * 需要刷新余额/总价
     */
    public final void onCardSelectionChanged() {
        //重新计算余额和总价
        double orderAmount = getOrderAmount();
        // The voucher is applied first, then the cash card, then the balance. Example with order
        // 100 and voucher 30. A card with balance 50: 70 > 50, so the card covers 50 and the
        // balance field is set to 20. A card with balance 80: it covers 70 and the balance is
        // cleared. With a voucher of 120, both the card and the balance drop to 0.
        if (voucherSavedAmount >= orderAmount) {
            //抵用券抵用的超过订单实际支付，强制不使用余额
            clearBalanceUse();
            // With the card's amount at 0, refreshCashCardSavings below resets the card row to
            // "select" and drops selectedCashCard whenever cards exist.
            cashCardSavedAmount = 0;
        } else {
            //抵用券的使用没有这么牛逼，还需要使用现金卡
            if ((selectedCashCard != null) && (cashCardSavedAmount > 0)) {
                cashCardSavedAmount = selectedCashCard.getCashCardBalanceAmount();
                if (((orderAmount - voucherSavedAmount) > cashCardSavedAmount)) {
                    //现金卡今天我吃定你了，我要把你用光
                    if (balanceInputLayout.getVisibility() == View.VISIBLE) {
                        setBalanceInput(orderAmount - voucherSavedAmount - cashCardSavedAmount);
                    }
                } else {
                    //不用那么多，用一部分就行了
                    cashCardSavedAmount = orderAmount - voucherSavedAmount;
                    //现金卡优先于余额，一旦余额使用的钱要通通撤回
                    clearBalanceUse();
                }
            } else {
                // With no card in use, the balance field is refilled only if it is already
                // showing. setBalanceInput then caps the value at accountBalance.
                if (balanceInputLayout.getVisibility() == View.VISIBLE) {
                    setBalanceInput(orderAmount - voucherSavedAmount);
                }
            }
        }
        //刷新优惠券和现金卡
        refreshVoucherSavings();
        refreshCashCardSavings();
        //刷新底部和资产的价格(放在最后处理，已经计算完余额和总价了)
        refreshPriceDisplay();
    }

    /**
     * 刷新选中的代金卡可用金额文案
     */
    public final void refreshVoucherSavings() {
        // A zero saved amount resets the row to "select" and drops the selected voucher, but only
        // when vouchers exist. With an empty list, the row keeps its "none available" text.
        if (voucherSavedAmount > 0) {
            String content = String.format(getString(R.string.order_save_money_with_space), MoneyUtils.formatAsConstrainedString("" + voucherSavedAmount));
            voucherItem.setOptionTextView(content);
        } else {
            if (CollectionUtils.isNotEmpty(availableVouchers)) {
                voucherItem.setOptionTextView(getString(R.string.text_select));
                voucherSavedAmount = 0;
                selectedVoucher = null;
            }
        }
    }

    /**
     * 刷新选中的现金卡卡可用金额文案
     */
    public final void refreshCashCardSavings() {
        // Same rule as refreshVoucherSavings, keyed on hasCashCards.
        if (cashCardSavedAmount > 0) {
            String content = String.format(getString(R.string.order_save_money_with_space), MoneyUtils.formatAsConstrainedString("" + cashCardSavedAmount));
            cashCardItem.setOptionTextView(content);
        } else {
            if (hasCashCards) {
                cashCardItem.setOptionTextView(getString(R.string.text_select));
                cashCardSavedAmount = 0;
                selectedCashCard = null;
            }
        }
    }

    /**
     * 可用的余额重置
     */
    public final void clearBalanceUse() {
        // The field is hidden as well, so getBalanceInputValue reads 0 and submitPayment skips the
        // invalid-balance check.
        balanceSwitchLayout.setChecked(false);
        balanceInputLayout.setVisibility(View.GONE);
        usedBalance = 0;
    }

    /**
     * 设置支持的付款方式
     */
    public final void setPayModes(boolean balance, boolean voucher, boolean cashCard) {
        // Used only when the order detail has no supportPayMode of its own. A fresh instance is
        // created so the order detail's object is not needed.
        if (null == supportPayMode) {
            supportPayMode = new CloudOrderDetail.SupportPayMode();
        }

        if (null != supportPayMode) {
            supportPayMode.balance = balance;
            supportPayMode.voucher = voucher;
            supportPayMode.cashCard = cashCard;
        }
    }

    /**
     * 填充数据（余额输入栏）
     */
    public final void setBalanceInput(double inputValue) {
        // The value is capped at accountBalance. Example: account 50 and input 70 give 50, and an
        // input of 20 stays 20.
        double max = accountBalance;
        double finalOval;
        if (inputValue > max) {
            finalOval = max;
        } else {
            finalOval = inputValue;
        }
        // setText runs the TextWatcher at once, and the assignments below overwrite the
        // usedBalance and balanceInvalid values it set. A negative input is shown as 0, as
        // usedBalance becomes 0.
        balanceEditText.setText(MoneyUtils.formatAsConstrainedString(String.valueOf(Math.max(finalOval, 0.0d))));
        balanceInvalid = false; //设置对应的余额数字有效
        if (finalOval > 0) {
            usedBalance = finalOval;
        } else {
            usedBalance = 0;
        }
        if ((balanceEditText.getText() != null)) { //设置余额输入的光标
            balanceEditText.setSelection(balanceEditText.getText().length());
        }
    }

    /**
     * 格式化余额的输入的值
     */
    public void formatBalanceInput() {
        // Applies only while the field is visible. "12." becomes "12.00" and empty text becomes
        // "0.00" before MoneyUtils formats it. setText fires the TextWatcher again.
        if ((balanceEditText != null) && (balanceEditText.getText() != null) && (balanceEditText.getVisibility() == View.VISIBLE)) {
            try {
                StringBuilder sb = new StringBuilder(balanceEditText.getText().toString());
                if (!TextUtils.isEmpty(sb) && (sb.toString().endsWith("."))) {
                    sb.append("00");
                } else if (TextUtils.isEmpty(sb)) {
                    sb.append("0.00");
                }
                balanceEditText.setText(MoneyUtils.formatAsConstrainedString(sb.toString().trim()));
                balanceEditText.setSelection(balanceEditText.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取输入框输入的余额的值
     */
    public double getBalanceInputValue() {
        // Returns 0 when the field is hidden, empty or not a number, so every caller treats those
        // cases as no balance.
        double value = 0;
        if ((balanceEditText != null) && (balanceEditText.getText() != null) && (balanceEditText.getVisibility() == View.VISIBLE)) {
            try {
                String numberStr = balanceEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(numberStr)) {
                    value = Double.parseDouble(numberStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 渲染商品列表及订单号
     */
    public final void renderProductList() {
        // The product list is rebuilt only when the detail has products. The order number line is
        // set in the same branch, so it stays unchanged otherwise.
        if ((orderDetail != null) && (orderDetail.orderProductDetails != null)
                && (orderDetail.orderProductDetails.size() > 0)) {
            productInfoLayout.removeAllViews();
            for (CloudOrderProduct product : orderDetail.orderProductDetails) {
                productInfoLayout.addView(OrderPayItemHelper.getYunOrderPayItemView(this, product));
            }
            orderIdView.setText(getString(R.string.order_number) + orderDetail.orderId);
        }
    }

    /**
     * 获取订单金额
     */
    public final double getOrderAmount() {
        // Returns 0 until orderDetail is loaded, so any totals computed before then start from 0.
        double orderAmount = 0;
        if (orderDetail != null) {
            orderAmount = orderDetail.orderAmount.doubleValue();
        }
        return orderAmount;
    }

    /**
     * 返回可选择的余额最大值
     */
    public final double computeMaxBalanceUse() {
        double maxBalanceUse;
        double orderAmount = getOrderAmount();
        // These are the cards' balances, not the saved amounts from the picker. Example: order
        // 100, voucher balance 30, card balance 50 gives 20. With a card balance of 80 the result
        // is negative and is floored to 0.
        double voucherAmount = (selectedVoucher != null) ? selectedVoucher.getVoucherBalanceAmount() : 0d;
        double cashCardAmount = (selectedCashCard != null) ? selectedCashCard.getCashCardBalanceAmount() : 0;
        maxBalanceUse = orderAmount - voucherAmount - cashCardAmount;
        if (maxBalanceUse < 0) {
            maxBalanceUse = 0;
        }
        return maxBalanceUse;
    }

    /**
     * 返回应该支付的金额
     */
    public final double getPayableAmount() {
        // Order amount minus all three deductions, passed through PayUtils.formatDouble2. Example:
        // 100 minus (30 + 50 + 15) gives 5.
        return PayUtils.formatDouble2(getOrderAmount() - (voucherSavedAmount + cashCardSavedAmount + usedBalance));
    }

    /**
     * 返回订单金额减去（仅VOUCHER_BALANCE_TYPE时）已选代金券金额后的剩余金额，不小于0
     */
    public final double getRemainingAmount(int type) {
        double orderAmount = getOrderAmount();
        double voucherAmount = 0;
        // Any other type, such as CASH_CARD_BALANCE_TYPE, leaves the result as the order amount
        // floored at 0.
        if ((type == VOUCHER_BALANCE_TYPE) && (selectedVoucher != null)) {
            voucherAmount = selectedVoucher.getVoucherBalanceAmount();
        }
        double remainingAmount = orderAmount - voucherAmount;
        if (remainingAmount < 0) {
            remainingAmount = 0;
        }
        return remainingAmount;
    }

    /**
     * 使用最大可用余额并填入输入框
     */
    public void setUseBalance() {
        // Also updates the field's text, so the TextWatcher runs and the totals are redrawn.
        setUseBalance(true);
    }

    public void setUseBalance(boolean initInputValue) {
        //选择相应的余额值,可选择的余额最大值=min(账户余额，返回可选择的余额最大值)
        double balance = accountBalance;
        // Example: account 50 and max usable 20 give 20. The !(x >= 0) test also turns NaN into 0,
        // not just negative values.
        double maxBalanceUse = getMaxBalanceUse(this);
        balance = Math.min(balance, maxBalanceUse);
        double finalOval = balance;
        if (!(finalOval >= 0)) {
            finalOval = 0;
        }
        /**
         * 点击余额开启
         */
        if (initInputValue) {
            // setText fires the TextWatcher first, then balanceInvalid is reset. With false, only
            // usedBalance changes and the field keeps whatever text it has.
            balanceEditText.setText(MoneyUtils.formatAsConstrainedString(String.valueOf(finalOval)));
            balanceInvalid = false; //设置对应的余额数字有效
        }
        usedBalance = finalOval;
        if ((balanceEditText.getText() != null) && (balanceEditText.getText() != null)) { //设置余额输入的光标
            balanceEditText.setSelection(balanceEditText.getText().length());
        }
    }


    @Override
    public void onBackPressed() {
        // 返回
        handleBack();
    }

    /**
     * 请求订单详情
     */
    public final void loadOrderDetail() {
        CloudGetOrderDetail request = new CloudGetOrderDetail(orderId);
        // fetchData also returns a result directly. If that result is not null, it sets
        // orderDetail and renders the list at once. Only the callback's onSuccess goes on to pick
        // pay modes, which is what enables payment.
        CommonMobileResult<CloudOrderDetail> result = Mercury.getInstance().fetchData(request, new DefaultCallback<CommonMobileResult<CloudOrderDetail>>(this, "", getString(R.string.msg_loading)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(exception.getMessage(), 2);
                showNoResultLayout();
                Logger.e(getLogTag(), "CloudOrderDetailRequest onException :" + exception.getMessage());
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                showNoResultLayout();
                Logger.e(getLogTag(), "CloudOrderDetailRequest onFail");
            }

            @Override
            public void onSuccess(CommonMobileResult<CloudOrderDetail> result) {
                super.onSuccess(result);
                if ((result != null) && (result.result != null)) {
                    orderDetail = result.result;
                    renderProductList();
                    // Pay modes are chosen only after orderDetail is set, because the fetches and
                    // totals started from showPayModeRows use the order amount.
                    chooseSupportedPayModes(result.result);
                }
            }
        });
        if (result != null) {
            orderDetail = result.result;
            renderProductList();
        }
    }

    /**
     * 根据订单详情设置支持的付款方式并显示对应的栏目
     */
    public final void chooseSupportedPayModes(CloudOrderDetail orderDetail) {
        // A supportPayMode sent with the order wins. Otherwise the choice is made in this order:
        // card orders allow only the balance; orders restricted to stored cards, when that check
        // is switched on, allow only cash cards; all other orders allow all three. A null detail
        // also allows all three.
        if (orderDetail != null) {
            if (orderDetail.supportPayMode != null) {
                supportPayMode = orderDetail.supportPayMode;
            } else {
                if (orderDetail.cardOrder) {
                    setPayModes(true, false, false);
                } else if (PayUtils.isOpenOnlyStoredCardRestricted() && orderDetail.onlyStoredCardRestricted) {
                    setPayModes(false, false, true);
                } else {
                    setPayModes(true, true, true);
                }
            }
        } else {
            setPayModes(true, true, true);
        }
        showPayModeRows();
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Returns the live list with a raw type, so callers such as fetchVouchers add to the
     * activity's own list.
     */
    public static ArrayList getAvailableVouchers(AliyunPayDetailActivity activity) {
        return activity.availableVouchers;
    }

    public static double getAccountBalance(AliyunPayDetailActivity activity) {
        return activity.accountBalance;
    }

    public static boolean isCashCardLoaded(AliyunPayDetailActivity activity) {
        return activity.cashCardLoaded;
    }

    /**
     * These static helpers forward to instance members, so the anonymous listeners can reach the
     * activity's state through a passed-in reference.
     */
    public static double getMaxBalanceUse(AliyunPayDetailActivity activity) {
        return activity.computeMaxBalanceUse();
    }

    public static void applyBalanceInput(AliyunPayDetailActivity activity, double inputValue) {
        activity.setBalanceInput(inputValue);
    }

    public static boolean isVoucherLoaded(AliyunPayDetailActivity activity) {
        return activity.voucherLoaded;
    }

    /**
     * Each static setter writes the field and returns the value it just stored.
     */
    public static boolean setVoucherLoaded(AliyunPayDetailActivity activity, boolean loaded) {
        activity.voucherLoaded = loaded;
        return activity.voucherLoaded;
    }

    public static double getRemainingAmountFor(AliyunPayDetailActivity activity, int type) {
        return activity.getRemainingAmount(type);
    }

    public static CloudAvailableCard getSelectedVoucher(AliyunPayDetailActivity activity) {
        return activity.selectedVoucher;
    }

    public static double getOrderAmountOf(AliyunPayDetailActivity activity) {
        return activity.getOrderAmount();
    }

    public static void loadVouchers(AliyunPayDetailActivity activity, boolean showLoading) {
        activity.fetchVouchers(showLoading);
    }

    public static void handleBackOf(AliyunPayDetailActivity activity) {
        activity.handleBack();
    }

    public static double getUsedBalance(AliyunPayDetailActivity activity) {
        return activity.usedBalance;
    }

    public static CloudAvailableCard getSelectedCashCard(AliyunPayDetailActivity activity) {
        return activity.selectedCashCard;
    }

    public static void loadCashCards(AliyunPayDetailActivity activity, boolean showLoading) {
        activity.fetchCashCards(showLoading);
    }

    public static void notifyPayResultOf(AliyunPayDetailActivity activity, boolean result) {
        activity.notifyPayResult(result);
    }

    public static void updateBalanceRow(AliyunPayDetailActivity activity) {
        activity.updateBalanceRow();
    }

    /**
     * Sets the order detail without re-rendering the list or choosing pay modes.
     * refreshProductList and applyOrderDetail do those steps.
     */
    public static CloudOrderDetail setOrderDetail(AliyunPayDetailActivity activity, CloudOrderDetail orderDetail) {
        activity.orderDetail = orderDetail;
        return activity.orderDetail;
    }

    public static void refreshProductList(AliyunPayDetailActivity activity) {
        activity.renderProductList();
    }

    /**
     * This runs showPayModeRows, so every allowed source gets fetched again.
     */
    public static void applyOrderDetail(AliyunPayDetailActivity activity, CloudOrderDetail orderDetail) {
        activity.chooseSupportedPayModes(orderDetail);
    }

    public static void showNoResult(AliyunPayDetailActivity activity) {
        activity.showNoResultLayout();
    }

    public static void updateVoucherRow(AliyunPayDetailActivity activity) {
        activity.updateVoucherRow();
    }

    /**
     * Changes only the stored balance. updateBalanceRow must be called to refresh the switch and
     * its text.
     */
    public static double setAccountBalance(AliyunPayDetailActivity activity, double balance) {
        activity.accountBalance = balance;
        return activity.accountBalance;
    }

    public static boolean setHasCashCards(AliyunPayDetailActivity activity, boolean hasCashCards) {
        activity.hasCashCards = hasCashCards;
        return activity.hasCashCards;
    }

    public static void updateCashCardRow(AliyunPayDetailActivity activity) {
        activity.updateCashCardRow();
    }

    public static boolean setCashCardLoaded(AliyunPayDetailActivity activity, boolean loaded) {
        activity.cashCardLoaded = loaded;
        return activity.cashCardLoaded;
    }

    /**
     * Changes only the stored value. The price views keep their old figures until
     * refreshPriceDisplay runs.
     */
    public static double setUsedBalance(AliyunPayDetailActivity activity, double usedBalance) {
        activity.usedBalance = usedBalance;
        return activity.usedBalance;
    }

}
