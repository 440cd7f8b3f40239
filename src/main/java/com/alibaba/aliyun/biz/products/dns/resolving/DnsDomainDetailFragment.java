/*
 * Builds a domain's detail screen. The domain name and version code come from the host activity's
 * intent. Four independent asynchronous console queries fill separate sections: domain info, whois
 * plus registrant data, name servers, and remark. The domain-info result decides between the free
 * and paid display. For paid editions a fifth query fills the expiry date, and the row opens an
 * instance detail screen. Every callback writes straight into view fields, so those fields must be
 * bound before any query starts, and a failed request leaves its section as inflated.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.DnsVipDetailActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDnsProductInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainNs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainWhoisInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainNsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainWhoisInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryAdvancedDomainList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryDomainByDomainName;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryAdvancedDomainListResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryDomainByDomainNameResult;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

public class DnsDomainDetailFragment extends AliyunBaseFragment {
    /**
     * Filled from intent extras in initView. domainName keys every query, and vcode picks which
     * name-server tip showDnsServers writes.
     */
    public String domainName;
    public String vcode;
    public String instanceId;

    public long lastRefreshTime2 = 0L;

    /**
     * Bound once in onCreateView; the async callbacks below write into these, so they must be
     * non-null before any request is sent.
     */
    public LinearLayout dnsStatusLayout;
    public TextView dnsTipsView;
    public RelativeLayout resolveItemLayout;
    public TextView versionView;
    public TextView expTimeView;
    public TextView updateView;
    public ImageView arrowView;
    public TextView ownerView;
    public TextView ownerEnView;
    public TextView emailView;
    public TextView registrarView;
    public TextView domainStatusView;
    public TextView domainRegTimeView;
    public TextView domainExpTimeView;
    public LinearLayout dnsContentLayout;
    public TextView domainRemarkView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_resolve_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId, so each lookup below searches that
        // tree.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dnsStatusLayout = view.findViewById(R.id.dnsStatus);
        dnsTipsView = view.findViewById(R.id.dnsTips);
        resolveItemLayout = view.findViewById(R.id.resolve_item);
        versionView = view.findViewById(R.id.resolveVersion);
        expTimeView = view.findViewById(R.id.resolveExpTime);
        updateView = view.findViewById(R.id.update);
        arrowView = view.findViewById(R.id.arrow);
        ownerView = view.findViewById(R.id.owner);
        ownerEnView = view.findViewById(R.id.ownerEn);
        emailView = view.findViewById(R.id.email);
        registrarView = view.findViewById(R.id.reg);
        domainRegTimeView = view.findViewById(R.id.domainRegTime);
        domainExpTimeView = view.findViewById(R.id.domainExpTime);
        dnsContentLayout = view.findViewById(R.id.dnsContent);
        domainStatusView = view.findViewById(R.id.domainStatus);
        domainRemarkView = view.findViewById(R.id.domainRemark);
        // Must run after every view is bound, because it starts the queries whose callbacks write
        // into those views.
        initView();
        return view;
    }

    private void initView() {
        // A missing extra gives null. queryDomainInfo and getDomainWhois then return without
        // sending, while the name-server and remark queries still send with a null name.
        domainName = hostActivity.getIntent().getStringExtra("domain_");
        vcode = hostActivity.getIntent().getStringExtra("vcode_");
        instanceId = hostActivity.getIntent().getStringExtra("instanceid_");
        // This link stays hidden unless showFreeEdition reveals it.
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 云解析升级
                WindvaneActivity.launch(hostActivity,
                    "https://www.cloud-vendor.example/product/mobile-sale?commodityCode=alidns_pre",
                    "云解析升级");
            }
        });
        // The requests run concurrently and may finish in any order; each callback touches only
        // its own section, so the order here does not matter.
        queryDomainInfo(domainName);
        getDomainWhois(domainName);
        queryDomainNs(domainName);
        queryDomainRemark(domainName);
    }

    // 获取域名信息
    public final void queryDomainInfo(String domainName) {
        if (TextUtils.isEmpty(domainName)) {
            return;
        }

        DescribeDomainInfo request = new DescribeDomainInfo();
        request.domainName = domainName;
        // showDomainInfo reads versionCode, versionName and instanceId from this call's result.
        request.needDetailAttributes = true;
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        // Exception and failure only defer to the base callback, so on error the version row keeps
        // its inflated content.
        Mercury.getInstance().fetchData(consoleRequest, Conditions.make(true, true, true),
            new GenericsCallback<CommonOneConsoleResult<DescribeDomainInfoResult>>() {
                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeDomainInfoResult> result) {
                    super.onSuccess(result);
                    // A null reply returns here rather than reaching showDomainInfo's free-edition
                    // fallback, so the row is left untouched.
                    if (result == null || result.data == null) {
                        return;
                    }
                    showDomainInfo(result.data);
                }
            });

    }

    /**
     * Fetches a paid instance's end timestamp and writes it as the expiry date; showDomainInfo
     * calls it only in its paid branch.
     */
    public final void queryProductExpireTime(final String productInstanceId) {
        DescribeDnsProductInstance describeRequest = new DescribeDnsProductInstance();
        describeRequest.InstanceId = productInstanceId;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeRequest.product(), describeRequest.apiName(), null, describeRequest.buildJsonParams());
        Mercury.getInstance().fetchData(request,
            new GenericsCallback<CommonOneConsoleResult<DescribeDnsProductInstancesResult.DnsProduct>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeDnsProductInstancesResult.DnsProduct> result) {
                    if (result == null || result.data == null) {
                        return;
                    }
                    // The date is applied only when the reply's instanceId matches the requested
                    // one, ignoring case, so a reply for another instance cannot overwrite it.
                    if (result.data != null && result.data.instanceId != null && result.data.instanceId.equalsIgnoreCase(productInstanceId)) {
                        expTimeView.setText(DateUtil.formatAsY4m2d2(result.data.endTimestamp));
                    }

                }
            });
    }

    /**
     * An empty or "mianfei" versionCode means free. Otherwise the row shows versionName in the
     * primary color, hides the upgrade link, shows the arrow and opens the instance detail on tap.
     */
    public final void showDomainInfo(final DescribeDomainInfoResult info) {
        if (info == null) {
            showFreeEdition("云解析免费版");
            return;
        }

        /* 展示版本信息 */
        if (TextUtils.isEmpty(info.versionCode) || "mianfei".equalsIgnoreCase(info.versionCode)) {
            if (TextUtils.isEmpty(info.instanceId)) {
                showFreeEdition("云解析免费版");
            } else {
                showFreeEdition(info.versionName);
            }
        } else {
            versionView.setText(info.versionName);
            versionView.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_primary));
            // 更新一次有效期
            if (!TextUtils.isEmpty(info.instanceId)) {
                // The expiry text arrives later through this async call; with no instanceId it
                // keeps its earlier text.
                queryProductExpireTime(info.instanceId);
            }
            updateView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            // Each paid result replaces the previous listener, so a tap uses the instanceId from
            // the latest result that reached this branch.
            resolveItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DnsVipDetailActivity.launch(hostActivity, info.instanceId);
                }
            });
        }

    }

    // 获取域名注册信息
    public void getDomainWhois(String domainName) {
        if (TextUtils.isEmpty(domainName)) {
            return;
        }
        // Two independent requests follow: whois supplies registrar and status, and the domain
        // lookup supplies registrant names, email and dates.
        DescribeDomainWhoisInfo whoisInfoReq = new DescribeDomainWhoisInfo();
        whoisInfoReq.DomainName = domainName;
        CommonOneConsoleRequest whoisRequest = new CommonOneConsoleRequest(whoisInfoReq.product(), whoisInfoReq.apiName(), null, whoisInfoReq.buildJsonParams());
        Mercury.getInstance().fetchData(whoisRequest, Conditions.make(true, true, true),
            new GenericsCallback<CommonOneConsoleResult<DescribeDomainWhoisInfoResult>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeDomainWhoisInfoResult> result) {
                    if (result != null && result.data != null) {
                        showWhoisInfo(result.data);
                    }
                }
            });

        QueryDomainByDomainName registrantReq = new QueryDomainByDomainName();
        registrantReq.DomainName = domainName;
        CommonOneConsoleRequest registrantRequest = new CommonOneConsoleRequest(registrantReq.product(), registrantReq.apiName(), null, registrantReq.buildJsonParams());
        Mercury.getInstance().fetchData(registrantRequest, Conditions.make(true, true, true),
            new GenericsCallback<CommonOneConsoleResult<QueryDomainByDomainNameResult>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<QueryDomainByDomainNameResult> result) {
                    if (result != null && result.data != null) {
                        showRegistrantInfo(result.data);
                    }
                }
            });
    }

    public final void showWhoisInfo(DescribeDomainWhoisInfoResult whoisInfoResult) {
        if (whoisInfoResult == null) {
            return;
        }
        registrarView.setText(whoisInfoResult.registrar);
        // 展示域名状态
        if (whoisInfoResult.statusList != null && whoisInfoResult.statusList.status != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : whoisInfoResult.statusList.status) {
                // The bullet prefix appears only when more than one status exists; a single status
                // shows without it.
                if (whoisInfoResult.statusList.status.size() > 1) {
                    stringBuilder.append("* ");
                }
                // Spaces are removed before the lookup, so "ok status" and "okstatus" resolve to
                // the same entry.
                stringBuilder.append(Consts.getValeByPrefix("dnsstatus", s.replace(" ", "")));
                stringBuilder.append('\n');
            }
            // Cuts the trailing newline, so "* A\n* B\n" becomes "* A\n* B". An empty status list
            // leaves the view's previous text.
            if (stringBuilder.length() > 0) {
                domainStatusView.setText(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
            }
        }
    }


    public final void showRegistrantInfo(QueryDomainByDomainNameResult regInfoResult) {
        if (regInfoResult == null) {
            return;
        }
        // The organization name is preferred over the personal name when present, decided
        // separately for the Chinese and the English field.
        if (TextUtils.isEmpty(regInfoResult.zhRegistrantOrganization)) {
            ownerView.setText(regInfoResult.zhRegistrantName);
        } else {
            ownerView.setText(regInfoResult.zhRegistrantOrganization);
        }

        if (TextUtils.isEmpty(regInfoResult.registrantOrganization)) {
            ownerEnView.setText(regInfoResult.registrantName);
        } else {
            ownerEnView.setText(regInfoResult.registrantOrganization);
        }

        emailView.setText(regInfoResult.email);

        // 注册时间
        try {
            // A zero or negative timestamp shows as empty text instead of a formatted date.
            domainRegTimeView.setText(regInfoResult.registrationDateLong > 0 ? DateUtil.formatAsY4m2d2(regInfoResult.registrationDateLong) : "");
            domainExpTimeView.setText(regInfoResult.expirationDateLong > 0 ? DateUtil.formatAsY4m2d2(regInfoResult.expirationDateLong) : "");
        } catch (Exception e) {
            domainExpTimeView.setText("");
        }

    }

    /**
     * The result goes to showDnsServers, which rebuilds the server rows and sets the tip.
     */
    public final void queryDomainNs(String domainName) {
        DescribeDomainNs domainNsRequest = new DescribeDomainNs();
        domainNsRequest.DomainName = domainName;
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(domainNsRequest.product(), domainNsRequest.apiName(), null, domainNsRequest.buildJsonParams());
        Mercury.getInstance().fetchData(consoleRequest, Conditions.make(true, true, true),
            new GenericsCallback<CommonOneConsoleResult<DescribeDomainNsResult>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeDomainNsResult> result) {
                    if (result != null && result.data != null) {
                        showDnsServers(result.data);
                    }
                }
            });
    }

    /**
     * 显示dns服务器列表，如果dns列表中不包含阿里dns服务器，则展示提示
     */
    public final void showDnsServers(DescribeDomainNsResult dnsList) {
        // Rows are rebuilt only when at least one server is returned; an empty or missing list
        // leaves earlier rows in place.
        if (dnsList != null && dnsList.dnsServers != null && dnsList.dnsServers.dnsServer != null && dnsList.dnsServers.dnsServer.size() > 0) {
            if (dnsContentLayout != null) {
                // Clearing first keeps a repeated response from appending duplicate rows.
                dnsContentLayout.removeAllViews();
                for (int i = 0; i < dnsList.dnsServers.dnsServer.size(); i++) {
                    View dnsItem = LayoutInflater.from(hostActivity).inflate(R.layout.item_domain_detail_dns, null);
                    TextView dnsTitle = dnsItem.findViewById(R.id.title);
                    // Rows are numbered from 1, so index 0 shows as "DNS1:".
                    dnsTitle.setText("DNS" + (i + 1) + ":");
                    TextView dnsContent = dnsItem.findViewById(R.id.content);
                    // Server names are lowercased for display.
                    dnsContent.setText(dnsList.dnsServers.dnsServer.get(i).toLowerCase());
                    dnsContentLayout.addView(dnsItem);
                }
            }
        }
        // A null result counts as not including the platform's servers, so the warning layout
        // becomes visible.
        boolean containAliDns = dnsList != null && dnsList.includeAliDns;
        dnsStatusLayout.setVisibility(containAliDns ? View.GONE : View.VISIBLE);
        if (!containAliDns) {
            // The decision uses the intent's vcode, not the fetched versionCode. An empty or
            // "mianfei" code gets the ns1/ns2 pair and any other code gets the vip1/vip2 pair.
            if (TextUtils.isEmpty(vcode) || "mianfei".equalsIgnoreCase(vcode)) {
                dnsTipsView.setText("为了保证解析生效，请您到域名注册商处修改DNS为:\nns1.alidns.com\nns2.alidns.com");
            } else {
                dnsTipsView.setText("为了保证解析生效，请您到域名注册商处修改DNS为：\nvip1.alidns.com\nvip2.alidns.com");
            }
        }
    }

    /**
     * Shows versionNameStr in the subtle color with fixed free-forever expiry text and hides the
     * arrow.
     */
    public final void showFreeEdition(String versionNameStr) {
        versionView.setText(versionNameStr);
        versionView.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_subtlest));
        expTimeView.setText("永久免费");
        // The account service is looked up through the router; if absent, or not logged in, or a
        // subuser, the upgrade link is hidden.
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (accountService != null && accountService.isLogin() && !accountService.isSubuser()) {
            updateView.setVisibility(View.VISIBLE);
        } else {
            updateView.setVisibility(View.GONE);
        }
        arrowView.setVisibility(View.GONE);
    }

    public final void queryDomainRemark(String domainName) {
        QueryAdvancedDomainList request = new QueryAdvancedDomainList();
        request.KeyWord = domainName;
        // Only the first page of ten keyword matches is searched, so the exact domain must be
        // among them for its remark to appear.
        request.PageNum = 1;
        request.PageSize = 10;
        CommonOneConsoleRequest domainRemarkRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(domainRemarkRequest, Conditions.make(true, true, false),
            new GenericsCallback<CommonOneConsoleResult<QueryAdvancedDomainListResult>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<QueryAdvancedDomainListResult> result) {
                    if (result != null && result.data != null && result.data.data != null
                        && result.data.data.domain != null && result.data.data.domain.size() > 0) {
                        for (Domain d : result.data.data.domain) {
                            // The keyword search can return other domains; only a case-insensitive
                            // exact name match sets the remark, and a later match overwrites an
                            // earlier one.
                            if (d.domainName.equalsIgnoreCase(domainName)) {
                                domainRemarkView.setText(d.remark);
                            }
                        }
                    }
                }
            });
    }

}
