/*
 * Binds the rows of the domain order-confirmation list and keeps each row's price and period in
 * step with the server's pricing answers. getView fills a recycled row from its wrapper and wires
 * a year stepper. The stepper's changes go through NumberChangeCallback to fetchBatchStrategy in
 * buy mode, or to fetchStrategy otherwise. Both fetches write the returned money and period back
 * into the matching wrapper, append an entry to periodList and report it and the first strategy to
 * the DomainOKListener. A failed or throwing batch fetch falls back to the single fetch with the
 * same arguments.
 */
package com.alibaba.aliyun.biz.products.dmanager.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.BatchGetStrategy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetStrategy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainStrategyResultVo;
import com.alibaba.aliyun.consts.DomainActionEnum;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;
import com.alibaba.aliyun.utils.NetworkStateNotify;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * List adapter over the activity's DomainItemWrapper rows; the list, mList, and the context,
 * mContext, come from AliyunArrayListAdapter.
 */
public class DomainOKAdapter extends AliyunArrayListAdapter<DomainListConfirmOrderActivity.DomainItemWrapper> {

    public static final int MONTHS_PER_YEAR = 12;

    /**
     * Receives checkbox toggles from getView and pricing results from both fetch methods.
     */
    public DomainOKListener listener;
    public LayoutInflater inflater;
    /**
     * When true, rows show checkboxes, the selected count and a 1 to 10 year stepper, and price
     * changes use the batch fetch. When false, the stepper range comes from each row's maxPeriod
     * and changes use the single fetch.
     */
    public boolean buyMode;
    /**
     * One request map per non-null wrapper, built by setList in list order with action, period,
     * productId, domainName and domainIgnoreCheck; updateStrategyPeriod edits the period entry in
     * place.
     */
    public List<Map<String, Object>> strategyParams;
    /**
     * Builds the batch request parameters for fetchBatchStrategy.
     */
    public DomainListConfirmOrderActivity activity;

    /**
     * 网络状态
     */
    public int networkState;



    /**
     * Callbacks the adapter raises so the host can react to selection and price changes.
     */
    public interface DomainOKListener {
        void selectOKItem(int index, boolean isChecked);
        void onStrategyResultCallback(DomainStrategyResultVo.Strategy strategy);
        void onPeriod(List<Map<String, String>> strategy);
    }

    /**
     * 更新域名对应的期限参数
     */
    public List<Map<String, Object>> updateStrategyPeriod(String domainName, String period) {

        // Uses the row's position in mList as the index into strategyParams, which setList built
        // in the same list order. Returns null when there are no params, the domain is not found
        // or the slot is null; otherwise it returns the shared list itself after the change.
        // Example: a domain at row 2 with period "24" sets the period entry of strategyParams[2]
        // to "24".
        int index = indexOfDomainName(domainName);
        if (strategyParams == null || strategyParams.size() <= 0) return null;
        if (index > -1 && index < strategyParams.size() && strategyParams.get(index) != null) {
            strategyParams.get(index).put("period", period);
        } else {
            return null;
        }
        return strategyParams;
    }

