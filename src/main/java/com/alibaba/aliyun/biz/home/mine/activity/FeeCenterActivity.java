/*
 * Shows one month's billing for the signed-in account. The month comes from the year_/month_
 * intent extras, or else defaults to the current month, and is turned into a start timestamp
 * (mStartMonth) and a period (mPeroid) that every request reads. getData sends two independent
 * requests: one for the bill items, which a ConsumptionAggregateTask groups per
 * parentCommodityCode off the main thread before it fills the month total, pie chart, payment
 * breakdown and sectioned list; and one for the refund and available balance. Picking a month
 * rewrites those fields and calls getData again, while the account service supplies the unclear
 * balance and a reseller tag that swaps the recharge and invoice actions for a notice dialog.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.bean.GeneralEntity;
import com.alibaba.aliyun.cache.dao.base.GeneralDao;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.home.console.ProductLauncher;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.biz.home.mine.utils.DateUtils;
import com.alibaba.aliyun.biz.home.mine.adapter.KMonthlyConsumptionViewHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.MonthlyConsumption;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.response.GetRefundMoneyResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request.GetRefundMoney;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request.ListBill;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request.ListBillByPeriodAndMonth;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.AccountUpdateListener;
import com.alibaba.aliyun.module.account.service.TagUpdateListener;
import com.alibaba.aliyun.module.account.service.model.AccountTag;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.selection.MonthGridSelectionView;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.mercury.task.AsyncRunner;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Serves as the click listener for only two views, the month selector text and the recharge
 * button, both registered in onCreate; the dynamic cards get their own listeners in getCardView.
 */
