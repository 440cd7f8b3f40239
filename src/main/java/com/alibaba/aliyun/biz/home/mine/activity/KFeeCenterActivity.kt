/*
 * Shows the monthly fee screen: balance, refund and unsettled amounts, a month picker, a pie chart
 * of spending per product, summary totals, a per-product list and a grid of link cards. onCreate
 * wires the click handlers and attaches observers to KFeeCenterViewModel. It then registers for an
 * account-update event, picks the month from intent extras or the current date, and starts the
 * loads. The selected month lives in startMonth and period. getData derives the month's last
 * second from startMonth and asks the view model for month and refund data. Results return through
 * LiveData observers, which fill the views and call showTable, showOutline and buildDynamicCard.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.os.Bundle
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.biz.home.console.ProductLauncher
import com.alibaba.aliyun.biz.home.console.ProductRecord
import com.alibaba.aliyun.biz.home.mine.utils.DateUtils
import com.alibaba.aliyun.biz.home.mine.utils.Utils as MoneyFormatter
import com.alibaba.aliyun.biz.home.mine.adapter.KMonthlyConsumptionViewHelper as MonthConsumptionViewHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.MonthlyConsumption
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.selection.MonthGridSelectionView
import com.alibaba.aliyun.uikit.widget.AliyunHeader
import com.alibaba.android.utils.router.RouterHelper as CommonNavigator
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.utils.app.TrackUtils
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter

import java.io.Serializable
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 费用中心
 * 月度消费
 */
@SPM("a2c3c.10419772")
@Route(path = "/mine/consumption/monthly", extras = -2147483647)
class KFeeCenterActivity : AliyunBaseActivity() {
    /**
     * Views are looked up lazily on first access and the result is cached, so none of them may be
     * touched before setContentView runs in onCreate.
     */
    private val scrollView by lazy { findViewById<ScrollView>(R.id.scroll_view) }
    private val selectMonthly by lazy { findViewById<TextView>(R.id.select_monthly_consumption) }
    private val availableBalance by lazy { findViewById<TextView>(R.id.available_balance) }
    private val unClear by lazy { findViewById<TextView>(R.id.unclear_tv) }
    private val currentMonthlyShow by lazy { findViewById<TextView>(R.id.current_monthly_tv) }
    private val monthlyConsumptionLayout by lazy { findViewById<LinearLayout>(R.id.list_content_layout) }
    private val billHeader by lazy { findViewById<RelativeLayout>(R.id.bill_header) }
    private val totalMoney by lazy { findViewById<TextView>(R.id.total_money) }
    private val consumptionChart by lazy { findViewById<PieChart>(R.id.consumption_chart) }
    private val emptyChart by lazy { findViewById<LinearLayout>(R.id.empty_chart) }
    private val totalCash by lazy { findViewById<TextView>(R.id.cash_total) }
    private val totalRefund by lazy { findViewById<TextView>(R.id.refund_total) }
    private val totalOwe by lazy { findViewById<TextView>(R.id.owe_total) }
    private val totalCard by lazy { findViewById<TextView>(R.id.card_total) }
    private val totalCoupon by lazy { findViewById<TextView>(R.id.coupon_total) }
    private val emptyList by lazy { findViewById<TextView>(R.id.empty_list) }

    /**
     * Built on the first tap of the month label, so getYears runs only then and the offered range
     * depends on the date of that first tap. Picking a month stores both labels, recomputes
     * startMonth and period from their concatenation and reloads the data.
     */
    private val monthSelector: MonthGridSelectionView by lazy {
        val selectView = MonthGridSelectionView(this, getYears())
        selectView.setTitle(getString(R.string.fee_center_month_selector))
        selectView.setSelectionListener(object : MonthGridSelectionView.MonthSelectListener {
            override fun completeSelect(tips: String, item: String) {
                currentSelectYear = tips
                currentSelectMonth = item
                selectMonthly.text = currentSelectYear + currentSelectMonth
                startMonth = getStartMonth(currentSelectYear + currentSelectMonth)
                period = getPeriod(currentSelectYear + currentSelectMonth)
                getData()
            }
        })
        return@lazy selectView
    }

    /**
     * Renders the per-product rows into list_content_layout; it is created the first time a
     * non-empty month list arrives.
     */
    private val monthConsumptionViewHeper: MonthConsumptionViewHelper by lazy {
        MonthConsumptionViewHelper(this, monthlyConsumptionLayout)
    }

