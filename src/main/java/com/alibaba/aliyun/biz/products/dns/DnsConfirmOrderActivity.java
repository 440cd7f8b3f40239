/*
 * Shows an order confirmation screen for renewing one DNS product instance, which arrives in the
 * launching intent, then creates the renewal order and hands off to payment. onCreate wires the
 * views and the adapter, then prepareRenewOrder fetches the pending renewal. On success it builds
 * the single list row, seeds a price if the response has one, and calls fetchRenewPeriods. That
 * call fills the period picker and, when no price is known or the prepared period is not offered,
 * prices the first period. A picker choice runs queryRenewPrice, which stores the price and period
 * and refreshes the row expiry, the row price and the bottom summary in that order. Committing
 * sends selectedPeriod to create the order.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.CreateRenewOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.PrepareRenewOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.QueryRenewPeriod;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.QueryRenewPrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.PrepareRenewOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.QueryRenewPriceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.RenewPeroid;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the adapter's OrderListener so the adapter can call deleteUnpay on this activity.
 */
public class DnsConfirmOrderActivity extends AliyunBaseActivity implements DnsConfirmOrderAdapter.OrderListener {
    /**
     * Intent key under which launch stores the product; onCreate reads it back with
     * getParcelableExtra, so the product must be Parcelable.
     */
    public static final String EXTRA_DNS_PRODUCT = "dns_product";

    public KAliyunHeader2 header;
    public ListView listView;
    public ConfirmOrderBottomView bottomView;

    public DnsConfirmOrderAdapter adapter;
    public DescribeDnsProductInstancesResult.DnsProduct product;
    /**
     * Renewal length in months that is sent with the order. 0 means no period is known yet, and
     * createRenewOrder does nothing while it stays 0.
     */
    public int selectedPeriod = 0;
    public List<RenewPeroid> renewPeriods;
    /**
     * Price for the selected period. While it is null, updateSummary shows zero totals and keeps
     * commit disabled.
     */
    public QueryRenewPriceResult renewPriceResult;

    /**
     * Picker index last chosen by the user. It stays -1 until the picker listener writes it.
     */
    public int selectedIndex = -1;

    /**
     * Backing list handed to the adapter. It holds at most one row, and each successful prepare
     * call rebuilds it.
     */
    public List<ItemWrapper> items = new ArrayList<>();

    /**
     * One list row: entity carries the current expiry and the prices, and newExpireTime carries
     * the expiry after the renewal.
     */
    public class ItemWrapper {
        public long newExpireTime;
        public PrepareRenewOrderResult entity;
        public String domainName;// 域名
    }

    public static void launch(Activity activity, DescribeDnsProductInstancesResult.DnsProduct product) {
        Intent intent = new Intent(activity, DnsConfirmOrderActivity.class);
        intent.putExtra(EXTRA_DNS_PRODUCT, product);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dns_list_order);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        listView = (ListView) findViewById(R.id.list_content);
        bottomView = (ConfirmOrderBottomView) findViewById(R.id.dns_bottomLayout);

        // May be null if the extra is absent; enableActions keeps commit disabled when the product
        // or its instanceId is missing.
        product = getIntent().getParcelableExtra(EXTRA_DNS_PRODUCT);

        // Order matters here: initView disables actions before any data arrives, and setupAdapter
        // must create the adapter before the prepare callback calls adapter.setList.
        initView();
        setupAdapter();
        prepareRenewOrder();
        initExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initExtras() {}

    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle(getString(R.string.order_confirm));

        // Stays disabled until updateSummary finds a price and at least one orderable row.
        enableActions(false);