    /**
     * 获取域名在列表数据中的位置
     */
    public final int indexOfDomainName(String domainName) {

        // Linear scan returning the first row whose vo.domainName equals the argument, or -1 when
        // the name is empty or absent; the fetch callbacks use the result as an index into mList.
        int result = -1;
        if (TextUtils.isEmpty(domainName)) {
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).vo.domainName.equals(domainName)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 根据saleId获取域名在列表数据中的位置
     */
    public final int indexOfSaleId(String saleId) {

        // Same first-match scan as indexOfDomainName, but keyed on vo.saleId; fetchStrategy uses
        // it outside buy mode, where rows are matched by sale id.
        int result = -1;
        if (TextUtils.isEmpty(saleId)) {
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).vo.saleId.equals(saleId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 批量获取域名价格
     */
    public void fetchBatchStrategy(final OrderParamsVO orderParams, final int month) {
        // Wraps the single order in a list because the activity builds batch parameters from a
        // list; month is the period in months, so three years arrives as 36.
        List<OrderParamsVO> voList = new ArrayList<>();
        voList.add(orderParams);
        List<Map<String, Object>> voParams = activity.buildBatchGetStrategyParams(voList, month);
        // The loading text passed to DefaultCallback is the price-waiting string, unlike the
        // generic loading string that fetchStrategy passes.
        Mercury.getInstance().fetchData(
                new BatchGetStrategy(voParams),
                Conditions.make(false, false, true),
                new DefaultCallback<CommonMobileResult<List<DomainStrategyResultVo>>>(mContext, "", mContext.getString(R.string.domain_get_domain_price_waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        try {
                            //如果抛异常了，就再调用接口2
                            fetchStrategy(orderParams, month);
                        }catch (Exception e){}
                    }

                    @Override
                    public void onFail(Object ret) {
                        //接口调用失败了，就再试探使用接口2
                        super.onFail(ret);
                        try {
                            fetchStrategy(orderParams, month);
                        }catch (Exception e){}
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<List<DomainStrategyResultVo>> result) {
                        super.onSuccess(result);
                        // An empty or missing result list ends here, so neither the rows nor the
                        // listener change.
                        if (result == null || result.result == null || result.result.size() <= 0) return;
                        List<DomainStrategyResultVo> domainVoList = result.result;
                        final DomainStrategyResultVo.Strategy strategy;
                        // Only the first result's first strategy is reported; it stays null when
                        // that result has no strategies, and the listener still receives the null.
                        if (domainVoList.get(0) != null && domainVoList.get(0).strategies != null && domainVoList.get(0).strategies.size() > 0) {
                            strategy = domainVoList.get(0).strategies.get(0);
                        } else {
                            strategy = null;
                        }
                        String domainName;
                        // Each result is matched to a row by domain name, and results for names
                        // not in the list are skipped. Example: a result with money 150.0 and
                        // period 36 for the domain at row 0 sets that row's money and period and
                        // appends money 150.0, period 36 and the name to periodList.
                        for (DomainStrategyResultVo vo : domainVoList) {
                            domainName = vo.domainName;
                            int index = indexOfDomainName(domainName);
                            if (index > -1) {

                                mList.get(index).ok.ok.money = vo.money;
                                mList.get(index).ok.ok.period = vo.period;
                                Map<String, String> p = new HashMap<>();
                                p.put("money", String.valueOf(vo.money));
                                p.put("period", String.valueOf(vo.period));
                                p.put("domainName", vo.domainName);
                                // Earlier entries stay in periodList, so onPeriod receives the
                                // full history, possibly with several entries for one domain. It
                                // is called once per matched result.
                                periodList.add(p);
                                listener.onPeriod(periodList);
                            }
                        }
                        // Rebinding after the loop makes getView reread each new period, which
                        // resets the stepper position and the shown expiry date.
                        notifyDataSetChanged();
                        //暴露出相应的 订单策略
                        listener.onStrategyResultCallback(strategy);
                    }
                });
    }

    /**
     * Keeps the activity for building batch parameters and creates the inflater that getView uses
     * for new rows.
     */
    public DomainOKAdapter(DomainListConfirmOrderActivity activity, boolean buyMode, DomainOKListener listener) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.buyMode = buyMode;
        this.listener = listener;
    }

    @Override
    public void setList(List<DomainListConfirmOrderActivity.DomainItemWrapper> voList) {
        // The superclass stores the list first; strategyParams is rebuilt only for a non-empty
        // list, so a null or empty list leaves the previous params in place.
        super.setList(voList);
        if (voList != null && voList.size() > 0) {
            strategyParams = new ArrayList<>(voList.size());
            for (DomainListConfirmOrderActivity.DomainItemWrapper wrapper : voList) {
                // Null wrappers get no map, so strategyParams can end up shorter than the list.
                if (wrapper == null) {
                    continue;
                }
                final Map<String, Object> map = new HashMap<>();
                map.put("action", wrapper.vo.action);
                map.put("period", wrapper.vo.period);
                map.put("productId", wrapper.vo.productId);
                map.put("domainName", wrapper.vo.domainName);
                // domainIgnoreCheck is the negation of the row's platinumTerms flag.
                map.put("domainIgnoreCheck", !wrapper.vo.platinumTerms);
                strategyParams.add(map);
            }
        }
    }

    public double getTotalNeedToPay() {
        if (mList != null && mList.size() > 0) {
            // Sums the money of checked rows with BigDecimal rather than adding doubles directly;
            // for example, checked rows at 10.5 and 20.0 give 30.5. Each BigDecimal is built from
            // the double itself, so the double's exact binary value is what gets added.
            BigDecimal totleCore = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_UP);
            for (DomainListConfirmOrderActivity.DomainItemWrapper wrapper : mList) {
                if (wrapper.ok.isChecked) {
                    BigDecimal domainItemBigDecimal = new BigDecimal(wrapper.ok.ok.money);
                    totleCore = totleCore.add(domainItemBigDecimal);
                }
            }
            return totleCore.doubleValue();
        } else {
            return 0;
        }
    }

    /**
     * Counts rows whose ok.isChecked is set; getView shows this count against mList.size() on the
     * first row in buy mode.
     */
    public final int countChecked() {
        int checked = 0;
        for (DomainListConfirmOrderActivity.DomainItemWrapper wrapper : mList) {
            if (wrapper.ok.isChecked) {
                checked++;
            }
        }
        return checked;
    }

    /**
     * getView writes these in buy mode for each row it binds, so they hold the values of the last
     * row bound. selectedYears starts at 1.
     */
    public int selectedYears = 1;
    public double yearlyPrice;
    /**
     * Only appended to in this adapter: both fetch callbacks add one map per updated row and pass
     * the whole list to onPeriod.
     */
    public List<Map<String, String>> periodList = new ArrayList<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // years collects the selectable year counts for the stepper outside buy mode.
        ViewHolder holder = null;
        List<Integer> years = new ArrayList<>();


        // A new row view is inflated and its child views are cached in a ViewHolder stored as the
        // tag. Recycled views reuse that holder, so any property not set on every bind carries
        // over from the row shown before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_domain_ok, null);
            holder = new ViewHolder();
            holder.checkBox  = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.expireDate =  (TextView) convertView.findViewById(R.id.expireDate);
            holder.domainName =  (TextView) convertView.findViewById(R.id.domainName);
            holder.ownerInfo =  (TextView) convertView.findViewById(R.id.ownerInfo);
            holder.tipTextView =  (TextView) convertView.findViewById(R.id.tip_textView);
            holder.descInfo = (TextView) convertView.findViewById(R.id.descInfo);
            holder.renewMoney = (TextView) convertView.findViewById(R.id.renewMoney);
            holder.redeemDesc = (TextView) convertView.findViewById(R.id.redeemDesc);
            holder.addSubWidget =  (KAddSubEditWidget) convertView.findViewById(R.id.addsub);
            holder.addSubContainer = (LinearLayout) convertView.findViewById(R.id.addsub_container);
            holder.domainTipsLayout = (LinearLayout) convertView.findViewById(R.id.domain_tips_layout);
            holder.domainTipText = (TextView) convertView.findViewById(R.id.domain_tip_text);

            // The tips layout is hidden once when the row is inflated and is not touched again
            // here.
            holder.domainTipsLayout.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (buyMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The selected count is shown only on the first row, as a header for the whole list.
            holder.descInfo.setText("已选域名(" + countChecked() + "/" + mList.size() + ")");
            if (position == 0) {
                holder.descInfo.setVisibility(View.VISIBLE);
            } else {
                holder.descInfo.setVisibility(View.GONE);
            }
        } else {
            holder.descInfo.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        }



        //redeem mode
        holder.redeemDesc.setText(getActivity().getString(R.string.redeem_period_1_year));


        final DomainListConfirmOrderActivity.DomainItemWrapper wrapper = mList.get(position);

        if (wrapper != null) {
            if (!TextUtils.isEmpty(wrapper.vo.expireDate)) {//到期时间
                holder.expireDate.setVisibility(View.VISIBLE);
                try {
                    // expireDate holds epoch milliseconds as a string. The date shown is that
                    // value plus the row's period in months, so a period of 24 shows a date two
                    // years later.
                    long date = Long.parseLong(wrapper.vo.expireDate);
                    long expireMillis = addMonthsToMilli(date, wrapper.ok.ok.period);
                    String content = String.format(
                            getActivity().getResources().getString(R.string.ecs_order_new_expire_format),
                            DateUtil.getDate(expireMillis));
                    // The span colours everything after the length of the prefix string, which is
                    // the formatted date, in the subtle text colour; this relies on the format
                    // string beginning with that prefix.
                    int start = getActivity().getResources().getString(
                            R.string.ecs_order_new_expire_prefix).length();
                    int end = content.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                            getActivity(), R.color.text_subtle)), start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.expireDate.setText(style);
                }catch (Exception e){}

            } else {
                holder.expireDate.setVisibility(View.GONE);
            }
            holder.domainName.setText(wrapper.vo.domainName); //域名
            if (!TextUtils.isEmpty(wrapper.vo.owner)) {
                holder.ownerInfo.setVisibility(View.VISIBLE);
                holder.ownerInfo.setText(wrapper.vo.owner);
            } else {
                holder.ownerInfo.setVisibility(View.GONE);
            }
            //选中域名的价格
            String mode = mContext.getString(R.string.order_rmb_symbol) + "%.2f";
            // Shows the price with two decimals after the currency symbol, so 150.0 renders as the
            // symbol followed by 150.00.
            holder.renewMoney.setText(String.format(mode, wrapper.ok.ok.money));

