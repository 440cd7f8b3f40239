/*
 * Lets a bidder change the proxy bid on one domain auction. onCreate binds the views and calls
 * loadAuctionDetail, whose result goes through showAuctionDetail to bindAuctionDetail. That method
 * sets the widget's minimum and starting value to price plus bidRate and enables confirm.
 * onConfirm sends the widget's number with aucSessionId and closes the screen on success, and
 * onCancel simply closes it.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainAuctionDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealModifyProxyPrice;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;

@Route(path = "/dtrade/proxyprice", extras = -2147483647)
public class DomainModifyProxyPriceActivity extends AliyunBaseActivity {
    @Autowired
    public String domainName;
    @Autowired
    public String aucSessionId;

    public TextView confirmTextView;
    public KAddSubEditWidget addSubWidget;

    private void initViews() {
        confirmTextView = (TextView) findViewById(R.id.confirm_textView);
        addSubWidget = (KAddSubEditWidget) findViewById(R.id.addsub_ew);
    }

    /**
     * Both values travel as extras with the same names, and injection writes them into domainName
     * and aucSessionId.
     */
    public static void launch(Activity activity, String domainName, String aucSessionId) {
        ARouter.getInstance().build("/dtrade/proxyprice").withString("domainName",domainName)
                .withString("aucSessionId",aucSessionId)
                .navigation(activity);

    }

    /**
     * The detail is bound only when both the result and its payload are non-null. Otherwise the
     * form stays as it was laid out.
     */
    public final void loadAuctionDetail() {
        Mercury.getInstance().fetchData(
                DomainTradeActionHandler.getDomainAuctionDetailRequest(domainName, aucSessionId, true),
                new DefaultCallback<CommonMobileResult<DomainAuctionDetail>>(this, getString(R.string.msg_api_waiting)) {
                @Override
                public void onSuccess(CommonMobileResult<DomainAuctionDetail> result) {
                    super.onSuccess(result);
                    if (result != null && result.result != null) {
                        DomainModifyProxyPriceActivity.showAuctionDetail(DomainModifyProxyPriceActivity.this, result.result);
                    }
                }
            }
        );

    }

    /**
     * Sends the widget's text as entered. finish is called only in onSuccess, so a failed call
     * leaves the screen open.
     */
    public final void submitProxyPrice() {
        DomainDealModifyProxyPrice req = new DomainDealModifyProxyPrice(aucSessionId, addSubWidget.getNumberText());
        Mercury.getInstance().fetchData(
                req, new DefaultCallback<CommonMobileResult<Object>>(this, getString(R.string.msg_api_waiting)) {
            @Override
            public void onSuccess(CommonMobileResult<Object> result) {
                super.onSuccess(result);
                finish();
            }
        });
    }

    public static TextView getConfirmTextView(DomainModifyProxyPriceActivity activity) {
        return activity.confirmTextView;
    }

    public static void showAuctionDetail(DomainModifyProxyPriceActivity activity, DomainAuctionDetail detail) {
        activity.bindAuctionDetail(detail);
    }

    /**
     * Example: price "100" and bidRate "5" give 105.0, so the widget starts at 105 and cannot go
     * lower, and confirm stays enabled only for 105 or more. A null or non-numeric price or
     * bidRate makes Double.valueOf throw before any view changes.
     */
    public final void bindAuctionDetail(DomainAuctionDetail detail) {
        if (detail == null) {
            return;
        }

        double price = Double.valueOf(detail.price);
        double rate = Double.valueOf(detail.bidRate);
        final Double minPrice = price + rate;

        TextView curPriceTv = (TextView) findViewById(R.id.cur_price_tv);
        curPriceTv.setText("¥" + detail.price);

        confirmTextView.setEnabled(true);
        // intValue truncates, so 105.9 becomes 105 for both the widget minimum and the confirm
        // check.
        addSubWidget.setMinNum(minPrice.intValue());
        addSubWidget.setCurrentNumber(minPrice.intValue());
        addSubWidget.setCallback(new KAddSubEditWidget.AddSubWidgetCallback() {
            @Override
            public void canNotSub(int bound, String reason) {
            }

            @Override
            public void canNotAdd(int bound, String reason) {
            }

            @Override
            public void onNumberChange(int number, String numberStr) {
                DomainModifyProxyPriceActivity.getConfirmTextView(DomainModifyProxyPriceActivity.this).setEnabled(
                        number >= minPrice.intValue());
            }
        });
    }

    public void onCancel(View v) {
        finish();
    }

    /**
     * Confirm is enabled by bindAuctionDetail, and the widget callback then keeps it enabled only
     * while the number is at or above the minimum.
     */
    public void onConfirm(View v) {
        submitProxyPrice();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_modify_proxy_price);
        initViews();
        // Runs after initViews, because its callback writes into confirmTextView and addSubWidget.
        loadAuctionDetail();
    }
}
