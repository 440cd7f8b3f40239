/*
 * Shows the stored details of one WAF domain on a full screen. launch passes a
 * WafDomainInfoWrapper as a Parcelable extra. onCreate reads it back and looks up the header and
 * list items, then initView fills them from whatever the wrapper already holds, since nothing is
 * fetched here. Without domain detail, only the title and the domain name are filled.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.utils.text.RegexUtil;

public class WafDomainDetailActivity extends AliyunBaseActivity {
    public KAliyunHeader2 header;
    public WafDomainInfoWrapper wrapper;
    public List_1 domainItem;
    public List_1 ipsItem;
    public List_1 cnameItem;
    public List_1 protocolsItem;
    public List_1 proxyItem;
    /**
     * Key under which launch stores the wrapper and onCreate reads it back; both sides must use
     * this same constant.
     */
    public static final String EXTRA_DOMAIN_PARAM = "param_domain_";

    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (wrapper != null) {
            header.setTitle(wrapper.basicConfig.domain);

            domainItem.setContent(wrapper.basicConfig.domain);

            // Domain detail exists only if the list row fetched it before the tap; otherwise the
            // IP, CNAME, protocol and proxy items keep their initial content.
            if (wrapper.domain != null) {
                if (wrapper.domain.sourceIps != null) {

                    StringBuilder ipBuilder = new StringBuilder();
                    boolean isIp = false;
                    for (String ip : wrapper.domain.sourceIps) {
                        if (RegexUtil.isIP(ip)) {
                            isIp = true;
                        }
                        ipBuilder.append(ip);
                        ipBuilder.append(", ");
                    }
                    try {
                        // With an empty source list the builder is empty, so this delete throws
                        // and the catch leaves the IP item untouched; otherwise it drops the
                        // trailing ", ".
                        ipBuilder.delete(ipBuilder.length() - 2, ipBuilder.length());
                        if (isIp) {
                            ipsItem.setTitle("站点IP");
                        } else {
                            ipsItem.setTitle("站点域名");
                        }
                        ipsItem.setContent(ipBuilder.toString());
                    } catch (Exception e) {
                    }
                }

                cnameItem.setContent(wrapper.domain.cname);

                // Protocols are listed in the fixed order http, http2, https, one for each
                // non-empty port list; ports [80] for http and [443] for https give "http, https".
                StringBuilder protocolBuilder = new StringBuilder();
                java.util.List<Integer> httpPort = wrapper.domain.httpPort;
                if (httpPort != null && httpPort.size() > 0) {
                    protocolBuilder.append("http");
                    protocolBuilder.append(", ");
                }

                java.util.List<Integer> http2Port = wrapper.domain.http2Port;
                if (http2Port != null && http2Port.size() > 0) {
                    protocolBuilder.append("http2");
                    protocolBuilder.append(", ");
                }

                java.util.List<Integer> httpsPort = wrapper.domain.httpsPort;
                if (httpsPort != null && httpsPort.size() > 0) {
                    protocolBuilder.append("https");
                    protocolBuilder.append(", ");
                }
                try {
                    // The length check avoids deleting from an empty builder when no port list has
                    // entries; the protocols item then stays as the layout set it.
                    if (protocolBuilder.length() > 0) {
                        protocolBuilder.delete(protocolBuilder.length() - 2, protocolBuilder.length());
                        protocolsItem.setContent(protocolBuilder.toString());
                    }
                } catch (Exception e) {
                }

                // Only the value 1 shows 是; any other value, including 0, shows 否.
                proxyItem.setContent(wrapper.domain.isAccessProduct == 1 ? "是" : "否");
            }
        }
    }

    /**
     * If no activity can handle the intent, the exception is swallowed and nothing opens.
     */
    public static void launch(Activity activity, WafDomainInfoWrapper wrapper) {
        Intent intent = new Intent(activity, WafDomainDetailActivity.class);
        intent.putExtra(EXTRA_DOMAIN_PARAM, wrapper);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waf_domain_detail);

        Intent intent = getIntent();
        if (intent != null) {
            wrapper = intent.getParcelableExtra(EXTRA_DOMAIN_PARAM);
        }
        header = (KAliyunHeader2) findViewById(R.id.common_header);

        domainItem = (List_1) findViewById(R.id.domain);
        ipsItem = (List_1) findViewById(R.id.ips);
        cnameItem = (List_1) findViewById(R.id.cname);
        protocolsItem = (List_1) findViewById(R.id.protocols);
        proxyItem = (List_1) findViewById(R.id.proxy);

        // initView runs last because it needs both the wrapper and the view references set above.
        initView();
    }
}