        bottomView.setListener(new ConfirmOrderBottomView.ConfirmListener() {
            @Override
            public void onCommitOrder() {
                createRenewOrder();
            }

            @Override
            public void onProtocolClicked() {
                WindvaneActivity.launch(DnsConfirmOrderActivity.this, "https://m.cloud.example/product/dns/agreement",
                        DnsConfirmOrderActivity.this.getString(R.string.domain_dns_order_enterprise_service_clause));
            }
        });
        bottomView.setProtocol(getString(R.string.domain_dns_order_enterprise_service_clause));
    }

    /**
     * Fetches the pending renewal for this instance and rebuilds the list row from it. This is
     * also the reload path after deleteUnpay.
     */
    public final void prepareRenewOrder() {
        Mercury.getInstance().fetchData(
                new PrepareRenewOrder(product.instanceId),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<PrepareRenewOrderResult>>(DnsConfirmOrderActivity.this, "", getString(R.string.msg_loading)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onFail(Object errorResult) {
                        super.onFail(errorResult);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<PrepareRenewOrderResult> result) {
                        super.onSuccess(result);
                        // An empty response clears the money text and disables commit, and the
                        // period fetch is skipped.
                        if (result == null || result.result == null) {
                            bottomView.setMoney("");
                            enableActions(false);
                            return;
                        }

                        // Clearing first makes a reload replace the row instead of appending a
                        // second one.
                        items.clear();
                        ItemWrapper itemWrapper = new ItemWrapper();
                        // The response is copied into a fresh object, so shifting the row's expiry
                        // leaves result.result unchanged.
                        itemWrapper.entity = new PrepareRenewOrderResult();
                        copyOrderFields(itemWrapper.entity, result.result);
                        // The prepare response carries the expiry after renewal. Stepping it back
                        // by the period shows the current expiry, so a period of 12 moves it back
                        // one year. updateExpireTime recomputes it the same way from the selected
                        // period.
                        itemWrapper.entity.expireTime = subtractMonths(result.result.expireTime, result.result.period);
                        itemWrapper.domainName = product.domain;
                        items.add(itemWrapper);
                        adapter.setList(items);

                        // Taken from the prepared order so that commit works before the user picks
                        // a period.
                        selectedPeriod = result.result.period;

                        // A price is seeded only when both price strings are present and the
                        // period is positive. Otherwise updateSummary shows zeros until
                        // queryRenewPrice supplies a price.
                        if (!TextUtils.isEmpty(result.result.originPrice) && !TextUtils.isEmpty(result.result.tradePrice) && result.result.period > 0) {
                            renewPriceResult = new QueryRenewPriceResult();
                            renewPriceResult.expireTime = result.result.expireTime;
                            renewPriceResult.originPrice = result.result.originPrice;
                            renewPriceResult.tradePrice = result.result.tradePrice;
                            updateExpireTime(renewPriceResult.expireTime, true);
                        }
                        updateSummary();
                        // The prepared period is passed on so the picker can preselect the
                        // matching entry.
                        fetchRenewPeriods(result.result.period);
                    }
                });
    }

    /**
     * Copies exactly these seven fields, and fields not listed keep their defaults in dest.
     */
    public final void copyOrderFields(PrepareRenewOrderResult dest, PrepareRenewOrderResult src) {
        dest.instanceId = src.instanceId;
        dest.status = src.status;
        dest.orderId = src.orderId;
        dest.originPrice = src.originPrice;
        dest.tradePrice = src.tradePrice;
        dest.expireTime = src.expireTime;
        dest.period = src.period;
    }

    /**
     * Relies on Calendar being lenient: an out-of-range month rolls into the year. For example,
     * March (month 2) minus 12 gives -10, which normalizes to March of the previous year. A day
     * past the new month's end spills over, so March 31 minus 1 lands in early March.
     */
    public final long subtractMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - months);
        return calendar.getTimeInMillis();
    }

    /**
     * Mirror of subtractMonths. November (month 10) plus 3 gives 13, which normalizes to February
     * of the next year.
     */
    public final long addMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + months);
        return calendar.getTimeInMillis();
    }

    /**
     * 更新到期时间
     */
    public final void updateExpireTime(long expireTime, boolean refresh) {
        // Touches only the first row and does nothing when the adapter has no rows.
        List<ItemWrapper> dataList = adapter.getList();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        ItemWrapper itemWrapper = dataList.get(0);
        itemWrapper.newExpireTime = expireTime;

        if (itemWrapper.entity != null) {
            // The current expiry is the new expiry minus selectedPeriod, so callers must set
            // selectedPeriod before calling; queryRenewPrice does this.
            dataList.get(0).entity.expireTime = subtractMonths(expireTime, selectedPeriod);
        }

        // Passing false lets a caller defer the redraw to a later update in the same pass.
        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    private void enableActions(boolean enable) {
        // The argument is overridden to false unless a product with a non-empty instanceId is
        // present.
        boolean valid = product != null && !TextUtils.isEmpty(product.instanceId);
        enable = valid && enable;

        bottomView.enableCommitOrder(enable);
        bottomView.enableActionItem(enable);
    }

    private void setupAdapter() {
        adapter = new DnsConfirmOrderAdapter(DnsConfirmOrderActivity.this, this);
        listView.setAdapter(adapter);
    }

    /**
     * Shows zero totals and disables commit when there is no price, no adapter or no orderable
     * row. Otherwise it shows the orderable count, the adapter's total offer money and the trade
     * price.
     */
    public final void updateSummary() {
        if (renewPriceResult == null || adapter == null || adapter.getCanOrderDataSize() <= 0) {
            bottomView.setDesc("0", getString(R.string.dns_title), "0.00");
            bottomView.setMoney("0.00");
            enableActions(false);
            return;
        }

        String count = String.valueOf(adapter.getCanOrderDataSize());
        bottomView.setDesc(count, getString(R.string.dns_title), adapter.getTotalOfferMoney());
        bottomView.setMoney(String.valueOf(renewPriceResult.tradePrice));
        enableActions(true);
    }

    /**
     * Overwrites both prices on the first row's entity. A null price result or an empty list
     * leaves everything unchanged.
     */
    public final void updateFirstItemPrice(QueryRenewPriceResult priceResult, boolean refresh) {
        if (priceResult == null) {
            return;
        }
        List<ItemWrapper> dataList = adapter.getList();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        PrepareRenewOrderResult orderResult = dataList.get(0).entity;
        if (orderResult != null) {
            orderResult.originPrice = priceResult.originPrice;
            orderResult.tradePrice = priceResult.tradePrice;
        }

        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消订单
     */
    @Override
    public void deleteUnpay(String orderId) {
        // Reloads the prepared renewal, which rebuilds the row, the price and the period picker.
        prepareRenewOrder();
    }

    public final void createRenewOrder() {
        // With no period known there is nothing to order, so the commit returns silently.
        if (selectedPeriod == 0) {
            return;
        }
        Mercury.getInstance().fetchData(new CreateRenewOrder(product.instanceId, selectedPeriod),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(DnsConfirmOrderActivity.this, "", getString(R.string.order_creating)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        if (result == null || result.result == null) {
                            AliyunUI.showNewToast(DnsConfirmOrderActivity.this.getString(R.string.order_create_fail), 2, 0);
                            return;
                        }

                        // The plain result's string value is the new order id, and an empty id is
                        // treated as a creation failure.
                        String orderId = result.result.stringValue;
                        if (!TextUtils.isEmpty(orderId)) {
                            PayUtils.gotoYunProductPay(DnsConfirmOrderActivity.this, orderId, PayUtils.NativePayType.DNS);
                            // Closes this screen once payment has been launched.
                            DnsConfirmOrderActivity.this.finish();
                        } else {
                            AliyunUI.showNewToast(DnsConfirmOrderActivity.this.getString(R.string.order_create_fail), 2, 0);
                        }
                    }
                });
    }

    /**
     * Loads the selectable renewal periods, fills the picker and preselects the entry whose period
     * equals the prepared one.
     */
    public final void fetchRenewPeriods(final int period) {
        // 拉取续费数据
        Mercury.getInstance().fetchData(new QueryRenewPeriod(),
                new GenericsCallback<CommonMobileResult<java.util.List<RenewPeroid>>>() {
                    @Override
                    public void onSuccess(CommonMobileResult<List<RenewPeroid>> result) {
                        super.onSuccess(result);
                        if (result == null || result.result == null) {
                            return;
                        }
                        renewPeriods = result.result;
                        if (renewPeriods == null || renewPeriods.size() <= 0) {
                            return;
                        }

                        // Options are set before the preselection below, so the selection index
                        // refers to the new list.
                        showPeriodPicker();

                        int index = -1;
                        // The loop does not break, so if several entries match, the last match
                        // sets the text, the selection and the index.
                        for (int i = 0; i < renewPeriods.size(); i++) {
                            if (renewPeriods.get(i).period == period) {
                                bottomView.setOptionText(renewPeriods.get(i).name);
                                bottomView.setOptionSelection(i);
                                index = i;
                            }
                        }

                        // Falls back to pricing the first entry. For example, a prepared period of
                        // 12 with offered periods 1, 3 and 6 leaves index at -1, so index 0 is
                        // queried and selectedPeriod becomes that entry's period.
                        if (renewPriceResult == null || index == -1) {
                            queryRenewPrice(0);
                        }
                    }
                });
    }


    /**
     * 查询续费价格
     */
    public final void queryRenewPrice(final int index) {
        // index must be valid for renewPeriods; the callers pass 0 after a non-empty check or a
        // bounds-checked picker index. selectedPeriod changes only on success, so a failed query
        // keeps the previous period.
        final int period = renewPeriods.get(index).period;
        Mercury.getInstance().fetchData(new QueryRenewPrice(product.instanceId, period),
                new DefaultCallback<CommonMobileResult<QueryRenewPriceResult>>(DnsConfirmOrderActivity.this, "", getString(R.string.order_describing_price)) {
                    @Override
                    public void onSuccess(CommonMobileResult<QueryRenewPriceResult> result) {
                        super.onSuccess(result);
                        if (result == null || result.result == null) {
                            return;
                        }
                        renewPriceResult = result.result;
                        selectedPeriod = period;

                        bottomView.setOptionText(renewPeriods.get(index).name);
                        bottomView.setOptionSelection(index);

                        // 更新到期时间
                        updateExpireTime(renewPriceResult.expireTime, false);
                        // 更新商品价格
                        updateFirstItemPrice(renewPriceResult, true);
                        // 更新价格信息
                        updateSummary();
                    }
                });
    }

    /**
     * Options are added in list order, so a picker index maps directly to the same index in
     * renewPeriods.
     */
    public final void showPeriodPicker() {
        ArrayList<String> options = new ArrayList<>();
        for (RenewPeroid peroid : renewPeriods) {
            options.add(peroid.name);
        }
        bottomView.setOptionList(options, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index, int option2, int option3) {
                // Ignores indexes outside the current period list, for example after a reload has
                // replaced it.
                if (renewPeriods == null || index >= renewPeriods.size() || index < 0) {
                    return;
                }
                RenewPeroid renewPeroid = renewPeriods.get(index);
                selectedIndex = index;
                if (renewPeroid != null) {
                    bottomView.setOptionText(renewPeroid.name);
                }
                // A negative period shows a prompt to choose a renewal time instead of querying a
                // price.
                if (renewPeroid.period >= 0 && selectedIndex >= 0) {
                    queryRenewPrice(selectedIndex);
                } else {
                    AliyunUI.showToast(DnsConfirmOrderActivity.this.getString(R.string.order_select_renew_time));
                }
            }
        });
    }
}
