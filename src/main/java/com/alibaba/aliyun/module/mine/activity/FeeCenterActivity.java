/*
 * Shows a fee screen for one month: it requests that month's bill items, groups them by parent
 * commodity code into summary heads, and feeds the totals to a pie chart, to cash, owe, card and
 * coupon totals, and to a list with sections. The month comes from intent extras or the current
 * date and can be changed through a month grid. Each change recomputes mStartMonth and mPeroid,
 * which every request reads, and then calls getData. A checkbox picks which of two bill requests
 * is used. Refund and available balance come from a separate request, and the unclear balance from
 * an account request that a bus event can repeat.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.dao.GeneralDao;
import com.alibaba.aliyun.base.component.dao.entity.GeneralEntity;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.env.Consts;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.adapter.MonthlyConsumptionViewHelper;
import com.alibaba.aliyun.module.mine.datasource.entity.MonthlyConsumptionEntity;
import com.alibaba.aliyun.module.mine.datasource.entity.RefundResult;
import com.alibaba.aliyun.module.mine.datasource.request.GetRefundMoneyRequest;
import com.alibaba.aliyun.module.mine.datasource.request.ListBillByPeriodAndMonth;
import com.alibaba.aliyun.module.mine.datasource.request.UserAccountBillRequest;
import com.alibaba.aliyun.module.mine.datasource.request.UserAccountRequest;
import com.alibaba.aliyun.biz.home.mine.utils.DateUtils;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.selection.MonthGridSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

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

@SPM("a2c3c.10419772")
@Route(extras = -2147483645, path = "/mine/consumption/monthly")
public class FeeCenterActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; both must be present and numeric for the passed month to
     * be used.
     */
    private static final String PARAM_MONTH = "month_";
    private static final String PARAM_YEAR = "year_";
    /**
     * Colors by slice position; the entry at index MAX_PIE_DATA_NUM - 1 is the one given to the
     * merged "其他" slice.
     */
    private PieChart consumptionChart;
    // 饼状图的颜色
    private static String[] ChartColors = {"#29d7f1", "#396eff", "#549cf7",
            "#0d45a8", "#0066c8", "#0099c9"};
    // 目前只显示五种，剩余的显示为其他
    private static final int MAX_PIE_DATA_NUM = 6;
    // 饼状图只显示占比不低于2%的数据
    private static final double SHOW_MIN_PECENT = 0.02;
    private TextView totalCash;
    private TextView totalRefund;
    private TextView totalOwe;
    private TextView totalCard;
    private TextView totalCoupon;
    private LinearLayout list1Container;
    private LinearLayout list2Container;
    private TextView totalMoney;
    private TextView mAvaliableBalance;
    private TextView emptyList;
    private MonthlyConsumptionViewHelper mMonthlyConsumptionViewHelper;
    private LinearLayout emptyChart;

    /**
     * Shows the spend label text set by setCurrentMonthlyShowText.
     */
    private TextView mCurrentMonthlyConsumption;
    private TextView mSelectMonthly;
    private TextView mUnClearTV;
    private TextView mCurrentMonthlyShowTV;
    private LinearLayout mMonthlyConsumptionLayout;
    private MonthGridSelectionView mMonthSelection;
    /**
     * Set only from valid intent extras or from a month-grid pick, in forms such as "3月" and
     * "2024年"; until then both stay null and are passed that way to showWithSelect.
     */
    private String mCurrentSelectMonth;
    private String mCurrentSelectYears;
    /**
     * Period string passed only to ListBillByPeriodAndMonth; it is produced by getPeroid and is
     * null if that parse fails.
     */
    private String mPeroid;
    /**
     * First second of the selected month as "yyyy-MM-dd HH:mm:ss"; getEndMonth,
     * setCurrentMonthlyShowText and every request derive from it.
     */
    private String mStartMonth;
    /**
     * Comma-separated parent commodity codes, loaded from GeneralDao or Consts in onCreate;
     * showData appends unseen codes and stores the grown list back.
     */
    private String complexPluginList;
    private AliyunHeader mHeader;
    private ScrollView scrollView;
    private RelativeLayout billHeader;
    private CheckBox accountSwitch;
    /**
     * Configured address for the card cell; an empty value sends the click to the native voucher
     * page instead.
     */
    private String cardRouterUrl;

    /**
     * Navigates by the same route path that is declared on this class.
     */
    public static void launch(Activity activity) {
        ARouter.getInstance().build("/mine/consumption/monthly").navigation(activity);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fee_center_layout);

        // Must run before the intent handling below, because the scroll runnable reads mHeader.
        setTitle();

        // Empty default makes onClick fall back to the native voucher page.
        cardRouterUrl = CacheUtils.app.getString("biz_router_target_config:mine_card_coupons_url", "");


        // On first use, the default list from Consts is stored, so later launches and the codes
        // appended by showData read from GeneralDao.
        GeneralEntity pluginListEntity = GeneralDao.query("plugin.with.multiple.commodities");
        if (pluginListEntity == null) {
            complexPluginList = Consts.getNormalValue("plugin.with.multiple.commodities");
            GeneralEntity generalEntity = new GeneralEntity();
            generalEntity.moduleId = "plugin.with.multiple.commodities";
            generalEntity.moduleData = complexPluginList;
            GeneralDao.merge(generalEntity, true, false);
        } else {
            complexPluginList = pluginListEntity.moduleData;
        }

        scrollView = (ScrollView)findViewById(R.id.scrollview);
        mSelectMonthly = (TextView)findViewById(R.id.select_monthly_consumption);
        mCurrentMonthlyConsumption = (TextView)findViewById(R.id.current_monthly_consumption);
        mAvaliableBalance = (TextView)findViewById(R.id.avaliable_balance);
        mUnClearTV = (TextView)findViewById(R.id.unclear_tv);
        mCurrentMonthlyShowTV = (TextView)findViewById(R.id.current_monthly_tv);
        mMonthlyConsumptionLayout = (LinearLayout)findViewById(R.id.list_content_layout);
        billHeader = (RelativeLayout)findViewById(R.id.bill_header);
        accountSwitch = (CheckBox)findViewById(R.id.account_switch);

        totalMoney = (TextView)findViewById(R.id.total_money);
        consumptionChart = (PieChart)findViewById(R.id.consumption_chart);
        emptyChart = (LinearLayout)findViewById(R.id.empty_chart);

        totalCash = (TextView)findViewById(R.id.cash_total);
        totalRefund = (TextView)findViewById(R.id.refund_total);
        totalOwe = (TextView)findViewById(R.id.owe_total);
        totalCard = (TextView)findViewById(R.id.card_total);
        totalCoupon = (TextView)findViewById(R.id.coupon_total);
        list1Container = (LinearLayout)findViewById(R.id.list1_container);
        list2Container = (LinearLayout)findViewById(R.id.list2_container);
        emptyList = (TextView)findViewById(R.id.empty_list);

        findViewById(R.id.cell_invoice).setOnClickListener(this);
        findViewById(R.id.cell_card).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        mSelectMonthly.setOnClickListener(this);
        // Toggling reloads only the bill list with the other request; refund data is not fetched
        // again here.
        accountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rpcGetAccountData();
                } else {
                    rpcGetMonthData();
                }

                TrackUtils.count("Expense", "ChangeType");
            }
        });

        Intent intent = getIntent();
        String paramYear = null;
        String paramMonth = null;
        boolean isParam = false;
        if (intent != null) {
            paramYear = intent.getStringExtra(PARAM_YEAR);
            paramMonth = intent.getStringExtra(PARAM_MONTH);
        }

        // Gives text such as "2024年3月", which both getStartMonth and getPeroid parse back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月");
        if (!TextUtils.isEmpty(paramMonth) && !TextUtils.isEmpty(paramYear)) {
            try {
                // The deprecated Date constructor takes the year minus 1900 and a 0-based month,
                // so the extras "2024" and "3" become the first of March 2024. Non-numeric extras
                // throw NumberFormatException, which the empty catch swallows, so isParam stays
                // false and the current month is used.
                Date date = new Date(Integer.valueOf(paramYear) - 1900, Integer.valueOf(paramMonth) - 1, 1, 0, 0, 0);
                String sMonth = format.format(date);
                mSelectMonthly.setText(sMonth);

                mStartMonth = getStartMonth(sMonth);
                mPeroid = getPeroid(sMonth);

                isParam = true;

                // 滚动到账单标题位置
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] o1 = new int[2];
                        billHeader.getLocationOnScreen(o1);
                        int[] o2 = new int[2];
                        mHeader.getLocationOnScreen(o2);
                        // Subtracting the header's screen position and its height puts the bill
                        // header just below the title bar. For example, a bill header at y 1400, a
                        // header at y 60 and a height of 150 give a scroll of 1190.
                        int top = o1[1] - o2[1] - mHeader.getHeight();
                        scrollView.smoothScrollTo(0, top);
                    }

                });

                mCurrentSelectYears = paramYear + "年";
                mCurrentSelectMonth = paramMonth + "月";

            } catch (Exception e) {

            }
        }

        // Runs when the extras are absent or failed to parse; the current date picks the month,
        // and mCurrentSelectYears and mCurrentSelectMonth stay unset.
        if (!isParam) {
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            String sMonth = format.format(date);
            mSelectMonthly.setText(sMonth);

            mStartMonth = getStartMonth(sMonth);
            mPeroid = getPeroid(sMonth);
        }

        // Created before getData because the month-request failure callbacks call this helper.
        mMonthlyConsumptionViewHelper = new MonthlyConsumptionViewHelper(this, mMonthlyConsumptionLayout);
        initPieChart();
        getUserAccountInfo();
        initBus();

        // mStartMonth and mPeroid have been set above, so the first requests use the chosen month.
        getData();

        // Built after the first getData call; onClick checks it for null.
        mMonthSelection = new MonthGridSelectionView(this, getYearsEntity());
        mMonthSelection.setTitle("月份选择");
        mMonthSelection.setSelectionListener(new MonthGridSelectionView.MonthSelectListener() {
            @Override
            public void completeSelect(String tips, String item) {
                mCurrentSelectYears = tips;
                mCurrentSelectMonth = item;
                mSelectMonthly.setText(mCurrentSelectYears + mCurrentSelectMonth);

                mStartMonth = getStartMonth(mCurrentSelectYears + mCurrentSelectMonth);
                mPeroid = getPeroid(mCurrentSelectYears + mCurrentSelectMonth);

                getData();
            }
        });
    }

    /**
     * Rebuilds the list from entries that persistedData stored under the "consumption.list"
     * namespace and skips any that do not decode. It passes the rest through showData, so an empty
     * or missing namespace still clears the chart and shows the empty list.
     */
    private void getLocalCache() {
        List<MonthlyConsumptionEntity> monthlyConsumptionEntities = new ArrayList<>();
        List<GeneralEntity> generalEntities = GeneralDao.queryAllByNameSpace("consumption.list");
        if (generalEntities != null) {
            for (GeneralEntity generalEntity : generalEntities) {
                MonthlyConsumptionEntity monthlyConsumptionEntity =
                        MonthlyConsumptionEntity.base64Decoder(generalEntity.moduleData);
                if (monthlyConsumptionEntity != null) {
                    monthlyConsumptionEntities.add(monthlyConsumptionEntity);
                }
            }
        }

        showData(monthlyConsumptionEntities);
    }

    /**
     * The bill request depends on the switch state, while the refund request always runs. Both
     * read mStartMonth, so it must be current before this call.
     */
    private void getData() {
        if (accountSwitch.isChecked()) {
            rpcGetAccountData();
        } else {
            rpcGetMonthData();
        }

        rpcGetRefundData();
    }

    /**
     * Queries with the month start, the month end and mPeroid. Errors show a toast, and the list
     * and chart stay as they were.
     */
    private void rpcGetAccountData() {
        Mercury.getInstance().fetchData(
                new ListBillByPeriodAndMonth(mStartMonth, getEndMonth(), mPeroid), Config.UNUSECACHE_DONTCACHE_NOSERCURY,
                new GenericsCallback<List<MonthlyConsumptionEntity>>() {
                    @Override public void onSuccess(List<MonthlyConsumptionEntity> list) {
                        super.onSuccess(list);

                        showData(list);

                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);

                        AliyunUI.showNewToast(exception.getMessage(), 2);
                    }

                    @Override public void onFail(Object object) {
                        super.onFail(object);
                        AliyunUI.showNewToast("请求错误，请稍后再试", 2);
                    }

                });
    }

    /**
     * Queries by month start and end only. On failure or exception the list helper gets null,
     * while the chart and totals keep their previous values.
     */
    private void rpcGetMonthData() {
        UserAccountBillRequest userAccountBillRequest =
                new UserAccountBillRequest(mStartMonth, getEndMonth());
        Mercury.getInstance().fetchData(userAccountBillRequest, Config.UNUSECACHE_DONTCACHE_NOSERCURY,
                new GenericsCallback<List<MonthlyConsumptionEntity>>() {
                    @Override public void onSuccess(List<MonthlyConsumptionEntity> list) {
                        super.onSuccess(list);

                        showData(list);
                    }

                    @Override public void onFail(Object why) {
                        super.onFail(why);
                        mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                    }

                    @Override public void onException(HandlerException exception) {
                        super.onException(exception);
                        mMonthlyConsumptionViewHelper.setListAndAddSections(null);
                    }
                });
    }

    private void rpcGetRefundData() {
        // Cleared before the request so a previous month's refund is not shown while it loads, or
        // if the response has no refund.
        totalRefund.setText("");
        Mercury.getInstance().fetchData(new GetRefundMoneyRequest(mStartMonth, getEndMonth()),
                Config.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<RefundResult>() {
                    @Override public void onSuccess(RefundResult refundResult) {
                        super.onSuccess(refundResult);

                        if (refundResult != null) {
                            if (!TextUtils.isEmpty(refundResult.refundMoney)) {
                                // Rounds half up to two decimals, so "12.345" shows as 12.35.
                                BigDecimal decimal =
                                        new BigDecimal(refundResult.refundMoney)
                                                .setScale(2, BigDecimal.ROUND_HALF_UP);
                                totalRefund.setText(getString(R.string.rmb, decimal.toString()));
                            } else {
                                totalRefund.setText("");
                            }

                            if (!TextUtils.isEmpty(refundResult.availableMoney)) {
                                // Shows the amount at 44 dip, with its first character at 18 dip.
                                mAvaliableBalance.setText(getSpannableString(44, 18, refundResult.availableMoney));
                            } else {
                                mAvaliableBalance.setText("");
                            }

                        }
                    }
                });
    }

    /**
     * Takes result as the mutable, unsorted item list; it is sorted in place and grows by one
     * summary head per distinct parent code. A null result leaves every view untouched, while an
     * empty one still clears the chart and shows the empty list. Sums use BigDecimal strings, with
     * a missing amount counted as "0.00".
     */
    private void showData(List<MonthlyConsumptionEntity> result) {
        // Split once on entry, so codes appended later in this call are not seen in complexList;
        // each code reaches the else branch only once per call anyway.
        List<String> complexList = Arrays.asList(complexPluginList.split(","));
        if (result != null) {
            // Insertion order keeps heads in ascending offset order, which the insertion loop
            // below depends on.
            Map<String, MonthlyConsumptionEntity> products =
                    new LinkedHashMap<String, MonthlyConsumptionEntity>();

            Collections.sort(result, new Comparator() {
                @Override public int compare(Object o1, Object o2) {
                    MonthlyConsumptionEntity entry1 = (MonthlyConsumptionEntity) o1;
                    MonthlyConsumptionEntity entry2 = (MonthlyConsumptionEntity) o2;
                    return entry1.getKey().compareTo(entry2.getKey());
                }
            });

            // 按产品分组汇总，每组插入一个汇总头
            int addedSections = 0;
            for (int i = 0; i < result.size(); i++) {
                // A later item with a known parent code adds each of its amounts into that code's
                // head; the first item of a code instead creates the head with its own amounts.
                if (products.containsKey(result.get(i).parentCommodityCode)) {

                    MonthlyConsumptionEntity product = products.get(result.get(i).parentCommodityCode);
                    BigDecimal money = new BigDecimal(product.totalMoney == null ? "0.00" : product.totalMoney);
                    BigDecimal oweMoney = new BigDecimal(product.oweMoney == null ? "0.00" : product.oweMoney);
                    BigDecimal refundMoney = new BigDecimal(product.refundMoney == null ? "0.00" : product.refundMoney);
                    BigDecimal cashMoney = new BigDecimal(product.cashMoney == null ? "0.00" : product.cashMoney);
                    BigDecimal cardMoney = new BigDecimal(product.cardMoney == null ? "0.00" : product.cardMoney);
                    BigDecimal couponMoney = new BigDecimal(product.couponMoney == null ? "0.00" : product.couponMoney);

                    product.totalMoney =
                            money.add(new BigDecimal(result.get(i).totalMoney == null ? "0.00" : result.get(i).totalMoney)).toString();
                    product.oweMoney =
                            oweMoney.add(new BigDecimal(result.get(i).oweMoney == null ? "0.00" : result.get(i).oweMoney)).toString();
                    product.refundMoney =
                            refundMoney.add(new BigDecimal(result.get(i).refundMoney == null ? "0.00" : result.get(i).refundMoney)).toString();
                    product.cashMoney =
                            cashMoney.add(new BigDecimal(result.get(i).cashMoney == null ? "0.00" : result.get(i).cashMoney)).toString();
                    product.cardMoney =
                            cardMoney.add(new BigDecimal(result.get(i).cardMoney == null ? "0.00" : result.get(i).cardMoney)).toString();
                    product.couponMoney =
                            couponMoney.add(new BigDecimal(result.get(i).couponMoney == null ? "0.00" : result.get(i).couponMoney)).toString();

                } else {
                    MonthlyConsumptionEntity monthlyConsumptionEntity =
                            new MonthlyConsumptionEntity();
                    monthlyConsumptionEntity.parentCommodityCode = result.get(i).parentCommodityCode;
                    monthlyConsumptionEntity.totalMoney = result.get(i).totalMoney == null ? "0.00" : result.get(i).totalMoney;
                    monthlyConsumptionEntity.oweMoney = result.get(i).oweMoney == null ? "0.00" : result.get(i).oweMoney;
                    monthlyConsumptionEntity.refundMoney = result.get(i).refundMoney == null ? "0.00" : result.get(i).refundMoney;
                    monthlyConsumptionEntity.cardMoney = result.get(i).cardMoney == null ? "0.00" : result.get(i).cardMoney;
                    monthlyConsumptionEntity.cashMoney = result.get(i).cashMoney == null ? "0.00" : result.get(i).cashMoney;
                    monthlyConsumptionEntity.couponMoney = result.get(i).couponMoney == null ? "0.00" : result.get(i).couponMoney;

                    // Index the head will occupy once every earlier head is inserted before it.
                    // Sorted items [A1, A2, B1] give head A offset 0 and head B offset 2 + 1 = 3,
                    // which yields [HA, A1, A2, HB, B1]. This holds when items that share a parent
                    // code are next to each other after the sort.
                    monthlyConsumptionEntity.offsetAsHead = i + addedSections;
                    products.put(monthlyConsumptionEntity.parentCommodityCode,
                            monthlyConsumptionEntity);

                    addedSections++;
                    if (!complexList.contains(result.get(i).parentCommodityCode)) {
                        GeneralEntity generalEntity = new GeneralEntity();
                        generalEntity.moduleId = "plugin.with.multiple.commodities";
                        // The new code is appended to the in-memory list and the whole list is
                        // stored at once, so the next launch reads it from GeneralDao.
                        complexPluginList = complexPluginList + "," + result.get(i).parentCommodityCode;
                        generalEntity.moduleData = complexPluginList;
                        GeneralDao.merge(generalEntity, true, false);
                    }
                }
            }

            BigDecimal totalMoney = new BigDecimal("0.00");
            BigDecimal oweMoney = new BigDecimal("0.00");
            BigDecimal refundMoney = new BigDecimal("0.00");
            BigDecimal cashMoney = new BigDecimal("0.00");
            BigDecimal cardMoney = new BigDecimal("0.00");
            BigDecimal couponMoney = new BigDecimal("0.00");

            for (Map.Entry<String, MonthlyConsumptionEntity> entry : products.entrySet()) {
                // Inserting in ascending offset order keeps each stored offset valid, because
                // every earlier insert lies before it.
                result.add(entry.getValue().offsetAsHead, entry.getValue());

                // Grand totals come only from the heads, so items inside a group are not counted
                // twice.
                totalMoney = totalMoney.add(new BigDecimal(entry.getValue().totalMoney));
                oweMoney = oweMoney.add(new BigDecimal(entry.getValue().oweMoney));
                refundMoney = refundMoney.add(new BigDecimal(entry.getValue().refundMoney));
                cashMoney = cashMoney.add(new BigDecimal(entry.getValue().cashMoney));
                cardMoney = cardMoney.add(new BigDecimal(entry.getValue().cardMoney));
                couponMoney = couponMoney.add(new BigDecimal(entry.getValue().couponMoney));

            }

            // Stores the list after the heads have been inserted.
            persistedData(result);

            updateConsumption(result, true);

            // floatValue may lose cents, but the total only serves as the divisor for each slice's
            // share.
            showTable(products, totalMoney.floatValue());
            showOutline(cashMoney.toString(), refundMoney.toString(), oweMoney.toString(), cardMoney.toString(), couponMoney.toString());

            if (result != null && result.size() > 0) {
                mMonthlyConsumptionViewHelper.setListAndAddSections(result);
                mMonthlyConsumptionLayout.setVisibility(View.VISIBLE);
                emptyList.setVisibility(View.GONE);
            } else {
                mMonthlyConsumptionLayout.setVisibility(View.GONE);
                emptyList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Slices show percentages rather than amounts. Entry labels are hidden, so product names
     * appear only in the wrapped legend. Rotation is off, tapping highlights a slice, and the
     * chart animates for one second on both axes.
     */
    private void initPieChart() {
        consumptionChart.setNoDataText("");

        consumptionChart.setHoleRadius(60f);
        consumptionChart.setHoleColor(Color.TRANSPARENT);
        consumptionChart.setTransparentCircleRadius(12f);
        consumptionChart.setDescription(null);
        consumptionChart.setDrawCenterText(false);
        consumptionChart.setRotationAngle(0f);

        consumptionChart.setRotationEnabled(false);
        consumptionChart.setUsePercentValues(true);
        consumptionChart.setHighlightPerTapEnabled(true);
        consumptionChart.setExtraOffsets(0, 10, 0, 0);
        consumptionChart.setDrawEntryLabels(false);

        Legend legend = consumptionChart.getLegend();
        legend.setXEntrySpace(20);
        legend.setEnabled(true);
        legend.setWordWrapEnabled(true);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);


        consumptionChart.animateXY(1000, 1000);

    }


    /**
     * One pie slice before it becomes a PieEntry: its color, display name and amount.
     */
    private static final class ChartLengendItem {
        public String color;
        public String productName;
        public float money;
    }

    /**
     * Sorts the heads by total, largest first. It drops totals at or below zero and gives an own
     * slice to early entries whose share of totalMoney is at least SHOW_MIN_PECENT. Everything
     * else is summed into a single "其他" slice. For example, with a total of 100, a product of 1.5
     * has a share of 0.015 and goes into "其他". If nothing positive remains, the empty view
     * replaces the chart.
     */
    private void showTable(Map<String, MonthlyConsumptionEntity> products, float totalMoney) {

        // Removes the previous month's slices before new data is built.
        consumptionChart.clear();

        List<Map.Entry<String, MonthlyConsumptionEntity>> itemList =
                new ArrayList<Map.Entry<String, MonthlyConsumptionEntity>>(products.entrySet());
        Collections.sort(itemList, new Comparator<Map.Entry<String, MonthlyConsumptionEntity>>() {

            @Override
            public int compare(Map.Entry<String, MonthlyConsumptionEntity> o1,
                    Map.Entry<String, MonthlyConsumptionEntity> o2) {
                float i = Float.parseFloat(o1.getValue().totalMoney);
                float j = Float.parseFloat(o2.getValue().totalMoney);
                if (i < j) {
                    return 1;
                } else if (i > j) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        ArrayList<ChartLengendItem> finalList = new ArrayList<ChartLengendItem>();

        ChartLengendItem otherItem = null;
        float otherSum = 0;
        for (int i = 0; i < itemList.size(); i++) {
            Map.Entry<String, MonthlyConsumptionEntity> item = itemList.get(i);

            float itemMoney = Float.parseFloat(item.getValue().totalMoney);
            if (itemMoney <= 0) {
                continue;
            }

            if (i < MAX_PIE_DATA_NUM - 1 && isPercentLargeThanShow(totalMoney, itemMoney)) {
                ChartLengendItem lengendItem = new ChartLengendItem();
                lengendItem.color = ChartColors[i];
                lengendItem.money = itemMoney;
                // Display name is looked up in Consts under the "bill" prefix by parent commodity
                // code.
                lengendItem.productName =
                        Consts.getValeByPrefix("bill", item.getValue().parentCommodityCode);
                finalList.add(lengendItem);
            } else {
                if (otherItem == null) {
                    otherItem = new ChartLengendItem();
                    otherItem.color = ChartColors[MAX_PIE_DATA_NUM - 1];
                    otherItem.productName = "其他";
                }
                otherSum += itemMoney;
            }
        }

        // Added last, so "其他" is always the final slice and legend entry.
        if (otherItem != null) {
            otherItem.money = otherSum;
            finalList.add(otherItem);
        }

        ArrayList<Integer> colors = new ArrayList<Integer>();
        if (CollectionUtils.isNotEmpty(finalList)) {
            ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();

            for (ChartLengendItem item : finalList) {
                colors.add(Color.parseColor(ChartColors[finalList.indexOf(item)]));
                yValues.add(new PieEntry(item.money, item.productName));
            }

            PieDataSet pieDataSet = new PieDataSet(yValues, "");
            pieDataSet.setSliceSpace(2f);
            // Values are drawn outside the slices, which suits thin slices.
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            pieDataSet.setColors(colors);
            // 2 dp. The setter converts dp to pixels itself, so 480 dpi gives a 6 px
            // shift.
            pieDataSet.setSelectionShift(2f);

            PieData pieData = new PieData(pieDataSet);
            pieData.setDrawValues(true);
            pieData.setValueTextSize(12f);
            // With setUsePercentValues on, values are shares of the whole, shown with a percent
            // sign.
            pieData.setValueFormatter(new PercentFormatter());

            consumptionChart.setData(pieData);

            consumptionChart.setVisibility(View.VISIBLE);
            emptyChart.setVisibility(View.GONE);
        } else {
            consumptionChart.clear();
            consumptionChart.setVisibility(View.GONE);
            emptyChart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each amount is rounded half up to two decimals and put into the currency string resource.
     */
    private void showOutline(String cash, String refund, String owe, String card, String coupon) {
        totalCash.setText(getString(R.string.rmb, formatMoneyString(cash)));
        totalOwe.setText(getString(R.string.rmb, formatMoneyString(owe)));
        totalCard.setText(getString(R.string.rmb, formatMoneyString(card)));
        totalCoupon.setText(getString(R.string.rmb, formatMoneyString(coupon)));
    }

    /**
     * Runs as a MercuryTask. It first deletes the whole "consumption.list" namespace, so an empty
     * result leaves nothing stored. Otherwise it writes every entry, heads included, keyed by
     * getKey and Base64-encoded by MonthlyConsumptionEntity.
     */
    private void persistedData(final List<MonthlyConsumptionEntity> result) {

        MercuryTask mercuryTask = new MercuryTask(new Runnable() {
            @Override public void run() {
                GeneralDao.deleteAllByNameSpace("consumption.list");
                if (result != null && result.size() > 0) {
                    List<GeneralEntity> generalEntities = new ArrayList<>();
                    for (MonthlyConsumptionEntity monthlyConsumptionEntity : result) {
                        GeneralEntity generalEntity = new GeneralEntity();
                        generalEntity.moduleId = monthlyConsumptionEntity.getKey();
                        generalEntity.moduleData =
                                MonthlyConsumptionEntity.base64Encoder(monthlyConsumptionEntity);
                        generalEntity.nameSpace = "consumption.list";
                        generalEntities.add(generalEntity);
                    }

                    GeneralDao.mergeAllConsideringNameSpace(generalEntities);
                }
            }
        });
        mercuryTask.submit();
    }

    /**
     * Also sets mHeader, which the scroll runnable in onCreate measures.
     */
    protected void setTitle() {
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mHeader.setTitle("费用中心");
    }


    /**
     * Sums totalMoney only for entries whose offsetAsHead is not -1, that is the heads that
     * showData inserted. It then sets the spend label and shows the sum at 18 dip with an enlarged
     * first character at 15 dip.
     */
    private void updateConsumption(List<MonthlyConsumptionEntity> result, boolean broadcast) {
        double consumption = 0.0D;
        if (result != null && result.size() != 0) {
            // 只累加各产品的汇总头
            for (MonthlyConsumptionEntity monthlyConsumptionEntity : result) {
                if (monthlyConsumptionEntity != null && monthlyConsumptionEntity.offsetAsHead != -1) {
                    // Double.valueOf throws on null; heads always carry an amount, because
                    // showData defaults them to "0.00".
                    double money = Double.valueOf(monthlyConsumptionEntity.totalMoney);
                    consumption += money;
                }
            }
        }

        setCurrentMonthlyShowText();
        totalMoney.setText(getSpannableString(18, 15, String.valueOf(consumption)));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cell_card) {
            // Without a configured address, the native voucher page opens with the count_ flag;
            // otherwise the address opens in the H5 container.
            if (TextUtils.isEmpty(cardRouterUrl)) {
                ARouter.getInstance().build("/mine/voucher").withBoolean("count_", true).navigation(this);
            } else {
                ARouter.getInstance().build("/h5/windvane").withString("url_", cardRouterUrl).navigation(this);
            }
            TrackUtils.count("Expense", "Voucher");
        } else if (i == R.id.cell_invoice) {
            ARouter.getInstance().build("/receipt/manager").navigation(this);
            TrackUtils.count("Expense", "Invoice");
        } else if (i == R.id.select_monthly_consumption) {
            if (mMonthSelection != null) {
                // Passes the last picked month and year; before any pick these are null unless the
                // intent supplied them.
                mMonthSelection.showWithSelect(mCurrentSelectMonth, mCurrentSelectYears);

                TrackUtils.count("Expense", "ChangeMonth");
            }
        } else if (i == R.id.recharge) {
            ARouter.getInstance().build("/mine/recharge", "mine").navigation();

            TrackUtils.count("Expense", "Recharge");
        }
    }

    /**
     * Shows the unclear balance with two decimals, or 0.00 when it is empty. DecimalFormat rounds
     * half-even here, so "1.005" shows as 1.00.
     */
    private void updateViewData(AccountData accountEntity) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (!TextUtils.isEmpty(accountEntity.unclearBalance)) {
            BigDecimal unclearBalance = new BigDecimal(accountEntity.unclearBalance);
            mUnClearTV.setText(getString(R.string.rmb, df.format(unclearBalance)));
        }
        else {
            mUnClearTV.setText(getString(R.string.rmb, df.format(new BigDecimal("0.00"))));
        }
    }

    /**
     * The value fetchData returns, when not null, is shown at once; the callback shows the fetched
     * data again when it arrives. Both paths ignore nulls.
     */
    private void getUserAccountInfo() {

        AccountData accountEntity = Mercury.getInstance().fetchData(new UserAccountRequest(), new GenericsCallback<AccountData>() {
            @Override
            public void onSuccess(AccountData accountEntity) {

                if (null != accountEntity) {
                    updateViewData(accountEntity);
                }
            }

        });

        if (null != accountEntity) {
            updateViewData(accountEntity);
        }
    }


    /**
     * An "update_account_infoN" event repeats the account request. The receiver is tagged with
     * this class name, which onDestroy uses to unregister it.
     */
    private void initBus() {
        Bus.getInstance().regist(this, "update_account_infoN",
                new Receiver(FeeCenterActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> params, Bundle extras) {
                        getUserAccountInfo();
                    }
                });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(this, FeeCenterActivity.class.getName());
    }


    /**
     * Formats value to two decimals inside the currency string. The first character gets
     * smallerSize dip and the rest biggerSize dip. An empty value returns null, which clears the
     * TextView, and a non-numeric value throws NumberFormatException.
     */
    private SpannableString getSpannableString(int biggerSize, int smallerSize, String value) {
        SpannableString ss = null;
        if (!TextUtils.isEmpty(value)) {
            BigDecimal amount = new BigDecimal(value);
            DecimalFormat df = new DecimalFormat("0.00");
            ss = new SpannableString(getString(R.string.rmb, df.format(amount)));
            ss.setSpan(new AbsoluteSizeSpan(smallerSize, true), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(biggerSize, true), 1, getString(R.string.rmb, df.format(amount)).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Builds one grid entry per year, newest first, with 24 months across them. For month 3 the
     * size is 21 / 12 + 1 = 2, plus one, giving 3 entries: months 1 to 3 of the current year, all
     * 12 of the previous year, and months 4 to 12 of the year before that. For month 12, 12 % 12
     * == 0 gives size 1 + 1 = 2: two full years.
     */
    private ArrayList<MonthGridSelectionView.CommonGridEntity> getYearsEntity() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<MonthGridSelectionView.CommonGridEntity> lists =
                new ArrayList<MonthGridSelectionView.CommonGridEntity>();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        // 默认有两年的数据，和一年的和补全
        int size;
        if ((24 - currentMonth) % 12 == 0) {
            size = (24 - currentMonth) / 12;
        } else {
            size = (24 - currentMonth) / 12 + 1;
        }

        size = size + 1;
        for (int i = 0; i < size; i++) {
            MonthGridSelectionView.CommonGridEntity commonGridEntity =
                    new MonthGridSelectionView.CommonGridEntity();
            commonGridEntity.tips = currentYear - i + "年";
            commonGridEntity.gridStringList = new ArrayList<String>();

            int start = 0;
            int end = 12;
            if (i == 0) {
                end = currentMonth;
            } else if (i == size - 1) {
                // In December the oldest year starts at month 1, because its whole year belongs to
                // the 24-month window.
                start = currentMonth != 12 ? currentMonth : 0;
            }

            for (int j = start; j < end; j++) {
                commonGridEntity.gridStringList.add(String.valueOf(j + 1) + "月");
            }

            lists.add(commonGridEntity);
        }

        return lists;
    }


    /**
     * Adds one month to mStartMonth and subtracts one second, so the first of a month at 00:00:00
     * becomes the last day of that month at 23:59:59. Returns null if mStartMonth is empty or does
     * not parse.
     */
    private String getEndMonth() {
        String month = null;
        try {
            if (!TextUtils.isEmpty(mStartMonth)) {
                Date tmpDate = DateUtils.stringToDate(mStartMonth, "yyyy-MM-dd HH:mm:ss");
                tmpDate.setMonth(tmpDate.getMonth() + 1);
                long time = tmpDate.getTime() - 1000;

                month = DateUtils.dateToString(new Date(time), "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return month;
    }

    /**
     * Turns text such as "2024年3月" into "2024-03-01 00:00:00" by appending the day and time and
     * reparsing. Returns null on empty or unparseable text.
     */
    private String getStartMonth(String month) {
        String startMonth = null;
        try {
            if (!TextUtils.isEmpty(month)) {
                Date date =
                        DateUtils.stringToDate(month + "1日 00时00分00秒", "yyyy年MM月dd日 HH时mm分ss秒");
                startMonth = DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return startMonth;
    }

    /**
     * Parses the month text and reformats it for the period field; empty or unparseable text
     * returns null.
     */
    private String getPeroid(String month) {
        String startMonth = null;
        try {
            if (!TextUtils.isEmpty(month)) {
                SimpleDateFormat formatStart = new SimpleDateFormat("yyyy年mm月");
                Date startDate = formatStart.parse(month);

                formatStart = new SimpleDateFormat("yyyy-mm");
                startMonth = formatStart.format(startDate);
            }
        } catch (Exception e) {

        }
        return startMonth;
    }

    /**
     * Keeps "本月消费" when the selected month and year match today; otherwise shows, for example,
     * "3月消费". Unparseable mStartMonth also leaves the default.
     */
    private void setCurrentMonthlyShowText() {
        String text = "本月消费";

        try {
            if (!TextUtils.isEmpty(mStartMonth)) {
                Date selectDate = DateUtils.stringToDate(mStartMonth, "yyyy-MM-dd HH:mm:ss");

                long time = System.currentTimeMillis();
                SimpleDateFormat format = new SimpleDateFormat("M月");
                Date currentDate = new Date(time);


                if (selectDate != null) {
                    if (selectDate.getMonth() != currentDate.getMonth() || selectDate.getYear() != currentDate.getYear()) {
                        text = format.format(selectDate) + "消费";
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        mCurrentMonthlyShowTV.setText(text);
    }

    /**
     * Shares at or above SHOW_MIN_PECENT pass, so exactly 2% still gets its own slice.
     */
    private boolean isPercentLargeThanShow(float total, float money) {
        double v = money / total;
        return !(v < SHOW_MIN_PECENT);
    }

    /**
     * Rounds half up to two decimals, so "3" becomes "3.00" and "2.345" becomes "2.35"; str must
     * be non-null numeric text.
     */
    public static String formatMoneyString(String str) {
        BigDecimal bg = new BigDecimal(str);
        bg = bg.setScale(2, RoundingMode.HALF_UP);
        return bg.toString();
    }
}