    private val dynamicCardContainer: LinearLayout by lazy { findViewById(R.id.ll_dynamic_card_container) as LinearLayout }

    /**
     * Kept as a field because the scroll posted in initCondition measures its position and height.
     */
    private lateinit var header: AliyunHeader
    /**
     * Read by the recharge button and the Invoice card: when true they show a notice dialog
     * instead of navigating.
     */
    private var isReseller: Boolean = false
    /**
     * Year and month labels with their 年/月 suffixes, in the form the picker returns them; they
     * stay empty until the intent extras or the picker set them, and are handed back to
     * showWithSelect.
     */
    private var currentSelectYear = ""
    private var currentSelectMonth = ""
    /**
     * Start of the selected month as "yyyy-MM-dd HH:mm:ss" and the string from getPeriod; either
     * is empty when parsing failed, and getData sends them on as they are.
     */
    private var startMonth = ""
    private var period = ""
    private lateinit var viewModel: KFeeCenterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fee_center_layout)
        header = findViewById(R.id.common_header)
        header.showLeft()
        header.setTitle("费用中心")
        header.setLeftButtonClickListener { finish() }
        findViewById<View>(R.id.recharge).setOnClickListener {
            // Resellers get a notice dialog; everyone else opens the recharge page through
            // ProductLauncher, with the same label as product and name.
            if (isReseller) {
                KGeneralDialog.create(this,
                        R.drawable.x2_error,
                        "",
                        resources.getString(R.string.fee_center_user_no_recharge),
                        null,
                        resources.getString(R.string.text_mine_notification),
                        null,
                        null)
                        .showNow(supportFragmentManager, "isReseller")
            }
            else {
                val record = ProductRecord()
                record.product = getString(R.string.recharge_into_balance)
                record.name = getString(R.string.recharge_into_balance)
                record.url = "https://m.console.example/usercenter/recharge"
                ProductLauncher.startProduct(this, record)
            }
        }
        selectMonthly.setOnClickListener { view ->
            monthSelector.showWithSelect(currentSelectMonth, currentSelectYear)
            TrackUtils.count("Expense", "ChangeMonth")
        }
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // provider keeps the same instance for this activity across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(KFeeCenterViewModel::class.java)
        // Observers are attached before any load starts, and initCondition runs before getData, so
        // startMonth and period already hold the selected month when the first request goes out.
        observeData()
        initBus()
        initCondition()
        initPieChart()
        // The three loads are independent; each result arrives through its own observer set up in
        // observeData.
        viewModel.loadUserAccount()
        viewModel.loadUserProperty()
        viewModel.loadDynamicList()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters with the same class-name tag that initBus gives the EventReceiver, so the
        // receiver stops calling into a destroyed activity.
        EventBus.getInstance().unregist(this, this.javaClass.name)
    }

    private fun initBus() {
        // On the "update_account_infoN" event the account is reloaded, and so is the month data
        // for the current selection.
        EventBus.getInstance().regist(
                this, "update_account_infoN", object : EventReceiver(this.javaClass.name) {
            override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                viewModel.loadUserAccount()
                getData()
            }
        })
    }

    private fun observeData() {
        // This stream carries the user property object: a null value clears both refund and
        // balance, and the refund is shown rounded half-up to two places.
        viewModel!!.refundMoney.observe(this, Observer { userProperty ->
            if (userProperty == null) {
                totalRefund.text = ""
                availableBalance.text = ""
                return@Observer
            }
            if (userProperty!!.refundMoney != null) {
                totalRefund.text = getString(R.string.rmb, BigDecimal(userProperty!!.refundMoney).setScale(2, BigDecimal.ROUND_HALF_UP))
            }
            else {
                totalRefund.text = ""
            }
            // A frozen reseller quota replaces the balance with the frozen text. Otherwise a
            // missing balance shows "**", and a present one goes through getSpannableString with
            // 44 dp digits and an 18 dp first character.
            if ("frozen" == userProperty!!.resellerQuotaStatus) {
                availableBalance.text = getString(R.string.fee_frozen)
            }
            else {
                if (userProperty!!.availableMoney != null) {
                    availableBalance.text = getSpannableString(44, 18, userProperty!!.availableMoney)
                }
                else {
                    availableBalance.text = "**"
                }
            }
        })
        // A missing account or unclear balance is shown as zero, formatted "0.00" like real
        // values.
        viewModel!!.accountInfo.observe(this, Observer { accountInfo ->
            val format = DecimalFormat("0.00")
            if (accountInfo?.unclearBalance != null) {
                unClear.text = getString(R.string.rmb, format.format(BigDecimal(accountInfo!!.unclearBalance)))
            }
            else {
                unClear.text = getString(R.string.rmb, format.format(BigDecimal.ZERO))
            }
        })

        // totalFee drives the whole month view. monthData and monthDataList are read from the view
        // model at that moment, so they need to hold the same month's data by the time totalFee is
        // posted.
        viewModel.totalFee.observe(this, Observer { totalFee ->
            if (totalFee != null) {
                // The total uses 15 dp for the first character and 18 dp for the digits.
                totalMoney.text = getSpannableString(18, 15, totalFee.totalMoney.toString())
                currentMonthlyShow.text = formatCurrentMonthlyShow()
                showTable(viewModel.monthData, totalFee.totalConsumption.toFloat())
                showOutline(totalFee)
                // An empty product list hides the list layout and shows the empty text, so the
                // helper is only fed non-empty lists.
                if (!viewModel.monthDataList.isEmpty()) {
                    monthConsumptionViewHeper.setListAndAddSections(viewModel.monthDataList)
                    monthlyConsumptionLayout.visibility = View.VISIBLE
                    emptyList.visibility = View.GONE
                }
                else {
                    monthlyConsumptionLayout.visibility = View.GONE
                    emptyList.visibility = View.VISIBLE
                }
            }
        })

        // A null config list leaves the existing cards in place; an empty list clears them through
        // buildDynamicCard.
        viewModel.cardBeanConfigs.observe(this, Observer { cardBeanConfigs ->
            if (cardBeanConfigs != null) {
                buildDynamicCard(cardBeanConfigs)
            }
        })
    }

    private fun initCondition() {
        var hasSpecioalYearAndMonth = false
        // Both extras must be present and parse as integers; otherwise the current month is used.
        val specioalYear = intent?.getStringExtra(PARAM_YEAR)
        val specioalMonth = intent?.getStringExtra(PARAM_MONTH)
        val sdf = SimpleDateFormat("yyyy年M月")
        if (!TextUtils.isEmpty(specioalYear) && !TextUtils.isEmpty(specioalMonth)) {
            try {
                val calander = Calendar.getInstance()
                val specioalYearInt = Integer.parseInt(specioalYear!!)
                val specioalMonthInt = Integer.parseInt(specioalMonth!!)
                // Calendar months are zero-based, hence the minus one. The label is formatted as
                // "yyyy年M月", the same unpadded form the picker produces.
                calander.set(specioalYearInt, specioalMonthInt - 1, 1, 0, 0, 0)
                val monthString = sdf.format(calander.getTime())
                selectMonthly.text = monthString
                startMonth = getStartMonth(monthString)
                period = getPeriod(monthString)
                hasSpecioalYearAndMonth = true
                // Posted so it runs after layout, when screen positions are known. It scrolls by
                // the gap between the bottom of the app header and the top of the bill header,
                // bringing the bill section up under the header.
                scrollView.post(object : Runnable {
                    override fun run() {
                        val billHeaderCoordinates = IntArray(2)
                        billHeader.getLocationOnScreen(billHeaderCoordinates)
                        val headerCoordinates = IntArray(2)
                        header.getLocationOnScreen(headerCoordinates)
                        val posiDiffer = billHeaderCoordinates[1] - headerCoordinates[1] - header.height
                        scrollView.smoothScrollTo(0, posiDiffer)
                    }
                })
                // Set only after parsing succeeded, so the picker opens on the requested month.
                currentSelectYear = "${specioalYear}年"
                currentSelectMonth = "${specioalMonth}月"
            }
            catch (e: Exception) {
            }
        }
        // Fallback when the extras are missing or invalid: the current month, formatted the same
        // way.
        if (!hasSpecioalYearAndMonth) {
            val firstDate = sdf.format(Date(System.currentTimeMillis()))
            selectMonthly.text = firstDate
            startMonth = getStartMonth(firstDate)
            period = getPeriod(firstDate)
        }
    }

    private fun initPieChart() {
        // The legend is enabled, wraps its words and runs left to right with 20 units between
        // entries.
        val chartLegend = consumptionChart.legend
        chartLegend.xEntrySpace = 20f
        chartLegend.isEnabled = true
        chartLegend.isWordWrapEnabled = true
        chartLegend.direction = Legend.LegendDirection.LEFT_TO_RIGHT

        // Empty no-data text keeps the chart blank while it has no data; emptyChart carries the
        // empty state instead.
        consumptionChart.setNoDataText("")
        consumptionChart.holeRadius = 60f
        consumptionChart.setHoleColor(Color.TRANSPARENT)
        consumptionChart.setTransparentCircleRadius(12f)
        consumptionChart.description = null
        consumptionChart.setDrawCenterText(false)
        consumptionChart.rotationAngle = 0f
        consumptionChart.setRotationEnabled(false)
        // With percent values on, each slice's value is converted to its share of the total before
        // the formatter runs.
        consumptionChart.setUsePercentValues(true)
        consumptionChart.setHighlightPerTapEnabled(true)
        consumptionChart.setExtraOffsets(0f, 10f, 0f, 0f)
        consumptionChart.setDrawEntryLabels(false)
        consumptionChart.animateXY(1000, 1000)
    }

    private fun getData() {
        // Both requests use the same start and end of the selected month; only the month request
        // also gets period.
        val endMonth = getEndMonth()
        viewModel.loadMonthData(startMonth, endMonth, period)
        viewModel.loadRefundData(startMonth, endMonth)
    }

    private fun buildDynamicCard(cardBeanConfigs: List<CardBeanConfig>){
        // Clearing first keeps repeated emissions from stacking cards.
        dynamicCardContainer.removeAllViews()
        if(cardBeanConfigs.isNotEmpty()) {
            // Cards go two per row, each row 60 dp high. Example: 5 configs give 2 full rows plus
            // a half row with the last card; 4 configs give 2 full rows.
            val fullRowCount = cardBeanConfigs.size / 2
            val halfRowCount = cardBeanConfigs.size % 2

            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f,
                    resources.displayMetrics);

            for(i in 0 until fullRowCount) {
                val oneRowContainer = LinearLayout(this)
                val containerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height.toInt())
                oneRowContainer.layoutParams = containerParams
                // weightSum 2 with each card at weight 1 gives each card half the width; the 2 px
                // divider has a fixed width.
                oneRowContainer.weightSum = 2f //分2份
                oneRowContainer.orientation = LinearLayout.HORIZONTAL
                oneRowContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                oneRowContainer.addView(buildCardView(cardBeanConfigs[2 * i]))
                val splitView = buildCardView(cardBeanConfigs[2 * i + 1])
                val line = View(this)
                line.layoutParams = LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT)
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.bill_detail_list_line_color))
                oneRowContainer.addView(line)
                oneRowContainer.addView(splitView)
                dynamicCardContainer.addView(oneRowContainer)

                // A 1 px horizontal line follows every full row.
                val lineHor = View(this)
                lineHor.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                lineHor.setBackgroundColor(ContextCompat.getColor(this, R.color.bill_detail_list_line_color))
                dynamicCardContainer.addView(lineHor)
            }
            // With an even count the last child is the line after the final full row, and removing
            // it leaves no divider below the grid. An even non-empty count means at least one full
            // row, so that child exists.
            if(halfRowCount == 0){
                dynamicCardContainer.removeViewAt(dynamicCardContainer.childCount - 1)
            }else{
                val oneRowContainer = LinearLayout(this)
                // Same weightSum but only one weight-1 card, so the last odd card takes half the
                // row and the other half stays empty.
                oneRowContainer.weightSum = 2f //分2份 占1/2
                oneRowContainer.orientation = LinearLayout.HORIZONTAL
                oneRowContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f,
                        resources.displayMetrics);
                oneRowContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height.toInt())
                val splitView = buildCardView(cardBeanConfigs[cardBeanConfigs.size - 1])
                oneRowContainer.addView(splitView)
                dynamicCardContainer.addView(oneRowContainer)
            }
        }
    }

    /**
     * Builds one card: a 23.5 dp icon set from a.icon and a 64 dp wide title, centred in a
     * RelativeLayout that takes weight 1 in its row. Returns null only for a null config;
     * buildDynamicCard passes elements of a non-null list.
     */
    private fun buildCardView(a: CardBeanConfig?): View? {
        if(a == null) {
            return null
        }
        val base = RelativeLayout(this)
        val baseParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        baseParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val singleLine = LinearLayout(this)
        singleLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        singleLine.orientation = LinearLayout.HORIZONTAL

        val iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23.5f,
                resources.displayMetrics).toInt()
        val iconHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23.5f,
                resources.displayMetrics).toInt()
        val iconParams = LinearLayout.LayoutParams(iconWidth, iconHeight)
        iconParams.gravity = Gravity.CENTER_VERTICAL
        val icon = AliyunImageView(this)
        icon.layoutParams = iconParams
        icon.setImageUrl(a.icon)

        val textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f,
                resources.displayMetrics).toInt()
        val textParams = LinearLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT)
        textParams.gravity = Gravity.CENTER_VERTICAL
        textParams.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f,
                resources.displayMetrics).toInt()
        val text = TextView(this)
        text.layoutParams = textParams
        text.gravity = Gravity.CENTER_HORIZONTAL
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        text.setTextColor(ContextCompat.getColor(this, R.color.text_black))
        text.text = a.title
        singleLine.addView(icon)
        singleLine.addView(text)
        base.addView(singleLine, baseParams)
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f,
                resources.displayMetrics).toInt()
        // Width 0 with weight 1 lets the parent row's weightSum decide the card's share.
        base.layoutParams = LinearLayout.LayoutParams(0, height, 1f);
        // Cards without a url get no click listener. The listener sits on the inner icon-and-title
        // row, so only that area responds, not the whole half row.
        if(!TextUtils.isEmpty(a.url)){
            singleLine.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // For "Invoice", resellers are shown a notice dialog instead of the
                    // navigation and tracking below.
                    if("Invoice".equals(a.utPoint)) {
                        if (isReseller) {
                            KGeneralDialog.create(this@KFeeCenterActivity,
                                    R.drawable.x2_error,
                                    "",
                                    resources.getString(R.string.fee_center_user_no_invoice),
                                    "",
                                    resources.getString(R.string.text_mine_notification),
                                    "",
                                    null)
                                    .showNow(supportFragmentManager, "isCard")
                            return
                        }
                    }
                    // Opens the card's url and counts the tap under the card's utModule and
                    // utPoint.
                    CommonNavigator.commonNavigator(this@KFeeCenterActivity, a.url, null)
                    TrackUtils.count(a.utModule, a.utPoint)
                }
            })
        }
        return base
    }

    private fun showTable(productConsumption: Map<String, MonthlyConsumption>, totalConsumption: Float) {//总消费分类
        // Cleared first so a month with no spending doesn't keep the previous month's slices.
        consumptionChart.clear();

        // Copied into a list so the entries can be sorted.
        val pageConsumptionList = ArrayList<Map.Entry<String, MonthlyConsumption>>(productConsumption.entries)
        pageConsumptionList.sortWith(MoneyDescendingComparator)

        // A product gets its own slice only while its sorted index is below 5 and its share is at
        // least 2%; all other positive amounts are summed into "其他". Example: amounts 50, 30, 15,
        // 3.5 and 1.5 of a 100 total give four named slices plus 其他 holding 1.5. At most 5 named
        // slices plus 其他 exist, so CHART_COLOR's 6 entries cover every index.
        val chartLegendItemList = ArrayList<ChartLegendItem>()
        val otherLegendItem = ChartLegendItem("其他", CHART_COLOR[MAX_PIE_DATA_NUM - 1], 0f)
        for (i in pageConsumptionList.indices) {
            val money = pageConsumptionList[i].value.totalMoney.toFloat()
            // The comparator places zero and negative amounts after the positive ones, so skipping
            // them never shifts the index of a named slice.
            if (money <= 0) { // 无消费
                continue
            }
            if (i < MAX_PIE_DATA_NUM - 1 && isPercentLargeThanShow(totalConsumption, money)) {
                chartLegendItemList.add(ChartLegendItem(pageConsumptionList[i].value.parentCommodityName, CHART_COLOR[i], money))
            }
            else {
                otherLegendItem.money += money
            }
        }
        // 其他 is added, last, only if it collected something, so it never appears as an empty
        // slice.
        if (otherLegendItem.money > 0) {
            chartLegendItemList.add(otherLegendItem)
        }

        if (!chartLegendItemList.isEmpty()) {
            val colors = ArrayList<Int>()
            val values = ArrayList<PieEntry>()
            for (i in chartLegendItemList.indices) {
                // Colors follow the position in the final list, so 其他 takes the color after the
                // last named slice, which is the one stored in its legend item only when there are
                // five named slices.
                colors.add(Color.parseColor(CHART_COLOR[i]))
                values.add(PieEntry(chartLegendItemList[i].money, chartLegendItemList[i].productName))
            }
            val dataSet = PieDataSet(values, "")
            dataSet.sliceSpace = 2f
            dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            dataSet.setColors(colors)
            // A 2 dp selection shift converted to pixels through densityDpi / 160.
            dataSet.selectionShift = 2f * (resources.displayMetrics.densityDpi / 160f)

            val data = PieData(dataSet)
            data.setDrawValues(true)
            data.setValueTextSize(12f)
            data.setValueFormatter(PercentFormatter())
            // PercentValueFormatter shows each percentage with one decimal and a % sign.
            data.setValueFormatter(PercentValueFormatter())
            consumptionChart.data = data
            consumptionChart.visibility = View.VISIBLE
            emptyChart.visibility = View.GONE
        }
        else {
            // No positive spending: the chart is hidden and the empty-state view is shown.
            consumptionChart.clear()
            consumptionChart.visibility = View.GONE
            emptyChart.visibility = View.VISIBLE
        }
    }

    private fun showOutline(totalFee: KFeeCenterViewModel.TotalFee) {
        // The refund total is not set here; the refundMoney observer fills it.
        totalCash.text = getString(R.string.rmb, MoneyFormatter.formatMoneyString(totalFee.totalCashMoney.toString()))
        totalOwe.text = getString(R.string.rmb, MoneyFormatter.formatMoneyString(totalFee.totalOweMoney.toString()))
        totalCard.text = getString(R.string.rmb, MoneyFormatter.formatMoneyString(totalFee.totalCardMoney.toString()));
        totalCoupon.text = getString(R.string.rmb, MoneyFormatter.formatMoneyString(totalFee.totalCouponMoney.toString()));
    }

    /**
     * 获取年份选择array
     */
    private fun getYears(): ArrayList<MonthGridSelectionView.CommonGridEntity>? {
        // Offers the last 24 months including the current one, grouped by year, newest first.
        // Example: in month 3, count = 21, which needs 2 more years, so 3 years in all: the
        // current year with months 1–3, the previous year with all 12, and the year before with
        // 4–12, 3 + 12 + 9 = 24. In month 12, count = 12 gives 2 years with 12 months each.
        val cal = Calendar.getInstance()
        val currentYear = cal.get(Calendar.YEAR)
        val currentMonth = cal.get(Calendar.MONTH) + 1
        val count = 24 - currentMonth
        var years = (if (count % 12 == 0) count / 12 else count / 12 + 1) + 1

        val yearList = ArrayList<MonthGridSelectionView.CommonGridEntity>()
        for (i in 0 until years) {
            val gridItem = MonthGridSelectionView.CommonGridEntity()
            gridItem.tips = (currentYear - i).toString() + "年"
            val monthList = ArrayList<String>()
            var start = 0
            var end = 12
            if (i == 0) {
                start = 0
                end = currentMonth
            }
            else if (i == years - 1 && currentMonth != 12) {
                start = currentMonth
                end = 12
            }

            for (j in start until end) {
                monthList.add((j + 1).toString() + "月")
            }
            gridItem.gridStringList = monthList
            yearList.add(gridItem)
        }
        return yearList
    }

    /**
     * 获取当前选择的月份起始时间
     * 格式为 yyyy-MM-dd HH:mm:ss
     *
     * @return 格式化之后的时间
     */
    private fun getStartMonth(selectedMonth: String): String {
        var formatedStartMonth = ""
        try {
            if (!TextUtils.isEmpty(selectedMonth)) {
                // Appends day 1 at midnight to a label such as "…年3月" and reformats it, so that
                // label ends in "-03-01 00:00:00". An empty label or any parse failure returns an
                // empty string.
                val str = selectedMonth + "1日 00时00分00秒"
                val date = DateUtils.stringToDate(str, "yyyy年MM月dd日 HH时mm分ss秒")
                formatedStartMonth = DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss")
            }
        }
        catch (e: Exception) {
        }
        return formatedStartMonth
    }

    /**
     * 获取当前选择的月份结束时间，起始时间 + 1个月 - 1秒
     *
     * @return 格式化之后的时间
     */
    private fun getEndMonth(): String {
        try {
            // Adds one month to startMonth and steps back 1000 ms to get the last second of the
            // selected month, e.g. "…-03-01 00:00:00" becomes "…-03-31 23:59:59". Any exception
            // returns an empty string.
            val startDate = DateUtils.stringToDate(startMonth, "yyyy-MM-dd HH:mm:ss")
            // Setting month 12 rolls the date into January of the following year, so December ends
            // on its own last second as well.
            startDate.month = startDate.month + 1
            val endTime = startDate.time - 1000
            val endDate = Date(endTime)
            return DateUtils.dateToString(endDate, "yyyy-MM-dd HH:mm:ss")
        }
        catch (e: Exception) {
            return ""
        }

    }

    /**
     * 获取当前选择的period(yyyy-mm)
     *
     * @param selectedMonth selectedMonth
     * @return 格式化之后的时间
     */
    private fun getPeriod(selectedMonth: String): String {
        try {
            // An empty label or a parse failure yields an empty string, which getData passes on
            // unchanged.
            if (!TextUtils.isEmpty(selectedMonth)) {
                val sdf = SimpleDateFormat("yyyy年mm月")
                val date = sdf.parse(selectedMonth)
                return SimpleDateFormat("yyyy-mm").format(date)

            }
        }
        catch (e: Exception) {
        }
        return ""

    }

    private fun getSpannableString(bigSize: Int, smallSize: Int, money: String): SpannableString {
        // money must be a numeric string: BigDecimal throws NumberFormatException otherwise, and
        // nothing here catches it. The text is formatted to two places through the rmb string; its
        // first character gets smallSize dp and the rest bigSize dp.
        val bigMoney = BigDecimal(money)
        val decimalFormat = DecimalFormat("0.00")
        val text = getString(R.string.rmb, decimalFormat.format(bigMoney))
        val spannableString = SpannableString(text)
        spannableString.setSpan(AbsoluteSizeSpan(smallSize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(bigSize, true), 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun formatCurrentMonthlyShow(): String {
        // Keeps the current-month caption when startMonth is empty, when it falls in the current
        // month and year, or when parsing fails; any other month reads like "3月消费".
        var currentShow = getString(R.string.fee_cost_current_month)
        try {
            if (TextUtils.isEmpty(startMonth)) {
                return currentShow
            }
            val date = DateUtils.stringToDate(startMonth, "yyyy-MM-dd HH:mm:ss")
            val currentDate = Date(System.currentTimeMillis())
            val sdf = SimpleDateFormat("M月")
            if (date.month == currentDate.month && date.year == currentDate.year) {
                // 查看当月数据
                return currentShow
            }
            else {
                currentShow = sdf.format(date) + "消费"
            }
        }
        catch (e: Exception) {
        }
        return currentShow
    }

    private fun isPercentLargeThanShow(totalData: Float, singularData: Float): Boolean {
        // Tests whether singularData is at least SHOW_MIN_PERCENT of totalData. With a zero total
        // and a positive amount the ratio is infinite, so the result is true.
        val dis = singularData / totalData
        return dis >= SHOW_MIN_PERCENT
    }

    /**
     * Legend entry for one slice; money is mutable so the 其他 item can accumulate amounts.
     */
    data class ChartLegendItem(var productName: String, var color: String, var money: Float)

    /**
     * One link card: target url, icon, title, and the utModule/utPoint pair used for tracking and
     * for the Invoice check.
     */
    data class CardBeanConfig(var url: String,
                              var icon: String,
                              var title: String,
                              var utModule: String,
                              var utPoint: String) : Serializable

    companion object {
        /**
         * Total slice count including 其他; it equals CHART_COLOR's size, and 其他's legend item takes
         * the last color.
         */
        const val MAX_PIE_DATA_NUM = 6
        /**
         * Minimum share, as a fraction (2%), for a product to get its own slice.
         */
        const val SHOW_MIN_PERCENT = 0.02
        /**
         * Intent extra keys read in initCondition; their values are numeric strings, with the
         * month counted from 1.
         */
        const val PARAM_YEAR = "year_"
        const val PARAM_MONTH = "month_"
        val CHART_COLOR = listOf("#29d7f1",
                "#396eff",
                "#549cf7",
                "#0d45a8",
                "#0066c8",
                "#0099c9")
    }
}
