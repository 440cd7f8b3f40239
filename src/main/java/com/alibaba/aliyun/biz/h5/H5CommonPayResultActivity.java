/*
 * Shows the outcome of a payment made in the in-app browser and offers follow-up actions for the
 * purchased product. onCreate reads the pay result, message, order id and platform from the
 * intent, starts an order lookup, then wires the header and buttons and draws the page once from
 * the intent data alone. When the lookup answers, its callback stores the commodity, order type,
 * banner and target URLs and the paid-callback URL, and refreshView draws the page again.
 * refreshView picks the icon and title from payResult and orderType and the button labels from
 * commodity. onClickDelegate uses the same commodity to choose where a button press leads, then
 * closes the activity.
 */
package com.alibaba.aliyun.biz.h5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.home.aliyun.Banner;
import com.alibaba.aliyun.biz.products.dshop.DnsMainActivity;
import com.alibaba.aliyun.biz.products.vh.VirtualHostManagerListActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.OrderInfoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.GetOrderInfo;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.network.CommonUriUtils;

/**
 * 自定义浏览器中的支付结果页
 */
public class H5CommonPayResultActivity extends AliyunBaseActivity implements View.OnClickListener {
    public static final String ORDER_TYPE_BUY = "activate";
    public static final String ORDER_TYPE_RENEW = "renew";
    /**
     * payResult from the intent is compared with these values case-sensitively, so "SUCCESS" would
     * render as the processing state.
     */
    public static final String JS_BRIDGE_CONST_PAY_FAILED = "failed";
    public static final String JS_BRIDGE_CONST_PAY_SUCCESS = "success";
    public static final String PROPHET_RELEASE = "https://prophetapi.data.aliyun.com/";
    /**
     * Intent extra keys read in onCreate; they also name the fields passed to the lookup and shown
     * on the page.
     */
    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS = "payResult";
    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE = "msg";
    public static final String JS_BRIDGE_PARAM_ORDER_ID = "orderId";
    public static final String JS_BRIDGE_PARAM_PLANTFORM = "plantform";
    /**
     * Commodity codes are compared with the lowercased commodity from the lookup, so both the
     * equals checks in onClickDelegate and the equalsIgnoreCase checks in refreshView match them.
     */
    public static final String COMMODITY_PROPHET = "prophet";
    public static final String COMMODITY_ECS = "ecs";
    public static final String COMMODITY_VIRTUALHOST = "virtualhost";
    public static final String COMMODITY_ECS_BANDWIDTH = "bandwidth_increce";
    public static final String COMMODITY_OSSBAG = "ossbag";
    public static final String COMMODITY_DOMAIN_DNS = "domain-dns";
    public static final String COMMODITY_DOMAIN = "domain";
    public static final String COMMODITY_ANKNIGHT = "aegis";
    public static final String COMMODITY_ALI_DNS = "alidns";
    public static final String ORDER_PLANTFORM_SOURCE_NET_CN = "netcn";
    public TextView leftButton;
    public TextView rightButton;
    public KAliyunHeader header;
    /**
     * Taken from the intent, cleared when the lookup fails or returns null, and shown in
     * detailText only when non-empty.
     */
    public String msg;
    public String payResult;
    public ImageView resultIcon;
    public TextView resultText;
    public TextView detailText;
    public TextView specialText;
    public String targetUrl;
    public String bannerUrl;
    public String paidCallBackUrl;
    public Banner banner;
    /**
     * Stays null until a lookup succeeds, and is set to null when the server sends an empty value;
     * otherwise it holds the lowercased value.
     */
    public String commodity;
    public String orderType;
    public String orderId;
    public String platform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_windvane_pay_result);
        header = findViewById(R.id.common_header);
        resultIcon = findViewById(R.id.image);
        resultText = findViewById(R.id.result);
        detailText = findViewById(R.id.detail);
        specialText = findViewById(R.id.special);
        leftButton = findViewById(R.id.left);
        rightButton = findViewById(R.id.right);
        banner = findViewById(R.id.banner);
        Intent intent = getIntent();
        payResult = intent.getStringExtra(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS);
        msg = intent.getStringExtra(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE);
        orderId = intent.getStringExtra(JS_BRIDGE_PARAM_ORDER_ID);
        platform = intent.getStringExtra(JS_BRIDGE_PARAM_PLANTFORM);
        // initView ends with refreshView, so the page shows the intent data even before a lookup
        // result arrives or if none ever does.
        fetchOrderInfo();
        initView();
    }

    public final void fetchOrderInfo() {
        Mercury.getInstance().fetchData(new GetOrderInfo(orderId, platform),
                new DefaultCallback<CommonMobileResult<OrderInfoEntity>>(this, "", getString(R.string.order_query_pay_result)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // An empty msg makes refreshView hide detailText, so a failed lookup does
                        // not show the intent's message.
                        msg = "";
                        refreshView();
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<OrderInfoEntity> result) {
                        super.onSuccess(result);
                        if (null != result) {
                            // Lowercasing turns a value like "ECS" into "ecs", and an empty value
                            // becomes null, so the later TextUtils.isEmpty checks treat a missing
                            // value and an empty one the same.
                            commodity = (!TextUtils.isEmpty(result.result.commodity) ? (result.result.commodity).toLowerCase() : null);
                            orderType = (!TextUtils.isEmpty(result.result.orderType) ? (result.result.orderType).toLowerCase() : null);
                            bannerUrl = result.result.bannerUrl;
                            targetUrl = result.result.targetUrl;
                            // A non-empty value that CommonUriUtils.isUrl accepts makes
                            // refreshView open that page and close this one.
                            paidCallBackUrl = result.result.paidCallBack;
                            refreshView();
                        } else {
                            msg = "";
                            refreshView();
                        }
                    }
                });
    }

    private void initView() {
        header.showLeft();
        // The header back button closes the page without routing anywhere.
        header.setLeftButtonClickListener(view -> finish());
        header.setTitle(getString(R.string.order_pay_result));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        refreshView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            // Exceptions thrown while routing are caught and logged, so a tap never crashes the
            // page, but onClickDelegate's finish is then skipped.
            onClickDelegate(id);
        } catch (Exception e) {
            Logger.error("actions_", "");
        }
    }

    public void onClickDelegate(int clickViewId) {
        // Most commodities act only on the left button. Domain and alidns also give the right
        // button a target. For example, commodity "domain" with the right button opens
        // DnsMainActivity and counts a tracking event.
        if (!TextUtils.isEmpty(commodity) && COMMODITY_ECS.equals(commodity)) {
            ProductEntity entity = Consts.PRODUCTS.get(1);
            if (clickViewId == R.id.left) {
                ARouter.getInstance().build("/h5/windvane").withString("url_", "https://m.console.aliyun.com/ecs?navigationBar=false").navigation();
                // After opening the console page, a bus message is posted as well.
                Bus.getInstance().send(this, new Message("ecs_pay_list_instances", null));
            }
        } else if (!TextUtils.isEmpty(commodity) && COMMODITY_VIRTUALHOST.equals(commodity)) {
            if (clickViewId == R.id.left) {
                try {
                    VirtualHostManagerListActivity.launch(this, 0);
                } catch (ActivityNotFoundException e) {
                    // If the virtual host list cannot be launched, a toast is shown and the page
                    // still closes below.
                    AliyunUI.showNewToast(getString(R.string.msg_vhost_error), 2);
                }
            }
        } else if (!TextUtils.isEmpty(commodity) && COMMODITY_OSSBAG.equals(commodity)) {
            if (clickViewId == R.id.left) {
                ARouter.getInstance().build("/oss/home").withString("tab_", "oss").navigation(this);
            }
        } else if (!TextUtils.isEmpty(commodity) && COMMODITY_ANKNIGHT.equals(commodity)) {
            if (clickViewId == R.id.left) {
                Bus.getInstance().send(this, new Message("anknight_pay_list_instances", null));
            }
        } else if (!TextUtils.isEmpty(commodity) && (COMMODITY_DOMAIN_DNS.equals(commodity) || COMMODITY_DOMAIN.equals(commodity))) {
            if (clickViewId == R.id.left) {
                ARouter.getInstance().build("/domain/home").navigation(this);
            } else {
                DnsMainActivity.launch(this);
                TrackUtils.count("Domain_Reg", "Result_DomainReg");
            }
        } else if (!TextUtils.isEmpty(commodity) && COMMODITY_ALI_DNS.equals(commodity)) {
            if (clickViewId == R.id.left) {
                ARouter.getInstance().build("/h5/windvane", "h5").withString("url_", "https://m.aliyun.com/product/dns/home").navigation();
            } else {
                ARouter.getInstance().build("/dns/home").navigation(this);
            }
        } else if (!TextUtils.isEmpty(commodity)) {
            // Among the remaining non-empty commodities, only prophet with the left button routes
            // anywhere. Any other value, such as "bandwidth_increce", just closes the page.
            if (COMMODITY_PROPHET.equalsIgnoreCase(commodity) && clickViewId == R.id.left) {
                WindvaneActivity.launch(this, PROPHET_RELEASE);
                TrackUtils.count("Yuqing_Con", "Result_YuqingCon");
            }
        }
        // Every branch that returns normally reaches this line, including a null commodity, so
        // either button closes the page after any routing.
        finish();
    }

    public void refreshView() {
        try {
            // On a usable callback URL the page is opened and this activity finishes, but the code
            // below still runs and updates the views of the finishing activity.
            if ((!TextUtils.isEmpty(paidCallBackUrl)) && CommonUriUtils.isUrl(paidCallBackUrl)) {
                ARouter.getInstance().build("/h5/windvane", "/h5").withString("url_", paidCallBackUrl).navigation();
                finish();
            }
        } catch (Exception e) {
            Logger.error("actions_", "支付之后打开活动页失败！");
        }

        // equalsIgnoreCase returns false for a null commodity, so null falls through to the
        // isEmpty branch. A commodity that matches none of these, such as "aegis", keeps whatever
        // labels the buttons already have.
        if (COMMODITY_VIRTUALHOST.equalsIgnoreCase(commodity) || COMMODITY_OSSBAG.equalsIgnoreCase(commodity)) {
            leftButton.setText(R.string.windvane_pay_btn_action_instances);
            rightButton.setVisibility(View.GONE);
        } else if (COMMODITY_ALI_DNS.equalsIgnoreCase(commodity)) {
            leftButton.setText(R.string.windvane_pay_btn_action_detail);
            rightButton.setText(R.string.windvane_pay_btn_action_instances);
        } else if (COMMODITY_ECS.equalsIgnoreCase(commodity) || COMMODITY_ECS_BANDWIDTH.equalsIgnoreCase(commodity)) {
            leftButton.setText(R.string.windvane_pay_btn_action_instances);
            rightButton.setVisibility(View.GONE);
        } else if (COMMODITY_PROPHET.equalsIgnoreCase(commodity)) {
            leftButton.setText(getString(R.string.text_goto_controller));
            rightButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(commodity)) {
            leftButton.setText(R.string.windvane_pay_btn_action_close);
            rightButton.setVisibility(View.GONE);
        } else if (COMMODITY_DOMAIN_DNS.equalsIgnoreCase(commodity) || COMMODITY_DOMAIN.equalsIgnoreCase(commodity)) {
            leftButton.setText(getString(R.string.domain_cat));
            rightButton.setText(getString(R.string.domain_register_another));
            // The first render, made before the lookup, has an empty commodity and sets the right
            // button to GONE, so it has to be made visible again here.
            rightButton.setVisibility(View.VISIBLE);
        }

        // The renew label is used only when orderType is exactly "renew". Null, "activate" or any
        // other value gives the pay title. The result is placed into the success or failed format
        // string.
        String payActionStr = TextUtils.isEmpty(orderType) || !ORDER_TYPE_RENEW.equals(orderType) ? getResources().getString(R.string.order_pay_title) : getResources().getString(R.string.ecs_btn_renew);

        if (JS_BRIDGE_CONST_PAY_SUCCESS.equals(payResult)) {
            resultIcon.setBackgroundResource(R.drawable.ic_success_green_fill);
            resultText.setText(String.format(getResources().getString(R.string.windvane_pay_result_success), payActionStr));
        } else if (JS_BRIDGE_CONST_PAY_FAILED.equals(payResult)) {
            resultIcon.setBackgroundResource(R.drawable.ic_fail_red_fill);
            resultText.setText(String.format(getResources().getString(R.string.windvane_pay_result_failed), payActionStr));
        } else {
            resultIcon.setBackgroundResource(R.drawable.ic_fail_red_fill);
            resultText.setText(R.string.windvane_pay_result_processing);
        }

        if (!TextUtils.isEmpty(msg)) {
            detailText.setText(msg);
            detailText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the detail line's space in the layout.
            detailText.setVisibility(View.INVISIBLE);
        }

        // A successful domain or domain-dns purchase replaces the detail line with the special
        // text.
        if (JS_BRIDGE_CONST_PAY_SUCCESS.equals(payResult) && COMMODITY_DOMAIN_DNS.equalsIgnoreCase(commodity)) {
            specialText.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.GONE);
        } else if (JS_BRIDGE_CONST_PAY_SUCCESS.equals(payResult) && COMMODITY_DOMAIN.equalsIgnoreCase(commodity)) {
            specialText.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.GONE);
        }

        // The banner is shown only after a successful payment with both URLs present. Tapping it
        // opens targetUrl in WindvaneActivity.
        if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(bannerUrl) && JS_BRIDGE_CONST_PAY_SUCCESS.equals(payResult)) {
            banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    WindvaneActivity.launch(H5CommonPayResultActivity.this, targetUrl, null);
                }
            });
            // set new banner url
            banner.setImageArray(new String[]{bannerUrl}, null);
            banner.setVisibility(View.VISIBLE);
        } else {
            // Hiding the banner here also covers a redraw after a lookup that clears the URLs.
            banner.setVisibility(View.GONE);
        }
    }
}
