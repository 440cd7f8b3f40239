/*
 * Renders one row per WAF domain and fills in each row's details lazily. getView binds a recycled
 * ViewHolder to the row's wrapper. If the wrapper has no domain detail or access status yet, it
 * sends a DescribeDomain or DescribeDomainAccessStatus request through Mercury, and the callback
 * caches the answer on the wrapper and redraws the row. Both requests need specInfo with an
 * instanceId and a region, which the fragment supplies through setRegion before loading the list;
 * until then rows show only their domain name.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.WafCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeDomain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeDomainAccessStatus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainAccessStatusResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceSpecInfoResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.RegexUtil;

public class WafDomainAdapter extends AliyunArrayListAdapter<WafDomainInfoWrapper> {
    public LayoutInflater inflater;
    /**
     * Instance and region used by every per-row request; while it is null or has no instanceId,
     * the fetch methods return without sending anything.
     */
    public DescribeInstanceSpecInfoResult specInfo;

    public WafDomainAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_waf_domain, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WafDomainInfoWrapper wrapper = mList.get(position);
        // The holder remembers which wrapper it currently shows, so fetch callbacks can tell
        // whether the row was recycled before their answer arrived.
        holder.wrapper = wrapper;
        if (wrapper != null && wrapper.basicConfig != null) {
            holder.domainView.setText(wrapper.basicConfig.domain);

            if (wrapper.domain == null) {
                // Placeholder label while the source list loads; without it a recycled row would
                // keep showing the previous domain's entries.
                holder.ipView.setText("站点IP：");
                fetchDomain(holder);
            } else {
                showSourceIps(holder);
            }

            if (wrapper.accessStatus == null) {
                // Cleared for the same reason, since the recycled view may still carry another
                // domain's status text.
                holder.statusView.setText("");
                fetchAccessStatus(holder);
            } else {
                showAccessStatus(holder);
            }
        }
        return convertView;
    }

    public final void fetchDomain(final ViewHolder holder) {
        if (specInfo == null || TextUtils.isEmpty(specInfo.instanceId)) {
            return;
        }
        final DescribeDomain domainRequest = new DescribeDomain();
        // The request keeps the row's domain so the callback can compare it with the domain the
        // holder shows when the answer arrives.
        domainRequest.domain = holder.wrapper.basicConfig.domain;
        domainRequest.instanceId = specInfo.instanceId;
        // The endpoint is chosen from the region stored on specInfo, which
        // WafDomainFragment.requestRefreshData copies in before calling setRegion.
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(domainRequest.product(),
                domainRequest.apiName(),
                WafCommonConst.getEndPointNew(specInfo.region),
                domainRequest.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribeDomainResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeDomainResult> ret) {
                        super.onSuccess(ret);
                        if (ret != null && ret.data != null) {
                            // The recycled row may already show another domain
                            if (holder.wrapper.basicConfig.domain.equalsIgnoreCase(domainRequest.domain)) {
                                // Caching on the wrapper makes getView take the showSourceIps
                                // branch next time instead of fetching again.
                                holder.wrapper.domain = ret.data.domain;
                                showSourceIps(holder);
                            }
                        }
                    }
                }
        );
    }

    public final void fetchAccessStatus(final ViewHolder holder) {
        if (specInfo == null || TextUtils.isEmpty(specInfo.instanceId)) {
            return;
        }
        final DescribeDomainAccessStatus accessStatusRequest = new DescribeDomainAccessStatus();
        accessStatusRequest.Domain = holder.wrapper.basicConfig.domain;
        accessStatusRequest.InstanceId = specInfo.instanceId;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(accessStatusRequest.product(),
                accessStatusRequest.apiName(),
                WafCommonConst.getEndPointNew(specInfo.region),
                accessStatusRequest.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new GenericsCallback<CommonOneConsoleResult<DescribeDomainAccessStatusResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeDomainAccessStatusResult> ret) {
                        super.onSuccess(ret);
                        if (ret != null && ret.data != null) {
                            // The recycled row may already show another domain
                            if (holder.wrapper.basicConfig.domain.equalsIgnoreCase(accessStatusRequest.Domain)) {
                                // A failed or empty reply never reaches these assignments, so the
                                // field stays null and the next getView for this row sends the
                                // request again.
                                holder.wrapper.accessStatus = ret.data;
                                showAccessStatus(holder);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Draws the status text and picks its color from accessStatus, but only if the row still shows
     * the given domain; a null holder or a null result leaves the view unchanged.
     */
    public final void bindStatus(ViewHolder holder, String domain, DescribeDomainAccessStatusResult result) {
        if (holder == null) {
            return;
        }
        if (holder.domainView.getText() != null && holder.domainView.getText().equals(domain)) {
            if (result != null) {
                // The default color stays for any accessStatus outside -1 to 2; -1 and 2 map to
                // the warning color, 0 to the error color and 1 to the success color.
                int color = ContextCompat.getColor(mContext, R.color.text_success);
                holder.statusView.setText(result.getConfigStatus());
                if (result.accessStatus == -1) {
                    color = ContextCompat.getColor(mContext, R.color.text_warning);
                } else if (result.accessStatus == 0) {
                    color = ContextCompat.getColor(mContext, R.color.text_error);
                } else if (result.accessStatus == 1) {
                    color = ContextCompat.getColor(mContext, R.color.text_success);
                } else if (result.accessStatus == 2) {
                    color = ContextCompat.getColor(mContext, R.color.text_warning);
                }
                holder.statusView.setTextColor(color);
            }
        }
    }

    /**
     * Passes the row's own domain, so the check in bindStatus compares it with the text that
     * getView set on domainView.
     */
    public final void showAccessStatus(ViewHolder holder) {
        WafDomainInfoWrapper wrapper = holder.wrapper;
        bindStatus(holder, wrapper.basicConfig.domain, wrapper.accessStatus);
    }


    public final void showSourceIps(ViewHolder holder) {
        if (holder == null || holder.wrapper == null) {
            holder.ipView.setText("站点IP：");
            return;
        }
        java.util.List<String> sourceIps = holder.wrapper.domain.sourceIps;
        if (sourceIps == null || sourceIps.isEmpty()) {
            holder.ipView.setText("站点IP：");
            return;
        }
        StringBuilder ipBuilder = new StringBuilder();
        boolean isIp = false;
        for (String ip : holder.wrapper.domain.sourceIps) {
            if (RegexUtil.isIP(ip)) {
                isIp = true;
            }
            ipBuilder.append(ip);
            ipBuilder.append(", ");
        }
        try {
            // Removes the trailing ", ". An empty list returns earlier, so the builder is not
            // empty here.
            ipBuilder.delete(ipBuilder.length() - 2, ipBuilder.length());
            if (isIp) {
                holder.ipView.setText("站点IP：" + ipBuilder.toString());
            } else {
                holder.ipView.setText("站点域名：" + ipBuilder.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Holds the row's text views, looked up once per inflated row, together with the wrapper the
     * row is currently bound to.
     */
    public static class ViewHolder {
        public WafDomainInfoWrapper wrapper;
        public TextView domainView;
        public TextView ipView;
        public TextView statusView;
        public TextView httpStatusView;
        public TextView httpsStatusView;

        public ViewHolder(View convertView) {
            domainView = (TextView) convertView.findViewById(R.id.domain);
            ipView = (TextView) convertView.findViewById(R.id.ip);
            statusView = (TextView) convertView.findViewById(R.id.status);
            httpStatusView = (TextView) convertView.findViewById(R.id.http_status);
            httpsStatusView = (TextView) convertView.findViewById(R.id.https_status);
        }
    }

    /**
     * Must be called before rows request details; the fragment calls it on each refresh after
     * copying the region into spec.
     */
    public void setRegion(DescribeInstanceSpecInfoResult spec) {
        specInfo = spec;
    }
}
