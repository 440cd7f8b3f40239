/*
 * Runs the payment page for a domain order: it loads the order, fills in product rows, balance,
 * debt and a two-level voucher picker, then submits payment and moves on to a result page. The
 * order result from loadOrderDetail passes through showOrderInfo, initCouponPicker,
 * showPrepayAmount and fetchDeptAmount, which fill shared state (orderPrice, accountBalance,
 * deptAmount and the two parallel voucher lists) that selectCashCoupon and submitOrder read later.
 * When launched with a nonzero template id, onCreate also runs a registrant profile query whose
 * outcome sets useBalance2, and every PayResultActivity launch here passes that flag along.
 * Cancellation and unrecognized pay statuses only show a toast and leave the page open.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.base.pay.BaseProductPayActivity;
import com.alibaba.aliyun.biz.products.common.OrderPayItemHelper;
import com.alibaba.aliyun.biz.products.common.PayResultAction;
import com.alibaba.aliyun.biz.products.common.PayResultActivity;
import com.alibaba.aliyun.biz.products.dshop.DnsMainActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.GetOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.GetOrderResult.DomainOrderProductVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.GetOrderResult.DomainOrderProductVo.DomainCashCouponVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.PayOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryRegistrantProfiles;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainPayOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfilesResult;
import com.alibaba.aliyun.consts.PayResultEnum;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.MoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 域名订单的支付页面
 */
@Route(path = "/domain/order/pay", extras = -2147483647)
public class DomainPayActivity extends BaseProductPayActivity implements View.OnClickListener {

    /**
     * Product key handed to PayResultActivity on every result launch.
     */
    private static final String PRODUCT = "netcn";
    // 实例订单的商品信息列表
    public ArrayList<DomainOrderProductVo> orderProductList = new ArrayList<>();
    // 实例订单的代金券列表
    public ArrayList<List<DomainCashCouponVo>> cashCouponLists = new ArrayList<>();

    /**
     * Registrant template id read from the "templateId_" extra; 0 means none was passed, and then
     * no profile query runs.
     */
    public Long templateId = 0L;
    /**
     * Starts false and is set to true only when the first profile returned by
     * checkRegistrantProfile reports success; nothing here sets it back to false.
     */
    public Boolean useBalance2 = false;
    public double deptAmount;                 //账户欠款

    /**
     * The extra keys written here must match those the page reads: onCreate reads "templateId_"
     * with a default of 0.
     */
    public static void launch(Activity context, String orderId, Long templateId) {
        Intent intent = new Intent(context, DomainPayActivity.class);
        intent.putExtra("orderId_", orderId);
        intent.putExtra("templateId_", templateId);
        context.startActivity(intent);
    }

    /**
     * 添加一个空的代金券item，代表用户不使用代金券
     */
    public final void addEmptyCouponPlaceholder() {
        // The outer GetOrderResult and DomainOrderProductVo exist only because the inner classes
        // need an enclosing instance to be created.
        GetOrderResult getOrderResult = new GetOrderResult();
        DomainOrderProductVo orderProductVo = getOrderResult.new DomainOrderProductVo();
        DomainCashCouponVo emptyVoucher = orderProductVo.new DomainCashCouponVo();
        //无须修改的属性:relatedName=""和couponsNo="",是判断用户选择的标志，若空,表示未使用代金券;若不空,表示使用了代金券,需要client计算抵扣的费用
        orderProductVo.relatedName = "";
        emptyVoucher.couponsNo = "";
        emptyVoucher.money = 0.0;
        // Inserting at index 0 while appending to cashCouponLists keeps the two lists
        // index-aligned only when both are empty, which holds when initCouponPicker calls this
        // first on a fresh page.
        orderProductList.add(0, orderProductVo);
        List<DomainCashCouponVo> list = new ArrayList<>();
        list.add(emptyVoucher);
        // The placeholder row gets a one-item coupon list, so the picker's second column always
        // has an entry for the "no voucher" choice.
        cashCouponLists.add(list);
    }

