/*
 * Screen that raises the public bandwidth of one ECS instance, either as a direct change on an
 * attached EIP or temporarily for a chosen time span paid as an order. onCreate reads the instance
 * and bandwidth bounds, and queryInstanceOrder refines the lower bound and then calls initView.
 * initView picks the EIP path or, when the instance is below the maximum, asks prepareOrder about
 * existing unpaid orders. Each bandwidth or time change goes through resetPrice and queryPrice.
 * Confirm then modifies the EIP or creates an order that leads to payment.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInnerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.OrderParam;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DelUnpayOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeEipPrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribePrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.PrepareOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.QueryEcsInstanceOrderInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.CreateOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeEipPriceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribePriceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.OrderVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.PrepareOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryEcsInstanceOrderInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.request.ModifyEipAddressAttribute;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EcsTempBandWidthUpdateActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which launch stores the parcelable InstanceAttributes that onCreate
     * reads back.
     */
    public static final String PARAM_INSTANCE = "param_instance";
    public KAliyunHeader2 header;
    public LinearLayout orderLayout;
    public TextView bandwidthTitleText;
    public KAddSubEditWidget addSubWidget;
    public TextView noteText1;
    public LinearLayout timeLayout;
    public RelativeLayout beginTimeLayout;
    public TextView beginTimeText;
    public RelativeLayout endTimeLayout;
    public TextView endTimeText;
    public TextView durationText;
    public LinearLayout unpayOrderLayout;
    public ListView unpayOrderList;
    public TextView priceText;
    public TextView confirmButton;
    public TextView dividerText;
    /**
     * Instance being changed; when the intent lacks the extra it is null, queryInstanceOrder
     * returns at once and initView never runs.
     */
    public InstanceAttributes instance;
    /**
     * Target bandwidth sent in every price and order request; written by the add/sub widget
     * callback, setupBandwidthView and applyOrderPeriod.
     */
    public int bandwidth = 0;
    /**
     * Lower widget bound: set in onCreate to the current bandwidth plus one (capped at 200), and
     * possibly replaced by the order's base bandwidth in queryInstanceOrder.
     */
    public int minBandwidth;
    /**
     * Upper widget bound parsed in onCreate from Consts.getNormalValue("200"); stays 0 if that
     * parse throws.
     */
    public int maxBandwidth;
    /**
     * Start and end of the temporary upgrade. applyOrderPeriod seeds them, DatePickedListener
     * replaces them with new Calendars and the hour listeners change them in place. Both must be
     * set before buildOrderParam builds an instance order.
     */
    public Calendar startTime = null;
    public Calendar endTime = null;
    /**
     * Kept so the previous dialog can be handed to CommonDialog.create on the next call.
     */
    public CommonDialog upgradeDialog = null;
    public CommonDialog resultDialog = null;
    public UnpayOrderAdapter unpayOrderAdapter = null;
    /**
     * One hour picker shared by start and end selection; DatePickedListener swaps its select
     * listener before each show. It is built at the end of initView, so it stays null if initView
     * returned early.
     */
    public OptionsPickerView hourPicker;

    /**
     * Creates the prepaid temporary-bandwidth order for the instance path. buildOrderParam
     * re-validates the time range here, so an invalid range shows its toast and nothing is sent;
     * only the first TempBwUp4Inst is used. On success with an order id, and while the activity is
     * alive, the pay dialog opens.
     */
    private void createBandwidthOrder() {
        OrderParam orderParam = buildOrderParam();
        if (orderParam == null || orderParam.tempBwUp4InstList == null || orderParam.tempBwUp4InstList.size() == 0) {
            return;
        }
        OrderParam.TempBwUp4Inst tempBwUp4Inst = orderParam.tempBwUp4InstList.get(0);
        CreateOrder request = new CreateOrder();
        // Prepaid charge type with the bandwidth order type; the commodity data comes from the
        // validated TempBwUp4Inst.
        request.chargeType = EcsCommonConst.InstanceChargeType.INSTANCE_CHARGE_TYPE_PREPAID.getType();
        request.orderType = EcsCommonConst.OrderType.TYPE_BANDWIDTH.getType();
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        request.setBandWidthUpgradeCommodity(tempBwUp4Inst);
        request.setBusinessInfo();
        CommonOneConsoleRequest INSTANCE = new CommonOneConsoleRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(INSTANCE, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CreateOrderResult>>(EcsTempBandWidthUpdateActivity.this, "", getString(R.string.order_creating)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // A server error about an unpaid order gets a fixed message after the prefix
                // instead of the raw exception text.
                if(e.getMessage()!=null && e.getMessage().contains("has unpaid order")){
                    AliyunUI.showNewToast(getResources().getString(R.string.ecs_pay_error_prefix)+"有未支付的订单", 2, 0);
                } else {
                    AliyunUI.showNewToast(getResources().getString(R.string.ecs_pay_error_prefix)+e.getMessage(), 2, 0);
                }
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CreateOrderResult> result) {
                super.onSuccess(result);
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.orderId) && !isFinishing()) {
                    showPayDialog(result.data.orderId);
                }
            }
        });
    }

    /**
     * ECS启动页面
     */
    public static void launch(Activity context, InstanceAttributes instance) {
        // The instance travels as a parcelable extra under PARAM_INSTANCE.
        Intent intent = new Intent(context, EcsTempBandWidthUpdateActivity.class);
        intent.putExtra(PARAM_INSTANCE, instance);
        context.startActivity(intent);
    }

    /**
     * Wires the screen once instance data is known. Confirm starts disabled and only a successful
     * price reply enables it. The EIP branch sets up bandwidth at once. Otherwise
     * needBandwidthUpgrade both configures texts and decides whether PrepareOrder is sent, and its
     * answer leads to showUnpayOrders or applyOrderPeriod. When neither branch applies, no price
     * is asked and confirm stays disabled.
     */
    private void initView() {
        header.setTitle(getTitleText(instance));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setEnabled(false);
        if (instance == null) {
            return;
        }
        beginTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addSubWidget.setCallback(new KAddSubEditWidget.AddSubWidgetCallback() {
            @Override
            public void canNotAdd(int newValue, String msg) {
            }

            @Override
            public void canNotSub(int newValue, String msg) {
            }

            @Override
            public void onNumberChange(int newValue, String text) {
                // Each widget change updates the shared bandwidth and re-prices; the duration
                // text, which repeats the bandwidth, is only refreshed on the instance path.
                bandwidth = newValue;
                if (!hasEipAddress()) {
                    updateDurationText();
                }
                resetPrice();
            }
        });
        if (hasEipAddress()) {
            setupBandwidthView();
        } else if (needBandwidthUpgrade()) {
            // Only the instance id is set on the item sent to PrepareOrder.
            OrderParam orderParam = new OrderParam();
            OrderParam.TempBwUp4Inst tempBwUp4Inst = new OrderParam.TempBwUp4Inst();
            tempBwUp4Inst.instanceId = instance.instanceId;
            orderParam.tempBwUp4InstList.add(tempBwUp4Inst);
            prepareOrder(orderParam);
        }
        // Hour labels 00 to 23, so the picker index equals the hour of day, which the hour
        // listeners rely on when they set HOUR_OF_DAY to options1.
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; ++i) {
            if (i < 10) {
                hours.add("0" + String.valueOf(i));
            } else {
                hours.add(String.valueOf(i));
            }
        }
        // Built after the time rows get their click listener, but within the same call, so any
        // click handled later finds it ready.
        hourPicker = new OptionsPickerView<>(this);
        hourPicker.setPicker(hours);
        hourPicker.setTitle(getString(R.string.ecs_hour_choose));
        hourPicker.setCyclic(false);
    }

    /**
     * Deletes the given unpaid orders. On a true result it calls applyOrderPeriod with the deleted
     * order, so the form is seeded from that order's bandwidth and period. A false or missing
     * result shows a failure toast and keeps the list, and exceptions are left to DefaultCallback.
     */
    public final void deleteUnpayOrder(List<String> orderIds, final OrderVo order) {
        DelUnpayOrder req = new DelUnpayOrder(orderIds);
        Mercury.getInstance().fetchData(req, new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(EcsTempBandWidthUpdateActivity.this, "", getString(R.string.order_deletingr)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                super.onSuccess(result);
                if (result != null && result.result != null) {
                    if (result.result.booleanValue == true) {
                        applyOrderPeriod(order);
                    } else {
                        AliyunUI.showNewToast(getString(R.string.dns_delete_fail), 2);
                    }
                } else {
                    AliyunUI.showNewToast(getString(R.string.dns_delete_fail), 2);
                }
            }
        });
    }

    /**
     * Instance expiry as a Calendar, parsed from instance.expiredTime by TimeUtils; used as the
     * upper date bound and the default end time.
     */
    public final Calendar getExpireCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.parseTimeHHMMToLong(instance.expiredTime));
        return calendar;
    }

    /**
     * Accepts an end time from the start of the current hour up to maxTime, both inclusive;
     * otherwise it toasts the violated bound and returns false. At 14:35, for example, the lower
     * bound is 14:00 today.
     */
    public final boolean validateEndTime(Calendar endTime, Calendar maxTime) {
        long endTimeL = endTime.getTimeInMillis();
        Calendar minTime = Calendar.getInstance();
        minTime.set(Calendar.MINUTE, 0);
        minTime.set(Calendar.SECOND, 0);
        minTime.set(Calendar.MILLISECOND, 0);
        long minL = minTime.getTimeInMillis();
        if (minL > endTimeL) {
            AliyunUI.showNewToast(String.format(getString(R.string.ecs_tmp_bandwidth_end_time_error1), DateUtil.getDate(minL)), 3);
            return false;
        }
        long maxL = maxTime.getTimeInMillis();
        if (maxL < endTimeL) {
            AliyunUI.showNewToast(String.format(getString(R.string.ecs_tmp_bandwidth_end_time_error2), DateUtil.getDate(maxL)), 3);
            return false;
        }
        return true;
    }

    /**
     * Same check for a start time, except that a start equal to maxTime is rejected as well.
     */
    public final boolean validateStartTime(Calendar startTime, Calendar maxTime) {
        long startTimeL = startTime.getTimeInMillis();
        Calendar minTime = Calendar.getInstance();
        minTime.set(Calendar.MINUTE, 00);
        minTime.set(Calendar.SECOND, 00);
        minTime.set(Calendar.MILLISECOND, 0);
        long minL = minTime.getTimeInMillis();
        if (minL > startTimeL) {
            AliyunUI.showNewToast(String.format(getString(R.string.ecs_tmp_bandwidth_begin_time_error1), DateUtil.getDate(minL)), 3);
            return false;
        }
        long maxL = maxTime.getTimeInMillis();
        if (maxL <= startTimeL) {
            AliyunUI.showNewToast(String.format(getString(R.string.ecs_tmp_bandwidth_begin_time_error2), DateUtil.getDate(maxL)), 3);
            return false;
        }
        return true;
    }

    /**
     * Returns the leading decimal digits of a text as an int, e.g. "10Mbps" gives 10. Empty text
     * or text not starting with a digit gives -1. A digit run too long for int makes parseInt
     * throw NumberFormatException, which the try block in applyOrderPeriod catches.
     */
    public final int parseBandwidth(String src) {
        if (TextUtils.isEmpty(src)) {
            return -1;
        }
        int pos = 0;
        while (pos < src.length() && Character.isDigit(src.charAt(pos))) {
            ++pos;
        }
        if (pos == 0) {
            return -1;
        }
        return Integer.parseInt(src.substring(0, pos));
    }

    /**
     * Fetches the instance's order info and is the only caller of initView, so the screen is wired
     * only after a reply with data. baseBandwidth is divided by 1024 with integer truncation, and
     * a quotient under 200 replaces the minBandwidth from onCreate: 5120 gives 5. Failures and
     * exceptions leave the screen unwired.
     */
    public final void queryInstanceOrder() {
        if (instance == null) {
            return;
        }
        QueryEcsInstanceOrderInfo request = new QueryEcsInstanceOrderInfo();
        request.instanceId = instance.instanceId;
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        CommonOneConsoleRequest INSTANCE = new CommonOneConsoleRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(INSTANCE,
                new GenericsCallback<CommonOneConsoleResult<QueryEcsInstanceOrderInfoResult>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }

                    @Override
                    public void onFail(Object source) {
                        super.onFail(source);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryEcsInstanceOrderInfoResult> result) {
                        if (result != null && result.data != null) {
                            try {
                                int baseBandWidth = (result.data.baseBandwidth / 1024);
                                if (baseBandWidth < 200) {
                                    minBandwidth = baseBandWidth;
                                }
                            } catch (Exception e) {
                            }
                            initView();
                        }
                    }
                });
    }

    /**
     * Asks the price for the current bandwidth on whichever path applies. If buildOrderParam
     * returns null or lacks the matching item, nothing is sent. A reply with priceInfo.order shows
     * its tradePrice and enables confirm, but only while the activity is not finishing. Any other
     * reply or an exception clears the price and disables confirm.
     */
    public final void queryPrice() {
        OrderParam orderParam = buildOrderParam();
        if (orderParam == null) {
            return;
        }
        if (hasEipAddress()) {
            if (orderParam.bwUp4EipList == null || orderParam.bwUp4EipList.size() == 0) {
                return;
            }
            OrderParam.BwUp4Eip bwUp4Eip = orderParam.bwUp4EipList.get(0);

            // The EIP price is asked by upgrade order type, pay-by-bandwidth charging and target
            // bandwidth, in the EIP's region.
            DescribeEipPrice request = new DescribeEipPrice();
            request.orderType = EcsCommonConst.OrderType.TYPE_EIP_UPGRADE.getType();
            request.internetChargeType = EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType();
            request.internetMaxBandwidthOut = bwUp4Eip.inetMaxBwOut;
            request.regionId = bwUp4Eip.regionId;
            request.region = RegionUtil.getRegionByRegionId(request.regionId);

            // This path uses the inner request wrapper, unlike the instance path below.
            CommonOneConsoleInnerRequest INSTANCE = new CommonOneConsoleInnerRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());
            Mercury.getInstance().fetchData(INSTANCE, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<DescribeEipPriceResult>>(EcsTempBandWidthUpdateActivity.this, "", getString(R.string.order_describing_price)) {
                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    priceText.setText("");
                    confirmButton.setEnabled(false);
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeEipPriceResult> result) {
                    super.onSuccess(result);
                    if (result != null && result.data != null && result.data.priceInfo != null && result.data.priceInfo.order != null) {
                        if (!isFinishing()) {
                            priceText.setText(String.valueOf(result.data.priceInfo.order.tradePrice));
                            confirmButton.setEnabled(true);
                        }
                    } else {
                        AliyunUI.showNewToast(getString(R.string.ecs_ask_price_error_later_try), 2);
                        priceText.setText("");
                        confirmButton.setEnabled(false);
                    }
                }
            });

        } else {
            if (orderParam.tempBwUp4InstList == null || orderParam.tempBwUp4InstList.size() == 0) {
                return;
            }
            OrderParam.TempBwUp4Inst tempBwUp4Inst = orderParam.tempBwUp4InstList.get(0);

            // The instance price carries the whole TempBwUp4Inst item, so bandwidth and both times
            // affect it.
            DescribePrice price = new DescribePrice();
            price.regionId = instance.regionId;
            price.orderType = EcsCommonConst.OrderType.TYPE_BANDWIDTH.getType();
            price.setBandWidthUpgradeCommodity(tempBwUp4Inst);

            CommonOneConsoleRequest INSTANCE = new CommonOneConsoleRequest(price.product(), price.apiName(), price.regionId, price.buildJsonParams());
            Mercury.getInstance().fetchData(INSTANCE, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<DescribePriceResult>>(EcsTempBandWidthUpdateActivity.this, "", getString(R.string.order_describing_price)) {
                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    priceText.setText("");
                    confirmButton.setEnabled(false);
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<DescribePriceResult> result) {
                    super.onSuccess(result);
                    if (result != null && result.data != null && result.data.priceInfo != null && result.data.priceInfo.order != null) {
                        if (!isFinishing()) {
                            priceText.setText(String.valueOf(result.data.priceInfo.order.tradePrice));
                            confirmButton.setEnabled(true);
                        }
                    } else {
                        AliyunUI.showNewToast(getString(R.string.ecs_ask_price_error_later_try), 2);
                        priceText.setText("");
                        confirmButton.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * EIP path: hides the time range, because EIP orders carry no period. It starts from the
     * instance's current bandwidth, treating 0 as 1, and bounds the widget by minBandwidth and
     * maxBandwidth. A value above the maximum or not positive shows the minimum instead.
     * Exceptions inside are swallowed and the price is asked regardless.
     */
    public final void setupBandwidthView() {
        bandwidthTitleText.setText(getString(R.string.ecs_aim_public_net_bandwidth));
        noteText1.setText(getString(R.string.ecs_bandwidth_tip));
        timeLayout.setVisibility(View.GONE);
        dividerText.setVisibility(View.GONE);
        try {
            if (instance.internetMaxBandwidthOut == 0) {
                instance.internetMaxBandwidthOut = 1;
            }
            bandwidth = instance.internetMaxBandwidthOut;
            addSubWidget.setMaxNum(maxBandwidth);
            addSubWidget.setMinNum(minBandwidth);
            if (bandwidth <= maxBandwidth && bandwidth > 0) {
                addSubWidget.setCurrentNumber(bandwidth);
            } else {
                addSubWidget.setMinNum2View();
            }
        } catch (Exception e) {
        }
        resetPrice();
    }

    /**
     * Replaces the order form with the list of existing unpaid orders, each resolved through its
     * row button. The adapter is created once and reused on later calls; a null list leaves the
     * screen unchanged.
     */
    public final void showUnpayOrders(List<OrderVo> orders) {
        if (orders == null) {
            return;
        }
        unpayOrderLayout.setVisibility(View.VISIBLE);
        orderLayout.setVisibility(View.GONE);
        if (unpayOrderAdapter == null) {
            unpayOrderAdapter = new UnpayOrderAdapter();
            unpayOrderList.setAdapter(unpayOrderAdapter);
        }
        unpayOrderAdapter.setOrders(orders);
    }

    /**
     * Shows the order form and fills bandwidth and period, optionally from a previous order.
     * Bandwidth defaults to the current value plus one. With a last order, it becomes that order's
     * bandwidth plus the current one, if this stays within the maximum and exceeds the default.
     * Current 5 and old 10 give base 6, then 10 + 6 - 1 = 15.
     */
    public final void applyOrderPeriod(OrderVo lastOrder) {
        unpayOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        try {
            int base = instance.internetMaxBandwidthOut;
            if (base > 0) {
                base = base + 1;
                addSubWidget.setMaxNum(maxBandwidth);
                addSubWidget.setMinNum(minBandwidth);
                bandwidth = base;
                if (lastOrder != null && lastOrder.orderBrief != null) {
                    OrderVo.BriefElement bandE = lastOrder.orderBrief.get("vmBandwidth");
                    if (bandE != null) {
                        // parseBandwidth returns -1 for unreadable text, which makes base fall
                        // below the default, so the old order's bandwidth is then ignored.
                        int oldBand = parseBandwidth(bandE.value);

                        base = oldBand + base - 1;

                        if (base <= maxBandwidth && base > bandwidth) {
                            bandwidth = base;
                        }
                    }
                }
                if (bandwidth <= maxBandwidth) {
                    addSubWidget.setCurrentNumber(bandwidth);
                }
            }
        } catch (Exception e) {
        }

        // The period defaults to the start of the current hour until expiry. A last order's start
        // is kept only if it is not earlier, and its end only if it is not after expiry.
        startTime = getNowHourStart();
        endTime = getExpireCalendar();

        if (lastOrder != null) {
            if (lastOrder.gmtFrom >= startTime.getTimeInMillis()) {
                startTime.setTimeInMillis(lastOrder.gmtFrom);
            }
            if (lastOrder.gmtTo <= TimeUtils.parseTimeHHMMToLong(instance.expiredTime)) {
                endTime.setTimeInMillis(lastOrder.gmtTo);
            }
        }

        if (endTime.getTimeInMillis() > TimeUtils.parseTimeHHMMToLong(instance.expiredTime)) {
            AliyunUI.showToast(getString(R.string.ecs_instance_expired_can_not_upgrade));
            return;
        }

        // Caps the span at six months from the start and rounds the end down to midnight: a start
        // at 14:00 with a later expiry ends six months later on the same day of month at 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime.getTimeInMillis());
        calendar.add(Calendar.MONTH, 6);

        if (calendar.getTimeInMillis() < endTime.getTimeInMillis()) {
            endTime.setTimeInMillis(calendar.getTimeInMillis());
            endTime.set(Calendar.HOUR_OF_DAY, 0);
            endTime.set(Calendar.MINUTE, 0);
            endTime.set(Calendar.SECOND, 0);
            endTime.set(Calendar.MILLISECOND, 0);
        }
        beginTimeText.setText(DateUtil.getDate(startTime.getTimeInMillis()));
        endTimeText.setText(DateUtil.getDate(endTime.getTimeInMillis()));
        updateDurationText();
        queryPrice();
    }

    /**
     * Besides answering, it sets the title and note texts and raises a zero bandwidth to 1 on the
     * instance. It returns true and shows the time range only when the current bandwidth is below
     * maxBandwidth. An exception while formatting returns false.
     */
    public final boolean needBandwidthUpgrade() {
        bandwidthTitleText.setText(getString(R.string.ecs_aim_bandwidth));
        if (instance.internetMaxBandwidthOut == 0) {
            instance.internetMaxBandwidthOut = 1;
        }
        try {
            if(instance.internetMaxBandwidthOut < maxBandwidth) {
                noteText1.setText(String.format(getString(R.string.ecs_change_bandwidth_tip), instance.internetMaxBandwidthOut, Consts.getNormalValue("200")));
                timeLayout.setVisibility(View.VISIBLE);
                dividerText.setVisibility(View.VISIBLE);
                return true;
            } else {
                noteText1.setText(String.format(getString(R.string.ecs_change_bandwidth_tip), instance.internetMaxBandwidthOut, Consts.getNormalValue("200")));
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Splits the span into whole days, held in hour, and the remaining hours rounded up, held in
     * hour2. For 1 day 5.5 hours, 106,200,000 ms, hour = 1 and hour2 = ceil(29.5) - 24 = 6. The
     * text also carries bandwidth, both dates and minBandwidth, shown as 0 when not positive.
     */
    public final void updateDurationText() {
        if (endTime == null || startTime == null) {
            return;
        }
        double duration = endTime.getTimeInMillis() - startTime.getTimeInMillis();
        int hour = (int) (duration / (24 * 60 * 60 * 1000));
        int hour2 = (int) (Math.ceil(duration / (60 * 60 * 1000)) - 24 * hour);
        String minBand = minBandwidth > 0 ? String.valueOf(minBandwidth) : "0";
        durationText.setText(String.format(getString(R.string.ecs_bandwidth_time_tip),
                hour, hour2, bandwidth,
                DateUtil.getDate(startTime.getTimeInMillis()),
                DateUtil.getDate(endTime.getTimeInMillis()), minBand, minBand));
    }

    /**
     * A public IP takes precedence and gives the temporary-upgrade title; only an EIP without a
     * public IP gives the change title.
     */
    public final String getTitleText(InstanceAttributes attrs) {
        if (attrs.publicIpAddress != null && attrs.publicIpAddress.ipAddress != null
                && attrs.publicIpAddress.ipAddress.size() > 0) {
            return getString(R.string.ecs_bandwidth_temporary_upgrade);
        }
        if (attrs.eipAddress != null && !TextUtils.isEmpty(attrs.eipAddress.ipAddress)) {
            return getString(R.string.ecs_bandwidth_change);
        }
        return getString(R.string.ecs_bandwidth_temporary_upgrade);
    }

    /**
     * This test splits the whole flow between EIP change and temporary instance upgrade in
     * initView, queryPrice, buildOrderParam and onClick.
     */
    public final boolean hasEipAddress() {
        return instance.eipAddress != null && !TextUtils.isEmpty(instance.eipAddress.ipAddress);
    }

    /**
     * Sends the new bandwidth as a string for the EIP identified by its allocation id. Success is
     * judged by a non-empty request id in the reply. The failure dialog's retry calls this method
     * again with the then-current bandwidth.
     */
    public final void upgradeEipBandwidth() {
        if (instance.eipAddress == null) {
            return;
        }

        ModifyEipAddressAttribute request = new ModifyEipAddressAttribute();
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        request.allocationId = instance.eipAddress.allocationId;
        request.bandwidth = String.valueOf(bandwidth);

        CommonOneConsoleRequest INSTANCE = new CommonOneConsoleRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(INSTANCE, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<Object>>(EcsTempBandWidthUpdateActivity.this, "", getString(R.string.ecs_bandwidth_upgrading)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                showResultDialog(false);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<Object> result) {
                super.onSuccess(result);
                if (result != null && !TextUtils.isEmpty(result.requestId)) {
                    showResultDialog(true);
                } else {
                    showResultDialog(false);
                }
            }
        });
    }

    /**
     * Builds order parameters for the active path, or returns null when input is missing or
     * invalid, with a toast in most cases. A null instance or unset times return null silently.
     * The EIP path fills bwUp4EipList. The instance path fills tempBwUp4InstList once start
     * precedes end, the span is at least 3 hours (10,800,000 ms) and it ends within six calendar
     * months of the start.
     */
    public final OrderParam buildOrderParam() {
        if (instance == null) {
            return null;
        }
        if (TextUtils.isEmpty(instance.regionId)) {
            AliyunUI.showToast(getString(R.string.ecs_instane_params_error_reorder));
            return null;
        }
        final OrderParam param = new OrderParam();
        if (hasEipAddress()) {
            OrderParam.BwUp4Eip bwUpEip = new OrderParam.BwUp4Eip();
            bwUpEip.regionId = instance.regionId;
            bwUpEip.region = RegionUtil.getRegionByRegionId(bwUpEip.regionId);
            if (instance.eipAddress == null || TextUtils.isEmpty(instance.eipAddress.ipAddress)) {
                AliyunUI.showToast(getString(R.string.ecs_instane_params_error_reorder));
                return null;
            }
            bwUpEip.eipAddress = instance.eipAddress.ipAddress;
            bwUpEip.inetMaxBwOut = bandwidth;
            param.bwUp4EipList.add(bwUpEip);
        } else {
            if (startTime == null || endTime == null) {
                return null;
            }
            if (startTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
                AliyunUI.showToast(getString(R.string.ecs_bandwidth_start_time_tip));
                return null;
            }
            if (endTime.getTimeInMillis() - startTime.getTimeInMillis() < (3 * 60 * 60 * 1000)) {
                AliyunUI.showToast(getString(R.string.ecs_bandwidth_upgrade_time_tip));
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime.getTimeInMillis());
            calendar.add(Calendar.MONTH, 6);
            if (calendar.getTimeInMillis() < endTime.getTimeInMillis()) {
                AliyunUI.showToast("带宽升级时间跨度不要超过6个月，请重新设置");
                return null;
            }
            OrderParam.TempBwUp4Inst bwUp4Inst = new OrderParam.TempBwUp4Inst();
            bwUp4Inst.regionId = instance.regionId;
            bwUp4Inst.region = RegionUtil.getRegionByRegionId(bwUp4Inst.regionId);
            bwUp4Inst.instanceId = instance.instanceId;
            bwUp4Inst.inetMaxBwOut = bandwidth;
            bwUp4Inst.startTime = startTime.getTimeInMillis();
            bwUp4Inst.endTime = endTime.getTimeInMillis();
            param.tempBwUp4InstList.add(bwUp4Inst);
        }
        return param;
    }

    /**
     * Sends the prepared order: if the reply lists existing orders they are shown for the user to
     * resolve, otherwise applyOrderPeriod(null) fills the defaults. A missing result or an
     * exception leaves both layouts as they are.
     */
    public final void prepareOrder(final OrderParam param) {
        PrepareOrder req = new PrepareOrder(param);
        Mercury.getInstance().fetchData(req, Conditions.make(false, false, false), new DefaultCallback<CommonMobileResult<PrepareOrderResult>>(EcsTempBandWidthUpdateActivity.this, "", getString(R.string.order_preparing)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(CommonMobileResult<PrepareOrderResult> result) {
                super.onSuccess(result);
                if (result != null && result.result != null) {
                    if (result.result.existingOrders != null && result.result.existingOrders.size() > 0) {
                        showUnpayOrders(result.result.existingOrders);
                    } else {
                        applyOrderPeriod(null);
                    }
                }
            }
        });
    }

    /**
     * Both buttons finish the activity; only the right one first opens payment for the order id. A
     * Throwable from show is swallowed, so the dialog may not appear.
     */
    public final void showPayDialog(final String orderId) {
        upgradeDialog = CommonDialog.create(this, upgradeDialog,
                getString(R.string.ecs_upgrade_tip), "",
                getString(R.string.action_cancel), null, getString(R.string.ecs_go_pay),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        finish();
                    }

                    @Override
                    public void buttonRClick() {
                        PayUtils.gotoYunProductPay(EcsTempBandWidthUpdateActivity.this, orderId, PayUtils.NativePayType.ECS);
                        finish();
                    }
                });
        upgradeDialog.setContent(getString(R.string.ecs_bandwidth_confirm_tip), 3);
        try {
            if (upgradeDialog != null) {
                upgradeDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Success offers one button that closes the screen; failure offers cancel and retry, where
     * retry resends upgradeEipBandwidth. The previous dialog is passed back to CommonDialog.create
     * each time.
     */
    public final void showResultDialog(boolean success) {
        if (success) {
            resultDialog = CommonDialog.create(this, resultDialog, 1,
                    getString(R.string.ecs_bandwidth_change_succ), null, null,
                    getString(R.string.oss_known), null, new CommonDialog.DialogListener() {
                        @Override
                        public void buttonMClick() {
                            super.buttonMClick();
                            finish();
                        }
                    });
        } else {
            resultDialog = CommonDialog.create(this, resultDialog, 1,
                    getString(R.string.ecs_bandwidth_change_invalidation), null,
                    getString(R.string.action_cancel), null, getString(R.string.ecs_retry),
                    new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            upgradeEipBandwidth();
                        }
                    });
            resultDialog.setResult(false);
        }
        try {
            if (resultDialog != null) {
                resultDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Opens a date dialog limited to from..to and starting on from's date; curValue, when set, is
     * selected after show. The chosen day goes to a new DatePickedListener carrying isStarttime
     * and to as its bound. Any exception is only logged, and then no picker appears.
     */
    public final void showDateTimePicker(Calendar from, Calendar to, Calendar curValue, String prompt, final boolean isStarttime) {
        try {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickedListener(this, isStarttime, to),
                    from.get(Calendar.YEAR),
                    from.get(Calendar.MONTH),
                    from.get(Calendar.DAY_OF_MONTH)
            );

            datePickerDialog.setSwitcherVisiable(View.GONE);
            datePickerDialog.setHeaderTextSize(18);
            datePickerDialog.setAccentColor(ContextCompat.getColor(this, R.color.bg_primary));// 设置主题色
            // 设置日期范围
            datePickerDialog.setMinDate(from);
            datePickerDialog.setMaxDate(to);
            datePickerDialog.vibrate(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setTitle(prompt);
            datePickerDialog.show(getFragmentManager(), "startTimePicker");
            if (curValue != null) {
                // 设置选择日期
                datePickerDialog.onDayOfMonthSelected(curValue.get(Calendar.YEAR)
                        , curValue.get(Calendar.MONTH)
                        , curValue.get(Calendar.DAY_OF_MONTH));
            }
        } catch (Exception e) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }


    /**
     * Disables confirm and clears the old price before asking again, so a stale price cannot be
     * confirmed while the request runs or after buildOrderParam rejects the input.
     */
    public final void resetPrice() {
        confirmButton.setEnabled(false);
        priceText.setText("");
        queryPrice();
    }

    /**
     * Minutes, seconds and milliseconds are zeroed here.
     */
    public final Calendar getNowHourStart() {
        // A fresh Calendar on each call, so applyOrderPeriod can change the returned start time
        // without affecting later callers.
        Calendar nowHour = Calendar.getInstance();
        nowHour.set(Calendar.MINUTE, 00);
        nowHour.set(Calendar.SECOND, 00);
        nowHour.set(Calendar.MILLISECOND, 0);
        return nowHour;
    }

    @Override
    public void onClick(View v) {
        // Both time rows open the same range, from the start of the current hour to expiry, and
        // are refused with a toast once that hour start lies past expiry. Confirm follows the same
        // EIP test as the rest of the screen.
        switch (v.getId()) {
            case R.id.begin_time_relativeLayout:
                Calendar nowHour = getNowHourStart();
                if (nowHour.getTimeInMillis() > TimeUtils.parseTimeHHMMToLong(instance.expiredTime)) {
                    AliyunUI.showToast(getString(R.string.ecs_instance_expired_can_not_upgrade));
                    return;
                }
                showDateTimePicker(nowHour,
                        getExpireCalendar(),
                        startTime,
                        getString(R.string.ecs_please_select_start_time), true);
                break;
            case R.id.end_time_relativeLayout:
                nowHour = getNowHourStart();
                if (nowHour.getTimeInMillis() > TimeUtils.parseTimeHHMMToLong(instance.expiredTime)) {
                    AliyunUI.showToast(getString(R.string.ecs_instance_expired_can_not_upgrade));
                    return;
                }
                showDateTimePicker(nowHour,
                        getExpireCalendar(),
                        endTime,
                        getString(R.string.ecs_please_select_end_time), false);
                break;
            case R.id.confirm_textView:
                if (hasEipAddress()) {
                    upgradeEipBandwidth();
                } else {
                    createBandwidthOrder();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_wideband_update);

        header = findViewById(R.id.common_header);
        orderLayout = findViewById(R.id.order_linearLayout);
        bandwidthTitleText = findViewById(R.id.bandwidth_title_textView);
        addSubWidget = findViewById(R.id.addsub);
        noteText1 = findViewById(R.id.note1_textView);
        timeLayout = findViewById(R.id.time_linearLayout);
        beginTimeLayout = findViewById(R.id.begin_time_relativeLayout);
        beginTimeText = findViewById(R.id.begin_time_textView);
        endTimeLayout = findViewById(R.id.end_time_relativeLayout);
        endTimeText = findViewById(R.id.end_time_textView);
        durationText = findViewById(R.id.note2_textView);
        unpayOrderLayout = findViewById(R.id.unpay_order_linearLayout);
        unpayOrderList = findViewById(R.id.unpay_order_listView);
        priceText = findViewById(R.id.price_textView);
        confirmButton = findViewById(R.id.confirm_textView);
        dividerText = findViewById(R.id.divider_2);

        instance = getIntent().getParcelableExtra(PARAM_INSTANCE);

        try {
            // A parse failure is caught here and leaves both maxBandwidth and minBandwidth at 0.
            maxBandwidth = Integer.parseInt(Consts.getNormalValue("200"));
            // minBandwidth is one step above the current bandwidth, capped at 200: current 5 gives
            // 6, current 250 gives 200, and a zero bandwidth leaves it at 0.
            if (instance != null && instance.internetMaxBandwidthOut != 0) {
                if (instance.internetMaxBandwidthOut < 200) {
                    minBandwidth = instance.internetMaxBandwidthOut+1;
                } else {
                    minBandwidth = 200;
                }
            }
        } catch (Exception e) {
        }

        // The rest of the screen is wired only when this request succeeds.
        queryInstanceOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hourPicker != null && hourPicker.isShowing()) {
            hourPicker.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (hourPicker != null && hourPicker.isShowing()) {
            hourPicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inner rather than static so it can call getSystemService and deleteUnpayOrder of the
     * enclosing activity.
     */
    public class UnpayOrderAdapter extends BaseAdapter {
        public LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        public List<OrderVo> orders;

        public void setOrders(List<OrderVo> newOrders) {
            // Replacing the list and notifying makes the ListView redraw its rows from the new
            // orders.
            orders = newOrders;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (orders == null) {
                return 0;
            }
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through the holder stored in its tag and inflates a new one only
         * when none is given. Each row's button deletes just that row's order.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnpayOrderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ecs_bandwidth_unpay_order, null);
                holder = new UnpayOrderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UnpayOrderViewHolder) convertView.getTag();
            }
            final OrderVo order = orders.get(position);
            if (order != null) {
                if (order.ecsInstanceDetail != null) {
                    holder.nameText.setText(order.ecsInstanceDetail.instanceId);
                }
                if (order.orderBrief != null) {
                    OrderVo.BriefElement bandE = order.orderBrief.get("vmBandwidth");
                    if (bandE != null) {
                        holder.bandwidthText.setText(bandE.value + "Mbps");
                    }
                }
                holder.beginTimeText.setText(DateUtil.formatAsY4m2d2(order.gmtFrom));
                holder.endTimeText.setText(DateUtil.formatAsY4m2d2(order.gmtTo));
                holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> orderIds = new ArrayList<>();
                        orderIds.add(order.orderId);
                        deleteUnpayOrder(orderIds, order);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views so getView looks them up once per inflated row.
     */
    public static class UnpayOrderViewHolder {
        public TextView nameText;
        public TextView bandwidthText;
        public TextView beginTimeText;
        public TextView endTimeText;
        public TextView confirmButton;

        public UnpayOrderViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name_textView);
            bandwidthText = (TextView) view.findViewById(R.id.bandwidth_textView);
            beginTimeText = (TextView) view.findViewById(R.id.btime_textView);
            endTimeText = (TextView) view.findViewById(R.id.etime_textView);
            confirmButton = (TextView) view.findViewById(R.id.confirm_set_textView);
        }
    }
}