            //获取网络状态
            networkState = NetworkStateNotify.getNetworkState(activity, null);

            //显示校验消息
            holder.tipTextView.setVisibility(View.GONE); //消息默认不显示
            holder.checkBox.setEnabled(true); //复选框默认可用
            holder.addSubWidget.setEnabled(true);
            // Status "1" shows the message, disables the checkbox and stepper and replaces the
            // price with "--". Status "2" only shows the message. Any other value keeps the
            // defaults set just above.
            if (wrapper.ok != null && !TextUtils.isEmpty(wrapper.ok.validateStatus)) {
                if ("1".equals(wrapper.ok.validateStatus)) {
                    holder.tipTextView.setVisibility(View.VISIBLE);
                    holder.tipTextView.setText(wrapper.ok.validateMessage);
                    holder.checkBox.setEnabled(false);
                    holder.renewMoney.setText("--");
                    holder.addSubWidget.setEnabled(false);
                } else if ("2".equals(wrapper.ok.validateStatus)) {
                    holder.tipTextView.setVisibility(View.VISIBLE);
                    holder.tipTextView.setText(wrapper.ok.validateMessage);
                }
            }


            // Redeem rows hide the stepper and show the one-year text set earlier; every other
            // action gets a stepper.
            if (DomainActionEnum.REDEEM.getValue().equals(wrapper.vo.action)) {
                holder.redeemDesc.setVisibility(View.VISIBLE);
                holder.addSubContainer.setVisibility(View.GONE);
            } else {
                holder.redeemDesc.setVisibility(View.GONE);
                if (buyMode) {
                    holder.addSubContainer.setVisibility(View.VISIBLE);
                    int currentNumberIndex;
                    // Maps a period in months to a year count, from 24 to 2 up to 120 to 10. A
                    // period of 12 and any value not listed both fall to 1, so a period of 18
                    // months shows as 1 year.
                    switch (wrapper.ok.ok.period) {
                        case 24:
                            currentNumberIndex = 2;
                            break;
                        case 36:
                            currentNumberIndex = 3;
                            break;
                        case 48:
                            currentNumberIndex = 4;
                            break;
                        case 60:
                            currentNumberIndex = 5;
                            break;
                        case 72:
                            currentNumberIndex = 6;
                            break;
                        case 84:
                            currentNumberIndex = 7;
                            break;
                        case 96:
                            currentNumberIndex = 8;
                            break;
                        case 108:
                            currentNumberIndex = 9;
                            break;
                        case 120:
                            currentNumberIndex = 10;
                            break;
                        default:
                            currentNumberIndex = 1;
                            break;
                    }

                    Arrays.asList(getActivity().getResources().getStringArray(R.array.domain_year));

                    // Buy mode allows 1 to 10 years regardless of the row's maxPeriod.
                    holder.addSubWidget.setTextAppend("年");
                    holder.addSubWidget.setMinNum(1);
                    holder.addSubWidget.setMaxNum(10);

                    // The action frequency is 0 when networkState is -1 and 1 otherwise.
                    if (networkState != -1) {
                        holder.addSubWidget.setActionFrequency(1);
                    } else {
                        holder.addSubWidget.setActionFrequency(0);
                    }

                    holder.addSubWidget.setCurrentNumber(currentNumberIndex);

                    // Derives a per-year price from the row total: money 150.0 for a period of 36
                    // gives 3 years and 50.0 per year. The divisor is at least 1, so it cannot be
                    // zero.
                    selectedYears = currentNumberIndex;
                    double price = wrapper.ok.ok.money;
                    yearlyPrice = price / selectedYears;

                } else {
                    int pos = 1;
                    // Builds the years 1 to n for which 12 times n does not exceed maxPeriod, and
                    // picks the one that matches the current period. For example, maxPeriod 36 and
                    // period 24 give [1, 2, 3] with position 2. A period that matches no year in
                    // range leaves the position at 1.
                    for (int i = 1; (12 * i) <= wrapper.ok.ok.maxPeriod; i++) {
                        years.add(i);
                        if ((i * 12) == wrapper.ok.ok.period) {
                            pos = i;
                        }
                    }
                    // When maxPeriod is under 12 the list is empty and the stepper is hidden.
                    if (CollectionUtils.isNotEmpty(years)) {
                        holder.addSubContainer.setVisibility(View.VISIBLE);
                        holder.addSubWidget.setTextAppend("年");
                        holder.addSubWidget.setMinNum(years.get(0));
                        holder.addSubWidget.setMaxNum(years.get(years.size() - 1));
                        if (networkState != -1) {
                            holder.addSubWidget.setActionFrequency(1);
                        } else {
                            holder.addSubWidget.setActionFrequency(0);
                        }
                        holder.addSubWidget.setCurrentNumber(pos);
                    } else {
                        holder.addSubContainer.setVisibility(View.GONE);
                    }
                }

                // A new callback is attached on each bind, so a recycled stepper reports for the
                // row it now shows.
                holder.addSubWidget.setCallback(new NumberChangeCallback(wrapper.vo, buyMode));
            }
        }

        holder.checkBox.setChecked(wrapper.ok.isChecked);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up from the captured position when the click happens, and its
                // flag is flipped. The adapter does not call notifyDataSetChanged here.
                DomainListConfirmOrderActivity.DomainItemWrapper realWrapper = mList.get(position);
                realWrapper.ok.isChecked = !realWrapper.ok.isChecked;
                if (listener != null) {
                    listener.selectOKItem(position, realWrapper.ok.isChecked);
                }
            }
        });

        return convertView;
    }

    public final long addMonthsToMilli(long ms, int months) {
        // Adds months by setting MONTH past its range and letting the Calendar carry the excess
        // into the year, in the default time zone. For example, month index 10 plus 12 gives 22,
        // which resolves to the same month one year later.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + months);
        return calendar.getTimeInMillis();
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder{
        public CheckBox checkBox;
        public TextView expireDate;
        public TextView domainName;
        public TextView ownerInfo;
        public TextView tipTextView;
        public TextView descInfo;
        public TextView renewMoney;
        public TextView redeemDesc;
        public KAddSubEditWidget addSubWidget;
        public LinearLayout addSubContainer;

        public LinearLayout domainTipsLayout;
        public TextView domainTipText;
    }

    //==========================================增减数量============================================
    //修改期限后重新获取对应期限的价格
    public class NumberChangeCallback implements KAddSubEditWidget.AddSubWidgetCallback {

        /**
         * buyFlag picks the fetch path and the tracking event; orderParams is the row's vo,
         * captured at bind time.
         */
        public boolean buyFlag;
        public OrderParamsVO orderParams;

        public NumberChangeCallback(OrderParamsVO orderParams, boolean flag) {
            this.orderParams = orderParams;
            this.buyFlag = flag;
        }

        @Override
        public void onNumberChange(int number, String numberStr) {
            // The stepper reports years, which are converted to months, so 3 becomes 36.
            if (buyFlag) {
                //购买
                fetchBatchStrategy(orderParams, number * 12);
            } else {
                //调用接口1
                fetchStrategy(orderParams, number * 12);
            }
            // Counts one tracking event per change, under a category chosen by buyFlag.
            if (buyFlag) {
                TrackUtils.count("Domain_Reg", "ChangeTime_Buy");
            } else {
                TrackUtils.count("Domain_Con", "ChangeTime_Redeem");
            }
        }

        @Override
        public void canNotAdd(int number, String numberStr) {

        }

        @Override
        public void canNotSub(int number, String numberStr) {

        }
    }

    /**
     * 域名策略接口调用
     *
     */
    public void fetchStrategy(final OrderParamsVO orderParams, int month) {
        // Requests pricing for a single domain at the given period in months; unlike
        // fetchBatchStrategy, it has no fallback call when it fails.
        Mercury.getInstance().fetchData(
                new GetStrategy(orderParams.domainName, orderParams.productId,
                        orderParams.action, month),
                Conditions.make(false, false, true),
                new DefaultCallback<CommonMobileResult<DomainStrategyResultVo>>(mContext, "", mContext.getString(R.string.action_loading)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // Both branches show the same toast. Only the -1 state goes on to restore
                        // the row as it was.
                        if (networkState != -1) {
                            AliyunUI.showNewToast(exception.getMessage(), 2);
                            return;
                        } else {
                            AliyunUI.showNewToast(exception.getMessage(), 2);
                        }
                        // Looks up the row by domain name in buy mode and by sale id otherwise.
                        int index = buyMode ? indexOfDomainName(orderParams.domainName) : indexOfSaleId(orderParams.saleId);
                        if (index > -1) {
                            // This line is reached only when networkState is -1, because the other
                            // branch returns. The row keeps its own price and period, and the
                            // rebind puts its stepper back on that period.
                            notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFail(Object errCode) {
                        // A failure only runs the default handling, so the row's price and period
                        // stay as they were.
                        super.onFail(errCode);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<DomainStrategyResultVo> result) {
                        super.onSuccess(result);
                        // A missing result or missing payload stops here without touching the row
                        // or the listener.
                        if (result == null) return;
                        if (result.result == null) return;

                        final String action = result.result.action;
                        int period = result.result.period;
                        String productId = result.result.productId;
                        double money = result.result.money;

                        final DomainStrategyResultVo.Strategy strategy;
                        // As in the batch path, only the first strategy is reported, and it may be
                        // null.
                        if (result.result.strategies != null && result.result.strategies.size() > 0) {
                            strategy = result.result.strategies.get(0);
                        } else {
                            strategy = null;
                        }

                        //购买或者赎回的数据与列表数据对应起来
                        int index = buyMode ?
                                indexOfDomainName(orderParams.domainName) :
                                indexOfSaleId(orderParams.saleId);
                        // The row is matched by the request's own key; the response's domain name
                        // goes only into the periodList entry. No notifyDataSetChanged follows
                        // here, and the listener is called only when the row is found.
                        if (index > -1) {
                            mList.get(index).ok.ok.money = result.result.money;
                            mList.get(index).ok.ok.period = result.result.period;
                            Map<String, String> p = new HashMap<>();
                            p.put("money", String.valueOf(result.result.money));
                            p.put("period", String.valueOf(result.result.period));
                            p.put("domainName", result.result.domainName);
                            periodList.add(p);
                            listener.onPeriod(periodList);

                            //暴露相应的数据
                            listener.onStrategyResultCallback(strategy);
                        }
                    }
                });
    }
}
