/*
 * Shows the details of one DNS product instance as two lists of label/value rows, one for base
 * info and one for settings, and offers an action sheet of operations that depends on whether a
 * domain is bound and how many days remain. On launch the instance comes either as a parcel in the
 * intent, which is rendered at once, or as an id, which is fetched with loadProduct. When the
 * instance has a domain, loadDomainInfo runs next to add its DNS servers. Every render goes
 * fillProduct, then populateViews, then setupActionSheet. Labels are built once and values are
 * rebuilt from the product each time, so the two lists must stay index-aligned. Returning from a
 * bind or change screen with RESULT_OK triggers a reload.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsVersion;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.ChangeDomainOfDnsProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDnsProductInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.ChangeDomainOfDnsProductResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainInfoResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the current product and the label/value lists that every refresh rebuilds into rows.
 */
public class DnsVipDetailActivity extends AliyunBaseActivity {
    public static final String TAG = "DnsVipDetailUI";
    public KAliyunHeader2 header;
    public LinearLayout baseInfo;
    /**
     * Parallel to baseValues: populateViews reads baseValues.get(i) for each label, so fillProduct
     * must add exactly six values in the same order as these labels.
     */
    public List<String> baseLabels = new ArrayList<>(6);
    public List<String> baseValues = new ArrayList<>(6);
    public LinearLayout settingInfo;
    /**
     * Parallel to settingValues, with twelve entries; fillProduct must add the values in the order
     * setupLabels adds these labels.
     */
    public List<String> settingLabels = new ArrayList<>(12);
    public List<String> settingValues = new ArrayList<>(12);
    public LayoutInflater inflater;

    public UIActionSheet actionSheet;
    /**
     * Comes from the intent parcel or a successful loadProduct; fillProduct and setupActionSheet
     * dereference it, so they run only after it is set.
     */
    public DescribeDnsProductInstancesResult.DnsProduct product = null;
    public AtomicBoolean loading = new AtomicBoolean(true);
    /**
     * Request code given to the bind-domain screen; onActivityResult matches it to reload the
     * instance after a bind or change.
     */
    public static final int REQUEST_BIND_DOMAIN = 17;

    public String productId;
    /**
     * Used as uniqueId values of the action sheet items and as switch case labels. They are
     * constant final fields, which is why they can appear in case labels, and they must stay
     * distinct.
     */
    public final int actionRenew = 0;
    public final int actionChangeDomain = 1;  // 更换解析域名
    public final int actionParseSetting = 2;  // 解析设置
    public final int actionUnbind = 3;         // 解绑域名
    public final int actionBindDomain = 4;  // 绑定解析域名(状态变为空闲后)

    /**
     * Must run after setContentView, because it looks up views in the inflated layout.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        header = (KAliyunHeader2) findViewById(R.id.header);
        baseInfo = (LinearLayout) findViewById(R.id.base_info);
        settingInfo = (LinearLayout) findViewById(R.id.setting_info);
    }

    /**
     * Passes both the parcel and its id, so the screen can render without a first fetch; product
     * must be non-null because its instanceId is read here.
     */
    public static void launch(Activity activity, DescribeDnsProductInstancesResult.DnsProduct product) {
        Intent intent = new Intent(activity, DnsVipDetailActivity.class);
        intent.putExtra("product_", product);
        intent.putExtra("id_", product.instanceId);
        activity.startActivity(intent);
    }

    /**
     * Passes only the id, so initData finds no product and fetches it with loadProduct.
     */
    public static void launch(Activity activity, String id) {
        Intent intent = new Intent(activity, DnsVipDetailActivity.class);
        intent.putExtra("id_", id);
        activity.startActivity(intent);
    }

