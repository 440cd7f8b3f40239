/*
 * Binds each renewal package to a recycled row, showing its capacity and term, its region and
 * package type from the package's template, and its start and end dates. Rows are reused through a
 * view holder kept in the view's tag, so every view is set again on each bind. Errors during
 * binding are logged, and the row is returned as far as it was filled.
 */
package com.alibaba.aliyun.biz.products.oss.resource;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.PackageInfo;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.text.DateFormatUtil;

@Deprecated
public class OssPackageRenewalAdapter extends AliyunArrayListAdapter<PackageInfo> {
    private static final String TAG = "OssPackageRenewalAdapter";
    private LayoutInflater mInflater;

    public OssPackageRenewalAdapter(Activity activity) {
        super(activity);
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder stored as the tag; a recycled row brings back the
        // holder created for it.
        PackageRenewalViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_oss_package, null);
            holder = new PackageRenewalViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PackageRenewalViewHolder) convertView.getTag();
        }

        PackageInfo entity = mList.get(position);
        try {
            StringBuilder sb = new StringBuilder();
            // Capacity is shown in the largest unit it reaches, using integer division: 2147483648
            // is at least 1024^3 but below 1024^4, so it shows "2GB"; 1.5 GB shows "1GB"; values
            // below 1024 * 1024 show in KB, so 512 shows "0KB". The int product 1024 * 1024 * 1024
            // still fits in an int before the long literal widens it.
            if (entity.initCapacity >= (1024 * 1024 * 1024 * 1024l)) {
                sb.append(entity.initCapacity / (1024 * 1024 * 1024 * 1024l)).append("TB");
            } else if (entity.initCapacity >= (1024 * 1024 * 1024l)) {
                sb.append(entity.initCapacity / (1024 * 1024 * 1024l)).append("GB");
            } else if (entity.initCapacity >= (1024 * 1024l)) {
                sb.append(entity.initCapacity / (1024 * 1024l)).append("MB");
            } else {
                sb.append(entity.initCapacity / (1024l)).append("KB");
            }
            // The term in months follows, so 2 GB for 12 months reads "2GB/12个月".
            sb.append("/").append(entity.packageTimeOut).append("个月");
            holder.packageSpec.setText(sb.toString());
            // A missing template or a non-string template value is shown as empty text, so the
            // remaining views are still updated for this package.
            holder.region.setText(templateValue(entity, "region"));
            holder.packageType.setText(templateValue(entity, "omsField"));
            holder.startTime.setText(mContext.getString(R.string.oss_package_starttime,
                    DateFormatUtil.formatAsY4m2d2(entity.startTime)));
            holder.endTime.setText(mContext.getString(R.string.oss_package_endTime,
                    DateFormatUtil.formatAsY4m2d2(entity.endTime)));
            // Set on every bind, so a recycled row always shows the renew button and hides the
            // badge.
            holder.renewButton.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any exception ends binding at the failing step; views set before it keep their new
            // values, and the rest keep what the recycled row had.
            Logger2.error(TAG, e.getMessage());
        }
        return convertView;
    }

    /**
     * Reads one template entry and passes a String value through Consts.getNormalValue; a null
     * template, a missing key or any non-String value yields "".
     */
    private static String templateValue(PackageInfo entity, String key) {
        Object value = entity.template == null ? null : entity.template.get(key);
        return value instanceof String ? Consts.getNormalValue((String) value) : "";
    }

    /**
     * Holds the row's views, which are looked up once when the row is inflated.
     */
    static class PackageRenewalViewHolder {
        View badge;
        TextView packageType;
        TextView packageSpec;
        TextView region;
        TextView startTime;
        TextView endTime;
        RelativeLayout packageContainer;
        TextView renewButton;

        PackageRenewalViewHolder(View convertView) {
            packageType = (TextView) convertView.findViewById(R.id.package_type);
            packageSpec = (TextView) convertView.findViewById(R.id.package_spec);
            region = (TextView) convertView.findViewById(R.id.region);
            startTime = (TextView) convertView.findViewById(R.id.startTime);
            endTime = (TextView) convertView.findViewById(R.id.endTime);
            renewButton = convertView.findViewById(R.id.renew);
            badge = convertView.findViewById(R.id.badge);
            packageContainer = convertView.findViewById(R.id.package_container);
        }
    }
}
