/*
 * Shows a WAF instance's version, expiry date and spec limits, and offers upgrade and renew
 * actions that open H5 pages. The caller uses launch to pack the region, pay type and spec result
 * into the Intent, and onCreate reads them back into fields. Views are bound before
 * showInstanceInfo fills them. Both button handlers read the stored instanceInfo and payType when
 * clicked, so those fields must be set in onCreate before any click can happen.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceSpecInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

/**
 * 展示 WAF 实例的版本、到期时间和规格信息
 */
public class WafVersionActivity extends AliyunBaseActivity {

    /**
     * Extra keys shared by launch and onCreate; the two must use the same constants or the values
     * arrive as null or the default.
     */
    public static final String KEY_PAY = "param_pay_";
    public static final String KEY_REGION = "param_region_";
    public static final String KEY_INFO = "param_info_";

    public KAliyunHeader2 headerView;
    public List_1 versionList;
    public List_1 timeList;
    public List_1 typeList;
    public LinearLayout panel;
    public TextView updateButton;
    public TextView renewButton;

    /**
     * Filled once from the Intent in onCreate; payType falls back to 2 when the extra is absent,
     * and instanceInfo may be null.
     */
    public DescribeInstanceSpecInfoResult instanceInfo;
    public String region;
    public int payType;

    /**
     * The spec result goes into the Intent as an extra and onCreate reads it back with
     * getParcelableExtra.
     */
    public static void launch(Activity activity, String region, int payType, DescribeInstanceSpecInfoResult instanceSpecInfoResult) {
        Intent intent = new Intent(activity, WafVersionActivity.class);
        intent.putExtra(KEY_REGION, region);
        intent.putExtra(KEY_PAY, payType);
        intent.putExtra(KEY_INFO, instanceSpecInfoResult);
        activity.startActivity(intent);
    }

    /**
     * A null result returns early, leaving the layout's default texts in place.
     */
    public final void showInstanceInfo(DescribeInstanceSpecInfoResult specInfoResult) {
        if (specInfoResult == null) {
            return;
        }

        versionList.setContent(DescribeInstanceSpecInfoResult.getVersion(specInfoResult.version));
        // The expiry row is filled only for a positive timestamp, formatted with
        // DateUtil.format2FullYear; for zero or negative values the row keeps its default text.
        if (specInfoResult.expireTime > 0) {
            timeList.setContent(DateUtil.format2FullYear(specInfoResult.expireTime));
        }

        // The error colour is applied whether or not an expiry date was set.
        timeList.setContentColor(ContextCompat.getColor(WafVersionActivity.this, R.color.text_error));

        if (specInfoResult.instanceSpecInfos != null) {

            String domainInfo = "", headDomain = "", bandWidth = "", qps = "";

            // Each spec item is matched by numeric code. Codes 103, 113, 114 and 101 build the
            // domain-count, top-level-domain-count, bandwidth and QPS lines. Other codes are
            // ignored, and a repeated code overwrites the earlier line.
            for (DescribeInstanceSpecInfoResult.Info item : specInfoResult.instanceSpecInfos) {
                if (item.code == 103) {
                    domainInfo = "总域名个数 " + item.value + "个";
                } else if (item.code == 113) {
                    headDomain = "一级域名个数 " + item.value + "个";
                } else if (item.code == 114) {
                    bandWidth = "业务带宽 " + item.value + "Mbps";
                } else if (item.code == 101) {
                    qps = "业务QPS " + item.value;
                }
            }

            // Lines are joined in a fixed order (top-level domains, total domains, bandwidth,
            // QPS), whatever order the items arrive in. For example, items 101=500 and 114=100
            // give the bandwidth line "100Mbps", a newline, then the QPS line with 500. If QPS is
            // missing, the text ends with a trailing newline.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(headDomain)) {
                builder.append(headDomain);
                builder.append("\n");
            }
            if (!TextUtils.isEmpty(domainInfo)) {
                builder.append(domainInfo);
                builder.append("\n");
            }
            if (!TextUtils.isEmpty(bandWidth)) {
                builder.append(bandWidth);
                builder.append("\n");
            }
            if (!TextUtils.isEmpty(qps)) {
                builder.append(qps);
            }

            typeList.setContent(builder.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waf_version);

        headerView = (KAliyunHeader2) findViewById(R.id.common_header);
        versionList = (List_1) findViewById(R.id.version_list);
        timeList = (List_1) findViewById(R.id.time_list);
        typeList = (List_1) findViewById(R.id.type_list);
        panel = (LinearLayout) findViewById(R.id.panel);
        updateButton = (TextView) findViewById(R.id.update);
        renewButton = (TextView) findViewById(R.id.renew);

        // A missing Intent leaves region and instanceInfo null and payType 0, which shows the
        // action panel.
        Intent intent = getIntent();
        if (intent != null) {
            region = intent.getStringExtra(KEY_REGION);
            payType = intent.getIntExtra(KEY_PAY, 2);
            instanceInfo = intent.getParcelableExtra(KEY_INFO);
        }

        headerView.setTitle("版本信息");
        headerView.showLeft();
        headerView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pay type 2 hides the upgrade/renew panel; any other value shows it.
        if (2 == payType) {
            panel.setVisibility(View.GONE);
        } else {
            panel.setVisibility(View.VISIBLE);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an instance id no URL can be built, so a toast is shown and nothing is
                // opened.
                if (instanceInfo == null || TextUtils.isEmpty(instanceInfo.instanceId)) {
                    AliyunUI.showNewToast("获取区域信息失败，请退出本页面重新进入！", 2);
                    return;
                }

                // The base URL depends on payType, and the instance id is appended directly. The
                // H5 route receives it under the "url_" key.
                String updateUrl = WafInterfaceManager.getUpdateUrl(payType) + instanceInfo.instanceId;
                ARouter.getInstance()
                        .build("/h5/windvane")
                        .withString("url_", updateUrl)
                        .navigation();

                TrackUtils.count("WAF_Con", "Upgrade");
            }
        });

        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instanceInfo == null || TextUtils.isEmpty(instanceInfo.instanceId)) {
                    AliyunUI.showNewToast("获取区域信息失败，请退出本页面重新进入！", 2);
                    return;
                }

                // Unlike upgrade, the renew base URL does not depend on payType.
                String renewUrl = WafInterfaceManager.getRenewUrl() + instanceInfo.instanceId;
                ARouter.getInstance()
                        .build("/h5/windvane")
                        .withString("url_", renewUrl)
                        .navigation();

                TrackUtils.count("WAF_Con", "Renew");
            }
        });

        // Runs last so that every view field is already bound when it is filled.
        showInstanceInfo(instanceInfo);
    }
}
