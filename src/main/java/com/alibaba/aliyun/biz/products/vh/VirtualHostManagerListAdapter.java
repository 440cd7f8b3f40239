/*
 * Draws each virtual host row: name, domain, IP, an expiry date coloured by how close it is, and
 * either a renew button or a batch-selection checkbox depending on the list view's choice mode.
 * The renew button opens a confirm-order screen for that single host. The click is counted under a
 * category chosen by the urgent flag, which the activity sets from its renew type.
 */
package com.alibaba.aliyun.biz.products.vh;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.VirtualHost;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class VirtualHostManagerListAdapter extends AliyunArrayListAdapter<VirtualHost> {

    /**
     * One day is 86,400,000 ms. A month here is a flat 30 days, 2,592,000,000 ms, and serves as
     * the warning threshold.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final long A_MONTH_MILLIS = 30 * ONE_DAY_MILLIS;

    /**
     * Caches the row's child views as the row's tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public CheckBox checkBox;
        public TextView nameText;
        public TextView domainText;
        public TextView ipText;
        public TextView dateText;
        public TextView renewText;
    }

    public LayoutInflater inflater;

    public boolean urgent = false;

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public VirtualHostManagerListAdapter(Activity context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Views are looked up only for newly inflated rows; a recycled convertView already carries
        // its holder.
        if (v == null) {
            v = inflater.inflate(R.layout.item_virtual_host_manager_list, null);

            ViewHolder h = new ViewHolder();

            h.checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            h.nameText = (TextView) v.findViewById(R.id.name_textView);
            h.domainText = (TextView) v.findViewById(R.id.domain_textView);
            h.ipText = (TextView) v.findViewById(R.id.ip_textView);
            h.dateText = (TextView) v.findViewById(R.id.date_textView);
            h.renewText = (TextView) v.findViewById(R.id.renew_textView);

            v.setTag(h);
        }

        ViewHolder h = (ViewHolder) v.getTag();

        final VirtualHost virtualHost = mList.get(position);

        h.nameText.setText(virtualHost.hostName);

        h.domainText.setText(virtualHost.domain);
        h.ipText.setText("IP: " + virtualHost.ip);

        //return validity time of the virtual host.
        Date now = new Date();
        // Milliseconds until expiry, which is negative once the host has expired.
        long expireDate = virtualHost.expireTime - now.getTime();

        String dateStr;
        int stringColor = R.color.text_subtlest;
        // Expired: days are rounded up, so 2 hours past counts as 1 day and 36 hours past as 2,
        // shown in the error colour.
        if (expireDate < 0) {
            int expiredDays = (int) (Math.abs(expireDate) / ONE_DAY_MILLIS) + 1;
            dateStr = String.format("%s (已过期%d天)", DateUtil.format2FullYear(virtualHost.expireTime), expiredDays);
            stringColor = R.color.text_error;
        } else if (expireDate < A_MONTH_MILLIS) {
            int remainningDays = (int) (expireDate / ONE_DAY_MILLIS) + 1;
            dateStr = String.format("%s (还有%d天到期)", DateUtil.format2FullYear(virtualHost.expireTime), remainningDays);
            stringColor = R.color.text_warning;
        } else {
            dateStr = DateUtil.format2FullYear(virtualHost.expireTime);
        }
        h.dateText.setTextColor(ContextCompat.getColor(getActivity(), stringColor));
        h.dateText.setText(dateStr);

        // The listener is set again on every draw, so a recycled row's button renews the host now
        // at this position.
        h.renewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderParamsVO singleRenewParams = new OrderParamsVO();
                singleRenewParams.action = "renew";
                singleRenewParams.hostName = virtualHost.hostName;
                singleRenewParams.hostIP = virtualHost.ip;
                singleRenewParams.domainName = virtualHost.domain;
                singleRenewParams.expireTime = String.valueOf(virtualHost.expireTime);
                singleRenewParams.productId = virtualHost.productId;
                singleRenewParams.saleId = virtualHost.saleId;
                singleRenewParams.period = null;

                ArrayList<OrderParamsVO> renewList = new ArrayList<OrderParamsVO>();
                renewList.add(singleRenewParams);

                VirtualHostConfirmOrderActivity.launch(getActivity(), renewList, 1);
                if (isUrgent(VirtualHostManagerListAdapter.this)) {
                    TrackUtils.count("Hosting_Renew", "SingleRenew");
                } else {
                    //埋点
                    TrackUtils.count("Host_Con", "SingleRenew");
                }
            }
        });

        // The checkbox reads position + 1 because the list view's positions run one ahead of
        // adapter positions, the same offset the activity uses.
        if (getListView().getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {//multi selection mode
            h.checkBox.setVisibility(View.VISIBLE);
            h.renewText.setVisibility(View.GONE);
            //list省略第一个HeaderView. 并未将HeaderView放入adapter.
            h.checkBox.setChecked(getListView().isItemChecked(position + 1));
        } else {
            h.checkBox.setVisibility(View.GONE);
            h.renewText.setVisibility(View.VISIBLE);
        }
        return v;
    }

    public static boolean isUrgent(VirtualHostManagerListAdapter adapter) {
        return adapter.urgent;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