    /**
     * The right button does nothing until setupActionSheet has built actionSheet, which happens
     * only after product data is available.
     */
    private void setupHeader() {
        header.setTitle(getString(R.string.dns_cloud_parse_detail));
        header.setLeftEnable(true);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightViewRes(R.drawable.ic_more_horiz_black);
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSheet != null) {
                    actionSheet.showMenu();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results from the bind screen leave the page unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // A bind or domain change on the other screen changed the instance, so it is fetched again
        // and the page re-renders.
        if (requestCode == REQUEST_BIND_DOMAIN) {
            loadProduct(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns_vip_detail);

        // If neither a parcel nor an id arrived, finish() only schedules closing the activity; the
        // setup calls below still run.
        if (getIntent() != null) {
            productId = getIntent().getStringExtra("id_");
            product = getIntent().getParcelableExtra("product_");

            if (product == null && TextUtils.isEmpty(productId)) {
                Logger.error(TAG, "云解析vip id 为空!");
                finish();
            }
        }

        // Order matters: views must exist before setupHeader uses header, and labels must exist
        // before initData renders, because populateViews iterates the labels.
        initViews();
        setupHeader();
        setupLabels();
        initData();
    }

    /**
     * Looks up the bound domain and copies its DNS server list into the current product.
     * refreshViews runs on success, failure and exception alike, so the page renders even when
     * this lookup fails.
     */
    public final void loadDomainInfo(String domain) {
        DescribeDomainInfo info = new DescribeDomainInfo();
        info.domainName = domain;
        final CommonOneConsoleRequest request = new CommonOneConsoleRequest(info.product(),
                info.apiName(), null, info.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribeDomainInfoResult>>() {
                    @Override
                    public void onException(HandlerException e) {
                        refreshViews();
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeDomainInfoResult> commonResult) {
                        // When the response has no server list, any earlier dnsServers on the
                        // product is kept.
                        if (commonResult != null && commonResult.data != null && commonResult.data.dnsServers != null) {
                            DnsVipDetailActivity.this.product.dnsServers = commonResult.data.dnsServers;
                        }

                        refreshViews();
                    }

                    @Override
                    public void onFail(Object o) {
                        refreshViews();
                    }
                });
    }

    /**
     * Fetches the instance for productId. A response is dropped unless its instanceId matches
     * productId ignoring case. A kept response either re-renders at once when there is no domain,
     * or chains to loadDomainInfo, which re-renders when it completes.
     */
    public final void loadProduct(long time) {
        DescribeDnsProductInstance instance = new DescribeDnsProductInstance();
        instance.InstanceId = productId;
        final CommonOneConsoleRequest request = new CommonOneConsoleRequest(instance.product(),
                instance.apiName(), null, instance.buildJsonParams());
        Mercury.getInstance().fetchData(request,
                new GenericsCallback<CommonOneConsoleResult<DescribeDnsProductInstancesResult.DnsProduct>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeDnsProductInstancesResult.DnsProduct> commonResult) {
                        if (commonResult == null || commonResult.data == null || commonResult.data.instanceId == null || !commonResult.data.instanceId.equalsIgnoreCase(productId)) {
                            return;
                        }

                        product = commonResult.data;
                        // Takes the instance id exactly as the server returns it; the match above
                        // ignored case.
                        productId = product.instanceId;
                        if (TextUtils.isEmpty(product.domain)) {
                            refreshViews();
                        } else {
                            loadDomainInfo(product.domain);
                        }
                    }
                });
    }

    /**
     * Appends to the label lists, so it must run only once; a second call would double the labels
     * while fillProduct still adds 6 and 12 values, and populateViews would index past the values.
     */
    public final void setupLabels() {
        baseLabels.add(getString(R.string.dns_product_name_with_info));
        baseLabels.add(getString(R.string.dns_product_instance_with_info));
        baseLabels.add(getString(R.string.dns_purchase_date_with_info));
        baseLabels.add(getString(R.string.dns_expire_time_with_info));
        baseLabels.add(getString(R.string.dns_bind_domain_with_info));
        baseLabels.add(getString(R.string.dns_server_with_info));

        settingLabels.add(getString(R.string.dns_lowest_ttl_value_info));
        settingLabels.add(getString(R.string.dns_sub_domain_level_info));
        settingLabels.add(getString(R.string.dns_record_load_balance_info));
        settingLabels.add(getString(R.string.dns_url_forward_with_info));
        settingLabels.add(getString(R.string.dns_operator_route_with_info));
        settingLabels.add(getString(R.string.dns_operator_route_detail_info));

        settingLabels.add(getString(R.string.dns_overseas_routes_with_info));
        settingLabels.add(getString(R.string.dns_search_engine_routes_info));
        settingLabels.add(getString(R.string.dns_protect_flow_with_info));
        settingLabels.add(getString(R.string.dns_protect_qps_with_info));
        settingLabels.add(getString(R.string.dns_overseas_dns_protect_info));
        settingLabels.add(getString(R.string.dns_domain_change_count));
    }

    /**
     * Clears both containers and inflates one item_kv_detail row per label, so repeated refreshes
     * replace the rows instead of stacking them.
     */
    public final void populateViews() {
        baseInfo.removeAllViews();
        settingInfo.removeAllViews();
        int count = baseLabels.size();
        for (int i = 0; i < count; ++i) {
            View v = inflater.inflate(R.layout.item_kv_detail, null);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView value = (TextView) v.findViewById(R.id.value);
            View view = v.findViewById(R.id.right_arrow);

            name.setText(baseLabels.get(i));
            value.setText(baseValues.get(i));
            // The bound-domain row is found by its label containing the bind-domain string. It
            // gets the arrow, a 26dp right margin instead of 16dp so the value clears the arrow,
            // the primary text color, and a click that opens domain resolving in "VIP" mode.
            if (baseLabels.get(i).contains(getString(R.string.dns_bind_domain1))) {
                view.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) value.getLayoutParams();
                layoutParams.rightMargin = UiKitUtils.dp2px(this.getApplicationContext(), 26.0f);
                value.setLayoutParams(layoutParams);
                value.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is ignored while no domain is bound.
                        if (TextUtils.isEmpty(product.domain)) {
                            return;
                        }

                        DnsResolvingActivity.startActivity(DnsVipDetailActivity.this, product.domain, product.versionCode, product.instanceId, "VIP");
                    }
                });

                // This overrides the VISIBLE set above: with an empty value, such as no bound
                // domain, the arrow is hidden, while the click listener stays attached and returns
                // early.
                if (TextUtils.isEmpty(baseValues.get(i))) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }

            } else {
                view.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) value.getLayoutParams();
                layoutParams.rightMargin = UiKitUtils.dp2px(this.getApplicationContext(), 16.0f);
                value.setLayoutParams(layoutParams);
            }

            baseInfo.addView(v, i);
        }

        // Setting rows are plain label/value pairs with no arrow handling or click action.
        count = settingLabels.size();
        for (int i = 0; i < count; ++i) {
            View v = inflater.inflate(R.layout.item_kv_detail, null);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView value = (TextView) v.findViewById(R.id.value);

            name.setText(settingLabels.get(i));
            value.setText(settingValues.get(i));

            settingInfo.addView(v, i);
        }
    }

    /**
     * fillProduct must come before populateViews, which reads the values it builds; the action
     * sheet is rebuilt each time because its items depend on the domain and the expiry date.
     */
    public final void refreshViews() {
        fillProduct(product);
        populateViews();
        setupActionSheet();
    }

    /**
     * With a parcel, renders in the same sequence as refreshViews without a network call; with
     * only an id, the fetch callbacks render later.
     */
    public final void initData() {
        if (product != null) {
            fillProduct(product);
            populateViews();
            setupActionSheet();
        } else {
            loadProduct(1);
        }
    }

    /**
     * Builds the menu from the bound domain and the whole days to expiry. Integer division
     * truncates toward zero, so an instance 12 hours past expiry gives 0 and still counts as not
     * expired. At 36 hours past, -129600000 ms gives -1.5, which becomes -1.
     */
    public final void setupActionSheet() {
        header.setRightEnable(true);
        final long current = System.currentTimeMillis();
        final long duration = (product.endTimestamp - current) / 1000 / 60 / 60 / 24;
        actionSheet = AliyunUI.makeExtendActionSheet(this,
                null,
                new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        // Renew is offered in every state, including long after expiry.
                        add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_renew), UIActionSheet.COLOR_NORMAL, actionRenew));
                        // With no domain bound, binding is offered only while duration is 0 or
                        // more.
                        if (TextUtils.isEmpty(product.domain)) {  // 空闲:可续费/绑定域名
                            if (duration >= 0) {
                                add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_bind_domain1), UIActionSheet.COLOR_NORMAL, actionBindDomain));
                            }
                        } else { // 使用中：可续费/更换域名/解析设置/解绑域名
                            // With a domain bound and not expired: change, resolve settings and
                            // unbind. Up to seven whole days past expiry (down to -7) only resolve
                            // settings and unbind stay. Beyond that only renew remains.
                            if (duration >= 0) {
                                add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_change_domain), UIActionSheet.COLOR_NORMAL, actionChangeDomain));
                                add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_parse_setting), UIActionSheet.COLOR_NORMAL, actionParseSetting));
                                add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_unbind_domain), UIActionSheet.COLOR_NORMAL, actionUnbind));
                            } else if (duration >= -7) {
                                add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_parse_setting), UIActionSheet.COLOR_NORMAL, actionParseSetting));
                                add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_unbind_domain), UIActionSheet.COLOR_NORMAL, actionUnbind));
                            }
                        }
                    }
                },
                new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position, int uniqueId) {
                        // Dispatches on uniqueId, not position, because item positions shift with
                        // the state that decided which items were added.
                        switch (uniqueId) {
                            case actionRenew:
                                // New-version instances renew in a web purchase page keyed by
                                // instanceId; other versions go to the native order confirmation.
                                if (DnsVersion.isNewVersion(product.versionCode)) {
                                    WindvaneActivity.launch(DnsVipDetailActivity.this, "https://common-buy.aliyun.com/mobileV3?commodityCode=alidns_pre&orderType=RENEW&instanceId=" + product.instanceId);
                                } else {
                                    DnsConfirmOrderActivity.launch(DnsVipDetailActivity.this, product);
                                }
                                break;
                            // Change and bind both open the bind screen with REQUEST_BIND_DOMAIN,
                            // so a successful return reloads the page through onActivityResult.
                            case actionChangeDomain:
                                DnsVipBindDomainActivity.start(DnsVipDetailActivity.this, product,
                                        REQUEST_BIND_DOMAIN);
                                break;
                            case actionParseSetting:
                                DnsResolvingActivity.startActivity(DnsVipDetailActivity.this, product.domain, product.versionCode, product.instanceId);
                                break;
                            case actionUnbind:
                                // 解绑域名
                                AppUtils.enableUnbinding(DnsVipDetailActivity.this, product.domain, new AppUtils.EnabledListener() {
                                    @Override
                                    public void onEnabled() {
                                        ChangeDomainOfDnsProduct pInfo = new ChangeDomainOfDnsProduct();
                                        // An unbind request carries only the instance id.
                                        pInfo.InstanceId = productId;
                                        final CommonOneConsoleRequest changeRequest = new CommonOneConsoleRequest(pInfo.product(),
                                                pInfo.apiName(), null, pInfo.buildJsonParams());

                                        Mercury.getInstance().fetchData(changeRequest, Conditions.make(false, false, false),
                                                new DefaultCallback<CommonOneConsoleResult<ChangeDomainOfDnsProductResult>>(DnsVipDetailActivity.this, DnsVipDetailActivity.this.getString(R.string.dns_unbinding)) {
                                                    @Override
                                                    public void onException(HandlerException e) {
                                                        super.onException(e);
                                                    }

                                                    @Override
                                                    public void onSuccess(CommonOneConsoleResult<ChangeDomainOfDnsProductResult> commonResult) {
                                                        super.onSuccess(commonResult);
                                                        // Success is judged by a non-empty originalDomain in
                                                        // the response; on success the instance is fetched
                                                        // again so the page shows it unbound, and otherwise
                                                        // the failure toast is shown.
                                                        if (commonResult != null && commonResult.data != null && !TextUtils.isEmpty(commonResult.data.originalDomain)) {
                                                            AliyunUI.showNewToast(DnsVipDetailActivity.this.getString(R.string.dns_unbind_succ), 1);
                                                            // 刷新页面
                                                            loadProduct(1);
                                                        } else {
                                                            AliyunUI.showNewToast(DnsVipDetailActivity.this.getString(R.string.dns_unbind_fail), 2);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(Object o) {
                                                        super.onFail(o);
                                                    }
                                                });
                                    }
                                });
                                break;
                            case actionBindDomain:
                                DnsVipBindDomainActivity.start(DnsVipDetailActivity.this, product,
                                        REQUEST_BIND_DOMAIN);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Rebuilds both value lists from scratch in label order and sets the header title to the
     * instance id, replacing the title set in setupHeader.
     */
    public final void fillProduct(DescribeDnsProductInstancesResult.DnsProduct product) {
        baseValues.clear();
        settingValues.clear();
        baseValues.add(product.versionName);
        baseValues.add(product.instanceId);
        header.setTitle(product.instanceId);
        baseValues.add(DateUtil.formatAsY4m2d2(product.startTimestamp));
        baseValues.add(DateUtil.formatAsY4m2d2(product.endTimestamp));
        // The domain can be empty when nothing is bound; populateViews then hides the row arrow.
        baseValues.add(product.domain);
        // Joins the servers with newlines and no trailing one, so ["a","b"] becomes "a\nb". An
        // empty string is added when there are none, so the six base values stay aligned with
        // their labels.
        if (product.dnsServers != null && product.dnsServers.dnsServer != null && product.dnsServers.dnsServer.size() > 0) {

            StringBuilder sb = new StringBuilder(64);
            int count = product.dnsServers.dnsServer.size();
            for (int i = 0; i < count; ++i) {
                sb.append(product.dnsServers.dnsServer.get(i));
                if (i != count - 1) {
                    sb.append("\n");
                }
            }
            baseValues.add(sb.toString());
        } else {
            baseValues.add("");
        }

        // Numeric limits are joined with unit strings; the route lists in the next lines are shown
        // as the product holds them.
        settingValues.add(product.ttlMinValue + getString(R.string.dns_unit_second));
        settingValues.add(product.subDomainLevel + getString(R.string.dns_unit_level));
        settingValues.add(product.dnsSLBCount + getString(R.string.dns_unit_tiao));
        settingValues.add(product.urlForwardCount + getString(R.string.dns_unit_tiao));
        settingValues.add(product.ispLines);
        settingValues.add(product.ispRegionLines);

        settingValues.add(product.overseaLine);
        settingValues.add(product.searchEngineLines);
        // The defense values get literal unit suffixes, and the overseas value below is also
        // prefixed with the shared string.
        settingValues.add(product.ddosDefendFlow + "G");
        settingValues.add(product.ddosDefendQuery + "WQ/S");
        settingValues.add(getString(R.string.shared) + product.overseaDDosDefendFlow + "G");
        settingValues.add(product.bindCount + getString(R.string.dns_unit_once));
    }
}
