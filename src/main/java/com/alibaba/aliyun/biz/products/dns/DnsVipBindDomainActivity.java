/*
 * Binds a domain to a DNS product instance, or replaces the domain already bound to it. start
 * serializes the product to JSON under "entity". onCreate parses it back, finishes when parsing
 * yields null, and sets isUpdate when the product already has a domain. The header's right text
 * sends clicks to onClick, which validates the input. It then binds directly, or on update first
 * unbinds the old domain and binds the new one only after the unbind reports a success. A
 * successful bind returns RESULT_OK; the back button returns RESULT_CANCELED.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.BindInstanceDomains;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.UnBindInstanceDomains;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.BindInstanceDomainsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.UnBindInstanceDomainsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class DnsVipBindDomainActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Rebuilt from the "entity" JSON extra; after onCreate returns normally it is never null.
     */
    public DescribeDnsProductInstancesResult.DnsProduct product;
    /**
     * True when the product already has a bound domain. It selects the title and warning text and
     * the unbind-then-bind path in onClick.
     */
    public boolean isUpdate;

    public KAliyunHeader headerView;
    public EditText domainInput;
    public TextView errorMessage;
    public View baseLine;

    /**
     * The caller gets RESULT_OK or RESULT_CANCELED through onActivityResult with the given
     * requestCode.
     */
    public static void start(Activity context, DescribeDnsProductInstancesResult.DnsProduct dnsProduct, int requestCode) {
        Intent intent = new Intent(context, DnsVipBindDomainActivity.class);
        intent.putExtra("entity", JSON.toJSONString(dnsProduct));
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns_bind_domain);
        String vipProduct = getIntent().getStringExtra("entity");

        // Reverses the JSON serialization done in start; a missing extra leads to the finish
        // below.
        product = JSON.parseObject(vipProduct, DescribeDnsProductInstancesResult.DnsProduct.class);

        if (product == null) {
            finish();
            return;
        }

        isUpdate = !TextUtils.isEmpty(product.domain);
        initView();
    }

    private void initView() {
        TextView instanceNameTV = (TextView) findViewById(R.id.instance_name);
        instanceNameTV.setText(product.instanceId);

        TextView currentDomainTV = (TextView) findViewById(R.id.current_bind_domain);
        currentDomainTV.setText(TextUtils.isEmpty(product.domain) ? getString(R.string.dns_vip_unbind_domain) : product.domain);

        TextView bindDomainLeftTV = (TextView) findViewById(R.id.count_desc);
        // Shows the used and total binding counts, for example "2/5".
        bindDomainLeftTV.setText(product.bindDomainUsedCount + "/" + product.bindDomainCount);

        TextView warningTips = (TextView) findViewById(R.id.warning_tips);
        warningTips.setText(isUpdate ? R.string.domain_update_bind_tips : R.string.domain_bind_tips);

        errorMessage = (TextView) findViewById(R.id.error_message);
        baseLine = findViewById(R.id.base_line);
        domainInput = (EditText) findViewById(R.id.domain_name);

        headerView = (KAliyunHeader) findViewById(R.id.common_header);

        headerView.setTitle(getString(isUpdate ? R.string.dns_vip_change_domain : R.string.dns_vip_bind_domain));
        // The header's right text acts as the submit button and calls onClick.
        headerView.setRightTextOnClickListener(this);
        headerView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Sends a bind request with a one-element domain list. Success requires successCount above 0.
     * Any other outcome shows a failure toast and keeps the screen open; an exception shows its
     * message when it has one.
     */
    public final void bindDomain(final String domain) {
        BindInstanceDomains request = new BindInstanceDomains();
        request.InstanceId = product.instanceId;
        request.setDomainNames(new ArrayList<String>() {{
            add(domain);
        }});

        Mercury.getInstance().fetchData(
                new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams()),
                Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<BindInstanceDomainsResult>>(this, getString(R.string.dns_vip_binding)) {
                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                        if (handlerException.getMessage() != null){
                            AliyunUI.showNewToast(handlerException.getMessage(), 2);
                        }else{
                            AliyunUI.showNewToast(getString(R.string.dns_vip_bind_fail), 2);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        AliyunUI.showNewToast(getString(R.string.dns_vip_bind_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<BindInstanceDomainsResult> result) {
                        super.onSuccess(result);
                        // Example: a response with successCount 0 shows the bind failure toast,
                        // and the user can edit and retry.
                        if (result != null && result.data != null && result.data.successCount > 0) {
                            AliyunUI.showNewToast(getString(R.string.dns_vip_bind_success), 1);
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        AliyunUI.showNewToast(getString(R.string.dns_vip_bind_fail), 2);
                    }
                }
        );
    }


    /**
     * Requires a non-empty input that splits on dots into at least two labels. "example.com" gives
     * 2 and passes; "localhost" gives 1 and shows the format error. Because split drops trailing
     * empty strings, "example." also gives 1 and fails.
     */
    public final boolean validateInput() {
        if (domainInput.getText() == null || TextUtils.isEmpty(domainInput.getText().toString())) {
            showError(R.string.domain_bind_error_null);
            return false;
        }

        String[] levels = domainInput.getText().toString().split("\\.");

        if (levels.length < 2) {
            showError(R.string.domain_bind_error_format);
            return false;
        }
        hideError();
        return true;
    }

    /**
     * Marks the error by showing the message and turning the underline red; hideError restores
     * both.
     */
    public final void showError(int errorResId) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(errorResId);
        baseLine.setBackgroundColor(ContextCompat.getColor(this, R.color.red_600));
    }

    public final void hideError() {
        errorMessage.setVisibility(View.GONE);
        baseLine.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_primary));
    }

    @Override
    public void onClick(View v) {
        // Invalid input leaves the error shown and sends no request.
        if (!validateInput()) {
            return;
        }

        // Captured once and final, so the bind that follows the unbind uses the text as it was at
        // the click.
        final String domainName = domainInput.getText().toString();

        if (!isUpdate) {
            bindDomain(domainName);
            return;
        }
        // unbind the current domain first, then bind the new one
        UnBindInstanceDomains request = new UnBindInstanceDomains();
        // The unbind targets the currently bound domain, not the new input.
        request.setDomainNames(new ArrayList<String>() {{
            add(product.domain);
        }});
        request.InstanceId = product.instanceId;
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams()),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<UnBindInstanceDomainsResult>>(this, getString(R.string.dns_vip_unbinding)) {
                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                        AliyunUI.showNewToast(getString(R.string.dns_vip_unbind_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<UnBindInstanceDomainsResult> result) {
                        super.onSuccess(result);
                        // Binds the new domain only after the unbind reports a success; a failed
                        // unbind leaves the old binding and shows the unbind failure toast.
                        if (result != null && result.data != null && result.data.successCount > 0) {
                            bindDomain(domainName);
                            return;
                        }
                        AliyunUI.showNewToast(getString(R.string.dns_vip_unbind_fail), 2);
                    }
                });

    }
}
