/*
 * Shows one domain the seller has put up for sale and lets the seller act on it. The sale is
 * fetched by saleId, which arrives as a route extra, and stored in saleItem. bindSaleItem then
 * fills the rows, the main button and the overflow action sheet from it. The main button and the
 * sheet item each pass an action code and the sale to DomainTradeActionHandler. While an action
 * runs, actionPending is set; the sale is reloaded when the action succeeds, or on the next
 * onResume while the flag is still set.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeOnSaleItem;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetDomainOnsaleInfo;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卖家域名交易详情页面
 */
@Route(path = "/dtrade/seller/trade/detail", extras = -2147483647)
public class DomainSellerTradeDetailActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Filled from the "saleId" intent extra before onCreate uses it; it is the only key sent with
     * the sale-info request.
     */
    @Autowired
    public String saleId;

    public TextView introductionView;
    public UIActionSheet actionSheet;
    public List_1 domainList, priceList, fixedPriceList, startPriceList, typeList, statusList, lengthList, publishList, endList, expiredList;
    public MainButton actionButton;
    public KAliyunHeader2 header;
    public NestedPullToRefreshScrollView scrollView;
    // 操作后刷新数据
    public boolean actionPending = false;
    /**
     * Null until the first successful fetch; onClick and onActivityResult do nothing until then.
     * Each successful response replaces it, even with a null result.
     */
    public DomainTradeOnSaleItem saleItem;

    public DomainTradeActionHandler actionHandler;

    /**
     * Opens this screen through its route path, passing saleId under the same key the injector
     * reads.
     */
    public static void launch(Activity activity, String saleId) {
        ARouter.getInstance()
                .build("/dtrade/seller/trade/detail")
                .withString("saleId", saleId)
                .navigation(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (actionPending) {
            // Only reloads while an action is in flight. A normal resume keeps the data shown, and
            // the user can pull to refresh instead.
            loadSaleInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed to the action handler together with the current sale, once
        // saleItem has loaded.
        if (saleItem != null) {
            actionHandler.onActivityResult(requestCode, resultCode, data, saleItem.toTradeItem());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_seller_trade_detail);
        initView();
        // The handler is assigned after the fetch starts, but bindSaleItem reads it to name the
        // actions. So it must exist before the response is delivered.
        loadSaleInfo();
        actionHandler = new DomainTradeActionHandler(this);
    }

    private void initView() {
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightViewRes(R.drawable.ic_more_horiz_black);
        // The more button stays hidden until a sale has been bound, because actionSheet is only
        // built in bindSaleItem.
        header.hideRight();
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionSheet != null) {
                    actionSheet.showMenu();
                }
            }
        });
        domainList = (List_1) findViewById(R.id.domain_list);
        priceList = (List_1) findViewById(R.id.price_list);
        fixedPriceList = (List_1) findViewById(R.id.price_list1);
        startPriceList = (List_1) findViewById(R.id.price_list2);
        typeList = (List_1) findViewById(R.id.type_list);
        statusList = (List_1) findViewById(R.id.status_list);
        lengthList = (List_1) findViewById(R.id.length_list);
        publishList = (List_1) findViewById(R.id.publish_list);
        endList = (List_1) findViewById(R.id.end_list);
        expiredList = (List_1) findViewById(R.id.expired_list);
        introductionView = (TextView) findViewById(R.id.introduce_tv);
        actionButton = (MainButton) findViewById(R.id.main_btn);
        actionButton.setOnClickListener(this);
        scrollView = (NestedPullToRefreshScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // Pulling down re-runs the same fetch. Each of its three callbacks ends the
                // refresh animation.
                loadSaleInfo();
            }
        });
    }

    /**
     * Requests the on-sale info for saleId and binds the result. Success, failure and exception
     * all call onRefreshComplete so the pull-to-refresh indicator never stays spinning.
     */
    public final void loadSaleInfo() {
        Mercury.getInstance().fetchData(new DomainDealGetDomainOnsaleInfo(saleId),
                new GenericsCallback<CommonMobileResult<DomainTradeOnSaleItem>>() {
                    @Override
                    public void onSuccess(CommonMobileResult<DomainTradeOnSaleItem> result) {
                        super.onSuccess(result);
                        // A null wrapper leaves the previous saleItem and views untouched. A
                        // wrapper with a null result clears saleItem, and bindSaleItem then
                        // returns early.
                        if (result != null) {
                            saleItem = result.result;
                            bindSaleItem();
                        }
                        scrollView.onRefreshComplete();
                    }

                    @Override
                    public void onFail(Object errorResult) {
                        super.onFail(errorResult);
                        scrollView.onRefreshComplete();
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        scrollView.onRefreshComplete();
                    }
                });
    }

    public final void bindSaleItem() {
        if (saleItem == null) {
            return;
        }
        header.showRight();
        List<UIActionSheet.ActionSheetItem> actionSheetItemList = new ArrayList<>();
        // The sheet holds a single entry, action code 9, drawn in the warning color. Its code
        // comes back as optType when tapped.
        actionSheetItemList.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(9),
                UIActionSheet.COLOR_WRAN, 9));
        actionSheet = AliyunUI.makeExtendActionSheet(this, "", actionSheetItemList,
                new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position, final int optType) {
                        actionPending = true;
                        actionHandler.onTradeAction(optType, saleItem.toTradeItem(), null, new GenericsCallback<Object>() {
                            @Override
                            public void onSuccess(Object object) {
                                // The reload is started before the flag is cleared. A resume after
                                // this point therefore does not trigger a second reload.
                                loadSaleInfo();
                                actionPending = false;
                            }

                            @Override
                            public void onFail(Object errorResult) {
                                actionPending = false;
                            }

                            @Override
                            public void onException(HandlerException e) {
                                actionPending = false;
                            }
                        });

                    }
                });

        try {
            // The main button's action follows the seller's own listing state. For userOpenStatus
            // "normal" (compared ignoring case) the button gets code 8; for any other value,
            // including null, it gets 12. The code is kept in the tag so onClick can read it back.
            if ("NORMAL".equalsIgnoreCase(saleItem.userOpenStatus)) {
                actionButton.setText(actionHandler.getActionName(8));
                actionButton.setTag(8);
            } else {
                actionButton.setText(actionHandler.getActionName(12));
                actionButton.setTag(12);
            }

            // Any exception from here on stops binding at that step. For example, a null
            // productType throws on equals. Rows not yet reached keep whatever they showed before.
            domainList.setContent(saleItem.domainName);
            //一口价选选择协商
            if (saleItem.productType.equals("FIXED_PRICE_SELECTED")) {
                priceList.setVisibility(View.GONE);
                fixedPriceList.setVisibility(View.VISIBLE);
                startPriceList.setVisibility(View.VISIBLE);
                fixedPriceList.setContent(getString(R.string.account_money, saleItem.price));
                startPriceList.setContent(getString(R.string.account_money, saleItem.startPrice));
            } else {
                priceList.setVisibility(View.VISIBLE);
                fixedPriceList.setVisibility(View.GONE);
                startPriceList.setVisibility(View.GONE);
                priceList.setContent(getString(R.string.account_money, saleItem.price));
            }

            Resources resources = getResources();
            // The type row's label is found by looking up productType in a map built from the two
            // string arrays. A type missing from the map gives null content.
            HashMap typeFilterMap = DomainTradeUtils.getArrayMap(
                    resources.getStringArray(R.array.domain_trade_gotten_type_filter_value_2), resources
                            .getStringArray(R.array.domain_trade_gotten_type_filter));
            typeList.setContent((CharSequence) typeFilterMap.get(saleItem.productType));

            // The system status is checked before the seller's status and wins. For sysOpenStatus
            // "NORMAL" and userOpenStatus "CLOSED", the row shows domain_off_sale; if
            // sysOpenStatus is not NORMAL, it shows domain_sys_off_sale whatever the user status
            // is.
            if (!"NORMAL".equalsIgnoreCase(saleItem.sysOpenStatus)) {
                statusList.setContent(getString(R.string.domain_sys_off_sale));
            } else if (!"NORMAL".equalsIgnoreCase(saleItem.userOpenStatus)) {
                statusList.setContent(getString(R.string.domain_off_sale));
            } else {
                statusList.setContent(getString(R.string.domain_normal));
            }

            lengthList.setContent(String.valueOf(saleItem.domainLen));
            publishList.setContent(saleItem.publishTime);
            //长期由保
            endList.setContent(saleItem.isLongTerm() ? getString(R.string.long_term_time) : saleItem.endTime);
            // deadDate is converted with Long.valueOf and then formatted as a date. Any exception
            // here skips the introduction text below.
            expiredList.setContent(DateUtil.formatAsY4m2d2(Long.valueOf(saleItem.deadDate)));
            introductionView.setText(saleItem.introduction);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks count only on the main button and only once a sale is loaded. The action code is
        // the tag that bindSaleItem set, either 8 or 12.
        if (v.getId() == R.id.main_btn && saleItem != null) {
            actionPending = true;
            Integer optType = (Integer) actionButton.getTag();
            actionHandler.onTradeAction(optType, saleItem.toTradeItem(), null, new GenericsCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    loadSaleInfo();
                    actionPending = false;
                }

                @Override
                public void onFail(Object errorResult) {
                    actionPending = false;
                }

                @Override
                public void onException(HandlerException e) {
                    actionPending = false;
                }
            });
        }
    }
}
