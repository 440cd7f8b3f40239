/*
 * Displays why a domain authentication check failed, taking the reason text from the launching
 * intent. launch packs the reason under EXTRA_REASON, and onCreate reads it back. When the reason
 * is non-empty, onCreate shows it with any HTML-like tags removed. The loading indicator is hidden
 * at start, and the header's back button closes the screen.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DomainAuthCheckFailedActivity extends AliyunBaseActivity {
    public static final String EXTRA_REASON = "param_reason";
    public KAliyunHeader2 headerView;
    public View loadingView;
    public TextView reasonText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_auth_check);
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            String reason = intent.getStringExtra(EXTRA_REASON);
            // A missing or empty reason leaves the reason view as laid out, with no text set.
            if (!TextUtils.isEmpty(reason))
                showReason(reason);
        }
    }

    private void initView() {
        headerView = findViewById(R.id.common_header);
        loadingView = findViewById(R.id.loading);
        reasonText = findViewById(R.id.reason);

        headerView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingView.setVisibility(View.GONE);
    }

    public static void launch(Activity context, String reason) {
        Intent intent = new Intent(context, DomainAuthCheckFailedActivity.class);
        intent.putExtra(EXTRA_REASON, reason);
        context.startActivity(intent);
    }

    public final String formatReason(String reason) {
        if (TextUtils.isEmpty(reason))
            return "";

        return stripHtmlTags(reason);
    }

    public final String stripHtmlTags(String unparsed) {
        // Tags are removed only when both angle brackets appear. The non-greedy pattern drops each
        // <...> span, so "a<b>x</b>" becomes "ax". Because '.' stops at line breaks, a tag
        // spanning lines is kept.
        if (unparsed.contains("<") && unparsed.contains(">")) {
            return unparsed.replaceAll("<(.*?)>", "");
        }
        return unparsed;
    }

    public final void showReason(String reason) {
        reasonText.setText(formatReason(reason));
    }
}
