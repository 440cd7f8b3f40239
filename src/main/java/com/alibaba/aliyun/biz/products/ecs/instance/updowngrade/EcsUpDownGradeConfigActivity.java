/*
 * Lets the user pick a new configuration for one existing instance, either an upgrade or a renewal
 * downgrade, see its price and place an order. onCreate reads the parcelled instance and the mode
 * string from the launching intent, binds the views and hands over to initView. initView wires the
 * listeners and starts fetchInstanceTypes. From there the requests chain in order: instance types,
 * then the picker, then bandwidth limits, then (downgrade only) buy periods, and each step can end
 * in refreshPrice. refreshPrice and submitUpgradeOrder build the same commodity from the shared
 * selection fields (currentInstanceType, bandwidthConfig, buyPeriod, the selected date fields and
 * appointCalendar). The confirm button is only switched on through updateConfirmState after a
 * price request succeeds.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.updowngrade;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.BuyPeriod;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.biz.products.ecs.util.SingleLineListAdapter;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeAvailableResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeBandwidthLimitation;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeBandwidthPrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribePrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeZones;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.GetBuyPeriodList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.GetEcsModifyInstanceType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.CreateOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAvailableResourceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeBandwidthLimitationResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribePriceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeZonesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.GetEcsModifyInstanceTypeResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseAnimUtils;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The mode is decided by configType alone. A case-insensitive "downgrade" takes the downgrade
 * path, and any other non-empty value takes the upgrade path.
 */
public class EcsUpDownGradeConfigActivity extends AliyunBaseActivity {

    // extras: product info, update or downgrade entry
    public InstanceAttributes instance;
    /**
     * Compared with "downgrade" ignoring case at every branch point, so values such as "update" or
     * "upgrade" behave the same.
     */
    public String configType;
    public KAliyunHeader2 header;
    // header info
    public TextView nameView, timeView;
    public ImageView arrowView;
    // region info
    public LinearLayout instanceDetailLayout;
    /**
     * Read-only summary rows: capacity, specification and region are filled by fillInstanceInfo,
     * and the area row is filled by fetchZone once the zone lookup succeeds.
     */
    public List_1 capacityList, specificationList, regionList, areaList;
    // center layout
    public TextView upgradeTipView, downgradeTipView;
    public List_3 specificationSelect; // configuration selector
    public CheckBox specificationCheck, migrateCheck;// the full specification check view
    public InputFiveLayout bandwidthSwitch; // the bandwidth switch for upgrade(bandwidth)
    public List_3 bandwidthSelect, durationSelect; // the bandwidth & duration for select
    public LinearLayout downRebootLayout, upRebootLayout; // the reboot time of downgrade view and upgrade view
    // downgrade view
    public List_3 rebootDateSelect, rebootTimeSelect; // the reboot date/time selector for downgrade
    public TextView rebootTipView; // the tip of the reboot date for downgrade
    // upgrade view
    public RadioGroup upRebootGroup; // upgrade time type selector
    public RadioButton nowRadio, appointRadio; // 立即执行/计划维护
    public RelativeLayout timeLayout; // container
    public TextView appointTimeView; // the appoint executing time
    // bottom layout
    public TextView clausesView, priceView, discountView, bandwidthPriceView, unselectedTitleView, confirmView;
    public LinearLayout selectLayout;

    /**
     * Built lazily on the first showDateTimePicker call and reused afterwards. It holds hours 00
     * to 23 and, for every hour, the same 00 to 59 minute list.
     */
    public OptionsPickerView optionsPicker;
    /**
     * Filled by fetchBuyPeriods. The first entry becomes the default buyPeriod.
     */
    public List<BuyPeriod> buyPeriods;
    /**
     * Stays null until buy periods load. The downgrade price request, the reboot date picker and
     * isRebootTimeValid all depend on it, so in downgrade mode nothing is priced before the
     * periods arrive.
     */
    public BuyPeriod buyPeriod;
    public DatePickerDialog datePickerDialog;
    public TimePickerDialog timePickerDialog;
    public CommonDialog noticeDialog;

    // update
    public List<GetEcsModifyInstanceTypeResult> fullInstanceTypes, availableInstanceTypes, extraInstanceTypes;
    /**
     * Groups types by a family key built from each type's family description and family value.
     * Lookups therefore rely on how EcsBaseNameValueEntity compares two separately built keys.
     */
    public Map<EcsBaseNameValueEntity, List<GetEcsModifyInstanceTypeResult>> typeFamilyMap = null;
    /**
     * Family keys in first-seen order, used as the first grid of the type picker.
     */
    public List<EcsBaseNameValueEntity> typeFamilies = null;
    /**
     * Target type for the order. It starts as the entry matching the instance's own type, is reset
     * to null whenever the type lists are rebuilt, and null means nothing is selected.
     */
    public GetEcsModifyInstanceTypeResult currentInstanceType = null;
    /**
     * Set by fetchZone when the instance's zone id matches. While it is null, every expansion of
     * the detail panel requests the zones again.
     */
    public DescribeZonesResult.Zone zone;

    /**
     * Created in updateBandwidths from the instance's current charge type and bandwidth, and kept
     * across later calls. While it is null, orders and prices fall back to the instance's own
     * charge type.
     */
    public BandwidthConfig bandwidthConfig = null;
    public GridSelectionView bandwidthGridView = null;
    public ListSelectionView durationSelectionView;
    /**
     * Set by an upgrade price response when the change needs a reboot. submitUpgradeOrder copies
     * it into isReboot.
     */
    public boolean rebootTimeValid = false;
    /**
     * Downgrade reboot date and time. The month is zero-based as in Calendar. initAppointTime
     * seeds these from the expiry time, and the date and time pickers overwrite them.
     */
    public int selectedYear = 0;
    public int selectedMonth = 0;
    public int selectedDay = 0;
    public int selectedHour = 0;
    public int selectedMinute = 0;
    /**
     * Scheduled upgrade time. Null means run immediately: the "now" radio clears it, and the
     * appoint radio or the time picker sets it.
     */
    public Calendar appointCalendar = null;
    /**
     * Last flag passed to updateConfirmState. The migrate checkbox reuses it so that toggling the
     * box does not need a new price request.
     */
    public boolean priceLoaded = false;
    /**
     * Set only by updateMigrateCheck and sent with every upgrade price and order request.
     */
    public boolean canMigrateAcrossZone = false;

