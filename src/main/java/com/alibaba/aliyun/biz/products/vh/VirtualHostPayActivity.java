/*
 * Runs the Android payment screen for a virtual host order. loadOrderDetail fetches the order
 * through Mercury with a GetOrder request. On success it lists the products, builds a two-column
 * voucher picker, and sets the inherited order price, account balance and debt fields before
 * enabling the pay button. submitOrder checks the balance input and any debt, then sends a
 * PayOrder request. The reply leads to an external charge page, the pay result screen or a toast.
 * The picker's data lives in subOrders and couponGroups, two lists kept index-aligned, with a "no
 * voucher" placeholder at index 0.
 */
package com.alibaba.aliyun.biz.products.vh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.base.pay.BaseProductPayActivity;
import com.alibaba.aliyun.biz.products.common.OrderPayItemHelper;
import com.alibaba.aliyun.biz.products.common.PayResultAction;
import com.alibaba.aliyun.biz.products.common.PayResultActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request.GetOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request.PayOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response.GetOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response.PayOrderResult;
import com.alibaba.aliyun.consts.PayResultEnum;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.MoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 虚机支付界面
 *
 */
@Route(path = "/vm/order/pay", extras = -2147483647)
public class VirtualHostPayActivity extends BaseProductPayActivity implements View.OnClickListener {
    // 优惠券分组
    public ArrayList<GetOrderResult.SubOrder> subOrders = new ArrayList<>();
    /**
     * Holds one voucher list per entry of subOrders at the same index, and serves as the picker's
     * second column. Index 0 holds the placeholder's single zero-value voucher.
     */
    public ArrayList<List<GetOrderResult.SubOrder.CashCouponVo>> couponGroups = new ArrayList<>();


    /**
     * Starts this screen with the order id stored under the extra key "orderId_".
     */
    public static void launch(Activity activity, String orderId) {
        Intent intent = new Intent(activity, VirtualHostPayActivity.class);
        intent.putExtra("orderId_", orderId);
        activity.startActivity(intent);
    }



    @Override
    public String getTrackModuleName() {
        return "Host_Con";
    }