public class FeeCenterActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys for opening a given month. Both must be non-empty plain numbers (the month
     * 1-based, e.g. "5"), or onCreate falls back to the current month.
     */
    private static final String PARAM_YEAR = "year_";
    private static final String PARAM_MONTH = "month_";
    /**
     * Slice colors are taken by the slice's position in the final slice list, and showTable never
     * builds more than six slices, so indexes 0 to 5 always exist here.
     */
    private static String[] ChartColors = new String[]{
            "#29d7f1", "#396eff", "#549cf7", "#0d45a8", "#0066c8", "#0099c9"
    };
    /**
     * The top MAX_PIE_DATA_NUM - 1 (five) products can get their own slice; the last color is kept
     * for the merged "其他" slice.
     */
    private static final int MAX_PIE_DATA_NUM = 6;
    /**
     * The check in isPercentLargeThanShow is a strict less-than, so with a 1000.00 month total a
     * product of 15.00 (1.5%) goes into "其他" while one of exactly 20.00 (2%) keeps its own slice.
     */
    private static final double SHOW_MIN_PECENT = 0.02; // 图表显示的最小百分比

    private TextView mCurrentMonthlyConsumption;
    private TextView mAvaliableBalance;
    private TextView mUnClearTV;
    private TextView mSelectMonthly;
    private TextView mCurrentMonthlyShowTV;
    private LinearLayout mMonthlyConsumptionLayout;
    private KMonthlyConsumptionViewHelper mMonthlyConsumptionViewHelper;
    private MonthGridSelectionView mMonthSelection;
    private TextView totalCard;
    private TextView totalCash;
    private TextView totalCoupon;
    private TextView totalMoney;
    private TextView totalOwe;
    private TextView totalRefund;
    private PieChart consumptionChart;
    private LinearLayout emptyChart;
    private LinearLayout list1Container;
    private LinearLayout list2Container;
    private TextView emptyList;
    /**
     * Picker selection as strings with their 年/月 suffix, e.g. "5月". Only set from the intent
     * extras or from a picker choice, so they stay null when the page opens on the current month.
     */
    private String mCurrentSelectYears;
    private String mCurrentSelectMonth;
    /**
     * First second of the selected month in "yyyy-MM-dd HH:mm:ss". getEndMonth derives the range
     * end from it, so it must be set before any getData call; every request reads it at the moment
     * it is built.
     */
    private String mStartMonth;
    /**
     * Period parameter sent only with ListBillByPeriodAndMonth, recomputed from the same display
     * text as mStartMonth whenever the month changes.
     */
    private String mPeroid;
    /**
     * Comma-separated parentCommodityCode list. It is loaded in onCreate, split by every
     * ConsumptionAggregateTask constructor and replaced by the task's grown copy in applyResult,
     * so it must be non-null before the first task is built.
     */
    private String complexPluginList;
    private RelativeLayout billHeader;
    private ScrollView scrollView;

    private KAliyunHeader mHeader;
    /**
     * Starts false and is only changed by the asynchronous reseller tag callback in onCreate;
     * until that answers, recharge and the invoice card behave as for an ordinary account.
     */
    private boolean isReseller = false;
    private CommonDialog tipDialog;
    private CheckBox accountSwitch;

    private TextView cardInvoiceTitle;
    private AliyunImageView cardInvoiceIcon;
    private TextView cardCouponTitle;
    private AliyunImageView cardCouponIcon;
    private TextView cardSlaTitle;
    private AliyunImageView cardSlaIcon;

    /**
     * Opens whatever page is registered under this router path, passing no extras, so the page
     * shows the current month.
     */
    public static void launch(Activity activity) {
        ARouter.getInstance()
                .build("/mine/consumption/monthly")
                .navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_center_layout);
        // Must run before the scroll Runnable below is posted, because that Runnable reads
        // mHeader, which setTitle assigns.
        setTitle();

        // Reads the plugin code list from the local GeneralDao store. On the first run the default
        // from Consts is used and also merged into the store, so later launches and aggregation
        // runs start from the stored, possibly grown, list.
        try {
            GeneralEntity componentModule = GeneralDao.query("plugin.with.multiple.commodities");
            if (componentModule == null) {
                complexPluginList = Consts.getNormalValue("plugin.with.multiple.commodities");
                componentModule = new GeneralEntity();
                componentModule.moduleId = "plugin.with.multiple.commodities";
                componentModule.moduleData = complexPluginList;
                GeneralDao.merge(componentModule, true, false);
            } else {
                complexPluginList = componentModule.moduleData;
            }
        } catch (Exception e) {
            // Any failure while reading or writing the store falls back to the default list for
            // this session without persisting it.
            complexPluginList = Consts.getNormalValue("plugin.with.multiple.commodities");
        }

        scrollView = (ScrollView) findViewById(R.id.fee_center_scroll);
        mSelectMonthly = (TextView) findViewById(R.id.select_monthly_consumption);
        mCurrentMonthlyConsumption = (TextView) findViewById(R.id.current_monthly_consumption);
        mAvaliableBalance = (TextView) findViewById(R.id.available_balance);
        mUnClearTV = (TextView) findViewById(R.id.unclear_tv);
        mCurrentMonthlyShowTV = (TextView) findViewById(R.id.current_monthly_tv);
        mMonthlyConsumptionLayout = (LinearLayout) findViewById(R.id.list_content_layout);
        billHeader = (RelativeLayout) findViewById(R.id.bill_header);
        accountSwitch = (CheckBox)findViewById(R.id.account_switch);
        totalMoney = (TextView) findViewById(R.id.total);
        consumptionChart = (PieChart) findViewById(R.id.consumption_chart);
        emptyChart = (LinearLayout) findViewById(R.id.empty_chart);
        totalCash = (TextView) findViewById(R.id.cash_total);
        totalRefund = (TextView) findViewById(R.id.refund_total);
        totalOwe = (TextView) findViewById(R.id.owe_total);
        totalCard = (TextView) findViewById(R.id.card_total);
        totalCoupon = (TextView) findViewById(R.id.coupon_total);
        list1Container = (LinearLayout) findViewById(R.id.list1_container);
        list2Container = (LinearLayout) findViewById(R.id.list2_container);
        emptyList = (TextView) findViewById(R.id.empty_list);

        // 动态卡片从viper配置读取
        ViperConfigUtils.getViperConfigItem("biz_fee_center_target_config", null);
        // Cards are built from whatever config string is cached at this moment, since
        // getCardBeanConfigs reads only the local cache; the layout is filled once here and never
        // rebuilt.
        renderDynamicCardBlocks(getCardBeanConfigs("biz_fee_center_target_config"));

        findViewById(R.id.recharge).setOnClickListener(this);
        mSelectMonthly.setOnClickListener(this);

        // 月份默认显示本月
        boolean needScrollToPosition = false;
        Intent intent = getIntent();
        String yearStr = null;
        String monthStr = null;
        if (intent != null) {
            yearStr = intent.getStringExtra(PARAM_YEAR);
            monthStr = intent.getStringExtra(PARAM_MONTH);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月");
        // The intent month is used only when both extras are present; a non-numeric value throws
        // inside Integer.valueOf, is caught by the outer catch and leaves needScrollToPosition
        // false.
        if (!TextUtils.isEmpty(monthStr) && !TextUtils.isEmpty(yearStr)) {
            try {
                // Builds the first day of the month with the Date constructor (year minus 1900,
                // zero-based month), so month extra "5" becomes index 4, and formats it back into
                // the same "yyyy年M月" text that the picker and the date helpers use.
                String showStr = simpleDateFormat.format(
                        new Date(Integer.valueOf(yearStr) - 1900, Integer.valueOf(monthStr) - 1, 1, 0, 0, 0));
                mSelectMonthly.setText(showStr);
                // 设置请求的参数
                mStartMonth = getStartMonth(showStr);
                mPeroid = getPeroid(showStr);
                try {
                    // Posted so the measurement runs after layout, when the screen positions are
                    // real. The distance is the bill header's top minus the title bar's top and
                    // height: a header at y 900 under a title bar at y 50 with height 150 scrolls
                    // by 700, parking the bill section just under the title bar.
                    scrollView.post(new Runnable() {
                        public void run() {
                            int[] location1 = new int[2];
                            billHeader.getLocationOnScreen(location1);
                            int[] location2 = new int[2];
                            mHeader.getLocationOnScreen(location2);
                            int distance = location1[1] - location2[1] - mHeader.getHeight();
                            scrollView.smoothScrollTo(0, distance);
                        }
                    });
                    // Preselects the same month when the picker opens, in the "年"/"月" suffixed
                    // form the picker itself returns.
                    mCurrentSelectYears = yearStr + "年";
                    mCurrentSelectMonth = monthStr + "月";
                } catch (Exception e) {

                }
                // Reached only when the date was formatted without an exception, so a bad extra
                // leaves the flag false and the current month is shown instead.
                needScrollToPosition = true;
            } catch (Exception e) {
            }

        }
        if (!needScrollToPosition) {
            // Default path: current month from the device clock, in the same display format, with
            // request parameters derived from that text.
            long currentDate = System.currentTimeMillis();
            String currentMonth = simpleDateFormat.format(new Date(currentDate));
            mSelectMonthly.setText(currentMonth);
            // 设置请求的参数
            mStartMonth = getStartMonth(currentMonth);
            mPeroid = getPeroid(currentMonth);
        }

        // Must exist before getData, because every success, failure and exception path of the bill
        // request calls into this helper.
        mMonthlyConsumptionViewHelper = new KMonthlyConsumptionViewHelper(this, mMonthlyConsumptionLayout);
        // Chart styling is applied before the first data arrives, so showTable only has to set
        // data and visibility.
        initPieChart();
        getUserAccountInfo();
        initBus();
        getData();
        // 选择月份控件
        mMonthSelection = new MonthGridSelectionView(this, getYearsEntity());
        mMonthSelection.setTitle("月份选择");
        mMonthSelection.setSelectionListener(new MonthGridSelectionView.MonthSelectListener() {
            @Override
            public void completeSelect(String year, String month) {
                mCurrentSelectYears = year;
                mCurrentSelectMonth = month;
                mSelectMonthly.setText(mCurrentSelectYears + mCurrentSelectMonth);
                mStartMonth = getStartMonth(mCurrentSelectYears + mCurrentSelectMonth);
                mPeroid = getPeroid(mCurrentSelectYears + mCurrentSelectMonth);
                // 设置请求的参数
                getData();
            }
        });

        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            // Asynchronous reseller lookup; any exception from the service lookup is swallowed and
            // isReseller stays false.
            accountService.updateTag(AccountTag.TAG_RESELLER, new TagUpdateListener() {
                @Override
                public void onSuccess(AccountTag accountTag, Boolean isReseller) {
                    // A null answer keeps the previous value instead of clearing it.
                    if (isReseller!=null){
                        FeeCenterActivity.this.isReseller=isReseller;
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } catch (Exception e) {
        }
    }

    private void getLocalCache() {
        List<GeneralEntity> componentModules = GeneralDao.queryAllByNameSpace("consumption.list");
        List<MonthlyConsumption> monthlyConsumptions = new ArrayList<MonthlyConsumption>();
        if (componentModules != null) {
            for (GeneralEntity componentModule : componentModules) {
                MonthlyConsumption monthlyConsumption =
                        MonthlyConsumption.base64Decoder(componentModule.moduleData);
                if (monthlyConsumption != null) {
                    monthlyConsumptions.add(monthlyConsumption);
                }
            }
        }

        ConsumptionAggregateTask consumptionAggregateTask = new ConsumptionAggregateTask(monthlyConsumptions, complexPluginList);
    }

    /**
     * The two requests are independent and may complete in any order; each fills only its own
     * views, so neither waits for the other.
     */
    private void getData() {
        rpcGetMonthDataExt();
        rpcGetRefundData();
    }

    private void rpcGetMonthDataExt() {
        // The range is mStartMonth to getEndMonth(), i.e. the whole selected month, plus the
        // period string.
        MercuryClient.getInstance().fetchData(
                new ListBillByPeriodAndMonth(mStartMonth, getEndMonth(), mPeroid)
                , FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<List<MonthlyConsumption>>>() {

                    @Override
                    public void onSuccess(ApiResponse<List<MonthlyConsumption>> object) {
                        handleSuccess(object);
                    }

                    public void handleSuccess(ApiResponse<List<MonthlyConsumption>> listApiResponse) {
                        super.onSuccess(listApiResponse);
                        // A missing body or result clears only the list section; the chart, totals
                        // and outline keep their previous values.
                        if (listApiResponse == null || listApiResponse.result == null) {
                            mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                            return;
                        }
                        // The constructor captures complexPluginList now, and execute runs the
                        // aggregation on AsyncTask's background executor, so rapid month changes
                        // queue tasks whose results are applied on the main thread in
                        // onPostExecute.
                        final ConsumptionAggregateTask consumptionAggregateTask = new ConsumptionAggregateTask(listApiResponse.result, complexPluginList);
                        consumptionAggregateTask.execute();
                    }

                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                        mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                        // Shows the exception's own message as the toast text.
                        ToastUtils.showNewToast(handlerException.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object object) {
                        super.onFail(object);
                        mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                        ToastUtils.showNewToast(getString(R.string.msg_request_error), 2);
                    }
                }

        );
    }

    // 获取月消费详情
    private void rpcGetMonthData() {
        MercuryClient.getInstance().fetchData(
                new ListBill(mStartMonth, getEndMonth())
                , FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<List<MonthlyConsumption>>>() {

                    @Override
                    public void onSuccess(ApiResponse<List<MonthlyConsumption>> object) {
                        handleSuccess(object);
                    }

                    public void handleSuccess(ApiResponse<List<MonthlyConsumption>> listApiResponse) {
                        super.onSuccess(listApiResponse);
                        if (listApiResponse == null || listApiResponse.result == null) {
                            mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                            return;
                        }
                        final ConsumptionAggregateTask consumptionAggregateTask =
                                new ConsumptionAggregateTask(listApiResponse.result, complexPluginList);
                        consumptionAggregateTask.execute();
                    }

                    @Override
                    public void onFail(Object object) {
                        super.onFail(object);
                        mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                        ToastUtils.showNewToast(getString(R.string.msg_request_error), 2);
                    }

                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                        mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                        ToastUtils.showNewToast(handlerException.getMessage(), 2);
                    }
                }

        );
    }

    // 获取已经退款的金额和可用余额
    private void rpcGetRefundData() {
        // Cleared first so a previous month's refund is not shown while this request is pending or
        // if it fails.
        totalRefund.setText("");
        MercuryClient.getInstance().fetchData(
                new GetRefundMoney(mStartMonth, getEndMonth())
                , FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<GetRefundMoneyResult>>() {

                    @Override
                    public void onSuccess(ApiResponse<GetRefundMoneyResult> object) {
                        handleSuccess(object);
                    }

                    public void handleSuccess(ApiResponse<GetRefundMoneyResult> listApiResponse) {
                        super.onSuccess(listApiResponse);
                        if (listApiResponse == null || listApiResponse.result == null) {
                            return;
                        }
                        GetRefundMoneyResult refundMoneyResult = listApiResponse.result;
                        if (!TextUtils.isEmpty(refundMoneyResult.refundMoney)) {
                            // Rounded half-up to two places, so "12.345" shows as "12.35"; a
                            // non-numeric string makes the BigDecimal constructor throw
                            // NumberFormatException.
                            java.math.BigDecimal bigDecimal = new BigDecimal(refundMoneyResult.refundMoney);
                            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            totalRefund.setText(getString(R.string.cny_refund, bigDecimal.toString()));
                        } else {
                            totalRefund.setText("");
                        }
                        // Case-insensitive match on "frozen"; a null status never matches, so the
                        // balance branch runs.
                        if ("frozen".equalsIgnoreCase(refundMoneyResult.resellerQuotaStatus)){
                            mAvaliableBalance.setText(getString(R.string.fee_frozen));
                        }else{
                            if (!TextUtils.isEmpty(refundMoneyResult.availableMoney)) {
                                // First character 18 dp, the rest 44 dp (see getSpannableString
                                // for the argument order).
                                SpannableString available = getSpannableString(44, 18, refundMoneyResult.availableMoney);
                                mAvaliableBalance.setText(available);
                            } else {
                                // Placeholder when the response carries no available amount.
                                mAvaliableBalance.setText("**");
                            }
                        }
                    }

                    @Override
                    public void onFail(Object object) {
                        super.onFail(object);
                        // Failure and exception both blank the refund and balance texts and show a
                        // toast.
                        totalRefund.setText("");
                        mAvaliableBalance.setText("");
                        ToastUtils.showNewToast(getString(R.string.msg_request_error), 2);
                    }

                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                        totalRefund.setText("");
                        mAvaliableBalance.setText("");
                        ToastUtils.showNewToast(handlerException.getMessage(), 2);
                    }
                }

        );
    }

    private void showData(List<MonthlyConsumption> monthlyConsumptions) {
        List<String> strings = Arrays.asList(complexPluginList.split(","));
        if (monthlyConsumptions != null) {
            int offset = 0;  // map的下标和monthlyConsumptions的下标的偏移值，通过offsetAsHead保证
            Map<String, MonthlyConsumption> monthlyConsumptionMap = new LinkedHashMap<String, MonthlyConsumption>();
            Collections.sort(monthlyConsumptions, new Comparator() {
                public int compare(Object o1, Object o2) {
                    MonthlyConsumption m0 = (MonthlyConsumption) o1;
                    MonthlyConsumption m1 = (MonthlyConsumption) o2;
                    return compareByKey(m0, m1);
                }

                public int compareByKey(MonthlyConsumption m0, MonthlyConsumption m1) {
                    return m0.getKey().compareTo(m1.getKey());
                }
            });
            for (int j = 0; j < monthlyConsumptions.size(); j++) {
                if (!monthlyConsumptionMap.containsKey(monthlyConsumptions.get(j).parentCommodityCode)) {
                    MonthlyConsumption monthlyConsumption = new MonthlyConsumption();
                    monthlyConsumption.parentCommodityCode = monthlyConsumptions.get(j).parentCommodityCode;
                    monthlyConsumption.totalMoney = monthlyConsumptions.get(j).totalMoney == null ? "0.00" : monthlyConsumptions.get(j).totalMoney;
                    monthlyConsumption.oweMoney = monthlyConsumptions.get(j).oweMoney == null ? "0.00" : monthlyConsumptions.get(j).oweMoney;
                    monthlyConsumption.refundMoney = monthlyConsumptions.get(j).refundMoney == null ? "0.00" : monthlyConsumptions.get(j).refundMoney;
                    monthlyConsumption.cardMoney = monthlyConsumptions.get(j).cardMoney == null ? "0.00" : monthlyConsumptions.get(j).cardMoney;
                    monthlyConsumption.cashMoney = monthlyConsumptions.get(j).cashMoney == null ? "0.00" : monthlyConsumptions.get(j).cashMoney;
                    monthlyConsumption.couponMoney = monthlyConsumptions.get(j).couponMoney == null ? "0.00" : monthlyConsumptions.get(j).couponMoney;
                    monthlyConsumption.offsetAsHead = j + offset;
                    monthlyConsumptionMap.put(monthlyConsumption.parentCommodityCode, monthlyConsumption);
                    offset++;
                    if (!strings.contains(monthlyConsumptions.get(j).parentCommodityCode)) {
                        // 持久化数据
                        GeneralEntity componentModule = new GeneralEntity();
                        componentModule.moduleId = "plugin.with.multiple.commodities";
                        complexPluginList = complexPluginList + "," + monthlyConsumptions.get(j).parentCommodityCode;
                        componentModule.moduleData = complexPluginList;
                        GeneralDao.merge(componentModule, true, false);
                    }
                } else {
                    MonthlyConsumption monthlyConsumption = monthlyConsumptionMap.get(monthlyConsumptions.get(j).parentCommodityCode);
                    java.math.BigDecimal totalSum = new BigDecimal(monthlyConsumption.totalMoney == null ? "0.00" : monthlyConsumption.totalMoney);
                    java.math.BigDecimal oweSum = new BigDecimal(monthlyConsumption.oweMoney == null ? "0.00" : monthlyConsumption.oweMoney);
                    java.math.BigDecimal refundSum = new BigDecimal(monthlyConsumption.refundMoney == null ? "0.00" : monthlyConsumption.refundMoney);
                    java.math.BigDecimal cashSum = new BigDecimal(monthlyConsumption.cashMoney == null ? "0.00" : monthlyConsumption.cashMoney);
                    java.math.BigDecimal cardSum = new BigDecimal(monthlyConsumption.cardMoney == null ? "0.00" : monthlyConsumption.cardMoney);
                    java.math.BigDecimal couponSum = new BigDecimal(monthlyConsumption.couponMoney == null ? "0.00" : monthlyConsumption.couponMoney);
                    monthlyConsumption.totalMoney = totalSum.add(new BigDecimal(monthlyConsumptions.get(j).totalMoney == null ? "0.00" : monthlyConsumptions.get(j).totalMoney)).toString();
                    monthlyConsumption.oweMoney = oweSum.add(new BigDecimal(monthlyConsumptions.get(j).oweMoney == null ? "0.00" : monthlyConsumptions.get(j).oweMoney)).toString();
                    monthlyConsumption.refundMoney = refundSum.add(new BigDecimal(monthlyConsumptions.get(j).refundMoney == null ? "0.00" : monthlyConsumptions.get(j).refundMoney)).toString();
                    monthlyConsumption.cashMoney = cashSum.add(new BigDecimal(monthlyConsumptions.get(j).cashMoney == null ? "0.00" : monthlyConsumptions.get(j).cashMoney)).toString();
                    monthlyConsumption.cardMoney = cardSum.add(new BigDecimal(monthlyConsumptions.get(j).cardMoney == null ? "0.00" : monthlyConsumptions.get(j).cardMoney)).toString();
                    monthlyConsumption.couponMoney = couponSum.add(new BigDecimal(monthlyConsumptions.get(j).couponMoney == null ? "0.00" : monthlyConsumptions.get(j).couponMoney)).toString();
                }
            }
            java.math.BigDecimal totalSum = new BigDecimal("0.00");
            java.math.BigDecimal oweSum = new BigDecimal("0.00");
            java.math.BigDecimal refundSum = new BigDecimal("0.00");
            java.math.BigDecimal cashSum = new BigDecimal("0.00");
            java.math.BigDecimal cardSum = new BigDecimal("0.00");
            java.math.BigDecimal couponSum = new BigDecimal("0.00");
            for (Map.Entry<String, MonthlyConsumption> m : monthlyConsumptionMap.entrySet()) {
                // 保证数据的偏移到monthlyConsumptions的下标
                monthlyConsumptions.add(m.getValue().offsetAsHead, m.getValue());
                totalSum = totalSum.add(new BigDecimal(m.getValue().totalMoney));
                oweSum = oweSum.add(new BigDecimal(m.getValue().oweMoney));
                refundSum = refundSum.add(new BigDecimal(m.getValue().refundMoney));
                cashSum = cashSum.add(new BigDecimal(m.getValue().cashMoney));
                cardSum = cardSum.add(new BigDecimal(m.getValue().cardMoney));
                couponSum = couponSum.add(new BigDecimal(m.getValue().couponMoney));
            }
            updateConsumption(monthlyConsumptions, true);
            showTable(monthlyConsumptionMap, totalSum.floatValue());
            showOutline(cashSum.toString(), refundSum.toString(), oweSum.toString(), cardSum.toString(), couponSum.toString());
            if (monthlyConsumptions != null && monthlyConsumptions.size() > 0) {
                mMonthlyConsumptionViewHelper.setListAndAddSections(monthlyConsumptions);
                mMonthlyConsumptionLayout.setVisibility(View.VISIBLE);
                emptyList.setVisibility(View.GONE);
            } else {
                mMonthlyConsumptionLayout.setVisibility(View.GONE);
                emptyList.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    private void initPieChart() {
        // Empty no-data text so an empty chart draws nothing; showTable hides the chart and shows
        // emptyChart instead.
        consumptionChart.setNoDataText("");
        consumptionChart.setHoleRadius(60f);
        consumptionChart.setHoleColor(Color.TRANSPARENT);
        consumptionChart.setTransparentCircleRadius(12f);
        consumptionChart.setDescription(null);

        consumptionChart.setDrawCenterText(false);

        consumptionChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        consumptionChart.setRotationEnabled(false);
        // With percent values on, the formatter set in showTable receives each slice's share of
        // the whole (0 to 100) instead of its amount.
        consumptionChart.setUsePercentValues(true);
        consumptionChart.setHighlightPerTapEnabled(true);
        consumptionChart.setExtraOffsets(0, 10.f, 0, 0.f);
        consumptionChart.setDrawEntryLabels(false);

        Legend l = consumptionChart.getLegend();
        l.setXEntrySpace(20f);
        l.setEnabled(true);
        l.setWordWrapEnabled(true);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        // Each axis animates over 1000 ms.
        consumptionChart.animateXY(1000, 1000);
    }

    /**
     * Builds the pie: entries sorted by total descending, each positive total either gets its own
     * slice or is folded into one "其他" slice, and the chart is hidden in favor of emptyChart when
     * no slice remains.
     */
    private void showTable(Map<String, MonthlyConsumption> monthlyConsumptionMap, float totalSum) {
        consumptionChart.clear();
        List<Map.Entry<String, MonthlyConsumption>> list = new ArrayList<Map.Entry<String, MonthlyConsumption>>(monthlyConsumptionMap.entrySet());
        // Descending by the float value of totalMoney, so the largest products take the first
        // positions and the first colors; the cast is unchecked because a raw Comparator is used.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Map.Entry<String, MonthlyConsumption> m0 = (Map.Entry<String, MonthlyConsumption>) o1;
                Map.Entry<String, MonthlyConsumption> m1 = (Map.Entry<String, MonthlyConsumption>) o2;
                return compareByTotal(m0, m1);
            }

            public int compareByTotal(Map.Entry<String, MonthlyConsumption> m0, Map.Entry<String, MonthlyConsumption> m1) {
                float total0 = Float.parseFloat(m0.getValue().totalMoney);
                float total1 = Float.parseFloat(m1.getValue().totalMoney);
                if (total0<total1) return 1;
                else if (total0>total1) return -1;
                else return 0;
            }
        });
        List<PieSlice> pieSlices = new ArrayList<PieSlice>();
        PieSlice extraSlice = null;
        float otherSlicesTotal = 0;
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, MonthlyConsumption> map = list.get(i);
            float current = Float.parseFloat(map.getValue().totalMoney);
            // Skipped entries still advance i, so a zero or negative total among the first five
            // positions uses up one of the five own-slice places.
            if (current <= 0) continue; // 跳过金额不大于0的数据
            // Example with totals 500, 300, 100, 50, 30, 20 out of 1000: positions 0 to 4 each
            // reach at least 2% and get their own slice, and position 5 falls through into "其他"
            // with 20, giving six slices.
            if (i < MAX_PIE_DATA_NUM - 1 && isPercentLargeThanShow(totalSum, current)) {
                PieSlice pieSlice = new PieSlice();
                pieSlice.color = ChartColors[i];
                pieSlice.value = current;
                pieSlice.label = map.getValue().parentCommodityName;
                pieSlices.add(pieSlice);
            } else {
                if (extraSlice == null) {
                    extraSlice = new PieSlice();
                    // Created lazily, so the "其他" slice appears only when at least one positive
                    // entry fell through; its value is set after the loop from otherSlicesTotal.
                    extraSlice.color = ChartColors[MAX_PIE_DATA_NUM - 1];
                    extraSlice.label = "其他";
                }
                otherSlicesTotal += current;
            }
        }

        if (extraSlice != null){
            extraSlice.value = otherSlicesTotal;
            pieSlices.add(extraSlice);
        }
        ArrayList<Integer> pieColors = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(pieSlices)) {
            ArrayList<PieEntry> pieEntries = new ArrayList<>();
            for (PieSlice pieSlice : pieSlices) {
                // Colors go by each slice's index in pieSlices, not by its field, so the "其他"
                // slice, which is always added last, gets the next free color (ChartColors[5] when
                // there are five own slices).
                pieColors.add(Color.parseColor(ChartColors[pieSlices.indexOf(pieSlice)]));
                pieEntries.add(new PieEntry(pieSlice.value, pieSlice.label));
            }
            // 2 dp. The setter converts dp to pixels itself, so at 480 dpi the selected slice
            // moves out by 6 px.
            PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
            pieDataSet.setSliceSpace(2f);
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            pieDataSet.setColors(pieColors);
            pieDataSet.setSelectionShift(2f);
            PieData data = new PieData(pieDataSet);

            data.setDrawValues(true);
            data.setValueTextSize(12f);
            data.setValueFormatter(new PercentFormatter());
            // Replaces the PercentFormatter set on the line before; a share of 33.333 is shown as
            // "33.3%".
            data.setValueFormatter(new ValueFormatter() {
                DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

                @Override
                public String getFormattedValue(float value) {
                    return mFormat.format(value) + "%";
                }
            });
            consumptionChart.setData(data);
            consumptionChart.setVisibility(View.VISIBLE);
            emptyChart.setVisibility(View.GONE);
        } else {
            // No positive totals: the chart is cleared and hidden and the empty placeholder is
            // shown.
            consumptionChart.clear();
            consumptionChart.setVisibility(View.GONE);
            emptyChart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first argument fills the cash total; applyResult passes cashSum there. Each amount is
     * rounded to two places by formatMoneyString, which throws on non-numeric text. The refund
     * text is filled by rpcGetRefundData instead.
     */
    private void showOutline(String totalSum, String refundSum, String oweSum, String cardSum, String couponSum) {
        totalCash.setText(getString(R.string.cny_refund, formatMoneyString(totalSum)));
        totalOwe.setText(getString(R.string.cny_refund, formatMoneyString(oweSum)));
        totalCard.setText(getString(R.string.cny_refund, formatMoneyString(cardSum)));
        totalCoupon.setText(getString(R.string.cny_refund, formatMoneyString(couponSum)));
    }

    private void persistedData(final List<MonthlyConsumption> monthlyConsumptionList) {
        AsyncRunner asyncRunner = new AsyncRunner(new Runnable() {
            @Override
            public void run() {
                GeneralDao.deleteAllByNameSpace("consumption.list");
                if (null != monthlyConsumptionList && monthlyConsumptionList.size() > 0) {
                    List<GeneralEntity> componentModules = new ArrayList<GeneralEntity>();
                    for (MonthlyConsumption monthlyConsumption : monthlyConsumptionList) {
                        GeneralEntity componentModule = new GeneralEntity();
                        componentModule.moduleId = monthlyConsumption.getKey();
                        componentModule.moduleData = MonthlyConsumption.base64Encoder(monthlyConsumption);
                        componentModule.nameSpace = "consumption.list";
                        componentModules.add(componentModule);
                    }
                    GeneralDao.mergeAllConsideringNameSpace(componentModules);
                }
            }
        });
        asyncRunner.submit();
    }

    protected void setTitle() {
        mHeader = (KAliyunHeader) findViewById(R.id.mine_center_header);
        // Back button in the header finishes the page; the title comes from resources.
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setTitle(getString(R.string.mine_fee_center));
    }

    // 更新请求到的月消费金额
    private void updateConsumption(List<MonthlyConsumption> monthlyConsumptions, boolean isCurrentMonth) {
        // Sums totalMoney only for entries whose offsetAsHead is not -1. The head records built by
        // ConsumptionAggregateTask always carry an index of 0 or more, so each is counted;
        // response items count only if their own offsetAsHead differs from -1.
        double currentMonthlySum = 0;
        if (monthlyConsumptions != null && monthlyConsumptions.size() != 0) {
            for (MonthlyConsumption monthlyConsumption : monthlyConsumptions) {
                if (null != monthlyConsumption && monthlyConsumption.offsetAsHead != -1) {
                    currentMonthlySum += Double.valueOf(monthlyConsumption.totalMoney);
                }
            }
        }
        // Refreshes the "本月消费"/"M月消费" label to match the selected month before the amount is
        // shown.
        setCurrentMonthlyShowText();
        // String.valueOf gives e.g. "1234.5", which getSpannableString reformats as "1234.50" with
        // the first character at 15 dp and the rest at 18 dp.
        totalMoney.setText(getSpannableString(18, 15, String.valueOf(currentMonthlySum)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_monthly_consumption:
                if (mMonthSelection != null) {
                    // Opens the picker at the current selection, which is null on both arguments
                    // when the page opened on the current month.
                    mMonthSelection.showWithSelect(mCurrentSelectMonth, mCurrentSelectYears);
                    TrackUtils.count("Expense", "ChangeMonth");
                }
                break;
            case R.id.recharge:
                // Resellers get a notice dialog instead of the recharge flow; the dialog field
                // passed in is the shared tipDialog.
                if (isReseller){
                    CommonDialog.create(
                            this,
                            tipDialog,
                            null,
                            this.getResources().getString(R.string.fee_center_user_no_recharge),
                            null,
                            this.getResources().getString(R.string.text_mine_notification),
                            null,
                            null
                    ).show();
                }else {
                    ProductRecord productRecord = new ProductRecord();
                    productRecord.product = this.getString(R.string.recharge_into_balance);
                    productRecord.name = this.getString(R.string.recharge_into_balance);
                    // The recharge page is reached through this sign-in-forwarding URL handled by
                    // ProductLauncher.
                    productRecord.url = "aliyun://forward/sign?target_=/mine/recharge";
                    ProductLauncher.startProduct(this, productRecord);
                }
                // Counted for resellers and non-resellers alike.
                TrackUtils.count("Expense", "Recharge");
                break;
        }
    }

    /**
     * Half-up to two places: "12.345" becomes "12.35" and "7" becomes "7.00". Null or non-numeric
     * input throws from the BigDecimal constructor.
     */
    public static String formatMoneyString(String money) {
        BigDecimal bigDecimal = new BigDecimal(money);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * One pie slice before it becomes a chart entry: value is the amount and label the product
     * name. The color field is filled but not read when colors are applied.
     */
    private static class PieSlice {
        public float value;
        public String color;
        public String label;
    }


    /**
     * Groups a month's bill items by parentCommodityCode on a background thread. It builds one
     * head record per code with summed amounts, inserts each head into the item list just ahead of
     * its group and keeps running totals for the page; the sums live in fields written in
     * doInBackground and read in onPostExecute, which AsyncTask orders one after the other.
     */
    private class ConsumptionAggregateTask extends AsyncTask<Void, Void, Map<String, MonthlyConsumption>> {
        private BigDecimal totalSum = new BigDecimal("0.00");
        private BigDecimal oweSum = new BigDecimal("0.00");
        private BigDecimal refundSum = new BigDecimal("0.00");
        private BigDecimal cashSum = new BigDecimal("0.00");
        private BigDecimal cardSum = new BigDecimal("0.00");
        private BigDecimal couponSum = new BigDecimal("0.00");
        private List<MonthlyConsumption> consumptions;
        private List<String> pluginIdList;
        private String pluginList;

        protected void onPreExecute() {
            // Runs on the main thread before the background work starts.
            mSelectMonthly.setEnabled(true);
        }

        /**
         * pluginIdList is a fixed snapshot taken here; codes appended to pluginList during
         * aggregate are not added to it, and pluginList is handed back to the activity only in
         * applyResult.
         */
        public ConsumptionAggregateTask(List<MonthlyConsumption> consumptions, String pluginList) {
            this.consumptions = consumptions;
            this.pluginList = pluginList;
            pluginIdList = Arrays.asList(pluginList.split(","));
        }

        /**
         * Sorts the list in place by getKey and then mutates it by inserting head records, so the
         * list passed in must be mutable and is changed for the caller too.
         */
        protected Map<String, MonthlyConsumption> aggregate(Void... params) {
            int offset = 0;  // map的下标和monthlyConsumptions的下标的偏移值，通过offsetAsHead保证
            Map<String, MonthlyConsumption> monthlyConsumptionMap = new LinkedHashMap<>();
            Collections.sort(consumptions, new Comparator() {
                public int compare(Object o1, Object o2) {
                    MonthlyConsumption m0 = (MonthlyConsumption) o1;
                    MonthlyConsumption m1 = (MonthlyConsumption) o2;
                    return compareByKey(m0, m1);
                }

                public int compareByKey(MonthlyConsumption m0, MonthlyConsumption m1) {
                    return m0.getKey().compareTo(m1.getKey());
                }
            });
            for (int j = 0; j < consumptions.size(); j++) {
                // First sighting of a code creates its head record: a new object carrying the
                // code, the name and each amount, with null amounts replaced by "0.00" so later
                // BigDecimal parsing never sees null.
                if (!monthlyConsumptionMap.containsKey(consumptions.get(j).parentCommodityCode)) {
                    MonthlyConsumption monthlyConsumption = new MonthlyConsumption();
                    monthlyConsumption.parentCommodityCode = consumptions.get(j).parentCommodityCode;
                    monthlyConsumption.parentCommodityName = consumptions.get(j).parentCommodityName;
                    monthlyConsumption.totalMoney = consumptions.get(j).totalMoney == null ? "0.00" : consumptions.get(j).totalMoney;
                    monthlyConsumption.oweMoney = consumptions.get(j).oweMoney == null ? "0.00" : consumptions.get(j).oweMoney;
                    monthlyConsumption.refundMoney = consumptions.get(j).refundMoney == null ? "0.00" : consumptions.get(j).refundMoney;
                    monthlyConsumption.cardMoney = consumptions.get(j).cardMoney == null ? "0.00" : consumptions.get(j).cardMoney;
                    monthlyConsumption.cashMoney = consumptions.get(j).cashMoney == null ? "0.00" : consumptions.get(j).cashMoney;
                    monthlyConsumption.couponMoney = consumptions.get(j).couponMoney == null ? "0.00" : consumptions.get(j).couponMoney;
                    // offset counts the heads already created, which is exactly how far those
                    // earlier insertions will push this position. With codes A, A, B: A's head
                    // gets 0 and B's head gets 2 + 1 = 3, so after insertion the list is [A head,
                    // A, A, B head, B].
                    monthlyConsumption.offsetAsHead = j + offset;
                    monthlyConsumptionMap.put(monthlyConsumption.parentCommodityCode, monthlyConsumption);
                    offset++;
                    // A code not yet in the plugin list is appended to pluginList and written to
                    // GeneralDao right away. The field complexPluginList only picks up the
                    // longer list later, in applyResult.
                    if (!pluginIdList.contains(consumptions.get(j).parentCommodityCode)) {
                        // 持久化数据
                        GeneralEntity componentModule = new GeneralEntity();
                        componentModule.moduleId = "plugin.with.multiple.commodities";
                        pluginList = pluginList + "," + consumptions.get(j).parentCommodityCode;
                        componentModule.moduleData = pluginList;
                        GeneralDao.merge(componentModule, true, false);
                    }
                } else {
                    // Later items of the same code add each amount into the head with exact
                    // BigDecimal arithmetic; nulls count as "0.00" on both sides, so "1.10" plus
                    // null stays "1.10".
                    MonthlyConsumption monthlyConsumption = monthlyConsumptionMap.get(consumptions.get(j).parentCommodityCode);
                    java.math.BigDecimal totalA = new BigDecimal(monthlyConsumption.totalMoney == null ? "0.00" : monthlyConsumption.totalMoney);
                    java.math.BigDecimal oweA = new BigDecimal(monthlyConsumption.oweMoney == null ? "0.00" : monthlyConsumption.oweMoney);
                    java.math.BigDecimal refundA = new BigDecimal(monthlyConsumption.refundMoney == null ? "0.00" : monthlyConsumption.refundMoney);
                    java.math.BigDecimal cashA = new BigDecimal(monthlyConsumption.cashMoney == null ? "0.00" : monthlyConsumption.cashMoney);
                    java.math.BigDecimal cardA = new BigDecimal(monthlyConsumption.cardMoney == null ? "0.00" : monthlyConsumption.cardMoney);
                    java.math.BigDecimal couponA = new BigDecimal(monthlyConsumption.couponMoney == null ? "0.00" : monthlyConsumption.couponMoney);
                    java.math.BigDecimal totalB = new BigDecimal(consumptions.get(j).totalMoney == null ? "0.00" : consumptions.get(j).totalMoney);
                    java.math.BigDecimal oweB = new BigDecimal(consumptions.get(j).oweMoney == null ? "0.00" : consumptions.get(j).oweMoney);
                    java.math.BigDecimal refundB = new BigDecimal(consumptions.get(j).refundMoney == null ? "0.00" : consumptions.get(j).refundMoney);
                    java.math.BigDecimal cashB = new BigDecimal(consumptions.get(j).cashMoney == null ? "0.00" : consumptions.get(j).cashMoney);
                    java.math.BigDecimal cardB = new BigDecimal(consumptions.get(j).cardMoney == null ? "0.00" : consumptions.get(j).cardMoney);
                    java.math.BigDecimal couponB = new BigDecimal(consumptions.get(j).couponMoney == null ? "0.00" : consumptions.get(j).couponMoney);
                    monthlyConsumption.totalMoney = totalA.add(totalB).toString();
                    monthlyConsumption.oweMoney = oweA.add(oweB).toString();
                    monthlyConsumption.refundMoney = refundA.add(refundB).toString();
                    monthlyConsumption.cashMoney = cashA.add(cashB).toString();
                    monthlyConsumption.cardMoney = cardA.add(cardB).toString();
                    monthlyConsumption.couponMoney = couponA.add(couponB).toString();
                }
            }
            for (Map.Entry<String, MonthlyConsumption> m : monthlyConsumptionMap.entrySet()) {
                // 保证数据的偏移到monthlyConsumptions的下标
                consumptions.add(m.getValue().offsetAsHead, m.getValue());
                // Month-wide totals are summed from the head records only, so each item is counted
                // exactly once.
                totalSum = totalSum.add(new BigDecimal(m.getValue().totalMoney));
                oweSum = oweSum.add(new BigDecimal(m.getValue().oweMoney));
                refundSum = refundSum.add(new BigDecimal(m.getValue().refundMoney));
                cashSum = cashSum.add(new BigDecimal(m.getValue().cashMoney));
                cardSum = cardSum.add(new BigDecimal(m.getValue().cardMoney));
                couponSum = couponSum.add(new BigDecimal(m.getValue().couponMoney));
            }
            return monthlyConsumptionMap;
        }

        protected Map<String, MonthlyConsumption> doInBackground(Void... params) {
            return aggregate(params);
        }

        protected void applyResult(Map<String, MonthlyConsumption> monthlyMap) {
            mSelectMonthly.setEnabled(true);
            // Publishes the possibly grown plugin code list on the main thread so the next task
            // starts from it.
            complexPluginList = pluginList;
            updateConsumption(consumptions, true);
            // totalSum is converted to float only for the percentage test inside showTable; the
            // displayed amounts stay BigDecimal strings.
            showTable(monthlyMap, totalSum.floatValue());
            showOutline(cashSum.toString(), refundSum.toString(), oweSum.toString(), cardSum.toString(), couponSum.toString());
            // The list section shows the sorted items with their inserted heads, or the empty text
            // when the response had no items.
            if (consumptions != null && consumptions.size() > 0) {
                mMonthlyConsumptionViewHelper.setListAndAddSections(consumptions);
                mMonthlyConsumptionLayout.setVisibility(View.VISIBLE);
                emptyList.setVisibility(View.GONE);
            } else {
                mMonthlyConsumptionLayout.setVisibility(View.GONE);
                emptyList.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Map<String, MonthlyConsumption> monthlyMap) {
            applyResult(monthlyMap);
        }
    }

    /**
     * Shows the unclear balance with DecimalFormat "0.00", which rounds half-even, so "2.345"
     * shows as "2.34"; an empty value shows 0.00. A non-numeric value makes the BigDecimal
     * constructor throw.
     */
    private void updateViewData(AccountData user) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (!TextUtils.isEmpty(user.unclearBalance)) {
            java.math.BigDecimal bigDecimal = new BigDecimal(user.unclearBalance);
            mUnClearTV.setText(getString(R.string.cny_refund, df.format(bigDecimal)));
        } else {
            mUnClearTV.setText(getString(R.string.cny_refund, df.format(BigDecimal.ZERO)));
        }
    }

    /**
     * Uses the account already held by the service when there is one; otherwise it asks for a
     * refresh and fills the view only if a non-null account comes back, leaving the text unchanged
     * on failure.
     */
    private void getUserAccountInfo() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        AccountData user = accountService.getCurrentUser().account;
        if (user != null) {
            updateViewData(user);
        } else {
            accountService.refreshAccount(new AccountUpdateListener() {
                @Override
                public void onSuccess(AccountData accountUser) {
                    if (accountUser != null) {
                        updateViewData(accountUser);
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * Registers under this class's name as the key, the same key onDestroy passes to unregist. On
     * each account update event the unclear balance and the refund/balance request are both
     * refreshed.
     */
    private void initBus() {
        EventBus eventBus = EventBus.getInstance();
        // 账户信息更新时刷新数据
        eventBus.regist(this, "update_account_infoN",
                new EventReceiver(FeeCenterActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle bundle) {
                        getUserAccountInfo();
                        rpcGetRefundData();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregist(this, FeeCenterActivity.class.getName());
    }

    /**
     * Formats the amount with "0.00" into the cny_refund string and gives the first character
     * firstFontSize dp and the rest restFontSize dp. Empty input returns null, which leaves the
     * TextView blank.
     */
    private SpannableString getSpannableString(int restFontSize, int firstFontSize, String money) {
        SpannableString spannableString = null;
        if (!TextUtils.isEmpty(money)) {
            BigDecimal bigDecimal = new BigDecimal(money);
            DecimalFormat df = new DecimalFormat("0.00");
            money = getString(R.string.cny_refund, df.format(bigDecimal));
            spannableString = new SpannableString(money);
            // 第一个字符与其余文字分别设置文字大小
            spannableString.setSpan(new AbsoluteSizeSpan(firstFontSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(restFontSize, true), 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    // 生成带有年份的月份集合，最多在24个月之内
    private ArrayList<MonthGridSelectionView.CommonGridEntity> getYearsEntity() {
        // Builds picker groups from the current year backwards, covering 24 months that end with
        // the current month.
        Calendar c = Calendar.getInstance();
        ArrayList<MonthGridSelectionView.CommonGridEntity> monthSelectList = new ArrayList<MonthGridSelectionView.CommonGridEntity>();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        // Example for month 5: 24 - 5 = 19, which needs 2 whole years rounded up, plus 1 for the
        // current year gives 3 groups: months 1 to 5 of this year, 1 to 12 of the previous year,
        // and 6 to 12 of the year before, 5 + 12 + 7 = 24.
        int selectListSum = 24 - currentMonth;
        int yearNum = (selectListSum % 12 == 0) ? (selectListSum / 12) : (selectListSum / 12 + 1);
        yearNum += 1;
        for (int i = 0; i < yearNum; i++) {
            MonthGridSelectionView.CommonGridEntity tempMonth = new MonthGridSelectionView.CommonGridEntity();
            tempMonth.tips = (currentYear - i) + "年";
            tempMonth.gridStringList = new ArrayList<String>();
            int startIndex = 0, endIndex = 0;
            if (i == 0) {
                // 当年的月份为1月到currentMonth月
                startIndex = 0;
                endIndex = currentMonth;
            } else if (i == yearNum - 1 && currentMonth != 12) {
                // 最后一年的月份为currentMonth+1月到12月
                startIndex = currentMonth;
                endIndex = 12;
            } else {
                // 其他年份集合的月份为[1,12]
                startIndex = 0;
                endIndex = 12;
            }
            for (int j = startIndex; j < endIndex; j++) {
                // startIndex and endIndex are zero-based, so j + 1 yields the month labels "1月" to
                // "12月".
                tempMonth.gridStringList.add((j + 1) + "月");
            }
            monthSelectList.add(tempMonth);
        }

        return monthSelectList;
    }

    /**
     * End of the selected range: parse the start, move forward one month and subtract one second.
     * The first of a month at 00:00:00 becomes that month's last day at 23:59:59; setMonth rolls
     * month 12 over into January of the following year. Returns null when the start is empty or
     * parsing throws.
     */
    private String getEndMonth() {
        try {
            if (!TextUtils.isEmpty(mStartMonth)) {
                Date date = DateUtils.stringToDate(mStartMonth, "yyyy-MM-dd HH:mm:ss");
                date.setMonth(date.getMonth() + 1);
                long time = date.getTime() - 1000;
                return DateUtils.dateToString(new Date(time), "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends day 1 at 00:00:00 to the "yyyy年M月" display text and re-parses it, yielding the first
     * second of that month as "yyyy-MM-dd HH:mm:ss". Returns null for empty text or when parsing
     * throws.
     */
    private String getStartMonth(String showStr) {
        try {
            if (!TextUtils.isEmpty(showStr)) {
                Date date = DateUtils.stringToDate(showStr + "1日 00时00分00秒", "yyyy年MM月dd日 HH时mm分ss秒");
                return DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty text or when parsing throws; the result is used only as the period
     * parameter of the bill request.
     */
    private String getPeroid(String showStr) {
        try {
            if (!TextUtils.isEmpty(showStr)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年mm月");
                Date date = simpleDateFormat.parse(showStr);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-mm");
                return simpleDateFormat2.format(date);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void setCurrentMonthlyShowText() {
        // Default label, kept when the start month is missing, matches the current month and year,
        // or cannot be parsed.
        String showText = "本月消费";
        try {
            if (!TextUtils.isEmpty(mStartMonth)) {
                Date startDate = DateUtils.stringToDate(mStartMonth, "yyyy-MM-dd HH:mm:ss");
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat formatHead = new SimpleDateFormat("M月");
                Date end = new Date(currentTime);
                if (startDate != null) {
                    // Compares month and year against the device clock; for a start in month 3
                    // while it is now month 5, the label becomes "3月消费".
                    if ((startDate.getMonth() != end.getMonth() || startDate.getYear() != end.getYear())) {
                        showText = formatHead.format(startDate) + "消费";
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCurrentMonthlyShowTV.setText(showText);
    }

    private List<CardBean> getCardBeanConfigs(String key) {
        // Reads the config JSON cached locally under "viper_" plus the key, with an empty default,
        // so nothing is built when no config has been cached yet.
        String result = CacheUtils.app.getString("viper_" + key, "");
        List<CardBean> cardBeanList = null;
        if (!TextUtils.isEmpty(result)) {
            // fastjson maps JSON keys onto CardBean's public fields by name; a parse error throws
            // out of onCreate.
            cardBeanList = JSON.parseArray(result, CardBean.class);
        }
        return cardBeanList;
    }

    /**
     * Builds one card: a horizontal icon-plus-title group centered in a RelativeLayout. A null
     * bean returns null.
     */
    private View getCardView(final CardBean cardBean) {
        RelativeLayout rootView = null;
        if (null != cardBean) {
            // 整个根布局
            rootView = new RelativeLayout(FeeCenterActivity.this);
            RelativeLayout.LayoutParams rootLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // card block 内容布局
            LinearLayout drawableLinearLayout = new LinearLayout(FeeCenterActivity.this);
            LinearLayout.LayoutParams linearLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            drawableLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            drawableLinearLayout.setLayoutParams(linearLayoutParams);

            // card block 的icon布局
            LinearLayout.LayoutParams imgLayoutParams =
                    new LinearLayout.LayoutParams(dip2px(23.5), dip2px(23.5));
            imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            AliyunImageView imageView = new AliyunImageView(FeeCenterActivity.this);
            imageView.setLayoutParams(imgLayoutParams);
            imageView.setImageUrl(cardBean.icon);

            // card block 的标题布局
            LinearLayout.LayoutParams textLayoutParams =
                    new LinearLayout.LayoutParams(dip2px(64), LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.leftMargin = dip2px(15);
            TextView textView = new TextView(FeeCenterActivity.this);
            textView.setLayoutParams(textLayoutParams);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(getResources().getColor(R.color.theme_text_primary_color));
            textView.setText(cardBean.title);

            drawableLinearLayout.addView(imageView);
            drawableLinearLayout.addView(textView);
            rootView.addView(drawableLinearLayout, rootLayoutParams);

            // Width 0 with weight 1 inside a row whose weightSum is 2, so each card takes half the
            // row and a single card in the last row also stays half width.
            rootView.setLayoutParams(new LinearLayout.LayoutParams(0, dip2px(60), 1));
            // Only cards with a URL are clickable; the listener sits on the inner icon-and-title
            // group, not on the whole cell.
            if (!TextUtils.isEmpty(cardBean.url)) {
                drawableLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For resellers the card whose utPoint is exactly "Invoice" shows a notice
                        // and returns before navigation and tracking.
                        if ("Invoice".equals(cardBean.utPoint) && isReseller){
                            CommonDialog.create(
                                    FeeCenterActivity.this,
                                    tipDialog,
                                    null,
                                    FeeCenterActivity.this.getResources().getString(R.string.fee_center_user_no_invoice),
                                    null,
                                    FeeCenterActivity.this.getResources().getString(R.string.text_mine_notification),
                                    null,
                                    null
                            ).show();
                            return;
                        }
                        RouterHelper.commonNavigator(FeeCenterActivity.this, cardBean.url, null);
                        TrackUtils.count(cardBean.utModule, cardBean.utPoint);
                    }
                });
            }
        }
        return rootView;
    }

    private void renderDynamicCardBlocks(List<CardBean> cardBeanList) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_dynamic_card_container);

        if (null != cardBeanList && cardBeanList.size() != 0) {
            // Cards are laid out two per row, each row followed by a 1 px divider. Five cards give
            // rows [0,1] and [2,3] with dividers, then [4] alone; four cards give two rows and the
            // trailing divider is removed.
            int lineCount = cardBeanList.size() / 2;
            int mod = cardBeanList.size() % 2;
            View viewVerticalDivider = null;
            View viewHorizontalDivider = null;
            // 每行放两个卡片，卡片之间和行之间添加分割线
            for (int index = 0; index < lineCount; index++) {
                LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dip2px(60));
                LinearLayout lineLinearLayout = new LinearLayout(FeeCenterActivity.this);
                lineLinearLayout.setLayoutParams(rlParams);
                lineLinearLayout.setWeightSum(2);
                lineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLinearLayout.setBackgroundColor(
                        getResources().getColor(R.color.theme_inverse_font_color));

                View cardView1 = getCardView(cardBeanList.get(index * 2));
                // (index + 1) * 2 - 1 equals index * 2 + 1, the right-hand card of the pair.
                View cardView2 = getCardView(cardBeanList.get((index + 1) * 2 - 1));
                viewVerticalDivider = new View(FeeCenterActivity.this);
                // The vertical divider is 2 px wide regardless of density, placed between the two
                // cards of a row.
                LinearLayout.LayoutParams viewVerticalDividerParams =
                        new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
                viewVerticalDivider.setLayoutParams(viewVerticalDividerParams);
                viewVerticalDivider.setBackgroundColor(getResources().getColor(R.color.theme_primary_overlay_color));
                lineLinearLayout.addView(cardView1);
                lineLinearLayout.addView(viewVerticalDivider);
                lineLinearLayout.addView(cardView2);
                linearLayout.addView(lineLinearLayout);

                // 绘制横向分割线
                viewHorizontalDivider = new View(FeeCenterActivity.this);
                LinearLayout.LayoutParams viewHorizontalDividerParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                viewHorizontalDivider.setLayoutParams(viewHorizontalDividerParams);
                viewHorizontalDivider.setBackgroundColor(getResources().getColor(R.color.theme_primary_overlay_color));
                linearLayout.addView(viewHorizontalDivider);
            }

            // 奇数个卡片时最后一个单独占一行，否则移除最后一条横向分割线
            if (mod != 0) {
                LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dip2px(60));
                LinearLayout lineLinearLayout = new LinearLayout(FeeCenterActivity.this);
                lineLinearLayout.setWeightSum(2);
                lineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLinearLayout.setBackgroundColor(
                        getResources().getColor(R.color.theme_inverse_font_color));
                lineLinearLayout.setLayoutParams(rlParams);
                lineLinearLayout.addView(getCardView(cardBeanList.get(cardBeanList.size() - 1)));
                linearLayout.addView(lineLinearLayout);
            } else {
                // Even count: the last child is the divider added after the final row, removed so
                // the block does not end in a line.
                linearLayout.removeViewAt(linearLayout.getChildCount() - 1);
            }
        }
    }

    /*
    *
    * 比较在总和中占有的百分比
    * 返回true表示大于等于
    * 返回false表示小于
    * */
    private boolean isPercentLargeThanShow(float total, float current) {
        // True when current is at least SHOW_MIN_PECENT of total, false when it is strictly below
        // that share.
        return !((current / total) < SHOW_MIN_PECENT);
    }

    /**
     * Converts dp to px with the screen density, falling back to 2.0 if the resources cannot be
     * read, and rounds by adding 0.5 before truncating.
     */
    private int dip2px(double dp) {
        float density = 2f;
        try {
            density = getResources().getDisplayMetrics().density;
        } catch (Exception e) {
        }
        double result = dp * density + 0.5;
        // Any positive result below 1 px becomes 1 px so tiny sizes never vanish; 0.2 dp at
        // density 2 gives 0.9 and returns 1.
        if (result > 0 && result < 1) {
            return 1;
        } else {
            return (int) result;
        }
    }

    /**
     * Field names must match the keys of the cached config JSON for fastjson to fill them. url
     * drives navigation, while utModule and utPoint are the tracking pair; utPoint "Invoice" also
     * triggers the reseller check.
     */
    public static class CardBean {
        public String icon;
        public String title;
        public String url;
        public String utPoint;
        public String utModule;
    }
}