    @Override
    public String getTrackModuleName() {
        // Module name returned to the base pay activity for tracking.
        return "Domain_Reg";
    }

    @Override
    public void loadOrderDetail(String orderId) {
        // Called with the order id. On success it fills the page; on failure it shows the error
        // message and counts a StrategyGetFail event.
        Mercury.getInstance().fetchData(new GetOrder(orderId), Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<GetOrderResult>>(this, "", getString(R.string.msg_loading)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showToast(exception.getMessage());
                        TrackUtils.count("Domain", "ImportantAddr", "StrategyGetFail", TrackUtils.Channal.AppMonitor);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<GetOrderResult> result) {
                        super.onSuccess(result);
                        // A null response or null payload only counts a failure, leaving the page
                        // as it was and the pay button untouched.
                        if (result != null && result.result != null) {
                            //显示订单信息
                            showOrderInfo(result.result);
                            //设置抵扣代金卷
                            initCouponPicker(result.result);
                            //获取交易价格
                            orderPrice = result.result.money;
                            //获取账户余额
                            accountBalance = showPrepayAmount(result.result);
                            // The balance checkbox is shown only when the account has a positive
                            // prepaid balance; zero or missing balance hides it.
                            if (accountBalance > 0.0) {
                                balanceLayout.setCheckBoxVisibility(View.VISIBLE);
                            } else {
                                balanceLayout.setCheckBoxVisibility(View.GONE);
                            }
                            //获取账户欠款
                            fetchDeptAmount(result.result);
                            // pendingAmount comes from the balance input, and the first price
                            // update passes a voucher amount of 0 because no voucher is chosen
                            // yet.
                            pendingAmount = getInputBalance();
                            updatePrice(orderPrice, 0, pendingAmount);
                            //设置支付按钮
                            enablePayButton(true);
                            TrackUtils.count("Domain", "ImportantAddr", "StrategyGetSucc", TrackUtils.Channal.AppMonitor);
                        } else {
                            TrackUtils.count("Domain", "ImportantAddr", "StrategyGetFail", TrackUtils.Channal.AppMonitor);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //传入了模板id时查询其registrant profile
        templateId = getIntent().getLongExtra("templateId_", 0);
        // Skipped for the default 0, so useBalance2 then stays false.
        if (templateId != 0L) {
            checkRegistrantProfile();
        }
    }

    /**
     * description: 查询registrant profile
     */
    public final void checkRegistrantProfile() {
        QueryRegistrantProfiles queryRegistrantProfiles = new QueryRegistrantProfiles();
        // Queries by the template id with page 1 and up to 3 rows, but only the first row returned
        // is checked.
        queryRegistrantProfiles.registrantProfileId = templateId;
        queryRegistrantProfiles.pageNum = 1;
        queryRegistrantProfiles.pageSize = 3;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(queryRegistrantProfiles.product(), queryRegistrantProfiles.apiName(), null, queryRegistrantProfiles.buildJsonParams());
        // The request runs asynchronously, so useBalance2 holds whatever the query has set by the
        // time a result page is launched.
        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<QueryRegistrantProfilesResult>>() {

            @Override
            public void onException(HandlerException exception) {
                // A failed query does nothing beyond the base handling and leaves useBalance2
                // unchanged.
                super.onException(exception);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<QueryRegistrantProfilesResult> commonOneConsoleResult) {
                super.onSuccess(commonOneConsoleResult);
                // Each level of the nested response is null-checked before the first profile is
                // read; an empty list leaves the flag alone.
                if (commonOneConsoleResult != null
                        && commonOneConsoleResult.data != null
                        && commonOneConsoleResult.data.RegistrantProfiles != null
                        && commonOneConsoleResult.data.RegistrantProfiles.registrantProfile != null
                        && commonOneConsoleResult.data.RegistrantProfiles.registrantProfile.size() > 0) {
                    RegistrantProfile profile = commonOneConsoleResult.data.RegistrantProfiles.registrantProfile.get(0);
                    if (profile != null && profile.isStatusSuccess()) {
                        useBalance2 = true;
                    }
                }
            }
        });
    }

    @Override
    public void payCancel(String orderId, String message) {
        // Cancelling only shows the message and keeps the user on the payment page so they can
        // retry.
        AliyunUI.showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void paySuccess(String orderId) {
        // Success, failure and unknown outcomes all open PayResultActivity with the same two
        // follow-up actions and then close this page.
        PayResultActivity.launch(this, PRODUCT, orderId, true, "", useBalance2, new PayResultActionOne(), new PayResultActionTwo());
        finish();
    }

    @Override
    public void payFailed(String orderId, String message) {
        PayResultActivity.launch(this, PRODUCT, orderId, false, message, useBalance2, new PayResultActionOne(), new PayResultActionTwo());
        finish();
    }

    @Override
    public void payUnknown(String orderId, String payStatus) {
        // The raw payStatus is passed as the result message, with the success flag false.
        PayResultActivity.launch(this, PRODUCT, orderId, false, payStatus, useBalance2, new PayResultActionOne(), new PayResultActionTwo());
        finish();
    }

    @Override
    public void submitOrder(Map<String, Object> buidJsonParams) {
        //输入框可见并且输入的余额大于账户余额,需提示
        if (balanceEditText.getVisibility() == View.VISIBLE && balanceOverLimit) {
            AliyunUI.showNewToast(getString(R.string.order_pay_tips_balance_wrong), 2);
        } else {
            // Any positive debt blocks payment; deptAmount stays 0 unless the order data reported
            // a debt.
            if (deptAmount > 0) {
                AliyunUI.showNewToast(getString(R.string.order_dept), 2, 0);
            } else {
                //向后台请求完成支付
                Mercury.getInstance().fetchData(new PayOrder(buidJsonParams), Conditions.make(false, false, true), new
                        DefaultCallback<CommonMobileResult<DomainPayOrderResult>>(this, "", getString(R.string.order_paying)) {
                            @Override
                            public void onException(HandlerException exception) {
                                super.onException(exception);
                                TrackUtils.count("Domain", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
                            }

                            @Override
                            public void onSuccess(CommonMobileResult<DomainPayOrderResult> result) {
                                super.onSuccess(result);
                                if (result != null && result.result != null) {
                                    String payStatus = result.result.payStatus;
                                    //返回待支付
                                    if (result.result.needAliPay) {
                                        //返回支付宝唤起参数
                                        pay(result.result.chargeUrl);
                                    } else if (PayResultEnum.SUCCESS.getValue().equals(payStatus)) {
                                        //根据payStatus值判定至不同的支付结果页面
                                        PayResultActivity.launch(DomainPayActivity.this, PRODUCT, orderId, true, "", useBalance2, new PayResultActionOne(), new PayResultActionTwo());
                                        finish();
                                    } else if (PayResultEnum.ALREADY_PAID.getValue().equals(payStatus)) {
                                        // An already-paid order also goes to the success page, but
                                        // with the server message shown.
                                        PayResultActivity.launch(DomainPayActivity.this, PRODUCT, orderId, true, result.result.message, useBalance2, new PayResultActionOne(), new PayResultActionTwo());
                                        finish();
                                    } else {
                                        // Any other status only shows the server message. The page
                                        // stays open, yet the call is still counted as
                                        // PayOrderSucc.
                                        AliyunUI.showNewToast(result.result.message, 2);
                                    }
                                    TrackUtils.count("Domain", "ImportantAddr", "PayOrderSucc", TrackUtils.Channal.AppMonitor);
                                } else {
                                    // A null response or payload shows a fixed failure toast and
                                    // counts PayOrderFail.
                                    AliyunUI.showNewToast("支付失败", 2, 0);
                                    TrackUtils.count("Domain", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
                                }
                            }
                        });
            }
        }
    }

    //=======================================================
    //   显示订单信息
    //=======================================================
    //显示orderInfo
    public final void showOrderInfo(GetOrderResult result) {
        // Each order product becomes one row view in productInfoLayout; a null product list leaves
        // only the order number shown.
        orderIdView.setText("订单号：" + result.orderId);
        List<DomainOrderProductVo> orderProducts = result.orderProducts;
        if (orderProducts != null) {
            for (int i = 0; i < orderProducts.size(); i++) {
                DomainOrderProductVo detail = orderProducts.get(i);
                productInfoLayout.addView(OrderPayItemHelper.getDomainPayItemView(this, detail));

            }
        }
    }

    /**
     * 显示账户余额
     */
    public double showPrepayAmount(GetOrderResult result) {
        // Falls back to 0.0 when the order has no finance data, so the balance line then shows a
        // zero amount.
        double prepay = 0.0;
        if (result.domainFinanceVo != null) {
            //返回余额
            if (result.domainFinanceVo.prepay != 0.0) {
                prepay = result.domainFinanceVo.prepay;
            }
        }
        String priceFormat = getString(R.string.rmb_with_space);
        // The raw double is formatted by MoneyUtils and then put into the rmb_with_space resource
        // format before display.
        String formatWithSign = MoneyUtils.formatAsConstrainedString(String.valueOf(prepay));
        String showPrice = String.format(priceFormat, formatWithSign);
        balanceLayout.setContentText(showPrice);
        return prepay;
    }

    /**
     * 获取账户欠款
     */
    public final double fetchDeptAmount(GetOrderResult result) {
        // A null result or missing finance data keeps the previous deptAmount, which is 0 on a
        // fresh page.
        if (result != null && result.domainFinanceVo != null) {
            deptAmount = result.domainFinanceVo.dept;
        }
        return deptAmount;
    }

    //=======================================================
    //   代金券
    //=======================================================


    // 根据订单商品初始化代金券选择器，将可用代金券追加到orderProductList和cashCouponLists
    public final void initCouponPicker(GetOrderResult result) {
        List<DomainOrderProductVo> orderProducts = result.orderProducts;
        // An order with no products skips the placeholder and disables the voucher row at once.
        if (orderProducts != null && orderProducts.size() > 0) {
            addEmptyCouponPlaceholder();
            //收集可使用代金券的商品及其代金券
            for (DomainOrderProductVo orderProductVo : result.orderProducts) {
                List<DomainCashCouponVo> vouchers = orderProductVo.canUseCashCoupon;
                // Only products with at least one usable coupon become picker rows, each paired at
                // the same index with its coupon list.
                if (vouchers != null && vouchers.size() > 0) {
                    orderProductList.add(orderProductVo);
                    cashCouponLists.add(orderProductVo.canUseCashCoupon);
                }
            }

            // Size 1 means only the placeholder was added. For example, products A with two
            // coupons and B with none give [placeholder, A] and [[empty], A's coupons], so size 2
            // enables the picker.
            if (orderProductList.size() > 1) {
                voucherPicker.setPicker(orderProductList, cashCouponLists, true);
                voucherPicker.setTitle("选择代金券");
                voucherPicker.setCyclic(false);
                voucherPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int option3) {
                        // options1 indexes both lists. A row whose relatedName is null or empty,
                        // as the placeholder's always is, counts as "no voucher" and resets the
                        // voucher state.
                        if (TextUtils.isEmpty(orderProductList.get(options1).relatedName)) {
                            //初始化不抵扣的状态的所有参数
                            resetVoucher();
                        } else {
                            //初始化抵扣状态的参数
                            selectCashCoupon(options1, options2);
                        }

                    }
                });
                rightArrow.setVisibility(View.VISIBLE);
                voucherPriceView.setEnabled(true);
                // Shows the "no voucher" label until the user picks something.
                voucherPriceView.setText("不使用代金券");
            } else {
                disableVoucher();
            }

        } else {
            disableVoucher();
        }
    }

    //选择代金券后，重置代金券金额、计算需要支付的金额
    public final void selectCashCoupon(int options1, int options2) {
        //设置代金券金额
        voucherAmount = cashCouponLists.get(options1).get(options2).money;
        //获取该产品可抵扣的金额上限
        double totalAmount = orderProductList.get(options1).money;
        String priceFormat = getString(R.string.rmb);
        // The label shows the coupon's face value before the cap below, so a 50 coupon on a 30
        // product displays 50 while 30 is deducted.
        String showVoucherz = "可用金额:" + String.format(priceFormat, voucherAmount);
        // couponTrackId and couponNo record the chosen coupon in base-class fields alongside the
        // voucher amount.
        couponTrackId = orderProductList.get(options1).trackId;
        voucherPriceView.setText(showVoucherz);
        //记录couponNo
        couponNo = cashCouponLists.get(options1).get(options2).couponsNo;
        // The deduction is capped at the chosen product's own money, never the whole order's.
        if (voucherAmount >= totalAmount) {
            //代金券金额>=产品的金额
            voucherAmount = totalAmount;
        }
        // If the capped voucher covers the whole order price, the balance option is unchecked.
        // Otherwise, when balance is available and its input is showing, the balance is set again
        // against the reduced price.
        if (voucherAmount >= orderPrice) {
            //代金券抵扣金额>=总交易金额，不使用余额
            balanceLayout.setChecked(false);
        } else if (accountBalance > 0 && balanceInput.getVisibility() == View.VISIBLE) {
            //已经选择了使用余额,重新设置余额
            setUseBalance();
        }
        // The final price is recomputed from the order price, the capped voucher amount and the
        // current pending balance amount.
        updatePrice(orderPrice, voucherAmount, pendingAmount);
    }

    //=======================================================
    //   支付结果
    //=======================================================

    public static class PayResultActionOne extends PayResultAction {
        /**
         * The action has no state, so unparcelling simply builds a new instance and reads nothing
         * from the Parcel.
         */
        public final static Parcelable.Creator<PayResultActionOne> CREATOR = new Parcelable.Creator<PayResultActionOne>() {
            @Override
            public PayResultActionOne createFromParcel(Parcel source) {
                return new PayResultActionOne();
            }

            @Override
            public PayResultActionOne[] newArray(int size) {
                return new PayResultActionOne[size];
            }
        };

        @Override
        public void action(Activity activity) {
            DomainHomeActivity.launch(activity);
            TrackUtils.count("Domain_Reg", "Result_DomainCon");
        }

        @Override
        public String actionString(Context context) {
            // The action's label comes from a string resource, resolved with the caller's context.
            return context.getString(R.string.domain_pay_success_action_one);
        }
    }

    /**
     * Second follow-up action: it opens the DNS main screen and counts a Result_DomainReg event,
     * and is parcelled the same stateless way.
     */
    public static class PayResultActionTwo extends PayResultAction {
        public final static Parcelable.Creator<PayResultActionTwo> CREATOR = new Parcelable.Creator<PayResultActionTwo>() {
            @Override
            public PayResultActionTwo createFromParcel(Parcel source) {
                return new PayResultActionTwo();
            }

            @Override
            public PayResultActionTwo[] newArray(int size) {
                return new PayResultActionTwo[size];
            }
        };

        @Override
        public void action(Activity activity) {
            DnsMainActivity.launch(activity);
            TrackUtils.count("Domain_Reg", "Result_DomainReg");
        }

        @Override
        public String actionString(Context context) {
            // The label text for this action comes from its own string resource.
            return context.getString(R.string.domain_pay_success_action_two);
        }
    }

}