    @Override
    public  void loadOrderDetail(String orderId) {
        // The DefaultCallback shows the loading message while the GetOrder request runs.
        Mercury.getInstance().fetchData(new GetOrder(orderId),
                Conditions.make(false, false, true), new DefaultCallback<CommonMobileResult<GetOrderResult>>(
                        VirtualHostPayActivity.this, "", getString(R.string.msg_loading)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<GetOrderResult> commonMobileResult) {
                        super.onSuccess(commonMobileResult);
                        // A null reply or a null result changes nothing on screen, so the pay
                        // button is never enabled for it.
                        if(commonMobileResult != null && commonMobileResult.result != null ) {
                            // 渲染订单基本信息和商品列表
                            renderOrderInfo(commonMobileResult.result);

                            // 渲染优惠券选择器
                            setupCouponPicker(commonMobileResult.result);

                            // 设置应付金额
                             orderPrice = commonMobileResult.result.money;

                            // 设置可用余额
                             accountBalance = applyPrepay(commonMobileResult.result);

                             // The balance checkbox is shown only when the prepaid balance is
                             // positive; a zero balance hides it.
                             if (accountBalance > 0)
                                 balanceLayout.setCheckBoxVisibility(View.VISIBLE);
                             else
                                 balanceLayout.setCheckBoxVisibility(View.GONE);


                             // 获取欠费
                             pendingAmount = applyDebt(commonMobileResult.result);

                             // 更新价格显示
                             updatePrice(orderPrice, 0.0, useBalance);
                            // This is the only place on this screen that enables paying, so
                            // payment needs a successfully loaded order.
                            enablePayButton(true);

                        }
                    }
                });
    }


    @Override
    public void payCancel(String orderId, String displayMessage) {
        // A cancelled payment only shows the message and leaves the screen open so the user can
        // try again.
        AliyunUI.showToast(displayMessage, Toast.LENGTH_SHORT);
    }

    @Override
    public void payFailed(String orderId, String displayMessage) {
        // A failed payment opens the result screen in its failure state with the message, then
        // closes this screen.
        PayResultActivity.launch(this, "netcn", orderId,
                false, displayMessage, new PayResultActionOne(), null);
        finish();
    }

    @Override
    public void paySuccess(String orderId) {
        // On success the result screen offers PayResultActionOne as its follow-up action.
        PayResultActivity.launch(this, "netcn", orderId, "", new PayResultActionOne(), null);
        finish();
    }

    @Override
    public void payUnknown(String orderId, String displayMessage) {
        // An unknown outcome is handled the same way as a failure.
        PayResultActivity.launch(this, "netcn", orderId,
                false, displayMessage, new PayResultActionOne(), null);
        finish();
    }

    // 占位order，对应“不使用代金券”选项
    private void addPlaceholderOrder() {
        // The placeholder's productName is left unset, and onOptionsSelect uses that to recognise
        // the "no voucher" row. It has one voucher with an empty number and zero money. It is
        // inserted at index 0 of subOrders but appended to couponGroups, so the two lists line up
        // only if both are empty beforehand.
        GetOrderResult.SubOrder defaultSubOrder = new GetOrderResult.SubOrder();
        GetOrderResult.SubOrder.CashCouponVo cashCouponVo = new GetOrderResult.SubOrder.CashCouponVo();
        defaultSubOrder.relatedName = "";
        cashCouponVo.couponsNo = "";
        cashCouponVo.money = 0;
        subOrders.add(0, defaultSubOrder);
        List<GetOrderResult.SubOrder.CashCouponVo> cashCouponVos = new ArrayList<>();
        cashCouponVos.add(cashCouponVo);
        couponGroups.add(cashCouponVos);
    }

    /**
     * Both indexes come from the picker, so each must be valid for subOrders and couponGroups. The
     * voucher amount is capped by the sub-order's money. Example: a 50 voucher on a sub-order of
     * 30 gives 30. With an order price of 30 the voucher covers everything, so the balance is
     * unchecked. With an order price of 100 and a positive balance whose input is visible, the
     * balance is turned on.
     */
    private void applyCoupon(int supIndex, int subIndex) {
            voucherAmount = couponGroups.get(supIndex).get(subIndex).money;
            double couponMaxPrice = subOrders.get(supIndex).money;
            String voucherName = "可用金额:" +  String.format(getString(R.string.rmb), voucherAmount);
            // The sub-order's track id and the voucher number are kept in inherited fields
            // alongside the capped amount.
            couponTrackId =  subOrders.get(supIndex).trackId;
            voucherPriceView.setText(voucherName);
            couponNo = couponGroups.get(supIndex).get(subIndex).couponsNo;

            // 优惠券金额大于可支付金额
            if (voucherAmount >= couponMaxPrice) {
                voucherAmount = couponMaxPrice;
            }

            if (voucherAmount >= orderPrice) {
                // 优惠券已经抵用，取消余额
                balanceLayout.setChecked(false);
            } else {
            // 优惠券未抵用完毕， 如果余额可抵用，默认选择，否则保持原判断
                if (accountBalance > 0 && balanceInput.getVisibility() == View.VISIBLE) {
                    setUseBalance();
                }
            }

            // 更新价格显示
            updatePrice(orderPrice, voucherAmount, useBalance);
    }

    @SuppressLint("SetTextI18n")
    public final void setupCouponPicker(GetOrderResult result) {
        // An order with no products cannot take a voucher, so the voucher row is disabled.
        if (result.orderProducts == null || result.orderProducts.size() <= 0) {
            disableVoucher();
        } else {
            addPlaceholderOrder();
            for (GetOrderResult.SubOrder item: result.orderProducts) {
                // Sub-orders with no usable vouchers stay out of the picker, so only real choices
                // are listed after the placeholder.
                if (item.canUseCashCoupon != null && item.canUseCashCoupon.size() > 0) {
                    subOrders.add(item);
                    couponGroups.add(item.canUseCashCoupon);
                }
            }


            // A size greater than one means at least one real sub-order has vouchers besides the
            // placeholder.
            if (subOrders.size() > 1) {
                voucherPicker.setPicker(subOrders, couponGroups, true);
                voucherPicker.setTitle("选择代金券");
                voucherPicker.setCyclic(false);
                voucherPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener(){
                    @Override
                    public void onOptionsSelect(int supIndex, int subIndex, int tertiaryIndex){
                        GetOrderResult.SubOrder subOrder = subOrders.get(supIndex);
                        // An empty productName marks the placeholder row, so choosing it clears
                        // the voucher instead of applying one.
                        if (TextUtils.isEmpty(subOrder.productName)) {
                            resetVoucher();
                        } else {
                            applyCoupon(supIndex, subIndex);
                        }
                    }
                });

                rightArrow.setVisibility(View.VISIBLE);
                voucherPriceView.setEnabled(true);
                // The picker starts on "no voucher", which matches the zero voucher amount passed
                // to updatePrice during loading.
                voucherPriceView.setText("不使用代金券");


            } else {
                disableVoucher();
            }
        }

    }

    public final void renderOrderInfo(final GetOrderResult orderResult) {
          orderIdView.setText("订单号：" + orderResult.orderId);
          // Each product gets one row from OrderPayItemHelper in productInfoLayout; a null product
          // list adds no rows.
          if(orderResult.orderProducts != null) {
              for (GetOrderResult.SubOrder order : orderResult.orderProducts) {
                  productInfoLayout.addView(OrderPayItemHelper.getVirtualPayItemView(this, order));
              }
          }
    }

    /**
     * Returns the prepaid balance, or 0 when financeVo is missing, and writes it formatted in yuan
     * into the balance row. For example, a prepay of 12.5 is formatted from the string "12.5".
     */
    public final double applyPrepay(GetOrderResult orderResult) {
        double prepay = 0L;
        if (orderResult.financeVo != null && orderResult.financeVo.prepay != 0L) {
            prepay = orderResult.financeVo.prepay;
        }

        String mrb = String.format(getString(R.string.rmb_with_space),  MoneyUtils.formatAsConstrainedString(String.valueOf(prepay)));
        balanceLayout.setContentText(mrb);
        return prepay;
    }

    /**
     * When the result or its financeVo is null, the current pendingAmount is kept and returned
     * unchanged rather than reset to zero.
     */
    public final double applyDebt(GetOrderResult orderResult) {
        if (orderResult != null) {
            if (orderResult.financeVo != null) {
                pendingAmount = orderResult.financeVo.dept;
            }
        }

        return pendingAmount;
    }

    @Override
    public void submitOrder(Map<String, Object> orderParams) {
        // Payment is refused while the balance input is visible and its entered amount is flagged
        // as over the limit.
        if (balanceEditText.getVisibility() == View.VISIBLE && balanceOverLimit) {
            AliyunUI.showNewToast(getString(R.string.order_pay_tips_balance_wrong),
                    2);
            return;
        }

        // Any positive debt blocks payment entirely, whatever voucher or balance is chosen.
        if (pendingAmount > 0) {
            AliyunUI.showToast(getString(R.string.order_dept), Toast.LENGTH_SHORT);
            return;
        }

        // orderParams is passed to PayOrder as given. The callback shows the "paying" message
        // while the request runs.
        Mercury.getInstance().fetchData(new PayOrder(orderParams), Conditions.make(false,
                        false, true),
                new DefaultCallback<CommonMobileResult<PayOrderResult>>(this, "", getString(R.string.order_paying)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<PayOrderResult> commonMobileResult) {
                        super.onSuccess(commonMobileResult);
                        if(commonMobileResult != null && commonMobileResult.result != null) {
                            String payStatus = commonMobileResult.result.payStatus;
                            final boolean isNeedAliPay = commonMobileResult.result.needAliPay;

                            // needAliPay is checked before payStatus, so a reply needing an
                            // external charge always goes to pay with its chargeUrl.
                            if(isNeedAliPay) {
                                // 加载支付
                                pay(commonMobileResult.result.chargeUrl);
                            } else if (PayResultEnum.SUCCESS.getValue().equals(payStatus)) {
                                // 无需支付
                                PayResultActivity.launch(VirtualHostPayActivity.this, "netcn",
                                        orderId, "", new PayResultActionOne(), null);
                                finish();
                            } else if (PayResultEnum.ALREADY_PAID.getValue().equals(payStatus)) {
                                // An already paid order opens the result screen with the server
                                // message and no follow-up action.
                                PayResultActivity.launch(VirtualHostPayActivity.this, "netcn",
                                        orderId, commonMobileResult.result.message, null, null);
                                finish();
                            } else {
                                // Any other status only shows the server message and leaves the
                                // screen open for another try.
                                AliyunUI.showToast(commonMobileResult.result.message, Toast.LENGTH_SHORT);
                            }

                        } else {
                            // A null reply or result is reported as a payment failure by toast.
                            AliyunUI.showNewToast("支付失败", 2, 0);
                        }
                    }
                });
    }




    /**
     * Result screen action that opens VirtualHostManagerListActivity with 0. Its button text comes
     * from a string resource.
     */
    public static class PayResultActionOne extends PayResultAction {
        @Override
        public void action(Activity activity) {
            VirtualHostManagerListActivity.launch(activity, 0);
        }

        @Override
        public String actionString(Context context) {
            return context.getString(R.string.vhost_pay_success_action_one);
        }


        /**
         * The action holds no fields, so createFromParcel reads nothing from the parcel and just
         * builds a new instance.
         */
        public static final Parcelable.Creator<PayResultActionOne> CREATOR = new Parcelable.Creator<PayResultActionOne>() {
            @Override
            public PayResultActionOne createFromParcel(Parcel source) {
                return new PayResultActionOne();
            }

            @Override
            public PayResultActionOne[] newArray(int size) {
                return new PayResultActionOne[size];
            }
        };
    }
}
