/*
 * Shows the details of one domain in a fragment. The domain name, version code and instance id are
 * read from the hosting activity's intent, a DomainDetailEntity is requested through DataFetcher,
 * and the result is written into views looked up in onCreateView. renderViewData can run twice:
 * once with the value fetchData returns at once, and again from onSuccess with the fetched entity.
 * The stored versionCode picks between the paid and free form of the resolve row and of the DNS
 * tip text.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainDetailEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DomainDetailRequst;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.data.DataFetcher;
import com.alibaba.android.utils.text.DateUtil;

public class DnsDomainDetailFragment extends AliyunBaseFragment {
    LinearLayout dnsStatus;
    TextView dnsTips;
    RelativeLayout resolveItem;
    TextView resolveVersion;
    TextView resolveExpTime;
    TextView update;
    ImageView arrow;
    TextView owner;
    TextView email;
    TextView reg;
    TextView domainExpTime;
    LinearLayout dnsContent;
    TextView domainStatus;
    private String domainNameStr;
    private String versionCode;
    private String instanceId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_resolve_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dnsStatus = (LinearLayout) view.findViewById(R.id.dnsStatus);
        dnsTips = (TextView) view.findViewById(R.id.dnsTips);
        resolveItem = (RelativeLayout) view.findViewById(R.id.resolve_item);
        resolveVersion = (TextView) view.findViewById(R.id.resolveVersion);
        resolveExpTime = (TextView) view.findViewById(R.id.resolveExpTime);
        update = (TextView) view.findViewById(R.id.update);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        owner = (TextView) view.findViewById(R.id.owner);
        email = (TextView) view.findViewById(R.id.email);
        reg = (TextView) view.findViewById(R.id.reg);
        domainExpTime = (TextView) view.findViewById(R.id.domainExpTime);
        dnsContent = (LinearLayout) view.findViewById(R.id.dnsContent);
        domainStatus = (TextView) view.findViewById(R.id.domainStatus);
        // Must run after every findViewById above, because initView sets a listener on update and
        // starts rendering into these fields.
        initView();
        return view;
    }

    private void initView() {
        // Missing extras come back as null; a null versionCode later takes the free branch of
        // renderViewData.
        domainNameStr = mActivity.getIntent().getStringExtra("dname");
        versionCode = mActivity.getIntent().getStringExtra("vcode");
        instanceId = mActivity.getIntent().getStringExtra("instanceid");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://m.cloud-portal.example/product_buy.view?" + "product=dns&" + "code=dz-default";
                WindvaneActivity.launch(mActivity, url, "云解析升级");
            }
        });
        getDomainDetail(domainNameStr, versionCode);
    }

    private void getDomainDetail(String name, String vcode) {
        // The data returned right away is rendered first; the callback renders the fetched result.
        renderViewData(DataFetcher.getInstance().fetchData(new DomainDetailRequst(name, vcode), new FetchCallback<DomainDetailEntity>() {
            @Override
            public void onSuccess(DomainDetailEntity result) {
                renderEntity(result);
            }

            private void renderEntity(DomainDetailEntity entity) {
                // Skips rendering once the activity is gone or the fragment is detached, since
                // rendering inflates rows and resolves colors through mActivity.
                if (entity == null || mActivity == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                renderViewData(entity);
            }
        }));
    }

    private void renderViewData(final DomainDetailEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.dnsServers != null && entity.dnsServers.size() > 0) {
            if (dnsContent != null) {
                // Clears earlier rows first, so the second render (after the one using the
                // returned value) does not append duplicates. For example, two servers give rows
                // "DNS1:" and "DNS2:" with each address lowercased.
                dnsContent.removeAllViews();
                View dnsServerView;
                for (int i = 0; i < entity.dnsServers.size(); i++) {
                    dnsServerView = LayoutInflater.from(mActivity).inflate(R.layout.item_domain_detail_dns, null);
                    TextView itemServerTitleTv = (TextView) dnsServerView.findViewById(R.id.title);
                    itemServerTitleTv.setText("DNS" + (i + 1) + ":");
                    TextView itemServerContentTv = (TextView) dnsServerView.findViewById(R.id.content);
                    itemServerContentTv.setText(entity.dnsServers.get(i).toLowerCase());
                    dnsContent.addView(dnsServerView);
                }
            }
        }
        // Paid branch only when versionCode is non-empty and differs, ignoring case, from
        // "mianfei"; a null, empty or "MIANFEI" code takes the else branch.
        if (!TextUtils.isEmpty(versionCode) && !"mianfei".equalsIgnoreCase(versionCode)) {
            resolveVersion.setText(entity.dnsVersionName);
            resolveVersion.setTextColor(ContextCompat.getColor(mActivity, R.color.V2));
            resolveExpTime.setText(DateUtil.formatAsY4m2d2(entity.dnsExpireTime));
            update.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
            // Only in this branch does tapping the resolve row open the detail screen, passing the
            // instanceId read from the intent.
            resolveItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DnsVipDetailActivity.launch(mActivity, instanceId);
                }
            });
        } else {
            resolveVersion.setText(entity.dnsVersionName);
            resolveVersion.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999ba4));
            resolveExpTime.setText("永久免费");
            update.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
        }
        owner.setText(entity.registrantName);
        email.setText(entity.registrantEmail);
        reg.setText(entity.registrar);
        // A null domain expiry shows as empty text instead of being formatted.
        domainExpTime.setText(entity.domainExpireTime == null ? "" : DateUtil.formatAsY4m2d2(entity.domainExpireTime));
        // The tip panel is hidden when wanwangDns is true, so the tip text below is only set while
        // the panel is visible.
        dnsStatus.setVisibility(entity.wanwangDns ? View.GONE : View.VISIBLE);
        if (entity.wanwangDns == false) {
            if (!TextUtils.isEmpty(versionCode) && !"mianfei".equalsIgnoreCase(versionCode)) {
                dnsTips.setText("为了保证解析生效，请您到域名注册商处修改DNS为：\nvip1.dns-provider.example\nvip2.dns-provider.example");
            } else {
                dnsTips.setText("为了保证解析生效，请您到域名注册商处修改DNS为:\nns1.dns-provider.example\nns2.dns-provider.example");
            }
        }
        // Each status has its spaces removed and is looked up under the "dnsstatus" prefix, one
        // per line, with "* " bullets only when there are two or more. For example, two statuses
        // give "* A\n* B\n", and the last newline is cut below.
        StringBuilder statusStr = new StringBuilder();
        if (entity.statusList != null) {
            for (String item : entity.statusList) {
                if (entity.statusList.size() > 1) {
                    statusStr.append("* ");
                }
                statusStr.append(DataCachePolicy
                        .getValeByPrefix("dnsstatus", item.replace(" ", ""))).append('\n');
            }
        }
        // A null or empty status list leaves domainStatus with whatever text it already had.
        if (statusStr.length() > 0) {
            domainStatus.setText(statusStr.toString().substring(0, statusStr.length() - 1));
        }
    }

}
