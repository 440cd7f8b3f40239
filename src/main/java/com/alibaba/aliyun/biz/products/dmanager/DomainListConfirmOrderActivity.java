/*
 * Runs a confirm-order screen for domains that serves both registration and renewal. onCreate
 * reads the order parameters from the launching intent and picks register or renew mode, then
 * fills a list that merges recommendation, payable, deleted and unavailable sections. In register
 * mode, prices come from a batch strategy request, which then starts domain validation, a DNS
 * recommendation fetch and a notice fetch. In renew mode, one prepare-order request returns the
 * rows and matching coupons. User choices are kept in fields that the parameter builders read
 * later: checked rows, coupon code, picked voucher, DNS binding and periods. Submitting turns the
 * checked payable rows into create-order parameters and hands the returned string to the payment
 * helper before closing the page.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.dmanager.adapter.DomainDelAdapter;
import com.alibaba.aliyun.biz.products.dmanager.adapter.DomainNoAdapter;
import com.alibaba.aliyun.biz.products.dmanager.adapter.DomainOKAdapter;
import com.alibaba.aliyun.biz.products.dmanager.adapter.DomainRecommendAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.BatchGetStrategy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CreateMultiOrderNew;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CreateMultiOrderRenew;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CreateOrderNotice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DnsBindParam;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetDnsRecommend;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.PrepareOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainByDomainName;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.ValidateDomains;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CreateOrderNoticeResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DnsRecommendVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainPrepareOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainStrategyResultVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainByDomainNameResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.ValidateDomainResult;
import com.alibaba.aliyun.consts.DomainFromEnum;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.uikit.dialog.TipsDialog;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.stepIndicator.StepIndicator;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.widget.MergeDiffAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * 注册与续费二合一的确认订单页
 */

@Route(path = "/domain/order/confirm", extras = -2147483647)
public class DomainListConfirmOrderActivity extends AliyunBaseActivity implements DomainOKAdapter.DomainOKListener, DomainRecommendAdapter.RecommendSelectedListener {

    /**
     * Used as the class name in the status log written by logGoPayStatus.
     */
    public static final String TAG = DomainListConfirmOrderActivity.class.getSimpleName();

    /**
     * onActivityResult creates the order only when a result comes back with this request code and
     * RESULT_OK.
     */
    public static final int REQUEST_CODE = 10;
    /**
     * Intent extra keys read in onCreate; the product and domain keys are read only in renew mode
     * when no order parameter list was passed in.
     */
    public static final String PARAM_TEMPLATE_ID = "templateId_";
    public static final String PARAM_ORDER_PARAMS = "orderParams";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_OWNER = "owner_";
    public static final String PARAM_PRODUCT_ID = "productId_";
    public static final String PARAM_DOMAIN = "domain_";

    /**
     * Decided once in onCreate from the from and template id extras; it selects which requests
     * fill the list and which create-order request is sent.
     */
    public boolean isRegister;
    public KAliyunHeader2 header;
    public ListView listView;
    public ConfirmOrderBottomView bottomView;
    public LinearLayout messageLayout;
    public LinearLayout adLayout;
    public TextView adTips;

    public RelativeLayout noticeLayout;
    public TextView noticeText;
    /**
     * Last notice returned by fetchCreateOrderNotice; the notice bar shows its title and its click
     * handler shows its type and content.
     */
    public CreateOrderNoticeResult orderNotice;

    public StepIndicator stepIndicator;
    public MergeDiffAdapter mergeAdapter;
    public DomainRecommendAdapter recommendAdapter;
    public DomainOKAdapter okAdapter;
    public DomainDelAdapter delAdapter;
    public DomainNoAdapter noAdapter;
    public TipsDialog tipsDialog = null;
    /**
     * Payable rows rebuilt by rebuildItems in register mode; they reach okAdapter only once
     * handleValidateResult has applied the validation statuses.
     */
    public List<DomainItemWrapper> okItems = new ArrayList<DomainItemWrapper>();
    public String templateId;
    public String domainName;
    public String productId;
    /**
     * Replaced by the intent extra in onCreate, so it is null when the extra is missing;
     * queryDomainThenPrepare creates it in that case.
     */
    public ArrayList<OrderParamsVO> orderParams = new ArrayList<OrderParamsVO>();
    /**
     * Joins prepare-order result rows back to the input parameters by saleId; a later entry with
     * the same saleId overwrites an earlier one.
     */
    public Map<String, OrderParamsVO> saleIdParams = new HashMap<String, OrderParamsVO>();
    /**
     * Filled in register mode, keyed by domain name; duplicate names keep the last parameter
     * object.
     */
    public Map<String, OrderParamsVO> domainParams = new HashMap<String, OrderParamsVO>();

    public DnsRecommendVo dnsRecommend;
    /**
     * Last validation response; besides feeding handleValidateResult, its confirmation note is
     * appended to the submit dialog text.
     */
    public ValidateDomainResult validateResult;
    /**
     * Set only through select(); when true, the DNS price is added to the total and a DnsBindParam
     * is sent with a register order.
     */
    public boolean bindDns = false;
    /**
     * hasNotice and hasAd together decide, in updateDescVisibility, whether the message area is
     * shown.
     */
    public boolean hasNotice = false;
    public boolean hasAd = false;
    public CommonTipsDialog noticeDialog;
    public CommonDialog confirmDialog;
    public CouponWordDialog couponWordDialog;
    public ItemView couponWordItem;
    /**
     * Coupon code typed by the user; every parameter builder sends it when it is non-empty, and
     * updateCouponTip clears it when a refresh returns no discount description.
     */
    public String customCoupon;
    public TextView couponTip;
    public RelativeLayout vouchersLayout;
    public TextView vouchersType;
    /**
     * Coupons from the latest prepare-order response; the voucher picker lists their titles in
     * this order, so a picked index points into this list.
     */
    public ArrayList<DomainPrepareOrderResult.Couponlist> couponList = new ArrayList<>();
    public ArrayList<DomainPrepareOrderResult.Couponlist> otherCouponList = new ArrayList<>();
    /**
     * -1 means no voucher is picked; both builders also check the index against the current coupon
     * list size before reading it.
     */
    public int selectedCouponIndex = -1;
    /**
     * Maps holding domainName and period, set by onPeriod; buildPrepareParams looks up each
     * domain's period here.
     */
    public List<Map<String, String>> periodParams = new ArrayList<Map<String, String>>();

    /**
     * One list row: type tells which of ok, del or non is set, while the recommendation
     * constructor leaves type null and fills only recommend.
     */
    public static class DomainItemWrapper {

