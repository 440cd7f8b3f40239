/*
 * Shows the raw English WHOIS text for one domain on its own screen. launch puts the domain into
 * the intent. onCreate binds the views, initView reads that extra and wires the back and refresh
 * buttons, and fetchWhois then sends the query. bindOriginalInfo writes result.en.originalInfo
 * into the text view, and the refresh button repeats the same query.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.Whois;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.WhoisResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.UUID;

public class DomainWhoisDetailInEn extends AliyunBaseActivity {

    public static final String DOMAIN_NAME_K = "domainNameK";
    public String domainName;
    //header
    public KAliyunHeader2 header;
    //刷新按钮
    public Button refreshButton;
    //Whois文案
    public TextView whoisEnText;

    /**
     * Must run before fetchWhois in onCreate, because it sets domainName from the intent.
     */
    private void initView() {
        domainName = getIntent().getStringExtra(DOMAIN_NAME_K);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle("详细英文注册信息");
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchWhois(domainName);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_whois_in_en);

        header = findViewById(R.id.header);
        refreshButton = findViewById(R.id.refresh);
        whoisEnText = findViewById(R.id.whoisEn);
        initView();
        fetchWhois(domainName);
    }

    private void fetchWhois(String domainName) {
        // An empty or missing name sends no request, and the text keeps its layout value.
        if (!TextUtils.isEmpty(domainName)) {
            Mercury.getInstance().fetchData(new Whois(UUID.randomUUID().toString(),
                    domainName), new DefaultCallback<CommonMobileResult<WhoisResult>>(DomainWhoisDetailInEn.this, "", getString(R.string.msg_api_querying)) {
                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    // Shows the exception message as a toast after the base callback has handled
                    // it.
                    AliyunUI.showNewToast(e.getMessage(), 2);
                }

                @Override
                public void onFail(Object e) {
                    super.onFail(e);
                }

                @Override
                public void onSuccess(CommonMobileResult<WhoisResult> e) {
                    super.onSuccess(e);
                    if (e != null) {
                        // A response whose result is null is passed on, and bindOriginalInfo
                        // ignores it.
                        bindOriginalInfo(e.result);
                    }
                }
            });
        }
    }

    /**
     * The extra is written under DOMAIN_NAME_K, the same key initView reads.
     */
    public static void launch(Activity hostActivity, String domainName) {
        Intent it = new Intent(hostActivity, DomainWhoisDetailInEn.class);
        it.putExtra(DOMAIN_NAME_K, domainName);
        hostActivity.startActivity(it);
    }

    /**
     * Leaves the text unchanged when the result or its en part is null.
     */
    public final void bindOriginalInfo(WhoisResult result) {
        if (result != null && result.en != null) {
            whoisEnText.setText(result.en.originalInfo);
        }
    }
}
