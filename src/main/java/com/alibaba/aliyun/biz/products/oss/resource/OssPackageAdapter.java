/*
 * Binds each PackageInfo in the adapter's list to a row showing its title, region, package type,
 * commodity name, and start and end dates. Rows are reused through a ViewHolder kept in the view
 * tag. An exception while binding is logged and reported as a failure through reportLog, and the
 * row is still returned.
 */
package com.alibaba.aliyun.biz.products.oss.resource;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.PackageInfo;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alibaba.android.utils.text.DateUtil;

public class OssPackageAdapter extends AliyunArrayListAdapter<PackageInfo> {
    public static final String TAG = "OssPackageAdapter";
    public LayoutInflater inflater;
    public Activity activity;

    public OssPackageAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Sends one status record to SLSLog: status 1 for success and 0 for failure; getView only
     * calls it with false.
     */
    private void reportLog(boolean success) {
        LogParams logParams = new LogParams();
        logParams.setBizName("OSS");
        logParams.setClassName("OssPackageAdapter");
        logParams.setMethodName("initResourcePackageListView");
        logParams.setStatus(success ? "1" : "0");
        SLSLog.addLog(logParams);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when none is recycled, and its holder is kept in the tag so
        // reused rows skip the findViewById lookups.
        if (null == view) {
            view = inflater.inflate(R.layout.item_oss_package, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PackageInfo packageInfo = mList.get(position);
        try {
            // Everything below runs inside the try, so a null template or another failure stops
            // binding partway; fields not yet set keep what the row showed before.
            holder.name.setText(packageInfo.packageTitle);

            // 判断地域是否为全部地域
            String region = Consts.getNormalValue((String) packageInfo.template
                    .get("region"));

            // An empty template means the package covers every region, so the looked-up value is
            // replaced by the all-regions label.
            if (packageInfo.template.isEmpty()) {
                // "全部地域";
                region = activity.getString(R.string.oss_all_region);
            }

            holder.region.setText(region);

            // 资源包类型
            if (TextUtils.isEmpty(packageInfo.ossbagName)) {
                holder.packageType.setVisibility(View.GONE);
            } else {
                holder.packageType.setVisibility(View.VISIBLE);
                holder.packageType.setText(packageInfo.ossbagName);
            }

            // 商品编码
            if (TextUtils.isEmpty(packageInfo.commodityName)) {
                holder.packageCode.setVisibility(View.GONE);
            } else {
                holder.packageCode.setVisibility(View.VISIBLE);
                holder.packageCode.setText(packageInfo.commodityName);
            }

            // 生效时间
            holder.startTime.setText(activity.getString(
                    R.string.oss_package_starttime,
                    DateUtil.formatAsY4m2d2(packageInfo.startTime)));

            // 过期时间
            holder.endTime.setText(activity.getString(
                    R.string.oss_package_endTime,
                    DateUtil.formatAsY4m2d2(packageInfo.endTime)));

        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            reportLog(false);
        }

        return view;
    }

    /**
     * Caches the row's child views, which are looked up once per inflated row.
     */
    public static class ViewHolder {
        public TextView packageType;// 资源包类型
        public TextView packageCode;// 商品编码
        public TextView name;// 名称
        public TextView region;// 地域名称
        public TextView startTime;// 开始时间
        public TextView endTime;// 过期时间
        public RelativeLayout container;

        public ViewHolder(View v) {
            packageType = (TextView) v.findViewById(R.id.package_type);
            packageCode = (TextView) v.findViewById(R.id.package_code);
            name = (TextView) v.findViewById(R.id.name);
            region = (TextView) v.findViewById(R.id.region);
            startTime = (TextView) v.findViewById(R.id.startTime);
            endTime = (TextView) v.findViewById(R.id.endTime);
            container = (RelativeLayout) v.findViewById(R.id.package_container);
        }
    }
}