        public ItemType type;

        public DomainOKWraper ok;
        public DomainPrepareOrderResult.Del del;
        public DomainPrepareOrderResult.Non non;
        public String templateId;
        public RecommendWraper recommend;


        /**
         * Payable rows start checked, so a new row counts toward the total until the user or a
         * validation result unchecks it.
         */
        public DomainItemWrapper(DomainPrepareOrderResult.Ok ok, OrderParamsVO vo, String templateId) {
            type = ItemType.OK;
            this.ok = new DomainOKWraper();
            this.ok.ok = ok;
            this.ok.isChecked = true;
            this.vo = vo;
            this.templateId = templateId;
        }

        public DomainItemWrapper(DomainPrepareOrderResult.Del del, OrderParamsVO vo) {
            type = ItemType.DEL;
            this.del = del;
            this.vo = vo;
        }

        public DomainItemWrapper(DomainPrepareOrderResult.Non non, OrderParamsVO vo) {
            type = ItemType.NON;
            this.non = non;
            this.vo = vo;
        }

        /**
         * Recommendation row; vo and type stay null, and the row starts unchecked.
         */
        public DomainItemWrapper(DnsRecommendVo recommend) {
            this.recommend = new RecommendWraper();
            this.recommend.recommend = recommend;
            this.recommend.isChecked = false; // 默认购买不勾选
        }

        /**
         * Input parameters behind the row; for prepare-order rows it is null when saleIdParams has
         * no entry for the row's saleId.
         */
        public OrderParamsVO vo;

        public static class RecommendWraper {
            public DnsRecommendVo recommend;
            public boolean isChecked;
        }

        public enum ItemType {
            OK, DEL, NON;
        }

        /**
         * validateStatus and validateMessage stay null until handleValidateResult finds a matching
         * domain in the validation response.
         */
        public static class DomainOKWraper {

            public DomainPrepareOrderResult.Ok ok;

            public String validateStatus;
            public String validateMessage;

            public boolean isChecked;
        }
    }


    /**
     * Without a template id, onCreate picks the mode from the from value alone whenever that value
     * is non-empty.
     */
    public static void launch(Activity activity, ArrayList<OrderParamsVO> vos, String from) {
        Intent intent = new Intent(activity, DomainListConfirmOrderActivity.class);
        intent.putParcelableArrayListExtra(PARAM_ORDER_PARAMS, vos);
        intent.putExtra(PARAM_FROM, from);
        activity.startActivity(intent);
    }


    /**
     * Same as the other launch, plus a template id that rebuildItems copies onto every payable row
     * and buildCreateParams sends as domainTemplateId.
     */
    public static void launch(Activity activity, ArrayList<OrderParamsVO> vos, String from, String templateId) {
        Intent intent = new Intent(activity, DomainListConfirmOrderActivity.class);
        intent.putParcelableArrayListExtra(PARAM_ORDER_PARAMS, vos);
        intent.putExtra(PARAM_TEMPLATE_ID, templateId);
        intent.putExtra(PARAM_FROM, from);
        activity.startActivity(intent);
    }


    /**
     * A successful return with REQUEST_CODE creates the order straight from the currently checked
     * rows, without the confirmation dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            createMultiOrder(buildCreateParams());
        }

    }

    /**
     * Adapter add order sets the section order in the list: recommendation, payable, deleted,
     * unavailable. okAdapter takes isRegister at construction, which is why onCreate calls this
     * only after the mode is decided.
     */
    private void initAdapters() {
        mergeAdapter = new MergeDiffAdapter();
        recommendAdapter = new DomainRecommendAdapter(this, this);
        mergeAdapter.addAdapter(recommendAdapter);
        okAdapter = new DomainOKAdapter(this, isRegister, this);
        mergeAdapter.addAdapter(okAdapter);
        delAdapter = new DomainDelAdapter(this);
        mergeAdapter.addAdapter(delAdapter);
        noAdapter = new DomainNoAdapter(this);
        mergeAdapter.addAdapter(noAdapter);

        listView.setAdapter(mergeAdapter);
    }

    /**
     * Both receivers are registered under this class's name, which is the key onDestroy uses to
     * unregister them.
     */
    private void registerBusReceivers() {
        Bus.getInstance().regist(getApplicationContext(), "del_unpay_domain", new Receiver(DomainListConfirmOrderActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                // Reruns the prepare-order request from the current order parameters, whatever the
                // mode.
                DomainListConfirmOrderActivity.this.prepareOrder(
                        buildPrepareParams(orderParams));
            }
        });

