/*
 * Shows one CORS rule of the current bucket in read-only input fields. The rule arrives either as
 * a parcelable extra from launch or, when lauch gives only an index, from a GetBucketCors fetch
 * picked by that index. onCreate closes the screen if it has neither. Views are looked up before
 * loading so that bindRule can fill them.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketCors;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CORSRule;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.StringUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(extras = -2147483647, path = "/oss/xor/detail")
public class OssXDomainRuleDetailActivity extends AliyunBaseActivity {

    public static final String TAG = "XDomainRuleDetailAc";

    public KAliyunHeader2 header;
    public UIInputView1 originInput, methodInput, allowHeaderInput,
        exposeHeaderInput, ageInput;

    /**
     * Either rule or an index of 0 or more must be supplied; when rule is present, it is shown
     * without any fetch.
     */
    public CORSRule rule = null;
    public int index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index", -1);
            rule = intent.getParcelableExtra("item");
        }

        // With neither extra there is nothing to show, so the activity ends before setting a
        // layout.
        if (index < 0 && rule == null) {
            finish();
            return;
        }

        setContentView(R.layout.oss_xdomain_rule_detail_ac);

        initHeader();
        initViews();

        if (rule == null) {
            loadRule();
        } else {
            bindRule();
        }
    }

    private void initViews() {
        originInput = findViewById(R.id.origin);
        methodInput = findViewById(R.id.method);
        allowHeaderInput = findViewById(R.id.allow_header);
        exposeHeaderInput = findViewById(R.id.expose_header);
        ageInput = findViewById(R.id.age);
    }

    private void initHeader() {
        header = findViewById(R.id.header);
        // Rules are numbered from 1, so index 0 shows 规则1; when launched with a rule alone, index
        // stays -1 and the number shown is 0.
        header.setTitle("规则" + (index + 1));
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both the value returned by fetchData and the callback are handled, so bindRule can run twice
     * for one load. An index outside the fetched list leaves the fields unfilled.
     */
    private void loadRule() {
        // Reached only when rule is null, so onCreate has already ensured index is 0 or more.
        CommonMobileResult<List<CORSRule>> data = Mercury.getInstance().fetchData(new GetBucketCors(OssHelper.getBucketName(), OssHelper.getRegionId()),
                Conditions.make(true, true, true), new GenericsCallback<CommonMobileResult<List<CORSRule>>>() {
                    @Override
                    public void onSuccess(final CommonMobileResult<List<CORSRule>> data) {
                        if (data != null) {
                            List<CORSRule> rules = data.result;
                            // A null result list is skipped as well, leaving the fields empty.
                            if (data.result != null && index < rules.size()) {
                                rule = rules.get(index);
                                bindRule();
                            }
                        }
                    }
                });

        // The returned value is bound only when its list is non-empty and long enough to hold the
        // index.
        if (data != null && CollectionUtils.isNotEmpty(data.result) && index < data.result.size()) {
            rule = data.result.get(index);
            bindRule();
        }
    }

    private void bindRule() {
        if (rule == null) {
            return;
        }

        originInput.setContent(StringUtils.list2String(rule.allowedOrigins));
        methodInput.setContent(StringUtils.list2String(rule.allowedMethods));
        // Header fields are set only for non-empty lists; otherwise they keep whatever the layout
        // shows.
        if (CollectionUtils.isNotEmpty(rule.allowedHeaders)) {
            allowHeaderInput.setContent(StringUtils.list2String(rule.allowedHeaders));
        }
        if (CollectionUtils.isNotEmpty(rule.exposeHeaders)) {
            exposeHeaderInput.setContent(StringUtils.list2String(rule.exposeHeaders));
        }

        // A missing max age is displayed as 0 seconds; a value of 600 shows as 600秒.
        if (rule.maxAgeSeconds != null) {
            ageInput.setContent(rule.maxAgeSeconds + "秒");
        } else {
            ageInput.setContent("0秒");
        }
    }

    /**
     * Opens by position only, so the rule list is fetched again; launch passes the rule itself and
     * skips the fetch.
     */
    public static void lauch(Activity context, int index) {
        Intent intent = new Intent(context, OssXDomainRuleDetailActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    public static void launch(Activity context, CORSRule rule){
        Intent intent = new Intent(context, OssXDomainRuleDetailActivity.class);
        intent.putExtra("item", rule);
        context.startActivity(intent);
    }
}