    /**
     * Builds a prepaid CreateOrder from the current selection and sends it. On success with an
     * order id it opens the payment screen and closes this one. It is reached from the confirm
     * button, and in downgrade mode only after isRebootTimeValid passes and the notice dialog is
     * accepted.
     */
    private void submitUpgradeOrder(){
        final CreateOrder request = new CreateOrder();
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        request.chargeType = EcsCommonConst.InstanceChargeType.INSTANCE_CHARGE_TYPE_PREPAID.getType();
        request.fromApp = "fromAppNative";
        // Downgrade commodity: the target type, an optional bandwidth change, the renewal period
        // and an optional reboot time.
        if ("downgrade".equalsIgnoreCase(configType)) {
            request.orderType = EcsCommonConst.OrderType.TYPE_DOWNGRADE.getType();
            EcsCommonConst.InstanceDowngradeCommodity commodity = new EcsCommonConst.InstanceDowngradeCommodity();
            commodity.instanceIds.add(instance.instanceId);
            // 转型commodity.instanceType
            if (currentInstanceType != null && !TextUtils.isEmpty(currentInstanceType.instanceType)) {
                commodity.instanceType = currentInstanceType.instanceType;
            } else {
                commodity.instanceType = instance.instanceType;
            }
            // 转型internetMaxBandwidthOut
            if (bandwidthConfig != null && bandwidthConfig.bandwidth != null) {
                commodity.internetMaxBandwidthOut = bandwidthConfig.maxBandwidthOut;
                commodity.internetChargeType = bandwidthConfig.bandwidth.internetChargeType;
            } else {
                commodity.internetChargeType = instance.internetChargeType;
            }
            // buyPeriod is used without a null check. Confirm is only enabled after a successful
            // downgrade price, and refreshPrice returns early in downgrade mode when no period is
            // set.
            commodity.priceUnit = buyPeriod.priceUnit;
            commodity.period = buyPeriod.period;
            // A type change in a downgrade needs a reboot date. Without one the toast is shown and
            // no request is sent.
            if (!commodity.instanceType.equalsIgnoreCase(instance.instanceType)) {
                if (TextUtils.isEmpty(rebootDateSelect.getContent())) {
                    AliyunUI.showNewToast(getString(R.string.ecs_changed_restart_time), 3);
                    return;
                }
            }
            // The chosen date is combined with the chosen time, with seconds set to zero. For
            // example selectedMonth 2 with hour 9 and minute 5 means March at 09:05 local time,
            // sent as an ISO 8601 timestamp.
            if (!TextUtils.isEmpty(rebootDateSelect.getContent())) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, 0);
                commodity.rebootTime = TimeUtils.getISO8601Timestamp(calendar.getTime());
            }
            request.setDowngradeCommodity(commodity);
        } else {
            // Upgrade commodity. It carries no renewal period, only the type, the bandwidth, the
            // cross-zone flag and the reboot choice.
            selectLayout.setVisibility(View.VISIBLE);
            // 升级无续费信息
            request.orderType = EcsCommonConst.OrderType.TYPE_UPGRADE.getType();
            EcsCommonConst.InstanceUpgradeCommodity commodity = new EcsCommonConst.InstanceUpgradeCommodity();
            commodity.instanceIds.add(instance.instanceId);
            // 转型commodity.instanceType
            if (currentInstanceType != null && !TextUtils.isEmpty(currentInstanceType.instanceType)) {
                commodity.instanceType = currentInstanceType.instanceType;
            }
            // Bandwidth is only sent when the switch is on and the chosen charge type is
            // pay-by-bandwidth. A pay-by-traffic choice sends no bandwidth fields.
            // isChangeBandwidthType marks a move from the instance's current traffic billing to
            // bandwidth billing.
            if (bandwidthSwitch.isChecked() && bandwidthConfig != null && bandwidthConfig.bandwidth != null) {
                if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType()
                        .equalsIgnoreCase(bandwidthConfig.bandwidth.internetChargeType)) {
                    // bandwidth
                    commodity.internetMaxBandwidthOut = bandwidthConfig.maxBandwidthOut;
                    // traffic to bandwidth
                    if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYTRAFFIC.getType()
                            .equalsIgnoreCase(instance.internetChargeType)) {
                        commodity.isChangeBandwidthType = true;
                    } else {
                        commodity.isChangeBandwidthType = false;
                    }
                }
            }
            commodity.CanMigrateAcrossZone = canMigrateAcrossZone;
            // 转型reboot time
            if (rebootTimeValid) {
                commodity.isReboot = true;
                if (appointCalendar == null) {
                    commodity.rebootTime = null;
                } else {
                    commodity.rebootTime = TimeUtils.getISO8601Timestamp(appointCalendar.getTime());
                }
            } else {
                commodity.isReboot = false;
            }
            request.setUpdateCommodity(commodity);
        }
        // Wraps the typed request into the generic console request using its product, API name,
        // region and JSON parameters. The same pattern is used by every console call in this
        // class.
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), request.regionId, request.buildJsonParams());
        // DefaultCallback is given this activity and the "order creating" text. Each override
        // calls super first before showing its own toast.
        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<CreateOrderResult>>(EcsUpDownGradeConfigActivity.this, null,
                        getString(R.string.order_creating)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // A server message containing "has unpaid order" gets its own toast. Any
                        // other exception shows the error prefix followed by the raw message.
                        if (exception.getMessage() != null && exception.getMessage().contains("has unpaid order")) {
                            AliyunUI.showNewToast(getString(R.string.ecs_create_order_fail), 2, 0);
                        } else {
                            AliyunUI.showNewToast(getResources().getString(R.string.ecs_pay_error_prefix)
                                    + exception.getMessage(), 2, 0);
                        }
                    }

                    @Override
                    public void onFail(Object hint) {
                        super.onFail(hint);
                        AliyunUI.showNewToast(getResources().getString(R.string.ecs_pay_error_unknown), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CreateOrderResult> result) {
                        super.onSuccess(result);
                        // Success requires a non-empty order id. The activity is finished after
                        // launching payment, so Back from payment does not return to this form.
                        if (result != null && result.data != null && !TextUtils.isEmpty(result.data.orderId)) {
                            PayUtils.gotoYunProductPay(EcsUpDownGradeConfigActivity.this, result.data.orderId,
                                            PayUtils.NativePayType.ECS);
                            EcsUpDownGradeConfigActivity.this.finish();
                        } else {
                            // Without an order id, the server's own message is preferred, and the
                            // generic unknown-error text is used when there is no message or no
                            // result.
                            if (result != null) {
                                if (!TextUtils.isEmpty(result.message)) {
                                    AliyunUI.showNewToast(result.message, 2);
                                } else {
                                    AliyunUI.showNewToast(getResources().getString(R.string.ecs_pay_error_unknown), 2);
                                }
                            } else {
                                AliyunUI.showNewToast(getResources().getString(R.string.ecs_pay_error_unknown), 2);
                            }
                        }
                    }
                });
    }

    /**
     * Requests DescribePrice for the current selection, writes the price and discount, and decides
     * whether confirm is enabled. Type, bandwidth, period and switch changes all call it, and each
     * call overwrites the previous price text.
     */
    private void refreshPrice(){
        DescribePrice request = new DescribePrice();
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        // Hidden up front. The upgrade path shows it again when the selection equals the current
        // configuration.
        unselectedTitleView.setVisibility(View.GONE);
        if ("downgrade".equalsIgnoreCase(configType)) {
            // Downgrade pricing waits for a buy period. Returning before the texts are reset
            // leaves whatever was shown before.
            if (buyPeriod == null) {
                return;
            }
            priceView.setText(getString(R.string.ecs_price_asking));
            discountView.setText("");
            bandwidthPriceView.setText("");
            // downgrade
            request.orderType = EcsCommonConst.OrderType.TYPE_DOWNGRADE.getType();
            EcsCommonConst.InstanceDowngradeCommodity commodity = new EcsCommonConst.InstanceDowngradeCommodity();
            commodity.instanceIds.add(instance.instanceId);
            // 转型commodity.instanceType
            if (currentInstanceType != null && !TextUtils.isEmpty(currentInstanceType.instanceType)) {
                commodity.instanceType = currentInstanceType.instanceType;
            } else {
                commodity.instanceType = instance.instanceType;
            }
            // 转型internetMaxBandwidthOut
            if (bandwidthConfig != null && bandwidthConfig.bandwidth != null) {
                // A non-empty charge type other than pay-by-bandwidth is treated as traffic
                // billing. Its per-GB rate is fetched separately and the bandwidth number stays
                // out of the priced commodity. Pay-by-bandwidth, or an empty charge type, puts the
                // number into the commodity and hides the extra price line.
                if (!TextUtils.isEmpty(bandwidthConfig.bandwidth.internetChargeType)
                        && !(EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType()
                        .equalsIgnoreCase(bandwidthConfig.bandwidth.internetChargeType))) {
                    // not paid by bandwidth, fetch the traffic price
                    bandwidthPriceView.setVisibility(View.VISIBLE);
                    bandwidthPriceView.setText(getString(R.string.ecs_bandwidth_price_asking));
                    fetchBandwidthPrice(bandwidthConfig.maxBandwidthOut);
                } else {
                    commodity.internetMaxBandwidthOut = bandwidthConfig.maxBandwidthOut;
                    bandwidthPriceView.setVisibility(View.GONE);
                }
                commodity.internetChargeType = bandwidthConfig.bandwidth.internetChargeType;
            } else {
                commodity.internetChargeType = instance.internetChargeType;
            }
            commodity.priceUnit = buyPeriod.priceUnit;
            commodity.period = buyPeriod.period;

            request.setDowngradeCommodity(commodity);
            // Same flag as the bandwidth price request. Its effect on the response is not shown
            // here.
            request.verbose = false;
        } else {
            // update
            selectLayout.setVisibility(View.VISIBLE);
            priceView.setText(getString(R.string.ecs_price_asking));
            discountView.setText("");
            bandwidthPriceView.setText("");
            request.orderType = EcsCommonConst.OrderType.TYPE_UPGRADE.getType();
            EcsCommonConst.InstanceUpgradeCommodity commodity = new EcsCommonConst.InstanceUpgradeCommodity();
            commodity.instanceIds.add(instance.instanceId);
            // 转型commodity.instanceType
            if (currentInstanceType == null || TextUtils.isEmpty(currentInstanceType.instanceType)) {
                return;
            }
            commodity.instanceType = currentInstanceType.instanceType;
            // 转型internetMaxBandwidthOut
            int maxBandwidth = instance.internetMaxBandwidthOut;
            if (bandwidthSwitch.isChecked()) {
                // With the switch on but the limits not loaded, there is no bandwidth choice to
                // price, so the method stops.
                if (bandwidthConfig == null || bandwidthConfig.bandwidth == null) {
                    return;
                }
                // Traffic billing keeps the current bandwidth in the commodity and shows the
                // per-GB rate separately. Bandwidth billing prices the new bandwidth number
                // directly.
                if (!EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType()
                        .equalsIgnoreCase(bandwidthConfig.bandwidth.internetChargeType)) {
                    // new bandwidth
                    bandwidthPriceView.setVisibility(View.VISIBLE);
                    bandwidthPriceView.setText(getString(R.string.ecs_bandwidth_price_asking));
                    fetchBandwidthPrice(bandwidthConfig.maxBandwidthOut);
                    commodity.internetMaxBandwidthOut = maxBandwidth;
                } else {
                    commodity.internetMaxBandwidthOut = bandwidthConfig.maxBandwidthOut;
                    bandwidthPriceView.setVisibility(View.GONE);
                }
            } else {
                commodity.internetMaxBandwidthOut = maxBandwidth;
            }

            commodity.CanMigrateAcrossZone = canMigrateAcrossZone;

            request.setUpdateCommodity(commodity);
            request.verbose = false;
            // Nothing differs from the current setup, so no request is sent. For example, the same
            // type with the switch off sends the current bandwidth, say 5, which equals
            // maxBandwidth 5. The price area is then replaced by the "unselected" title and
            // confirm is disabled.
            if (commodity.instanceType.equalsIgnoreCase(instance.instanceType)
                    && (commodity.internetMaxBandwidthOut == null || commodity.internetMaxBandwidthOut == maxBandwidth)) {
                selectLayout.setVisibility(View.GONE);
                unselectedTitleView.setVisibility(View.VISIBLE);
                updateConfirmState(false);
                return;
            }
        }
        CommonOneConsoleRequest uupgradeRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), request.regionId, request.buildJsonParams());
        // The price request uses different Conditions flags from the other console calls here, and
        // unlike them its callback does not call super.
        Mercury.getInstance().fetchData(uupgradeRequest, Conditions.make(false, false, false),
                new GenericsCallback<CommonOneConsoleResult<DescribePriceResult>>() {

                    @Override
                    public void onException(HandlerException exception) {
                        // Any failure disables confirm, so an order cannot go out with a stale or
                        // missing price.
                        priceView.setText(getResources()
                                .getString(R.string.ecs_pay_get_price_error));
                        updateConfirmState(false);
                    }

                    @Override
                    public void onFail(Object hint) {
                        priceView.setText(getResources()
                                .getString(R.string.ecs_pay_get_price_error));
                        updateConfirmState(false);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribePriceResult> result) {
                        if (result != null && result.data != null && result.data.priceInfo != null
                                && result.data.priceInfo.order != null) {
                            DescribePriceResult.Order order = result.data.priceInfo.order;
                            // The trade price and the discount amount are both formatted with the
                            // currency string.
                            float tradePrice = order.tradePrice;
                            priceView.setText(getString(R.string.rmb, tradePrice));
                            // 折扣
                            discountView.setText(getString(R.string.ecs_discounted_price,
                                    getString(R.string.rmb, order.discountPrice)));
                            // In a downgrade any successful price enables confirm, still subject
                            // to the migrate checkbox rule in updateConfirmState.
                            if ("downgrade".equalsIgnoreCase(configType)) {
                                updateConfirmState(true);
                                return;
                            }
                            // Checked again when the response arrives, against bandwidthConfig
                            // rather than the switch. The same type with no configured bandwidth,
                            // or an unchanged bandwidth, keeps confirm disabled.
                            if (currentInstanceType.instanceType.equalsIgnoreCase(instance.instanceType)
                                    && (bandwidthConfig == null || bandwidthConfig.maxBandwidthOut == instance.internetMaxBandwidthOut)) {
                                updateConfirmState(false);
                                return;
                            }
                            // 升级配置
                            if (!currentInstanceType.instanceType.equalsIgnoreCase(instance.instanceType)
                                    || ("classic".equalsIgnoreCase(instance.instanceNetworkType)
                                    && bandwidthConfig.maxBandwidthOut > 0 && instance.internetMaxBandwidthOut == 0)) {
                                upRebootLayout.setVisibility(View.VISIBLE);
                                rebootTimeValid = true;
                            } else {
                                upRebootLayout.setVisibility(View.GONE);
                                rebootTimeValid = false;
                            }
                            updateConfirmState(true);
                        } else {
                            priceView.setText(getResources()
                                    .getString(R.string.ecs_pay_get_price_error));
                            updateConfirmState(false);
                        }
                    }
                });
    }

    /**
     * Formats the chosen downgrade reboot time as zero-padded HH:mm. For example hour 9 and minute
     * 5 give "09:05", and hour 14 and minute 30 give "14:30".
     */
    private void updateRebootTime(){
        String hour = selectedHour < 10 ? "0" + selectedHour : "" + selectedHour;
        String timeContent;
        if (selectedMinute < 10) {
            timeContent = hour + ":0" + selectedMinute;
        } else {
            timeContent = hour + ":" + selectedMinute;
        }
        rebootTimeSelect.setContent(timeContent);
    }

    /**
     * Returns null when there is no context, no list or fewer than two items, so callers must
     * check for null. fetchBuyPeriods does this and simply shows no chooser for a single period.
     */
    public static <T> ListSelectionView getSingleLineSelectionView(Context context, String title, List<T> items, int defaultSelect,
                                                                   ListSelectionView.SelectionListener listener){
        if (context == null || items == null || items.size() <= 1) {
            return null;
        }

        SingleLineListAdapter adapter = new SingleLineListAdapter(context, items);
        ListSelectionView view = new ListSelectionView(context, adapter);
        view.setTitle(title);
        view.setDefaultSelect(defaultSelect);
        view.setSelectionListener(listener);

        return view;
    }

    /**
     * Wires every listener and sets the mode-specific layout. It runs once from onCreate after all
     * views are bound, and it starts the first request through fetchInstanceTypes.
     */
    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcsUpDownGradeConfigActivity.this.finish();
            }
        });

        // The name row falls back to the instance id when the instance has no name.
        nameView.setText(TextUtils.isEmpty(instance.instanceName) ? instance.instanceId : instance.instanceName);

        clausesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindvaneActivity.launch(EcsUpDownGradeConfigActivity.this,
                        "https://service.example/act/service/agreement.html",
                        "\u4e91\u670d\u52a1\u5668ECS\u670d\u52a1\u6761\u6b3e");
            }
        });

        // Any parse or format failure in the expiry time is swallowed, and the time row keeps its
        // layout text.
        try {
            timeView.setText(DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMToLong(instance.expiredTime)));
        } catch (Exception ex) {

        }

        fillInstanceInfo();

        ///// for regions info
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instanceDetailLayout.getVisibility() == View.GONE) {
                    if (zone == null) {
                        loadAvailableZones();
                    }
                    ExpandCollapseAnimUtils.expand(instanceDetailLayout, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            arrowView.setImageResource(R.drawable.ic_up_arrow_blod_gray);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    ExpandCollapseAnimUtils.collapse(instanceDetailLayout, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            arrowView.setImageResource(R.drawable.ic_down_arrow_blod_gray);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
        // Disabled until a price request succeeds through updateConfirmState.
        confirmView.setEnabled(false);

        // Downgrade shows the duration and bandwidth rows and the date-based reboot section. An
        // instance with an elastic IP address gets no bandwidth row.
        if ("downgrade".equalsIgnoreCase(configType)) {
            header.setTitle(getString(R.string.ecs_renew_downgrade));
            bandwidthSwitch.setVisibility(View.GONE);
            durationSelect.setVisibility(View.VISIBLE);
            bandwidthSelect.setVisibility(View.VISIBLE);
            upgradeTipView.setVisibility(View.GONE);
            downRebootLayout.setVisibility(View.VISIBLE);
            upRebootLayout.setVisibility(View.GONE);
            if (instance.eipAddress != null && !TextUtils.isEmpty(instance.eipAddress.ipAddress)) {
                // instance has associated public ip, disable
                bandwidthSelect.setVisibility(View.GONE);
            }
        } else {
            // Upgrade hides the duration row. The bandwidth row appears only when the switch is
            // turned on. The reboot choice starts at "now", with no scheduled time.
            header.setTitle(getString(R.string.ecs_upgrade_setting));
            durationSelect.setVisibility(View.GONE);
            bandwidthSelect.setVisibility(View.GONE);
            downgradeTipView.setVisibility(View.GONE);

            if (instance.eipAddress != null && !TextUtils.isEmpty(instance.eipAddress.ipAddress)) {
                // instance has associated public ip, disable
                bandwidthSwitch.setVisibility(View.GONE);
            } else {
                bandwidthSwitch.setVisibility(View.VISIBLE);
            }
            downRebootLayout.setVisibility(View.GONE);
            upRebootLayout.setVisibility(View.GONE);
            upRebootGroup.check(R.id.rb_now);
            timeLayout.setVisibility(View.GONE);
            appointCalendar = null;

            // Turning the switch on or off shows or hides the bandwidth row, then reprices, since
            // the switch decides whether the bandwidth goes into the commodity.
            bandwidthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        bandwidthSelect.setVisibility(View.VISIBLE);
                    } else {
                        bandwidthSelect.setVisibility(View.GONE);
                    }

                    refreshPrice();
                }
            });
        }

        // An upgrade first fetches the full type list and then the available one. A downgrade
        // fetches only the available list. fetchInstanceTypes handles the chaining.
        if ("downgrade".equalsIgnoreCase(configType)) {
            fetchInstanceTypes(false);
        } else {
            // upgrade
            fetchInstanceTypes(true);
        }

        // A downgrade checks the reboot window, then asks for confirmation in a notice dialog, and
        // sends the order only from its right button. An upgrade sends the order directly.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("downgrade".equalsIgnoreCase(configType)) {
                    if (!isRebootTimeValid()) {
                        return;
                    }

                    // show notice dialog
                    noticeDialog = CommonDialog.create(EcsUpDownGradeConfigActivity.this, noticeDialog,
                            getString(R.string.ecs_user_notice),
                            getString(R.string.ecs_downgrade_tip),
                            getString(R.string.action_cancel), null,
                            getString(R.string.action_confirm),
                            new CommonDialog.DialogListener() {
                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    submitUpgradeOrder();
                                }
                            });
                    noticeDialog.show();
                } else {
                    submitUpgradeOrder();
                }
            }
        });

        ///// center
        initAppointTime();

        // "Now" clears appointCalendar. "Appoint" sets it 30 minutes ahead (30 * 60 * 1000 =
        // 1,800,000 ms), with seconds and milliseconds zeroed, and shows it in the time row.
        upRebootGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_now:
                        timeLayout.setVisibility(View.GONE);
                        appointCalendar = null;
                        break;
                    case R.id.rb_appoint:
                        timeLayout.setVisibility(View.VISIBLE);
                        appointCalendar = Calendar.getInstance();
                        appointCalendar.setTimeInMillis(System.currentTimeMillis() + 30 * 60 * 1000); // init for 30min later
                        appointCalendar.set(Calendar.SECOND, 0);
                        appointCalendar.set(Calendar.MILLISECOND, 0);
                        appointTimeView.setText(DateUtil.getDate(appointCalendar.getTimeInMillis()));
                        break;
                }
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker();
            }
        });

        ///// downgrade
        rebootDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyPeriod == null) {
                    return;
                }
                datePickerDialog = new DatePickerDialog(EcsUpDownGradeConfigActivity.this, R.style.PickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                selectedYear = year;
                                selectedMonth = month;
                                selectedDay = dayOfMonth;
                                // The month is stored zero-based, so one is added for display.
                                // Month and day are not zero-padded.
                                rebootDateSelect.setContent(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                            }
                        }, selectedYear, selectedMonth, selectedDay);
                Long expiredTime = TimeUtils.parseTimeHHMMToLong(instance.expiredTime);
                Long currentTime = System.currentTimeMillis();
                int dayNum = buyPeriod.isWeek() ? 2 : 7;
                // With a future expiry, the window runs from one hour after expiry to dayNum days
                // after it, minus one second. After expiry it is measured from now instead. When
                // the expiry does not parse to a positive value, no dialog is shown.
                if (expiredTime > 0 && expiredTime > currentTime) {
                    datePickerDialog.getDatePicker().setMinDate(expiredTime + 60*60*1000);
                    datePickerDialog.getDatePicker().setMaxDate(expiredTime + dayNum * 24*3600*1000 - 1000);
                    datePickerDialog.show();
                } else if (expiredTime > 0 && expiredTime <= currentTime) {
                    datePickerDialog.getDatePicker().setMinDate(currentTime + 60*60*1000);
                    datePickerDialog.getDatePicker().setMaxDate(currentTime + dayNum * 24*3600*1000 - 1000);
                    datePickerDialog.show();
                }
            }
        });
        rebootTimeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 24-hour time picker starting at the stored time. The result is written back to
                // the fields and the row text.
                timePickerDialog = new TimePickerDialog(EcsUpDownGradeConfigActivity.this, R.style.PickerDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                selectedHour = hourOfDay;
                                selectedMinute = minute;
                                updateRebootTime();
                            }
                        }, selectedHour, selectedMinute, true);
                timePickerDialog.show();
            }
        });

        // update
        specificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateInstanceTypes(availableInstanceTypes, fullInstanceTypes);
                } else {
                    updateInstanceTypes(availableInstanceTypes, null);
                    migrateCheck.setVisibility(View.GONE);
                }
            }
        });
        // Toggling the box re-evaluates confirm with the last price result. While the box is
        // visible, it must be checked before confirm turns on.
        migrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateConfirmState(priceLoaded);
            }
        });
    }

    /**
     * Starts this screen with the parcelled instance and the mode string. onCreate returns without
     * a layout if either one is missing.
     */
    public static void launch(Activity activity, InstanceAttributes instance, String updateOrDowngrade) {
        Intent intent = new Intent(activity, EcsUpDownGradeConfigActivity.class);
        intent.putExtra(EXTRA_ENTITY, instance);
        intent.putExtra(EXTRA_TYPE, updateOrDowngrade);
        activity.startActivity(intent);
    }

    private static final String EXTRA_ENTITY = "entity_";
    private static final String EXTRA_TYPE = "type_";

    /**
     * Shows the migrate box, and sets canMigrateAcrossZone, only when the selected type is one of
     * the extra full-list types. Matching needs equals to hold and the same core count and memory
     * size. It runs after refreshPrice in the picker callback, so the later price response sees
     * the new box state.
     */
    public final void updateMigrateCheck() {
        if (currentInstanceType == null || extraInstanceTypes == null || extraInstanceTypes.size() == 0) {
            migrateCheck.setVisibility(View.GONE);
            canMigrateAcrossZone = false;
            return;
        }

        boolean isContained = false;
        for (GetEcsModifyInstanceTypeResult item : extraInstanceTypes) {
            if (item.equals(currentInstanceType) && item.memorySize.equalsIgnoreCase(currentInstanceType.memorySize)
                    && item.coreNum == currentInstanceType.coreNum) {
                isContained = true;
                break;
            }
        }
        canMigrateAcrossZone = isContained;

        if (isContained) {
            migrateCheck.setVisibility(View.VISIBLE);
        } else {
            migrateCheck.setVisibility(View.GONE);
        }
        // Reset to unchecked, so a newly chosen cross-zone type needs the box checked again before
        // confirm can be used.
        migrateCheck.setChecked(false);
    }

    /**
     * Checks the downgrade reboot moment against the allowed window and toasts when it falls
     * outside. The base is the expiry time if it is still ahead, and now if the instance has
     * already expired. When the expiry does not parse to a positive value, it returns false
     * without a toast.
     */
    public final boolean isRebootTimeValid() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, 0);
        long selectTime = calendar.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        int dayNum = buyPeriod.isWeek() ? 2 : 7;
        long expiredTime = TimeUtils.parseTimeHHMMToLong(instance.expiredTime);

        if (expiredTime > 0 && expiredTime > currentTime) {
            currentTime = expiredTime;
        } else if (expiredTime <= 0 || expiredTime > currentTime) {
            return false;
        }
        // Both bounds are exclusive. For a weekly period (dayNum 2), the selected time must be
        // more than 3,600,000 ms and less than 172,800,000 ms after the base.
        if ((currentTime + 60*60*1000 < selectTime) && ((currentTime + dayNum * 24*3600*1000) > selectTime)) {
            return true;
        } else {
            AliyunUI.showNewToast(getString(R.string.ecs_instance_down_time_valid), 3);
            return false;
        }
    }

    /**
     * Zeroes the downgrade date and time fields. A later validity check would then build a year-0
     * time, which lies outside any window.
     */
    public final void resetSelectedTime() {
        selectedYear = 0;
        selectedMonth = 0;
        selectedDay = 0;
        selectedHour = 0;
        selectedMinute = 0;
    }

    /**
     * Confirm is enabled only when flag is true and the migrate box is either GONE, or VISIBLE and
     * checked. For example flag true with a visible unchecked box disables it. A box in any other
     * visibility state also disables it.
     */
    public final void updateConfirmState(boolean flag) {
        priceLoaded = flag;

        if (flag && ((migrateCheck.getVisibility() == View.VISIBLE && migrateCheck.isChecked())
                || migrateCheck.getVisibility() == View.GONE)) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    /**
     * Asks which zones are available for the instance's region and charge type. The matching zone
     * then goes to fetchZone through selectAvailableZone. Failures only reach the base callback,
     * and an exception during selection is printed.
     */
    public final void fetchAvailableZones() {
        DescribeAvailableResource request = new DescribeAvailableResource();
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        request.destinationResource = "zone";
        request.instanceChargeType = instance.instanceChargeType;
        CommonOneConsoleRequest aovRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), request.regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(aovRequest,
                Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribeAvailableResourceResult>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }

                    @Override
                    public void onFail(Object hint) {
                        super.onFail(hint);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeAvailableResourceResult> result) {
                        if (result != null && result.data != null
                                && result.data.availableZones != null) {
                            try {
                                selectAvailableZone(result.data.availableZones.availableZone);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Runs at the end of updateBandwidths in downgrade mode. It loads the renewal periods, picks
     * the first as the default, wires the duration row and makes the first downgrade price
     * request.
     */
    public final void fetchBuyPeriods(){
        Mercury.getInstance().fetchData(new GetBuyPeriodList(),new GenericsCallback<CommonMobileResult<List<BuyPeriod>>>(){
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }

            @Override
            public void onFail(Object hint) {
                super.onFail(hint);
            }

            @Override
            public void onSuccess(CommonMobileResult<List<BuyPeriod>> period) {
                super.onSuccess(period);
                if (period != null && !CollectionUtils.isEmpty(period.result)) {
                    buyPeriods = period.result;
                    if (buyPeriods.get(0) != null){
                        buyPeriod = buyPeriods.get(0);
                        if (buyPeriod != null) {
                            durationSelect.setContent(buyPeriod.name);
                            // The tip states the allowed reboot window in days: 2 for a weekly
                            // period and 7 otherwise, the same rule the date picker and
                            // isRebootTimeValid use.
                            rebootTipView.setText(String.format(getString(R.string.ecs_instance_down_instance_tip),
                                    buyPeriod.isWeek() ? 2 : 7));
                        }
                    }

                    // Null when only one period exists. The click handler below then only
                    // refreshes the tip.
                    durationSelectionView = getSingleLineSelectionView(EcsUpDownGradeConfigActivity.this,
                            getString(R.string.duration), buyPeriods, findBuyPeriodIndex(), new ListSelectionView.SelectionListener() {
                        @Override
                        public void onItemSelect(int position) {
                            buyPeriod = buyPeriods.get(position);
                            durationSelect.setContent(buyPeriod.name);
                            refreshPrice();
                            rebootTipView.setText(String.format(getString(R.string.ecs_instance_down_instance_tip),
                                    buyPeriod.isWeek() ? 2 : 7));
                        }
                    });
                    durationSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // no selection view when there is only one period
                            if (durationSelectionView != null) {
                                // The chooser reopens on the current period. An index that cannot
                                // be found falls back to the first row.
                                durationSelectionView.setDefaultSelect(findBuyPeriodIndex());
                                durationSelectionView.show();
                            }
                            rebootTipView.setText(String.format(getString(R.string.ecs_instance_down_instance_tip),
                                    buyPeriod.isWeek() ? 2 : 7));
                        }
                    });
                    refreshPrice();
                }
            }
        });
    }

    /**
     * Fetches the per-GB traffic rate for the instance's region and shows it in the extra price
     * line. It is used when the chosen billing is not pay-by-bandwidth. Failures overwrite that
     * line with the error text.
     */
    public final void fetchBandwidthPrice(int maxBandwidthOut) {
        DescribeBandwidthPrice request = new DescribeBandwidthPrice();
        request.priceUnit = "GB";
        request.verbose = false;
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        CommonOneConsoleRequest priceRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), request.regionId, request.buildJsonParams());

        Mercury.getInstance().fetchData(priceRequest, Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribePriceResult>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        bandwidthPriceView.setText(getResources().getString(R.string.ecs_pay_get_price_error));
                    }

                    @Override
                    public void onFail(Object hint) {
                        bandwidthPriceView.setText(getResources().getString(R.string.ecs_pay_get_price_error));
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribePriceResult> result) {
                        if (result != null && result.data != null && result.data.priceInfo != null
                                && result.data.priceInfo.order != null) {
                            bandwidthPriceView.setText(getString(R.string.ecs_flow_cost) + getString(R.string.rmb, result.data.priceInfo.order.tradePrice) + "/GB");
                        } else {
                            bandwidthPriceView.setText(getResources().getString(R.string.ecs_pay_get_price_error));
                        }
                    }
                });
    }

    /**
     * Entry point for the lazy zone lookup from the detail panel.
     */
    public final void loadAvailableZones() {
        fetchAvailableZones();
    }

    /**
     * Requests the bandwidth range for the selected type, or for the instance's own type when none
     * is selected. Any exception while applying the result is swallowed. In downgrade mode that
     * also skips fetchBuyPeriods, which is only called from updateBandwidths.
     */
    public final void fetchBandwidthLimitation() {
        String type = EcsCommonConst.BandwidthOperationType.BANDWIDTH_OPERATION_TYPE_UPGRADE.getType();
        if ("downgrade".equalsIgnoreCase(configType)) {
            // Same operation name that fetchInstanceTypes uses for a downgrade.
            type = "RenewDowngrade";
        }

        DescribeBandwidthLimitation request = new DescribeBandwidthLimitation();
        request.regionId = instance.regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        if (currentInstanceType != null) {
            request.instanceType = currentInstanceType.instanceType;
        } else {
            request.instanceType = instance.instanceType;
        }
        request.instanceChargeType = instance.instanceChargeType;
        request.operationType = type;
        request.resourceId = instance.instanceId;
        CommonOneConsoleRequest bandwidthLimit = new CommonOneConsoleRequest(request.product(),
                request.apiName(), instance.regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(bandwidthLimit,
                new GenericsCallback<CommonOneConsoleResult<DescribeBandwidthLimitationResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeBandwidthLimitationResult> result) {
                        super.onSuccess(result);
                        try {
                            if (result != null && result.data != null && result.data.bandwidths != null) {
                                updateBandwidths(result.data.bandwidths);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
    }

    /**
     * Returns the position of the current period. Both "not found" (-1) and 0 map to 0, and 0 is
     * also returned while periods or the selection are missing.
     */
    public final int findBuyPeriodIndex(){
        int periodIndex = 0;
        if (buyPeriods != null && !CollectionUtils.isEmpty(buyPeriods) && buyPeriod != null) {
            periodIndex = buyPeriods.indexOf(buyPeriod);
            if (periodIndex <= 0) {
                periodIndex = 0;
            }
        }
        return periodIndex;
    }

    /**
     * With fetchFullType true, the result becomes fullInstanceTypes and the method calls itself
     * with false. With false, the result becomes the available list, builds the picker, sets the
     * full-spec box and requests bandwidth limits. A null result stops the chain, so no bandwidth
     * or period request follows.
     */
    public final void fetchInstanceTypes(final boolean fetchFullType) {
        String operationType = "Upgrade";
        if ("downgrade".equalsIgnoreCase(configType)) {
            operationType = "RenewDowngrade";
        }
        Mercury.getInstance().fetchData(new GetEcsModifyInstanceType(instance.regionId,
                        instance.instanceId, operationType, fetchFullType), Conditions.make(true, true, true),
                new GenericsCallback<CommonMobileResult<List<GetEcsModifyInstanceTypeResult>>>() {
                    @Override
                    public void onSuccess(CommonMobileResult<List<GetEcsModifyInstanceTypeResult>> result) {
                        if (result != null && result.result != null) {
                            if (fetchFullType) {
                                fullInstanceTypes = result.result;
                                fetchInstanceTypes(false);
                            } else {
                                availableInstanceTypes = result.result;
                                updateInstanceTypes(availableInstanceTypes, null);
                                updateMigrateVisibility();
                                fetchBandwidthLimitation();
                            }
                        }

                    }
                });
    }

    /**
     * Fetches the zones of the region and keeps the one whose id matches ignoring case, filling
     * the area row with its local name. If several match, the last one wins.
     */
    public final void fetchZone(final String regionId, final String zoneId) {
        DescribeZones request = new DescribeZones();
        request.regionId = regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        CommonOneConsoleRequest zoneRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), regionId, request.buildJsonParams());

        Mercury.getInstance().fetchData(zoneRequest,
                Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribeZonesResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeZonesResult> result) {
                        if (result != null && result.data != null && result.data.zones != null
                                && result.data.zones.zone != null) {
                            for (DescribeZonesResult.Zone zone : result.data.zones.zone) {
                                if (zone != null && zoneId.equalsIgnoreCase(zone.zoneId)) {
                                    areaList.setContent(zone.localName);
                                    EcsUpDownGradeConfigActivity.this.zone = zone;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds a fresh two-level picker, with families first and their types second, preselected on
     * the current type, and rebinds the specification row's click to it. It expects typeFamilyMap
     * and typeFamilies to be filled, which updateInstanceTypes does right before calling it.
     */
    public final void showInstanceTypePicker(){
        final GridSelectionView gridView = new GridSelectionView(this, GridSelectionView.GridSelectionMode.DOUBLE_GRID);
        gridView.setTitle(getString(R.string.ecs_instance_update_instance_type));
        EcsBaseNameValueEntity entity = null;
        List<GetEcsModifyInstanceTypeResult> secondItems = null;
        if (currentInstanceType != null) {
            entity = new EcsBaseNameValueEntity(currentInstanceType.instanceTypeFamilyDesc,
                    currentInstanceType.instanceTypeFamily);
            secondItems = typeFamilyMap.get(entity);
        }
        if (currentInstanceType != null) {
            // The row text is "family|type description", using the family value when the
            // description is empty.
            specificationSelect.setContent((TextUtils.isEmpty(currentInstanceType.instanceTypeFamilyDesc) ? currentInstanceType.instanceTypeFamily
                    : currentInstanceType.instanceTypeFamilyDesc) + "|" + currentInstanceType.instanceTypeDesc);
        }
        gridView.setDataWithDoubleGridView(typeFamilies, entity, getString(R.string.ecs_type_num), secondItems, currentInstanceType, getString(R.string.ecs_specification));

        gridView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public <T> void onFirstGridViewItemClicked(T item) {
                EcsBaseNameValueEntity oneEntity = (EcsBaseNameValueEntity) item;
                if (oneEntity == null) {
                    return;
                }
                // Every list in the map starts with one item, so get(0) has an entry whenever the
                // key came from typeFamilies.
                List<GetEcsModifyInstanceTypeResult> items = typeFamilyMap.get(oneEntity);
                if (currentInstanceType != null) {
                    gridView.setDataWithGridViewTwo(items, currentInstanceType);
                } else {
                    gridView.setDataWithGridViewTwo(items, items.get(0));
                }
            }

            @Override
            public <T1, T2> void onSelectCompleted(T1 item1, T2 item2, int selectPosition) {
                // Picking a type stores it, reprices and re-checks the cross-zone box, in that
                // order.
                if (item1 == null || item2 == null) {
                    return;
                }
                EcsBaseNameValueEntity family = (EcsBaseNameValueEntity) item1;
                GetEcsModifyInstanceTypeResult type = (GetEcsModifyInstanceTypeResult) item2;
                specificationSelect.setContent((TextUtils.isEmpty(family.name) ? family.value : family.name) + "|" + type.instanceTypeDesc);
                currentInstanceType = type;

                refreshPrice();
                updateMigrateCheck();
            }
        });

        specificationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current type's family, or on the first family when
                // nothing is selected.
                if (currentInstanceType != null) {
                    gridView.showGridWithFirstSelectPosition(new EcsBaseNameValueEntity(currentInstanceType.instanceTypeFamilyDesc,
                            currentInstanceType.instanceTypeFamily));
                } else {
                    gridView.showGridWithFirstSelectPosition(typeFamilies.get(0));
                }
            }
        });
    }

    /**
     * Builds the grid-and-input bandwidth picker from the server limits and wires the bandwidth
     * row to it. In downgrade mode it then loads the buy periods. An empty or missing limit list
     * returns early, so in that mode the periods, and with them any price, never load.
     */
    public final void updateBandwidths(final DescribeBandwidthLimitationResult.Bandwidths bandwidths){
        if (bandwidths == null || bandwidths.bandwidth == null || bandwidths.bandwidth.size() == 0) {
            return;
        }
        bandwidthGridView = new GridSelectionView(this, GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
        bandwidthGridView.setTitle(getString(R.string.ecs_bandwidth));

        if ("downgrade".equalsIgnoreCase(configType)) {
            bandwidthGridView.setBottomTips(getString(R.string.ecs_select_bandwitdh_tip));
        }
        // Input changes only update the stored number. Repricing waits for onSelectCompleted.
        bandwidthGridView.setInputFourEditCallback(new KAddSubEditWidget.AddSubWidgetCallback() {
            @Override
            public void onNumberChange(int newValue, String dataTaq) {
                bandwidthConfig.maxBandwidthOut = newValue;
            }

            @Override
            public void canNotSub(int currentValue, String dataTaq) {

            }

            @Override
            public void canNotAdd(int currentValue, String dataTaq) {

            }
        });

        // Created once, from the instance's current charge type and bandwidth, with "Mbps" as the
        // unit. Later calls keep the user's choice.
        if (bandwidthConfig == null) {
            bandwidthConfig = new BandwidthConfig();
            bandwidthConfig.bandwidth = new DescribeBandwidthLimitationResult.Bandwidth();
            bandwidthConfig.bandwidth.internetChargeType = instance.internetChargeType;
            bandwidthConfig.maxBandwidthOut = instance.internetMaxBandwidthOut;
            bandwidthConfig.bandwidth.unit = "Mbps";
            bandwidthConfig.chargeTypeName = InstanceAttributes.getInternetchargetypeName(bandwidthConfig.bandwidth.internetChargeType);
        }

        // Read before the match below replaces bandwidth, so the picker keeps the unit of the
        // previous entry.
        String bandwidthUnit = bandwidthConfig.bandwidth.unit;

        // Replaces the placeholder with the server entry of the same charge type, so min and max
        // come from the limits. It stops at the first match.
        for (DescribeBandwidthLimitationResult.Bandwidth item : bandwidths.bandwidth) {
            if (item != null && item.internetChargeType.equalsIgnoreCase(bandwidthConfig.bandwidth.internetChargeType)) {
                bandwidthConfig.bandwidth = item;
                bandwidthConfig.chargeTypeName = InstanceAttributes.getInternetchargetypeName(bandwidthConfig.bandwidth.internetChargeType);
                break;
            }
        }
        // Without a charge type, the first server entry is used for preselection and range, and
        // the row shows only the number and unit.
        if (TextUtils.isEmpty(bandwidthConfig.bandwidth.internetChargeType)) {
            bandwidthSelect.setContent(bandwidthConfig.maxBandwidthOut + bandwidthConfig.bandwidth.unit);
            bandwidthGridView.setDataWithGridInputFour(bandwidths.bandwidth, bandwidths.bandwidth.get(0),
                    bandwidths.bandwidth.get(0).min,
                    bandwidths.bandwidth.get(0).max,
                    bandwidthConfig.maxBandwidthOut,
                    getString(R.string.ecs_bandwidth),
                    getString(R.string.ecs_pay_category),
                    getString(R.string.ecs_bandwidth_value),
                    bandwidthUnit);
        } else {
            bandwidthSelect.setContent(bandwidthConfig.chargeTypeName + " " + bandwidthConfig.maxBandwidthOut + bandwidthConfig.bandwidth.unit);
            bandwidthGridView.setDataWithGridInputFour(bandwidths.bandwidth, bandwidthConfig.bandwidth,
                    bandwidthConfig.bandwidth.min,
                    bandwidthConfig.bandwidth.max,
                    bandwidthConfig.maxBandwidthOut,
                    getString(R.string.ecs_bandwidth),
                    getString(R.string.ecs_pay_category),
                    getString(R.string.ecs_bandwidth_value),
                    bandwidthUnit);
        }
        bandwidthGridView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public <T> void onFirstGridViewItemClicked(T item) {
                // The input range depends on mode and billing. A downgrade paid by bandwidth gets
                // 0 to the current bandwidth, and a downgrade paid by traffic gets 0 to the limit
                // maximum. An upgrade starts at the larger of the current value and the minimum:
                // current 5 with limits 1 to 100 gives 5 to 100.
                DescribeBandwidthLimitationResult.Bandwidth whichBandwidth = (DescribeBandwidthLimitationResult.Bandwidth) item;
                int currentMax = instance.internetMaxBandwidthOut;
                if ("downgrade".equalsIgnoreCase(configType)) {
                    if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType().equalsIgnoreCase(whichBandwidth.internetChargeType)) {
                        bandwidthGridView.setInputFourData(0, instance.internetMaxBandwidthOut, bandwidthConfig.maxBandwidthOut);
                    } else {
                        bandwidthGridView.setInputFourData(0, whichBandwidth.max, bandwidthConfig.maxBandwidthOut);
                    }
                } else {
                    bandwidthGridView.setInputFourData(currentMax > whichBandwidth.min ? currentMax : whichBandwidth.min, whichBandwidth.max, bandwidthConfig.maxBandwidthOut);
                }
            }

            @Override
            public <T1, T2> void onSelectCompleted(T1 item1, T2 item2, int selectPosition) {
                // The third callback argument is stored as the bandwidth number. The row then
                // shows the billing name, number and unit before repricing.
                bandwidthConfig.bandwidth = (DescribeBandwidthLimitationResult.Bandwidth) item1;
                bandwidthConfig.maxBandwidthOut = selectPosition;
                String chargeType = getString(R.string.ecs_instance_pay_by_flow);
                if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType().equalsIgnoreCase(bandwidthConfig.bandwidth.internetChargeType)) {
                    chargeType = getString(R.string.ecs_instance_pay_by_bandwidth);
                }
                bandwidthSelect.setContent(chargeType + " " + bandwidthConfig.maxBandwidthOut + bandwidthConfig.bandwidth.unit);

                refreshPrice();
            }
        });

        bandwidthSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the picker with the same range rules as the family click. An empty
                // charge type falls back to the first server entry.
                if ("downgrade".equalsIgnoreCase(configType)) {
                    if (TextUtils.isEmpty(bandwidthConfig.bandwidth.internetChargeType)) {
                        if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType().equalsIgnoreCase(bandwidths.bandwidth.get(0).internetChargeType)) {
                            bandwidthGridView.showGridWithNewInputFourContent(bandwidths.bandwidth.get(0), 0, instance.internetMaxBandwidthOut, bandwidthConfig.maxBandwidthOut);
                        } else {
                            bandwidthGridView.showGridWithNewInputFourContent(bandwidths.bandwidth.get(0), bandwidths.bandwidth.get(0).min, bandwidths.bandwidth.get(0).max, bandwidthConfig.maxBandwidthOut);
                        }
                    } else if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType().equalsIgnoreCase(bandwidthConfig.bandwidth.internetChargeType)) {
                        bandwidthGridView.showGridWithNewInputFourContent(bandwidthConfig.bandwidth, 0, instance.internetMaxBandwidthOut, bandwidthConfig.maxBandwidthOut);
                    } else {
                        bandwidthGridView.showGridWithNewInputFourContent(bandwidthConfig.bandwidth, 0, bandwidthConfig.bandwidth.max, bandwidthConfig.maxBandwidthOut);
                    }
                } else {
                    if (TextUtils.isEmpty(bandwidthConfig.bandwidth.internetChargeType)) {
                        bandwidthGridView.showGridWithNewInputFourContent(bandwidths.bandwidth.get(0), bandwidths.bandwidth.get(0).min, bandwidths.bandwidth.get(0).max, bandwidthConfig.maxBandwidthOut);
                    } else {
                        bandwidthGridView.showGridWithNewInputFourContent(bandwidthConfig.bandwidth, bandwidthConfig.bandwidth.min, bandwidthConfig.bandwidth.max, bandwidthConfig.maxBandwidthOut);
                    }
                }
            }
        });
        // Periods load only after the limits are handled, so the first downgrade price request
        // comes from fetchBuyPeriods.
        if ("downgrade".equalsIgnoreCase(configType)) {
            fetchBuyPeriods();
        }
    }

    /**
     * Copies the parsed expiry time into the downgrade date and time fields. A parse failure
     * leaves them unchanged, zero on first use.
     */
    public final void initAppointTime() {
        try {
            Long time = TimeUtils.parseTimeHHMMToLong(instance.expiredTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(Calendar.MINUTE);
        } catch (Exception ex) {

        }
    }

    /**
     * Regroups types by family for the picker and resets the selection to the entry matching the
     * instance's own type. An empty available list leaves the earlier grouping untouched. The
     * available entries come first, then the full-list entries missing from them are added as
     * extras.
     */
    public final void updateInstanceTypes(List<GetEcsModifyInstanceTypeResult> availableInstanceTypes,
                                     List<GetEcsModifyInstanceTypeResult> fullInstanceTypes){
        if (availableInstanceTypes == null || availableInstanceTypes.size() == 0) {
            return;
        }
        // The first call creates the collections and later calls clear them. Clearing also drops
        // the current selection, so it is looked up again from the instance's own type.
        if (typeFamilyMap == null) {
            typeFamilyMap = new HashMap<>();
            typeFamilies = new ArrayList<>();
            extraInstanceTypes = new ArrayList<>();
        } else {
            typeFamilyMap.clear();
            typeFamilies.clear();
            extraInstanceTypes.clear();
            currentInstanceType = null;
        }
        for (GetEcsModifyInstanceTypeResult item : availableInstanceTypes) {
            EcsBaseNameValueEntity key = new EcsBaseNameValueEntity(item.instanceTypeFamilyDesc, item.instanceTypeFamily);
            if (typeFamilyMap.containsKey(key)) {
                List<GetEcsModifyInstanceTypeResult> items = typeFamilyMap.get(key);
                items.add(item);
            } else {
                List<GetEcsModifyInstanceTypeResult> items = new ArrayList<>();
                items.add(item);
                typeFamilyMap.put(key, items);
                typeFamilies.add(key);
            }
            // Matching ignores case. If several available entries match, the last one wins.
            if (item.instanceType.equalsIgnoreCase(instance.instanceType)) {
                currentInstanceType = item;
            }
        }

        if (fullInstanceTypes != null && fullInstanceTypes.size() > 0) {
            for (GetEcsModifyInstanceTypeResult item : fullInstanceTypes) {
                EcsBaseNameValueEntity key = new EcsBaseNameValueEntity(item.instanceTypeFamilyDesc,
                        item.instanceTypeFamily);
                // A full-list entry counts as already present when equals holds and its core count
                // and memory size match. Otherwise it is appended to its family and to
                // extraInstanceTypes. Unknown families are added at the end of the family order.
                if (typeFamilyMap.containsKey(key)) {
                    boolean isContained = false;
                    for (GetEcsModifyInstanceTypeResult item1 : typeFamilyMap.get(key)) {
                        if (item1.equals(item) && item.coreNum == item1.coreNum
                                && item.memorySize.equalsIgnoreCase(item1.memorySize)) {
                            isContained = true;
                            break;
                        }
                    }
                    if (!isContained) {
                        extraInstanceTypes.add(item);
                        typeFamilyMap.get(key).add(item);
                    }
                } else {
                    List<GetEcsModifyInstanceTypeResult> items = new ArrayList<>();
                    items.add(item);
                    typeFamilyMap.put(key, items);
                    typeFamilies.add(key);

                    extraInstanceTypes.add(item);
                }

                // A full-list match replaces the selection only when an available entry already
                // matched. If the own type exists only in the full list, nothing is selected.
                if (item.instanceType.equalsIgnoreCase(instance.instanceType)) {
                    if (currentInstanceType != null) {
                        currentInstanceType = item;
                    }
                }
            }
        }

        showInstanceTypePicker();
    }

    // shows the full-specification check when some full instance type is not in the available list
    public final void updateMigrateVisibility() {
        // In downgrade mode fullInstanceTypes is never loaded, so the box stays hidden.
        if (typeFamilyMap == null || fullInstanceTypes == null) {
            specificationCheck.setVisibility(View.GONE);
            return;
        }

        // Called right after the map is built from the available list alone, so any full-list type
        // without a match makes the box visible. Matching needs equals, core count and memory
        // size, and the loop stops at the first miss.
        boolean isContained = true;
        for (GetEcsModifyInstanceTypeResult item : fullInstanceTypes) {
            EcsBaseNameValueEntity key = new EcsBaseNameValueEntity(item.instanceTypeFamilyDesc,
                    item.instanceTypeFamily);
            if (typeFamilyMap.containsKey(key)) {
                boolean flag = false;
                for (GetEcsModifyInstanceTypeResult insType : typeFamilyMap.get(key)) {
                    if (insType.equals(item) && item.coreNum == insType.coreNum
                            && item.memorySize.equalsIgnoreCase(insType.memorySize)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    isContained = false;
                    break;
                }
            } else {
                isContained = false;
                break;
            }
        }

        if (!isContained) {
            specificationCheck.setVisibility(View.VISIBLE);
        } else {
            specificationCheck.setVisibility(View.GONE);
        }
    }

    public final void fillInstanceInfo() {
        try {
            // Memory is divided by 1024 with integer division, for example 4096 gives 4 and 1536
            // gives 1. Any failure while filling the rows is swallowed.
            long capacity = instance.memory / 1024;
            capacityList.setContent(String.format(getString(R.string.ecs_memory_des), capacity));
            specificationList.setContent(String.format(getString(R.string.ecs_des), instance.cpu, capacity));
            regionList.setContent(Consts.getNormalValue(instance.regionId));
        } catch (Exception ex) {
        }
    }

    ///// select the available zone and find other zoneinfo by zoneId
    public final void selectAvailableZone(List<DescribeAvailableResourceResult.AvailableZone> zones) {
        // Only the first entry matching both the instance's region and zone triggers fetchZone.
        // Exceptions here are caught and printed by fetchAvailableZones.
        for (DescribeAvailableResourceResult.AvailableZone zone : zones) {
            if (zone != null && instance.regionId.equalsIgnoreCase(zone.regionId)
                    && instance.zoneId.equalsIgnoreCase(zone.zoneId)) {
                fetchZone(zone.regionId, zone.zoneId);
                break;
            }
        }
    }

    ///// Picker Dialog
    public final void showDateTimePicker() {
        // Lets the user pick the upgrade time in two steps, a date and then an hour and minute.
        // The date runs from today to two days ahead (24 * 60 * 60 * 1000 * 2 = 172,800,000 ms
        // after now, seconds zeroed). It reads appointCalendar for the initial date, and an
        // exception such as a missing calendar is logged and no picker opens.
        try {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);

            final Long maxTime = time.getTimeInMillis() + 24 * 60 * 60 * 1000 * 2;

            if (optionsPicker == null) {

                ArrayList<String> options1Items = new ArrayList<>();
                ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

                ArrayList<String> options3MinutesItems = new ArrayList<>();

                // Minute labels 00 to 59. The same list instance is shared by all 24 hours.
                for (int i = 0; i < 60; i++) {//循环60次，设置分钟值
                    if (i < 10) {
                        options3MinutesItems.add("0" + String.valueOf(i));
                    } else {
                        options3MinutesItems.add(String.valueOf(i));
                    }
                }
                for (int i = 0; i < 24; i++) {//循环24次，设置小时值
                    if (i < 10) {
                        options1Items.add("0" + String.valueOf(i));
                    } else {
                        options1Items.add(String.valueOf(i));
                    }

                    options2Items.add(options3MinutesItems);
                }

                optionsPicker = new OptionsPickerView(this);
                optionsPicker.setPicker(options1Items, options2Items, true);
                optionsPicker.setLabels(getString(R.string.text_hour), getString(R.string.text_minute));
                optionsPicker.setTitle(getString(R.string.ecs_instance_update_time_select));
                optionsPicker.setCyclic(false);
            }

            // A new date dialog is built on every call. Each date selection replaces the time
            // picker's listener, so the hour and minute combine with the latest date.
            datePickerDialog = new DatePickerDialog(this, R.style.PickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, final int year, final int month, final int day) {

                    optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int option3) {

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            // Option indexes equal hour and minute values, because the lists start
                            // at 00.
                            calendar.set(Calendar.HOUR_OF_DAY, options1);
                            calendar.set(Calendar.MINUTE, options2);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            long selectTime = calendar.getTimeInMillis();
                            // A time past the two-day limit is rejected. A time less than 20
                            // minutes (1,200,000 ms) from now is also rejected. In both cases a
                            // toast is shown and appointCalendar keeps its previous value.
                            if (selectTime > maxTime) {
                                AliyunUI.showNewToast(getString(R.string.ecs_instance_update_reboot_error1), 3);
                            } else {
                                Calendar current = Calendar.getInstance();
                                current.set(Calendar.SECOND, 0);
                                current.set(Calendar.MILLISECOND, 0);
                                if (((selectTime - current.getTimeInMillis())) < 20 * 60 * 1000) {
                                    AliyunUI.showNewToast(getString(R.string.ecs_instance_update_reboot_error2), 3);
                                } else {
                                    appointCalendar = calendar;
                                    appointTimeView.setText(DateUtil.getDate(appointCalendar.getTimeInMillis()));
                                }
                            }
                        }
                    });
                    optionsPicker.show();
                }
            }, appointCalendar.get(Calendar.YEAR), appointCalendar.get(Calendar.MONTH), appointCalendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dPicker = datePickerDialog.getDatePicker();

            dPicker.setMinDate(time.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(maxTime);
            datePickerDialog.show();
        } catch (Exception ex) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + ex);
        }
    }

    /**
     * Reads the extras and binds every view before initView runs, since initView and the listeners
     * use these fields directly. With no intent, instance or mode, it returns before setting a
     * layout, so no view is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        this.instance = intent.getParcelableExtra(EXTRA_ENTITY);
        this.configType = intent.getStringExtra(EXTRA_TYPE);

        if (this.instance == null || TextUtils.isEmpty(this.configType)) {
            return;
        }

        setContentView(R.layout.activity_ecs_updown_grade_config);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.time);
        arrowView = (ImageView) findViewById(R.id.arrow);
        instanceDetailLayout = (LinearLayout) findViewById(R.id.instance_detail_layout);
        capacityList = (List_1) findViewById(R.id.instance_capacity);
        specificationList = (List_1) findViewById(R.id.instance_specification);
        regionList = (List_1) findViewById(R.id.instance_region);
        areaList = (List_1) findViewById(R.id.instance_area);

        upgradeTipView = (TextView) findViewById(R.id.upgrade_tip);
        downgradeTipView = (TextView) findViewById(R.id.downgrade_tip);
        specificationSelect = (List_3) findViewById(R.id.specification);
        specificationCheck = (CheckBox) findViewById(R.id.specification_check);
        migrateCheck = (CheckBox) findViewById(R.id.migrate_check);
        bandwidthSwitch = (InputFiveLayout) findViewById(R.id.bandwidth_switch);
        bandwidthSelect = (List_3) findViewById(R.id.bandwidth);
        durationSelect = (List_3) findViewById(R.id.duration);
        downRebootLayout = (LinearLayout) findViewById(R.id.downReboot_layout);
        rebootDateSelect = (List_3) findViewById(R.id.reboot_date);
        rebootTimeSelect = (List_3) findViewById(R.id.reboot_time);
        rebootTipView = (TextView) findViewById(R.id.reboot_tip);
        upRebootLayout = (LinearLayout) findViewById(R.id.upReboot_layout);
        upRebootGroup = (RadioGroup) findViewById(R.id.upReboot_group);
        nowRadio = (RadioButton) findViewById(R.id.rb_now);
        appointRadio = (RadioButton) findViewById(R.id.rb_appoint);
        timeLayout = (RelativeLayout) findViewById(R.id.time_relativeLayout);
        appointTimeView = (TextView) findViewById(R.id.appoint_time_textView);
        clausesView = (TextView) findViewById(R.id.clauses);
        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        priceView = (TextView) findViewById(R.id.price);
        discountView = (TextView) findViewById(R.id.discount);
        bandwidthPriceView = (TextView) findViewById(R.id.bandwidth_price);
        unselectedTitleView = (TextView) findViewById(R.id.unselected_title);
        confirmView = (TextView) findViewById(R.id.confirm);

        initView();
    }

    /**
     * The current bandwidth choice, shared by the picker callbacks, refreshPrice and
     * submitUpgradeOrder. bandwidth supplies the charge type, unit and min/max range, and
     * maxBandwidthOut supplies the chosen number.
     */
    public static class BandwidthConfig {
        // current bandWidth's charge type
        public DescribeBandwidthLimitationResult.Bandwidth bandwidth;
        // traffic or bandwidth
        public String chargeTypeName;
        // bandwidth number
        public int maxBandwidthOut;
    }

    public static class ZoneInfo {
        public String zoneName;
        public DescribeZonesResult.Zone zone;
    }
}