        Bus.getInstance().regist(getApplicationContext(), "del_domain_order_item", new Receiver(DomainListConfirmOrderActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {

                //删除某项后,如果列表为空,则关闭当前页面,否则刷新底部金额
                if (okAdapter.getList().size() <= 0) {

                    //关闭域名所有者页面
                    if (isRegister) {
                        // Tells the owner-selection page to close as well, since the register flow
                        // reached this screen through it.
                        Bus.getInstance().send(DomainListConfirmOrderActivity.this, new Message("close_domain_owner_select_page", null));
                    }
                    // An empty payable list leaves nothing to order, so the page closes instead of
                    // showing a zero total.
                    DomainListConfirmOrderActivity.this.finish();

                } else {
                    updateTotalAmount();
                }

            }
        });

    }


    /**
     * Runs before the intent is read, so the listeners set here read isRegister, orderParams and
     * the coupon fields at click time, not at setup time.
     */
    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle(getString(R.string.order_confirm));
        bottomView.setConfirmText(getString(R.string.action_go_to_pay));
        // Stays disabled until updateTotalAmount sees a total of zero or more.
        enableCommitOrder(false);   //一开始是不允许提交订单的
        bottomView.setListener(new ConfirmOrderBottomView.ConfirmListener() {
            @Override
            public void onCommitOrder() {

                //如果存在需要确认备案的，弹框提示
                List<String> ds = collectValidatedDomains();
                if (ds.size() > 0) {

                    // Lists at most five names: with seven domains a to g, the loop appends a
                    // through e with commas and breaks when count reaches 5. The trailing comma is
                    // then cut to give "a,b,c,d,e", and because seven is more than five the suffix
                    // string is appended.
                    int count = 0;
                    StringBuilder sb = new StringBuilder();
                    for (String s : ds)
                    {
                        sb.append(s).append(",");
                        count += 1;
                        if (count > 4) {   //最多显示前5个
                            break;
                        }
                    }
                    String domainsStr = sb.toString();
                    // Safe to cut one character because ds is non-empty, so at least one name and
                    // comma were appended.
                    domainsStr = domainsStr.substring(0, domainsStr.length() - 1);
                    if (ds.size() > 5) {
                        domainsStr = domainsStr + getString(R.string.domain_domains_suffix);
                    }
                    // Appends the confirmation note from the last validation response, or nothing
                    // if no validation response has arrived.
                    domainsStr = domainsStr + (validateResult != null ? validateResult.submitOrderConfirmNote : "");
                    confirmDialog = CommonDialog.create(DomainListConfirmOrderActivity.this, confirmDialog
                            , getString(R.string.domain_order_confirm_notice)
                            , domainsStr
                            , getString(R.string.action_cancel)
                            , null
                            , getString(R.string.action_ok), new CommonDialog.DialogListener() {
                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    // Confirming in the dialog follows the same path as the
                                    // no-dialog branch below: create the order, then track by
                                    // mode.
                                    createMultiOrder(buildCreateParams());

                                    if (isRegister) {
                                        TrackUtils.count("Domain_Reg", "ConfirmOrder_Buy");
                                    } else {
                                        // The go-pay status log is written only for renewals;
                                        // registrations only count a tracking event.
                                        logGoPayStatus(true);
                                        TrackUtils.count("Domain_Con", "ConfirmOrder_Redeem");
                                    }
                                }
                            });
                    confirmDialog.show();


                } else {
                    createMultiOrder(buildCreateParams());

                    if (isRegister) {
                        TrackUtils.count("Domain_Reg", "ConfirmOrder_Buy");
                    } else {
                        logGoPayStatus(true);
                        TrackUtils.count("Domain_Con", "ConfirmOrder_Redeem");
                    }
                }


            }

            @Override
            public void onProtocolClicked() {

                //域名注册服务条款
                StringBuilder buffer = new StringBuilder("");

                String url = "https://terms.example/legal-agreement/domain-register-terms.html";

                // Keys each domain by the text from its first dot onward, keeping the first
                // parameter object per key. For example, a.com, b.com and c.cn give .com mapped to
                // a.com's product and .cn to c.cn's; x.y.com keys as .y.com.
                if (orderParams != null) {

                    Map<String, OrderParamsVO> mPs = new HashMap<String, OrderParamsVO>();
                    for (OrderParamsVO vo : orderParams) {
                        String k = null;
                        String domain = vo.domainName;
                        if (!TextUtils.isEmpty(domain)) {
                            int index = domain.indexOf(".");
                            if (index != -1) {
                                k = domain.substring(index);
                            }
                            if (!TextUtils.isEmpty(k)) {
                                if (!mPs.containsKey(k)) {
                                    mPs.put(k, vo);
                                }
                            }
                        }

                    }

                    Set<Map.Entry<String, OrderParamsVO>> sets = mPs.entrySet();
                    for (Map.Entry<String, OrderParamsVO> s : sets) {
                        String k = s.getKey();
                        // Produces "suffix:productId," pairs in HashMap iteration order, which is
                        // unspecified.
                        buffer.append(k).append(":").append(s.getValue().productId).append(",");
                    }
                }

                if (buffer.length() > 0) {
                    // Drops the trailing comma left by the loop above.
                    buffer.deleteCharAt(buffer.length() - 1);
                }

                WindvaneActivity.launch(DomainListConfirmOrderActivity.this,
                        url,
                        getString(R.string.domain_register_service_clause));

            }
        });
        bottomView.setProtocol(getString(R.string.domain_order_service_clause));


        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a notice has been fetched; the dialog is created once
                // and reused.
                if (orderNotice != null) {
                    if (noticeDialog == null) {
                        noticeDialog = new CommonTipsDialog(DomainListConfirmOrderActivity.this);
                    }
                    noticeDialog.setTitle(orderNotice.noticeType); //内容类型
                    noticeDialog.setContent(orderNotice.content); //公告内容
                    noticeDialog.show();

                    TrackUtils.count("Domain_Reg", "Notice");

                }
            }
        });

        couponWordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponWordDialog == null) {
                    couponWordDialog = new CouponWordDialog(DomainListConfirmOrderActivity.this);
                }
                // The listener is reset on every click; a submitted code is stored and the order
                // rows are re-requested so prices reflect it.
                couponWordDialog.setResultListener(new CouponWordDialog.CouponWordDialogResultListener() {
                    @Override
                    public void result(String result) {
                        customCoupon = result;
                        refreshOrderItems();
                    }
                });

                try {
                    couponWordDialog.show();
                } catch (Exception e) {
                }
            }
        });

        // Shows the no-voucher text until a coupon is picked in showCouponPicker.
        vouchersType.setText(R.string.vouchers_no);
        vouchersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // couponList is created at field declaration and only cleared elsewhere in this
                // class, so the picker normally opens, even with an empty list.
                if (couponList != null) {
                    showCouponPicker(null, 0);
                } else {
                    AliyunUI.showToast("优惠券获取异常");
                }
            }
        });

    }

    public final void enableCommitOrder(boolean enable) {
        bottomView.enableCommitOrder(enable);
    }

    public final void updateTotalAmount() {

        // Comes from the adapter's current rows; a negative value is handled below as the
        // not-ready state.
        double total = okAdapter.getTotalNeedToPay();   //已校验的域名，所需要支付的金额

        double recTotal = 0.0;

        // The DNS price counts only when a recommendation with a price exists and the user has
        // ticked it. Example: a 55.0 domain total with a 20.0 recommendation ticked shows 75.0.
        if (dnsRecommend != null && dnsRecommend.price != null) {
            if (isBindDns()) { // 服务费只有在用户勾选时才计算进去
                recTotal = dnsRecommend.price;
            }
        }

        // For a total of zero or more, enables submit and the recommendation checkbox; otherwise
        // both are disabled and the money reads 0.00.
        if (total >= 0) {

            int count = 0;

            // The domain count is the number of checked payable rows, independent of the money
            // total.
            for (DomainItemWrapper domain : okAdapter.getList()) {
                if (domain.ok.isChecked) {
                    count += 1;
                }
            }

            String content = null;
            // recTotal is non-zero only when binding is on and the price is non-zero, which is
            // when the recommendation count text is added.
            if (recTotal != 0) {
                content = getString(R.string.order_confirm_recommend_cnt, "1");
            }

            bottomView.setDomainDesc(String.valueOf(count), getString(R.string.domain_domain), content);
            // String.valueOf on a double gives forms such as 75.0, unlike the 0.00 text in the
            // other branch.
            bottomView.setMoney(String.valueOf(total + recTotal));
            enableCommitOrder(true);

            if (isRegister) {
                recommendAdapter.setCheckeEnabled(true);
            }

        } else {
            bottomView.setDesc("0", getString(R.string.domain_domain), null);
            bottomView.setMoney("0.00");

            enableCommitOrder(false);

            if (isRegister) {
                recommendAdapter.setCheckeEnabled(false);
            }
        }

    }

    /**
     * Only a valid result replaces dnsRecommend and rebuilds the recommendation section; failures
     * and exceptions leave the screen as it was.
     */
    public final void fetchDnsRecommend() {
        GetDnsRecommend req = new GetDnsRecommend();
        Mercury.getInstance().fetchData(req, new GenericsCallback<CommonMobileResult<DnsRecommendVo>>() {
            @Override
            public void onSuccess(CommonMobileResult<DnsRecommendVo> stringCommonMobileResult) {
                if (stringCommonMobileResult != null && stringCommonMobileResult.result != null && stringCommonMobileResult.result.isValid()) {
                    dnsRecommend = stringCommonMobileResult.result;
                    refreshRecommendList();
                }
            }

            @Override
            public void onException(HandlerException exception) {

            }

            @Override
            public void onFail(Object errorResult) {

            }
        });

    }

    public final void fetchCreateOrderNotice() {
        Mercury.getInstance().fetchData(new CreateOrderNotice(), new GenericsCallback<CommonMobileResult<CreateOrderNoticeResult>>() {
            @Override
            public void onSuccess(CommonMobileResult<CreateOrderNoticeResult> result) {
                // A response with a null inner result still reaches refreshNotice, which then
                // hides the notice bar.
                if (result != null) {
                    orderNotice = result.result;
                    refreshNotice();
                }
            }
        });
    }


    /**
     * 获取已勾选且校验状态为"2"的域名列表
     *
     * @return
     */
    public final List<String> collectValidatedDomains() {
        // Reads the adapter's current rows so the latest ticks count; names keep list order, and
        // an empty result lets onCommitOrder skip the dialog.
        List<String> domainList = new ArrayList<String>();
        List<DomainItemWrapper> ds = okAdapter.getList();
        for (DomainItemWrapper wrapper : ds) {
            DomainItemWrapper.DomainOKWraper domainOKWraper = wrapper.ok;
            if (domainOKWraper.isChecked) {
                if ("2".equals(domainOKWraper.validateStatus)) {
                    domainList.add(wrapper.vo.domainName);
                }
            }
        }
        return domainList;
    }

    /**
     * 组装参数
     *
     * @param vos
     * @param batchPeriod
     * @return
     */
    public List<Map<String, Object>> buildBatchGetStrategyParams(List<OrderParamsVO> vos, Integer batchPeriod) {
        // Builds one map per non-null parameter object. A null batchPeriod uses each object's own
        // period through Integer.valueOf; a non-numeric or null period throws, the catch ends the
        // loop, and the maps built so far are returned. domainIgnoreCheck is the negation of
        // platinumTerms.
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        if (vos != null && vos.size() > 0) {
            try {
                for (OrderParamsVO vo : vos) {
                    if (vo != null) {
                        Map<String, Object> p = new HashMap<String, Object>();
                        p.put("action", vo.action);

                        if (batchPeriod == null) {    //如果未指定，则使用各自的年限
                            p.put("period", Integer.valueOf(vo.period));
                        } else {
                            p.put("period", batchPeriod);
                        }

                        p.put("productId", vo.productId);
                        p.put("domainName", vo.domainName);
                        p.put("domainIgnoreCheck", !vo.platinumTerms);
                        if (!TextUtils.isEmpty(customCoupon)) {
                            p.put("customCoupon", customCoupon);
                        }
                        params.add(p);
                    }

                }
            } catch (Exception e) {
            }
        }

        return params;
    }


    public final void logGoPayStatus(boolean openNativePay) {
        LogParams params = new LogParams();
        params.setBizName("Renewal");
        params.setClassName(TAG);
        params.setMethodName("goPayView");
        // Status "1" marks that the native pay path was taken, "0" that it was not.
        params.setStatus(openNativePay ? "1" : "0");
        SLSLog.addLog(params);
    }


    /**
     * 创建订单
     *
     * @param params
     */
    public void createMultiOrder(List<Map<String, Object>> params) {

        // Register orders use the new-order request with optional DNS binding; renewals use the
        // renew request with the same parameter list from buildCreateParams.
        if (isRegister) {

            DnsBindParam dnsBindParam = null;

            // Reads dnsRecommend's type and period, so it relies on the recommendation having
            // loaded; the only row list given to recommendAdapter in this class is built in
            // refreshRecommendList after dnsRecommend is set.
            if (isRegister && isBindDns()) {

                dnsBindParam = new DnsBindParam();
                dnsBindParam.bindDns = bindDns;
                dnsBindParam.type = dnsRecommend.type;
                dnsBindParam.period = dnsRecommend.period;
            }


            CreateMultiOrderNew req = new CreateMultiOrderNew(params, dnsBindParam);
            Mercury.getInstance().fetchData(req, Conditions.make(false, false, true), new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, "", getString(R.string.order_creating)) {
                @Override
                public void onSuccess(CommonMobileResult<CommonMobilePlainResult> data) {
                    super.onSuccess(data);

                    if (data != null && data.result != null) {
                        // The returned string is passed unchanged to the payment helper; an empty
                        // string counts as a failed order.
                        String aliResult = data.result.stringValue;
                        if (!TextUtils.isEmpty(aliResult)) {
                            if (isRegister && isBindDns()) {
                                PayUtils.gotoYunProductPay(DomainListConfirmOrderActivity.this, aliResult, PayUtils.NativePayType.DOMAIN);

                            } else {
                                try {
                                    PayUtils.gotoYunProductPay(DomainListConfirmOrderActivity.this, aliResult, PayUtils.NativePayType.DOMAIN);
                                } catch (Exception e) {

                                }

                            }

                            // Broadcasts activity_finish so other pages listening on the bus can
                            // close, then closes this page and counts a successful order.
                            Bus.getInstance().send(DomainListConfirmOrderActivity.this, new Message("activity_finish", null));
                            finish();

                            TrackUtils.count("Domain", "ImportantAddr", "OrderCreateSucc", TrackUtils.Channal.AppMonitor);
                        } else {
                            AliyunUI.showNewToast(getString(R.string.order_create_fail), 2, 0);
                            TrackUtils.count("Domain", "ImportantAddr", "OrderCreateFail", TrackUtils.Channal.AppMonitor);
                        }

                    } else {
                        AliyunUI.showNewToast(getString(R.string.order_create_fail), 2, 0);
                        TrackUtils.count("Domain", "ImportantAddr", "OrderCreateFail", TrackUtils.Channal.AppMonitor);
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    // Shows the exception's message as a toast and counts a failed order; the page
                    // stays open so the user can retry.
                    AliyunUI.showNewToast(exception.getMessage(), 2, 0);
                    TrackUtils.count("Domain", "ImportantAddr", "OrderCreateFail", TrackUtils.Channal.AppMonitor);
                }
            });

        } else {
            // Renewal branch: same success and failure handling, but tracked under ReOrder event
            // names and without a DNS binding parameter.
            CreateMultiOrderRenew req = new CreateMultiOrderRenew(params);
            Mercury.getInstance().fetchData(req, Conditions.make(false, false, true), new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, "", getString(R.string.order_creating)) {
                @Override
                public void onSuccess(CommonMobileResult<CommonMobilePlainResult> data) {
                    super.onSuccess(data);
                    if (data != null && data.result != null) {
                        String aliResult = data.result.stringValue;
                        if (!TextUtils.isEmpty(aliResult)) {
                            PayUtils.gotoYunProductPay(DomainListConfirmOrderActivity.this, aliResult, PayUtils.NativePayType.DOMAIN);
                            Bus.getInstance().send(DomainListConfirmOrderActivity.this, new Message("activity_finish", null));
                            TrackUtils.count("Domain", "ImportantAddr", "ReOrderCreateSucc", TrackUtils.Channal.AppMonitor);
                            finish();
                        } else {
                            AliyunUI.showNewToast(getString(R.string.order_create_fail), 2, 0);
                            TrackUtils.count("Domain", "ImportantAddr", "ReOrderCreateFail", TrackUtils.Channal.AppMonitor);
                        }
                    } else {
                        AliyunUI.showNewToast(getString(R.string.order_create_fail), 2, 0);
                        TrackUtils.count("Domain", "ImportantAddr", "ReOrderCreateFail", TrackUtils.Channal.AppMonitor);
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    AliyunUI.showToast(exception.getMessage());
                    TrackUtils.count("Domain", "ImportantAddr", "ReOrderCreateFail", TrackUtils.Channal.AppMonitor);
                }
            });
        }

    }


    /**
     * 是否绑定域名
     *
     * @return
     */
    public final boolean isBindDns() {
        // Mirrors the flag last set by select() from the recommendation row.
        return bindDns;
    }

    /**
     * 组装预下单参数
     *
     * @return
     */

    public final List<Map<String, String>> buildPrepareParams(List<OrderParamsVO> vos) {
        // Each domain gets period "12" unless periodParams has an entry with the same domainName.
        // For example, an entry {domainName: a.com, period: 24} sets a.com to "24" and leaves the
        // others at "12". If several entries match, the last one wins. The picked voucher is sent
        // as promotionNo here, while the create parameters use promotionCode.
        List<Map<String, String>> params = new ArrayList<Map<String, String>>();
        if (vos != null) {
            for (OrderParamsVO vo : vos) {
                Map<String, String> p = new HashMap<String, String>();
                p.put("action", vo.action);

                p.put("productId", vo.productId);

                //设定默认年限
                p.put("period", "12");

                //年限需要从onPeriod 传入的参数中做映射。
                for (int i = 0; i < periodParams.size(); i++) {
                    if (periodParams.get(i).get("domainName") != null) {
                        if (periodParams.get(i).get("domainName").equals(vo.domainName)) {
                            p.put("period", periodParams.get(i).get("period"));
                        }
                    }
                }

                p.put("saleId", vo.saleId);
                p.put("expiredTime", vo.expireDate);
                p.put("domainName", vo.domainName);

                if (!TextUtils.isEmpty(customCoupon)) {
                    p.put("customCoupon", customCoupon);
                }
                if (couponList != null && selectedCouponIndex != -1 && selectedCouponIndex < couponList.size()) {
                    p.put("promotionNo", couponList.get(selectedCouponIndex).promotionCode);
                }
                params.add(p);
            }
        }

        return params;


    }


    public final List<Map<String, Object>> buildCreateParams() {

        // Only checked payable rows are sent. Period, productId and saleId come from the server
        // row, while the related name and current deadline come from the row's input parameters.
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();

        List<DomainItemWrapper> ds = okAdapter.getList();

        for (DomainItemWrapper w : ds) {

            if (w.ok.isChecked) {
                Map<String, Object> p = new HashMap<String, Object>();

                p.put("action", w.vo.action);
                // Register rows carry the template id from rebuildItems; prepare-order rows are
                // built with a null template id, so the key is left out.
                if (!TextUtils.isEmpty(w.templateId)) {
                    p.put("domainTemplateId", w.templateId);
                }

                p.put("period", w.ok.ok.period);
                p.put("productId", w.ok.ok.productId);
                p.put("relatedName", w.vo.domainName);
                p.put("currentDeadDate", w.vo.expireDate);

                if (!TextUtils.isEmpty(w.ok.ok.saleId)) {
                    p.put("saleId", w.ok.ok.saleId);
                }
                if (!TextUtils.isEmpty(customCoupon)) {
                    p.put("customCoupon", customCoupon);
                }

                // Sends the picked voucher only when the index still fits the current coupon list,
                // which can change on every prepare-order response.
                if (couponList != null && selectedCouponIndex != -1 && selectedCouponIndex < couponList.size()) {
                    p.put("promotionCode", couponList.get(selectedCouponIndex).promotionCode);
                }
                params.add(p);
            }
        }

        return params;


    }

    /**
     * Binds views and wires listeners before reading the intent. It then decides the mode and
     * stores the order parameters, and only then builds the adapters, because their callbacks fill
     * the adapters; after that it loads the rows and registers the bus receivers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_wanwang_list_order);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        listView = (ListView) findViewById(R.id.list_content);
        bottomView = (ConfirmOrderBottomView) findViewById(R.id.wanwang_bottomLayout);
        stepIndicator = (StepIndicator) findViewById(R.id.step_header);
        messageLayout = (LinearLayout) findViewById(R.id.message_linearlayout);
        adLayout = (LinearLayout) findViewById(R.id.ad);
        adTips = (TextView) findViewById(R.id.adTips);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_relativelayout);
        noticeText = (TextView) findViewById(R.id.notice_textView);
        couponWordItem = (ItemView) findViewById(R.id.coupon_word);
        vouchersLayout = (RelativeLayout) findViewById(R.id.vouchers_word);
        vouchersType = (TextView) findViewById(R.id.vouchers_type);
        couponTip = (TextView) findViewById(R.id.coupon_tip);

        initView();

        Intent intent = getIntent();
        String from = intent.getStringExtra(PARAM_FROM);
        templateId = intent.getStringExtra(PARAM_TEMPLATE_ID);

        // With a from value, every value except the manager one means register. Without it, a
        // template id means register and its absence means renew.
        if (!TextUtils.isEmpty(from)) {
            isRegister = !DomainFromEnum.MANAGER.getValue().equals(from);
        } else {
            if (TextUtils.isEmpty(templateId)) {
                isRegister = false;
            } else {
                isRegister = true;
            }
        }
        // Replaces the empty list from the field declaration; this is null if the extra is absent.
        orderParams = intent.getParcelableArrayListExtra(PARAM_ORDER_PARAMS);

        if (isRegister) {
            // Register mode shows all three steps as selected, with the progress set past the last
            // step.
            stepIndicator.setVisibility(View.VISIBLE);
            stepIndicator.setIndicatorSelected(0, true);
            stepIndicator.setIndicatorSelected(1, true);
            stepIndicator.setIndicatorSelected(2, true);
            stepIndicator.setIndicatorExtraText(0, getString(R.string.domain_owner_step_1));
            stepIndicator.setIndicatorExtraTextSize(0, 12);
            stepIndicator.setIndicatorExtraText(1, getString(R.string.domain_owner_step_2));
            stepIndicator.setIndicatorExtraTextSize(1, 12);
            stepIndicator.setIndicatorExtraText(2, getString(R.string.domain_owner_step_3));
            stepIndicator.setIndicatorExtraTextSize(2, 12);
            stepIndicator.setIndicatorProgress(3);

            if (orderParams != null && orderParams.size() > 0) {
                for (OrderParamsVO vo : orderParams) {
                    domainParams.put(vo.domainName, vo);
                }
            }
        } else {
            stepIndicator.setVisibility(View.GONE);

            if (orderParams != null && orderParams.size() > 0) {
                for (OrderParamsVO vo : orderParams) {
                    // Pre-fills saleId lookups so prepare-order rows can be joined back to their
                    // input parameters.
                    saleIdParams.put(vo.saleId, vo); //刚进入到订单页面，以占位的方式，填充saleId ->OrderParamsVO;
                }
            } else {     //未传入订单参数时，使用指定的产品和域名
                // With no order list in renew mode, the single product and domain extras feed
                // queryDomainThenPrepare.
                productId = intent.getStringExtra(PARAM_PRODUCT_ID);
                domainName = intent.getStringExtra(PARAM_DOMAIN);
            }

        }

        initAdapters();

        refreshOrderItems();

        registerBusReceivers();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers registered in registerBusReceivers, using the class name they
        // were registered under.
        Bus.getInstance().unregist(getApplicationContext(), DomainListConfirmOrderActivity.class.getName());
    }

    @Override
    public void select(boolean isSelected) {

        // Called by the recommendation adapter; storing the flag and recomputing the total is all
        // that happens, and the order request reads it later.
        bindDns = isSelected;
        updateTotalAmount();
    }


    @Override
    public void selectOKItem(int position, boolean isChecked) {
        // Redraws the rows and recomputes totals; the checked flags themselves are read from the
        // rows by updateTotalAmount.
        okAdapter.notifyDataSetChanged();

        updateTotalAmount();

    }


    public final void refreshOrderItems() {
        // Renew mode prepares from the given list, or first queries the single domain. Register
        // mode prices through the batch strategy request and does nothing when no list was passed.
        // Coupon entry, voucher picks and strategy callbacks all come through here.
        if (!isRegister) {
            if (orderParams != null) {
                prepareOrder(buildPrepareParams(orderParams));
            } else {
                queryDomainThenPrepare();
            }
        } else {
            if (orderParams != null) {
                fetchBatchStrategy(orderParams);
            }
        }
    }

    /**
     * Builds one renewal parameter object from the domain query. Its period is left null, which
     * buildPrepareParams does not read, so the default "12" or a periodParams entry applies.
     */
    public final void queryDomainThenPrepare() {
        QueryDomainByDomainName req = new QueryDomainByDomainName();
        req.DomainName = domainName;
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(
                req.product(),
                req.apiName(),
                null,
                req.buildJsonParams());
        Mercury.getInstance().fetchData(oneConsoleRequest, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<QueryDomainByDomainNameResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<QueryDomainByDomainNameResult> stringCommonOneConsoleResult) {
                if (stringCommonOneConsoleResult != null && stringCommonOneConsoleResult.data != null) {
                    OrderParamsVO vo = new OrderParamsVO();
                    vo.action = "renew";
                    vo.domainName = domainName;
                    vo.expireDate = String.valueOf(stringCommonOneConsoleResult.data.expirationDateLong);
                    // Prefers the Chinese registrant organization and falls back to the other one
                    // when that is empty.
                    vo.owner = TextUtils.isEmpty(stringCommonOneConsoleResult.data.zhRegistrantOrganization) ? stringCommonOneConsoleResult.data.registrantOrganization : stringCommonOneConsoleResult.data.zhRegistrantOrganization;

                    vo.productId = productId;
                    vo.saleId = stringCommonOneConsoleResult.data.instanceId;

                    vo.period = null;
                    if (orderParams == null) {
                        orderParams = new ArrayList<OrderParamsVO>();
                    }
                    // Adds the object to both the order list and the saleId map, so the
                    // prepare-order result rows can be joined back to it.
                    orderParams.add(vo);    //获取的同步信息，添加到当前订单列表中
                    saleIdParams.put(vo.saleId, vo);

                    //订单数据初始化
                    DomainListConfirmOrderActivity.this.prepareOrder(DomainListConfirmOrderActivity.this.buildPrepareParams(orderParams));

                }
            }

            @Override
            public void onException(HandlerException exception) {

            }
        });
    }


    public final void fetchBatchStrategy(ArrayList<OrderParamsVO> vos) {

        List<Map<String, Object>> params = buildBatchGetStrategyParams(vos, null);
        // An empty parameter list sends no request, so the list stays empty and submitting stays
        // disabled.
        if (params.size() > 0) {
            BatchGetStrategy req = new BatchGetStrategy(params);
            Mercury.getInstance().fetchData(req, Conditions.make(false, false, true), new DefaultCallback<CommonMobileResult<List<DomainStrategyResultVo>>>(DomainListConfirmOrderActivity.this, "", getString(R.string.domain_get_domain_price_waiting)) {
                @Override
                public void onSuccess(CommonMobileResult<List<DomainStrategyResultVo>> strategyVo) {
                    super.onSuccess(strategyVo);
                    if (strategyVo != null && strategyVo.result != null && strategyVo.result.size() > 0) {

                        Map<String, DomainStrategyResultVo> priceMap = new HashMap<String, DomainStrategyResultVo>();
                        for (DomainStrategyResultVo s : strategyVo.result) {
                            // Keys prices as productId_domainName, for example p1_a.com, matching
                            // the key rebuildItems builds from each parameter object.
                            priceMap.put(s.productId + "_" + s.domainName, s);
                        }

                        rebuildItems(priceMap);
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    // On exception or failure, rows are still built, using each parameter object's
                    // own price.
                    rebuildItems(null);
                }

                @Override
                public void onFail(Object errorResult) {
                    super.onFail(errorResult);
                    rebuildItems(null);
                }
            });
        }
    }


    /**
     * Rebuilds payable rows in orderParams order. The price comes from the strategy map when it
     * has the key and from the parameter's price otherwise. Integer.parseInt throws on a null or
     * non-numeric period. The rows reach okAdapter only in handleValidateResult, after validation
     * succeeds.
     */
    public final void rebuildItems(Map<String, DomainStrategyResultVo> priceMap) {

        List<String> validateDomains = new ArrayList<String>();

        okItems.clear();


        for (OrderParamsVO vo : orderParams) {

            DomainPrepareOrderResult.Ok ok = new DomainPrepareOrderResult.Ok();
            //处理价格和域名读取
            ok.saleId = vo.saleId;
            ok.action = vo.action;


            String k = vo.productId + "_" + vo.domainName;

            if (priceMap != null && priceMap.get(k) != null) {
                DomainStrategyResultVo pxVo = priceMap.get(k);
                ok.money = pxVo.money;
            } else {     //防止取不到的，使用原来的
                ok.money = vo.price;
            }


            ok.period = Integer.parseInt(vo.period);
            ok.maxPeriod = 120;
            ok.pmt = null;
            ok.productId = vo.productId;
            ok.tradeMark = vo.tradeMark;

            DomainItemWrapper domain_to = new DomainItemWrapper(ok, vo, templateId);

            okItems.add(domain_to);

            validateDomains.add(vo.domainName);   // 校验域名列表

        }

        // Recomputes from the rows the adapter currently holds, which do not yet include the rows
        // built above.
        updateTotalAmount();//刷新底部


        String couponDescDiscount = "";
        // Joins every strategy description of every priced domain as "desc;" in HashMap order,
        // with no deduplication; two strategies A and B give "A;B;" in either order.
        if (priceMap != null) { //统一处理打折描述

            for (Map.Entry<String, DomainStrategyResultVo> entry : priceMap.entrySet()) {

                String productKey = entry.getKey();
                DomainStrategyResultVo strategyVo = entry.getValue();
                if (strategyVo != null) {


                    if (strategyVo.strategies != null && strategyVo.strategies.size() > 0) {
                        for (DomainStrategyResultVo.Strategy s : strategyVo.strategies) {
                            if (s != null) {
                                couponDescDiscount = couponDescDiscount + s.description + ";";
                            }
                        }
                    }


                }
            }

        }

        // An empty description clears a typed coupon code and shows an error toast.
        updateCouponTip(couponDescDiscount);

        // The three follow-up requests run independently; each callback updates only its own part
        // of the screen.
        validateDomains(validateDomains);

        fetchDnsRecommend();

        fetchCreateOrderNotice();
    }

    public final void validateDomains(List<String> domains) {
        ValidateDomains req = new ValidateDomains(domains);
        // Failures are not handled here, so the rows built in rebuildItems never reach the adapter
        // if validation fails.
        Mercury.getInstance().fetchData(req, Conditions.make(false, false, false), new GenericsCallback<CommonMobileResult<ValidateDomainResult>>() {
            @Override
            public void onSuccess(CommonMobileResult<ValidateDomainResult> validateDomainResultCommonMobileResult) {
                // The result is stored before handling because handleValidateResult and the submit
                // dialog both read notes from the field.
                if (validateDomainResultCommonMobileResult != null) {
                    validateResult = validateDomainResultCommonMobileResult.result;
                    handleValidateResult(validateResult);
                }
            }
        });
    }

    /**
     * Matches each row to the first validation entry with the same domain name. Status "2" sets
     * the filing note and checks the row, and "1" sets the unregistrable note and unchecks it.
     * Other statuses are stored without touching the message or the check. The whole list then
     * replaces the adapter's rows.
     */
    public final void handleValidateResult(ValidateDomainResult result) {
        if (result != null && result.validateResults != null) {
            List<DomainItemWrapper> ds = okItems;

            for (DomainItemWrapper wrapper : ds) {
                for (ValidateDomainResult.ValidateResult rst : result.validateResults) {
                    if (wrapper != null && rst != null) {
                        if (wrapper.vo != null && rst.domainName.equals(wrapper.vo.domainName)) {
                            wrapper.ok.validateStatus = rst.validateStatus;
                            if ("2".equals(wrapper.ok.validateStatus)) {
                                wrapper.ok.validateMessage = validateResult.filingNumberExistNote;
                                wrapper.ok.isChecked = true;
                            } else if ("1".equals(wrapper.ok.validateStatus)) {
                                wrapper.ok.validateMessage = validateResult.unregistrableNote;
                                wrapper.ok.isChecked = false;
                            }
                            break;
                        }
                    }
                }
            }

            okAdapter.setList(ds);
            updateTotalAmount();
        }
    }


    /**
     * Sorts the response into payable, deleted and unavailable rows, each joined to its input
     * parameters by saleId. Discount descriptions go into a set to drop duplicates. Coupons come
     * from the first payable row with a non-empty matched list. A null response empties the money
     * text and disables submit.
     */
    public void prepareOrder(List<Map<String, String>> params) {
        PrepareOrder req = new PrepareOrder(params);
        Mercury.getInstance().fetchData(req, Conditions.make(false, false, true), new DefaultCallback<CommonMobileResult<DomainPrepareOrderResult>>(this, "", getString(R.string.msg_loading)) {
            @Override
            public void onSuccess(CommonMobileResult<DomainPrepareOrderResult> result) {
                super.onSuccess(result);

                // Cleared before the null check so stale coupons never outlive a new response.
                // selectedCouponIndex is kept, so it now indexes into the new list.
                couponList.clear();

                if (result != null && result.result != null) {
                    Set<String> descriptions = new HashSet<String>();

                    if (result.result.oks != null && result.result.oks.size() > 0) {
                        List<DomainItemWrapper> ds = new ArrayList<DomainItemWrapper>();
                        for (DomainPrepareOrderResult.Ok ok : result.result.oks) {
                            DomainItemWrapper w = new DomainItemWrapper(ok, saleIdParams.get(ok.saleId), null);
                            ds.add(w);

                            //合并优惠描述
                            List<DomainPrepareOrderResult.Strategy> desces = ok.strategies;
                            if (desces != null) {
                                for (DomainPrepareOrderResult.Strategy s : desces) {
                                    if (!TextUtils.isEmpty(s.description)) {
                                        descriptions.add(s.description);
                                    }
                                }
                            }
                            //合并优惠券
                            if (ok.matchedCouponList != null) {
                                // Only the first non-empty matched list is kept; later rows cannot
                                // add to it.
                                if (couponList.size() == 0) {
                                    couponList.addAll(ok.matchedCouponList);
                                }
                            }

                        }
                        // Voucher visibility changes only when payable rows exist; with no payable
                        // rows it keeps its previous state.
                        if (couponList.size() != 0) {
                            vouchersLayout.setVisibility(View.VISIBLE);
                        } else {
                            vouchersLayout.setVisibility(View.GONE);
                        }

                        okAdapter.setList(ds);
                    } else {
                        // Sections with no rows are set to empty lists so rows from an earlier
                        // response disappear.
                        okAdapter.setList(new ArrayList<DomainItemWrapper>());
                    }

                    if (result.result.dels != null && result.result.dels.size() > 0) {
                        List<DomainItemWrapper> ds = new ArrayList<DomainItemWrapper>();
                        for (DomainPrepareOrderResult.Del rst : result.result.dels) {
                            DomainItemWrapper w = new DomainItemWrapper(rst, saleIdParams.get(rst.saleId));
                            ds.add(w);
                        }
                        delAdapter.setList(ds);
                    } else {
                        delAdapter.setList(new ArrayList<DomainItemWrapper>());
                    }

                    if (result.result.nons != null && result.result.nons.size() > 0) {
                        List<DomainItemWrapper> ds = new ArrayList<DomainItemWrapper>();
                        for (DomainPrepareOrderResult.Non rst : result.result.nons) {
                            DomainItemWrapper w = new DomainItemWrapper(rst, saleIdParams.get(rst.saleId));
                            ds.add(w);
                        }
                        noAdapter.setList(ds);
                    } else {
                        noAdapter.setList(new ArrayList<DomainItemWrapper>());
                    }
                    updateTotalAmount();

                    String couponDescDiscount = "";
                    for (String des : descriptions) {
                        couponDescDiscount = couponDescDiscount + des + ";";
                    }
                    updateCouponTip(couponDescDiscount);

                } else {
                    bottomView.setMoney("");
                    enableCommitOrder(false);
                }


            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
            }
        });
    }


    public final void refreshNotice() {
        // The bar shows only for a notice with a non-empty title; either way the message area is
        // recomputed together with the ad flag.
        if (orderNotice != null && !TextUtils.isEmpty(orderNotice.noticeTitle)) {
            hasNotice = true;
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(orderNotice.noticeTitle);
        } else {
            noticeLayout.setVisibility(View.GONE);
            hasNotice = false;
        }
        updateDescVisibility();
    }

    public final void updateDescVisibility() {
        // The message area stays visible while either the ad or the notice is showing.
        if (hasAd || hasNotice) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPeriod(List<Map<String, String>> params) {
        // Keeps the caller's list as is and triggers no request; the new periods apply on the next
        // buildPrepareParams.
        periodParams = params;
    }

    public final void refreshRecommendList() {
        List<DomainItemWrapper> ds = new ArrayList<DomainItemWrapper>();
        // The section always holds a single recommendation row, built unchecked.
        ds.add(new DomainItemWrapper(dnsRecommend));
        recommendAdapter.setList(ds);
        updateTotalAmount();
    }


    /**
     * 优惠策略回调，重新刷新订单项
     *
     * @param strategy 优惠策略
     */
    @Override
    public void onStrategyResultCallback(DomainStrategyResultVo.Strategy strategy) {
        // Re-requests the order rows; in register mode a non-null strategy also hides the ad and
        // recomputes the message area.
        refreshOrderItems();

        if (strategy != null && isRegister) {
            hasAd = false;
            adLayout.setVisibility(View.GONE);
            updateDescVisibility();
        }
    }

    /**
     * An empty description hides the tip. If a coupon code was typed, that means the code gave no
     * discount, so the code is cleared after an error toast.
     */
    public final void updateCouponTip(String couponDescDiscount) {
        if (TextUtils.isEmpty(couponDescDiscount)) {
            couponTip.setVisibility(View.GONE);
            couponTip.setText("");
            if (!TextUtils.isEmpty(customCoupon)) {   //没有优惠描述但填写了优惠码，提示优惠码错误并清空
                AliyunUI.showNewToast(getString(R.string.coupon_word_error), 2);
                customCoupon = null;
            }

        } else {
            couponTip.setVisibility(View.VISIBLE);
            couponTip.setText(couponDescDiscount);
        }
    }

    /**
     * Titles are listed in couponList order so the picked position is directly the coupon index.
     * Picking stores that index and re-requests the rows, which sends the voucher's promotion
     * code.
     */
    public final void showCouponPicker(ArrayList<String> oss, int tag) {
        OptionsPickerView pvOptions = new OptionsPickerView(this);
        ArrayList<String> typesArray = new ArrayList<>();
        for (int i = 0; i < couponList.size(); i++) {
            typesArray.add(couponList.get(i).couponTitle);
        }
        pvOptions.setPicker(typesArray, null, true);
        pvOptions.setCyclic(false);
        pvOptions.setTitle(getResources().getString(R.string.vouchers));
        // Captures the list reference at open time; the callback reads titles from it when the
        // user picks.
        final ArrayList<DomainPrepareOrderResult.Couponlist> couponlists = couponList;
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                try {
                    String types = couponlists.get(options1).couponTitle;
                    vouchersType.setText(types);
                    selectedCouponIndex = options1;
                    refreshOrderItems();
                } catch (Exception e) {

                }
            }
        });
        pvOptions.show();
    }

}
