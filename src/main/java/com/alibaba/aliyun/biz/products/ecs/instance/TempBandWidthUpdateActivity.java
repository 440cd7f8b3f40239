/*
 * Lets the user raise the outbound bandwidth of the ECS instance passed in the launch intent, by
 * one of two flows chosen by isEIP. For an instance with an EIP address, the user picks a target
 * and confirm sends a modify request directly, then a result dialog offers a retry on failure. For
 * other instances, a prepare-order request first checks for unpaid orders. If any exist, they are
 * listed for deletion. Otherwise, or after a deletion, the form is filled, priced through
 * getPrice, and confirm creates an order and opens a payment page. mBandWidth, mBeginTime and
 * mEndTime are shared state that buildParam reads for both the price request and the order
 * request.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import android.app.Activity;
import android.content.Context;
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

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsOrderParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsOrderResult;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsOrderVo;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsDelUpayOrderRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsPrepareOrderRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.EcsBandUpdateCreateOrderRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.EcsBandUpdateGetPriceRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.EcsBandUpdateModifyRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.widget.AddSubWidget;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.text.DateUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for both bandwidth flows; it handles clicks on the two date rows and the confirm button
 * itself through onClick.
 */
public class TempBandWidthUpdateActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which launch stores the instance and onCreate reads it back.
     */
    private static final String PARAM_INSTANCE = "param_instance";
    AliyunHeader mHeader;
    LinearLayout mOrderLL;
    TextView mBandWidthTitleTV;
    AddSubWidget mWideBandAS;
    TextView mNote1TV;
    LinearLayout mTimeLL;
    RelativeLayout mBeginTimeRL;
    TextView mBeginTimeTV;
    RelativeLayout mEndTimeRL;
    TextView mEndTimeTV;
    TextView mTimeNote;
    LinearLayout mUnpayOrderLL;
    ListView mUnpayOrderLV;
    TextView mPriceTV;
    TextView mConfirmTV;
    TextView mDivider2;

    /**
     * Instance being changed; its interBandwidthOut string may be rewritten to "1" by initEIP or
     * initPublic when missing.
     */
    private EcsInstanceEntity mInstance;
    /**
     * Begin and end of the temporary upgrade; they stay null until initOrder or a date pick sets
     * them, and buildParam returns null while either is null.
     */
    private Calendar mBeginTime = null;
    private Calendar mEndTime = null;
    /**
     * Dialog fields are passed back into CommonDialog.create so a later call can receive the
     * earlier instance.
     */
    private CommonDialog mConfirmDialog = null;
    private CommonDialog mEIPResultDialog = null;
    /**
     * Target bandwidth in Mbps sent by buildParam; it is set from the picker, from the current
     * bandwidth or from an unpaid order.
     */
    private int mBandWidth = 0;
    /**
     * Upper bound of the picker list, parsed in onCreate; it stays 0 if parsing fails, which
     * leaves the picker list empty.
     */
    private int mMaxBandWidth;
    private int mMinBandWidth;

    /**
     * Starts the screen with the instance as a parcelable extra; the instance is required for
     * everything past the header setup.
     */
    public static void launch(Activity context, EcsInstanceEntity instance) {
        Intent intent = new Intent(context, TempBandWidthUpdateActivity.class);
        intent.putExtra(PARAM_INSTANCE, instance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_bandwidth_update_older);
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mOrderLL = (LinearLayout) findViewById(R.id.order_linearLayout);
        mBandWidthTitleTV = (TextView) findViewById(R.id.bandwidth_title_textView);
        mWideBandAS = (AddSubWidget) findViewById(R.id.addsub);
        mNote1TV = (TextView) findViewById(R.id.note1_textView);
        mTimeLL = (LinearLayout) findViewById(R.id.time_linearLayout);
        mBeginTimeRL = (RelativeLayout) findViewById(R.id.begin_time_relativeLayout);
        mBeginTimeTV = (TextView) findViewById(R.id.begin_time_textView);
        mEndTimeRL = (RelativeLayout) findViewById(R.id.end_time_relativeLayout);
        mEndTimeTV = (TextView) findViewById(R.id.end_time_textView);
        mTimeNote = (TextView) findViewById(R.id.note2_textView);
        mUnpayOrderLL = (LinearLayout) findViewById(R.id.unpay_order_linearLayout);
        mUnpayOrderLV = (ListView) findViewById(R.id.unpay_order_listView);
        mPriceTV = (TextView) findViewById(R.id.price_textView);
        mConfirmTV = (TextView) findViewById(R.id.confirm_textView);
        mDivider2 = (TextView) findViewById(R.id.divider_2);

        mInstance = getIntent().getParcelableExtra(PARAM_INSTANCE);

        // Any parse failure here is swallowed, so mMaxBandWidth and mMinBandWidth keep their
        // defaults. Example: a current bandwidth of "5" gives a minimum of 6, while "300" is
        // capped at 200.
        try {
            mMaxBandWidth = Integer.parseInt(DataCachePolicy.getNormalValue("200"));
            if (mInstance != null && mInstance.interBandwidthOut != null) {
                if (Integer.parseInt(mInstance.interBandwidthOut) < 200) {
                    mMinBandWidth = Integer.parseInt(mInstance.interBandwidthOut) + 1;
                } else {
                    mMinBandWidth = 200;
                }
            }
        } catch (Exception e) {

        }

        initView();
    }

    /**
     * Picks the header title; a non-empty public IP array is checked before the EIP address. An
     * instance with both therefore gets the first title but still follows the EIP flow, because
     * isEIP looks only at the EIP address.
     */
    private String wideBandType(EcsInstanceEntity instance) {
        if (instance.publicIpAddress != null && instance.publicIpAddress.length > 0) {
            return "带宽临时升级";
        } else if (instance.vpcAttributes != null && !TextUtils.isEmpty(instance.vpcAttributes.eipAddress)) {
            return "带宽变更";
        } else {
            return "带宽临时升级";
        }
    }

    /**
     * Sets up the header and listeners, then starts the matching flow; confirm starts disabled and
     * only a successful price reply enables it.
     */
    private void initView() {
        mHeader.setTitle(wideBandType(mInstance));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConfirmTV.setEnabled(false);

        if (mInstance == null) {
            return;
        }

        mBeginTimeRL.setOnClickListener(this);
        mEndTimeRL.setOnClickListener(this);
        mConfirmTV.setOnClickListener(this);

        // The widget's reported number plus one becomes the target. The time note is refreshed
        // only outside the EIP flow, because the EIP flow hides the time section. Every change
        // requests a new price.
        mWideBandAS.setOnNumberChangeListener(new AddSubWidget.OnNumberChangeListener() {
            @Override
            public void onNumberChange(View view, int number) {
                mBandWidth = number + 1;
                if (!isEIP()) {
                    updateNoteTime();
                }
                updateConfirm();
            }
        });

        // The non-EIP flow prepares an order only when initPublic reports headroom below the
        // maximum; the prepare request carries just the instance id.
        if (isEIP()) {
            initEIP();
        } else if (initPublic()) {
            EcsOrderParam param = new EcsOrderParam();
            EcsOrderParam.TempBwUp4Inst tempBwUp4Inst = new EcsOrderParam.TempBwUp4Inst();
            tempBwUp4Inst.instanceId = mInstance.instanceId;
            param.tempBwUp4InstList.add(tempBwUp4Inst);
            prepareOrder(param);
        }
    }

    /**
     * An instance counts as EIP when its VPC attributes hold a non-empty EIP address; this test
     * decides the layout, the request type and the confirm action.
     */
    private boolean isEIP() {
        return (mInstance.vpcAttributes != null && !TextUtils.isEmpty(mInstance.vpcAttributes.eipAddress));
    }

    /**
     * Sets up the EIP form with no date range, since the EIP request carries no times, and then
     * asks for a price at once.
     */
    private void initEIP() {
        mBandWidthTitleTV.setText("目标公网带宽(Mbps)");
        mNote1TV.setText("计费周期为天，根据当天购买最大带宽的价格 X 实际使用小时数计费 (不足1小时按照1小时计费)。");
        mTimeLL.setVisibility(View.GONE);
        mDivider2.setVisibility(View.GONE);

        try {
            // An empty current bandwidth is treated as 1 Mbps so the parse below succeeds.
            if (TextUtils.isEmpty(mInstance.interBandwidthOut)) {
                mInstance.interBandwidthOut = "1";
            }
            mBandWidth = Integer.parseInt(mInstance.interBandwidthOut);

            List<String> list = new ArrayList<String>();
            // The picker offers every whole value from 1 to mMaxBandWidth as strings.
            for (int i = 1; i <= mMaxBandWidth; i++) {
                list.add(String.valueOf(i));
            }
            mWideBandAS.setList(list);

            // An out-of-range current value puts the picker on 1. Example: a current 5 with a max
            // of 200 puts it on 5, while 0 or 250 puts it on 1.
            if (mBandWidth > mMaxBandWidth || mBandWidth <= 0) {
                mWideBandAS.setNumber(1);
            } else {
                mWideBandAS.setNumber(mBandWidth);
            }
        } catch (Exception e) {

        }

        updateConfirm();
    }

    /**
     * Writes the note about the current bandwidth and returns true only when it is below
     * mMaxBandWidth. A null value defaults to "1"; a non-numeric value makes the parse throw and
     * returns false, so no order is prepared. Example: a current 200 with a max of 200 shows the
     * reached-maximum note and returns false.
     */
    private boolean initPublic() {
        boolean prepareOrder = false;
        mBandWidthTitleTV.setText("目标带宽(Mbps)");
        if (mInstance.interBandwidthOut == null) {
            mInstance.interBandwidthOut = "1";
        }
        try {
            if (Integer.parseInt(mInstance.interBandwidthOut) < mMaxBandWidth) {
                mNote1TV.setText(String.format("当前使用带宽：%sMbps，您可以往上调整，最大值为%sMbps",
                        mInstance.interBandwidthOut,
                        DataCachePolicy.getNormalValue("200")));
                mTimeLL.setVisibility(View.VISIBLE);
                mDivider2.setVisibility(View.VISIBLE);
                prepareOrder = true;
            } else {
                mNote1TV.setText(String.format("当前使用带宽：%sMbps，您已达到最大带宽值%sMbps",
                        mInstance.interBandwidthOut,
                        DataCachePolicy.getNormalValue("200")));
            }
        } catch (Exception e) {
        }

        return prepareOrder;
    }

    /**
     * Shows a date picker limited to min..max and opening on min's date; any failure to show it is
     * only logged. A chosen date updates the begin or end field, its label, the note and the
     * price.
     */
    private void startTimePicker(Calendar min, Calendar max, String title, final boolean isBegin) {
        try {
            DatePickerDialog datePickerDialog =
                    DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(
                                DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            if (isBegin) {
                                mBeginTime = Calendar.getInstance();
                                // A begin date equal to today keeps the current time of day; any
                                // other begin date is moved to midnight. Today can thus start
                                // right away, while later days start at 00:00.
                                if (mBeginTime.get(Calendar.YEAR) != year
                                        || mBeginTime.get(Calendar.MONTH) != monthOfYear
                                        || mBeginTime.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                                    mBeginTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                }
                                mBeginTimeTV.setText(DateUtil.format2FullYear(mBeginTime.getTimeInMillis()));
                            } else {
                                // An end date is always set to midnight of the chosen day.
                                mEndTime = Calendar.getInstance();
                                mEndTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                mEndTimeTV.setText(DateUtil.format2FullYear(mEndTime.getTimeInMillis()));
                            }
                            updateNoteTime();
                            updateConfirm();
                        }
                    }, min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DATE));
            datePickerDialog.setSwitcherVisiable(View.GONE);
            datePickerDialog.setHeaderTextSize(18);
            datePickerDialog.setAccentColor(getResources().getColor(R.color.app_main_color));
            datePickerDialog.setMinDate(min);
            datePickerDialog.setMaxDate(max);
            datePickerDialog.vibrate(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setTitle(title);
            datePickerDialog.show(getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            AppLogger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }

    /**
     * Builds the summary note once both dates exist. The day count is the span rounded up to whole
     * days. Example: a begin of today 15:00 and an end at 00:00 two days later is 33 hours, and
     * ceil(1.375) gives 2 days. A missing current bandwidth is shown as "0".
     */
    private void updateNoteTime() {
        if (mEndTime == null || mBeginTime == null) {
            return;
        }
        long time = mEndTime.getTimeInMillis() - mBeginTime.getTimeInMillis();
        int days = (int) Math.ceil((double) time / (24 * 60 * 60 * 1000));
        String max = "0";
        if (!TextUtils.isEmpty(mInstance.interBandwidthOut)) {
            max = mInstance.interBandwidthOut;
        }
        mTimeNote.setText(String.format("升级%d天，宽带升级至%dMbps，将于%s 00:00:00变回至%sMbps;此次升级后如云服务器续费，默认带宽为%sMbps。",
                days,
                mBandWidth,
                DateUtil.format2FullYear(mEndTime.getTimeInMillis()),
                max,
                max));
    }

    /**
     * Clears the shown price and disables confirm before re-pricing, so a stale price cannot be
     * confirmed while the new request runs.
     */
    private void updateConfirm() {
        mConfirmTV.setEnabled(false);
        mPriceTV.setText("");
        getPrice();
    }

    /**
     * Hides the order form and lists the unpaid orders; the adapter is created once and then only
     * gets a new list.
     */
    private void initExistOrder(List<EcsOrderVo> orders) {
        if (orders != null) {
            mUnpayOrderLL.setVisibility(View.VISIBLE);
            mOrderLL.setVisibility(View.GONE);
            if (mAdapter == null) {
                mAdapter = new UnpayOrderAdapter();
                mUnpayOrderLV.setAdapter(mAdapter);
            }
            mAdapter.setList(orders);
        }
    }

    /**
     * Shows the order form and fills its defaults; when an unpaid order is given, its bandwidth
     * and dates are used where they fit the limits.
     */
    private void initOrder(EcsOrderVo unpayOrder) {
        mUnpayOrderLL.setVisibility(View.GONE);
        mOrderLL.setVisibility(View.VISIBLE);

        try {
            if (!TextUtils.isEmpty(mInstance.interBandwidthOut)) {
                // The default target is one above the current bandwidth, so the upgrade is at
                // least 1 Mbps.
                int num = Integer.parseInt(mInstance.interBandwidthOut) + 1;
                List<String> list = new ArrayList<String>();
                for (int i = 1; i <= mMaxBandWidth; i++) {
                    list.add(String.valueOf(i));
                }
                mWideBandAS.setList(list);

                mBandWidth = num;
                if (unpayOrder != null && unpayOrder.orderBrief != null) {
                    EcsOrderVo.BriefElement bandwidth = unpayOrder.orderBrief.get("vmBandwidth");
                    if (bandwidth != null) {
                        // Adds the unpaid order's parsed bandwidth to the current one. Example: a
                        // current 5 gives num 6; an order value of "10Mbps" parses to 10, so 6 +
                        // 10 - 1 = 15 becomes the target if it is within the max. A parse result
                        // of -1 gives 5, which is not above 6 and is ignored.
                        int unpayNum = getBandWidth(bandwidth.value);
                        unpayNum = num + unpayNum - 1;
                        if (unpayNum <= mMaxBandWidth && unpayNum > mBandWidth) {
                            mBandWidth = unpayNum;
                        }
                    }
                }
                // The picker is moved only when the target is within the list. A current bandwidth
                // already at the max leaves the picker where it was, although mBandWidth still
                // holds the larger value.
                if (mBandWidth <= mMaxBandWidth) {
                    mWideBandAS.setNumber(mBandWidth);
                }
            }
        } catch (Exception e) {

        }
        // Default range runs from now to the instance's expiry time.
        mBeginTime = beginTime();
        mEndTime = endTime();

        // The unpaid order's start is used only if it is not earlier than now, and its end only if
        // it is not after expiry, so the range stays inside now..expiry.
        if (unpayOrder != null) {
            if (unpayOrder.gmtFrom >= mBeginTime.getTimeInMillis()) {
                mBeginTime.setTimeInMillis(unpayOrder.gmtFrom);
            }
            if (unpayOrder.gmtTo <= mInstance.expiredTime) {
                mEndTime.setTimeInMillis(unpayOrder.gmtTo);
            }
        }
        // A start after expiry only shows a toast and skips the labels, the note and the price
        // request, so confirm stays disabled.
        if (mBeginTime.getTimeInMillis() > mInstance.expiredTime) {
            ToastUtils.showToast("实例已到期，无法升级带宽");
        } else {
            mBeginTimeTV.setText(DateUtil.format2FullYear(mBeginTime.getTimeInMillis()));
            mEndTimeTV.setText(DateUtil.format2FullYear(mEndTime.getTimeInMillis()));
            updateNoteTime();
            getPrice();
        }
    }

    /** Parses the leading digits of the given text; returns -1 if there are none. */
    private int getBandWidth(String src) {
        if (TextUtils.isEmpty(src)) {
            return -1;
        }
        int count = 0;
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (Character.isDigit(c)) {
                count++;
            } else {
                break;
            }
        }
        if (count == 0) {
            return -1;
        }
        return Integer.parseInt(src.substring(0, count));
    }

    /**
     * Builds the request body shared by pricing and ordering, or returns null, which makes
     * getPrice and createOrder send nothing. The EIP branch needs a region and an EIP address, and
     * shows a toast when either is missing. The other branch needs both dates with begin strictly
     * before end; missing dates return null without a toast.
     */
    private EcsOrderParam buildParam() {
        if (mInstance != null) {
            EcsOrderParam param = new EcsOrderParam();

            if (isEIP()) {
                EcsOrderParam.BwUp4Eip bwUp4Eip = new EcsOrderParam.BwUp4Eip();
                if (TextUtils.isEmpty(mInstance.regionId)) {
                    ToastUtils.showToast("实例参数错误，请重新下订单");
                    return null;
                }
                bwUp4Eip.regionId = mInstance.regionId;
                if (mInstance.vpcAttributes == null || TextUtils.isEmpty(mInstance.vpcAttributes.eipAddress)) {
                    ToastUtils.showToast("实例参数错误，请重新下订单");
                    return null;
                }
                bwUp4Eip.eipAddress = mInstance.vpcAttributes.eipAddress;
                bwUp4Eip.inetMaxBwOut = mBandWidth;
                param.bwUp4EipList.add(bwUp4Eip);
            } else {
                if (mBeginTime == null || mEndTime == null) {
                    return null;
                }

                if (mBeginTime.getTimeInMillis() >= mEndTime.getTimeInMillis()) {
                    ToastUtils.showToast("带宽升级起始时间不能大于结束时间，请重新设置");
                    return null;
                }

                EcsOrderParam.TempBwUp4Inst tempBwUp4Inst = new EcsOrderParam.TempBwUp4Inst();
                tempBwUp4Inst.instanceId = mInstance.instanceId;
                tempBwUp4Inst.inetMaxBwOut = mBandWidth;
                tempBwUp4Inst.startTime = mBeginTime.getTimeInMillis();
                tempBwUp4Inst.endTime = mEndTime.getTimeInMillis();
                param.tempBwUp4InstList.add(tempBwUp4Inst);
            }

            return param;
        }

        return null;
    }

    /**
     * Requests a price without using or filling the cache. Only the first returned order is read;
     * the EIP flow shows it with a per-hour suffix. Confirm is enabled only when a price is
     * present and the screen is not finishing. A reply with orders but no price changes nothing,
     * so confirm stays disabled from updateConfirm.
     */
    private void getPrice() {
        EcsOrderParam param = buildParam();
        if (param != null) {
            EcsBandUpdateGetPriceRequest request = new EcsBandUpdateGetPriceRequest(param);
            DataFetcher.getInstance().fetchData(request, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DataSourceCallback<EcsOrderResult>(this, "", "询价中...") {
                @Override
                public void onSuccess(EcsOrderResult result) {
                    handleResult(result);
                }

                @Override
                public void onException(HandlerException he) {
                    super.onException(he);
                    mPriceTV.setText("");
                    mConfirmTV.setEnabled(false);
                }

                // Calls super.onSuccess first so the base callback does its own handling before
                // the UI is updated.
                public void handleResult(EcsOrderResult result) {
                    super.onSuccess(result);
                    if (result == null) {
                        ToastUtils.showNewToast("询价失败，请稍后再试", 2);
                        mPriceTV.setText("");
                        mConfirmTV.setEnabled(false);
                    } else if (result.ecsOrderVos != null && result.ecsOrderVos.size() > 0) {
                        EcsOrderVo orderVo = result.ecsOrderVos.get(0);
                        if (orderVo.finance != null && orderVo.finance.price != null && !isFinishing()) {
                            if (isEIP()) {
                                mPriceTV.setText(String.valueOf(orderVo.finance.price.tradePrice) + "元/小时");
                            } else {
                                mPriceTV.setText(String.valueOf(orderVo.finance.price.tradePrice));
                            }
                            mConfirmTV.setEnabled(true);
                        }
                    } else {
                        ToastUtils.showNewToast("询价失败，请稍后再试", 2);
                        mPriceTV.setText("");
                        mConfirmTV.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Asks the server whether unpaid orders exist for the instance. A non-empty list switches to
     * the unpaid list; otherwise the form opens with defaults. A null result leaves the screen
     * unchanged.
     */
    private void prepareOrder(EcsOrderParam param) {
        EcsPrepareOrderRequest request = new EcsPrepareOrderRequest(param);
        DataFetcher.getInstance().fetchData(request, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DataSourceCallback<EcsOrderResult>(this, "", "准备中...") {
            @Override
            public void onException(HandlerException he) {
                super.onException(he);
            }

            @Override
            public void onSuccess(EcsOrderResult result) {
                handleResult(result);
            }

            public void handleResult(EcsOrderResult result) {
                super.onSuccess(result);
                if (result != null) {
                    if (result.existingOrders != null && result.existingOrders.size() > 0) {
                        initExistOrder(result.existingOrders);
                    } else {
                        initOrder(null);
                    }
                }
            }
        });
    }

    /**
     * Deletes the given unpaid orders using the fetch overload without a cache policy. On success
     * the form opens prefilled from the deleted order through initOrder; a false or null result
     * only shows a toast.
     */
    private void delUnpayOrderRequest(List<String> ids, final EcsOrderVo unpayOrder) {
        EcsDelUpayOrderRequest request = new EcsDelUpayOrderRequest(ids);
        DataFetcher.getInstance().fetchData(request, new DataSourceCallback<ParamSetResult>(this, "", "正在删除订单") {
            @Override
            public void onException(HandlerException he) {
                super.onException(he);
            }

            @Override
            public void onSuccess(ParamSetResult result) {
                handleResult(result);
            }

            public void handleResult(ParamSetResult result) {
                super.onSuccess(result);
                if (result != null) {
                    if (result.booleanValue) {
                        initOrder(unpayOrder);
                    } else {
                        ToastUtils.showNewToast("删除失败", 2);
                    }
                } else {
                    ToastUtils.showNewToast("删除失败", 2);
                }
            }
        });
    }

    /**
     * Creates the temporary-upgrade order; it runs only when the body holds an instance entry, so
     * an EIP body never creates an order here. A first order in the reply opens the payment dialog
     * with its id. Failures fall to the callback's own onException because it is not overridden.
     */
    private void createOrder() {
        EcsOrderParam param = buildParam();
        if (param != null && param.tempBwUp4InstList != null && param.tempBwUp4InstList.size() != 0) {
            EcsBandUpdateCreateOrderRequest request = new EcsBandUpdateCreateOrderRequest(param);
            DataFetcher.getInstance().fetchData(request, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DataSourceCallback<EcsOrderResult>(this, "", "创建订单中...") {
                @Override
                public void onSuccess(EcsOrderResult result) {
                    handleResult(result);
                }

                public void handleResult(EcsOrderResult result) {
                    super.onSuccess(result);
                    if (result != null && !isFinishing() && result.ecsOrderVos != null && result.ecsOrderVos.size() > 0) {
                        EcsOrderVo orderVo = result.ecsOrderVos.get(0);
                        if (orderVo != null) {
                            showConfirmDialog(orderVo.orderId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the EIP change with the allocation id and target bandwidth; nothing is sent when the
     * VPC attributes are null.
     */
    private void modifyBandWidth() {
        if (mInstance.vpcAttributes != null) {
            EcsBandUpdateModifyRequest request = new EcsBandUpdateModifyRequest(mInstance.vpcAttributes.allocationId, mBandWidth);
            DataFetcher.getInstance().fetchData(request, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DataSourceCallback<ParamSetResult>(this, "", "带宽升级中...") {
                @Override
                public void onException(HandlerException he) {
                    super.onException(he);
                    // An exception whose message is "onRisk" shows no failure dialog; every other
                    // exception offers a retry.
                    if (!"onRisk".equals(he.getMessage())) {
                        showEIPResultDialog(false);
                    }
                }

                @Override
                public void onSuccess(ParamSetResult result) {
                    handleResult(result);
                }

                public void handleResult(ParamSetResult result) {
                    super.onSuccess(result);
                    if (result != null && result.booleanValue) {
                        showEIPResultDialog(true);
                    } else {
                        showEIPResultDialog(false);
                    }
                }
            });
        }
    }

    /**
     * Shows the payment prompt for the created order. The right button opens the pay page for
     * orderId in the web view and closes this screen; the left button only closes it.
     */
    private void showConfirmDialog(final String orderId) {
        mConfirmDialog = CommonDialog.create(this, mConfirmDialog, "升级温馨提示", "",
                "取消", null, "去支付", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                String payUrl = "https://finance.example/order/pay?order_id=" + orderId + "&from_mobile=true";
                WindvaneActivity.launch(TempBandWidthUpdateActivity.this, payUrl, getResources()
                        .getString(R.string.pay_title));
                finish();
            }

            @Override
            public void buttonLClick() {
                finish();
            }
        });

        mConfirmDialog
                .setContent("带宽临时升级(除首次0Mbps带宽临时升级)无需重启实例，支付成功即可生效。\n首次进行0Mbps带宽升级需要您在指定升级带宽的日期当天先通过ECS控制台或ECS API重启ECS实例，变配带宽才能生效。", 3);

        // show is wrapped in a catch-all so a failure to show the dialog does not crash the
        // screen.
        try {
            if (mConfirmDialog != null) {
                mConfirmDialog.show();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * On success a single button closes the screen; on failure the right button reruns
     * modifyBandWidth with the same target.
     */
    private void showEIPResultDialog(boolean success) {
        if (success) {
            mEIPResultDialog = CommonDialog.create(this, mEIPResultDialog, 1, "带宽变更成功", null, null, "知道了", null, new CommonDialog.DialogListener() {
                @Override
                public void buttonMClick() {
                    super.buttonMClick();
                    finish();
                }
            });
        } else {
            mEIPResultDialog = CommonDialog.create(this, mEIPResultDialog, 1, "带宽变更失败", null, "取消", null, "重试", new CommonDialog.DialogListener() {
                @Override
                public void buttonRClick() {
                    modifyBandWidth();
                }
            });
            mEIPResultDialog.setResult(false);
        }

        try {
            if (mEIPResultDialog != null) {
                mEIPResultDialog.show();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Earliest allowed start is the current moment; each call returns a fresh Calendar so callers
     * can change it.
     */
    private Calendar beginTime() {
        return Calendar.getInstance();
    }

    /**
     * Latest allowed end is the instance's expiry time, returned as a new Calendar each call.
     */
    private Calendar endTime() {
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(mInstance.expiredTime);
        return endTime;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.begin_time_relativeLayout) {
            Calendar min = beginTime();
            if (min.getTimeInMillis() > mInstance.expiredTime) {
                ToastUtils.showToast("实例已过期，不能进行带宽升级");
                return;
            }
            Calendar max = endTime();
            max.add(Calendar.DATE, -1);
            startTimePicker(min, max, "请选择起始时间", true);
        } else if (i == R.id.end_time_relativeLayout) {
            Calendar start = beginTime();
            start.add(Calendar.DATE, 1);
            if (start.getTimeInMillis() > mInstance.expiredTime) {
                ToastUtils.showToast("实例已过期，不能进行带宽升级");
                return;
            }
            startTimePicker(start, endTime(), "请选择结束时间", false);
        } else if (i == R.id.confirm_textView) {
            // Confirm dispatches by flow: EIP changes the bandwidth directly, while other
            // instances create an order that must be paid.
            if (isEIP()) {
                modifyBandWidth();
            } else {
                createOrder();
            }

        }
    }

    /**
     * Created lazily by initExistOrder and reused for later lists.
     */
    private UnpayOrderAdapter mAdapter = null;

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    static class UnpayOrderHolder {
        TextView nameTV;
        TextView bandwidthTV;
        TextView beginTimeTV;
        TextView endTimeTV;
        TextView confirmTV;

        public UnpayOrderHolder(View view) {
            nameTV = (TextView) view.findViewById(R.id.name_textView);
            bandwidthTV = (TextView) view.findViewById(R.id.bandwidth_textView);
            beginTimeTV = (TextView) view.findViewById(R.id.btime_textView);
            endTimeTV = (TextView) view.findViewById(R.id.etime_textView);
            confirmTV = (TextView) view.findViewById(R.id.confirm_set_textView);
        }
    }

    /**
     * Lists the unpaid orders; getItem and getItemId return placeholders, so rows are reached only
     * through getView.
     */
    class UnpayOrderAdapter extends BaseAdapter {
        private List<EcsOrderVo> mExistingOrders;
        private LayoutInflater mInflater;

        public UnpayOrderAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the shown list by reference and refreshes the rows; a null list shows no rows.
         */
        public void setList(List<EcsOrderVo> list) {
            this.mExistingOrders = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mExistingOrders == null ? 0 : mExistingOrders.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses the recycled row and its holder when one is given. Fields missing from an order
         * are skipped rather than cleared, so a recycled row can keep text from an earlier order.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            UnpayOrderHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_ecs_bandwidth_unpay_order, null);
                holder = new UnpayOrderHolder(view);
                view.setTag(holder);
            } else {
                holder = (UnpayOrderHolder) view.getTag();
            }
            final EcsOrderVo order = mExistingOrders.get(i);
            if (order != null) {
                if (order.ecsInstanceDetail != null) {
                    holder.nameTV.setText(order.ecsInstanceDetail.instanceId);
                }
                if (order.orderBrief != null) {
                    EcsOrderVo.BriefElement bandwidth = order.orderBrief.get("vmBandwidth");
                    if (bandwidth != null) {
                        holder.bandwidthTV.setText(bandwidth.value + "Mbps");
                    }
                }
                holder.beginTimeTV.setText(DateUtil.formatAsY4m2d2(order.gmtFrom));
                holder.endTimeTV.setText(DateUtil.formatAsY4m2d2(order.gmtTo));
                // The row's button deletes only this order; on success initOrder opens the form
                // prefilled from it.
                holder.confirmTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> list = new ArrayList<String>();
                        list.add(order.orderId);
                        delUnpayOrderRequest(list, order);
                    }
                });
            }
            return view;
        }
    }
}
