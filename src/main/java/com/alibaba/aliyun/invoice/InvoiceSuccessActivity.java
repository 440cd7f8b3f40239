/*
 * Shows the outcome page after an invoice request is submitted. onCreate reads an email and an
 * apply type from the launching Intent, binds the views from activity_invoice_success and sets up
 * the header's back action, then initView fills detailLayout. When an email is present, the result
 * text is shown along with one small line that contains the email. When the email is empty or
 * missing, the result text is hidden and addDetailViews builds a highlighted notice and two
 * buttons: one closes the page and the other routes to "/receipt/history".
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.ui.UiKitUtils;

/**
 * 开票申请成功页面
 */
public class InvoiceSuccessActivity extends AliyunBaseActivity {
    /**
     * Null when the Intent lacks the extra, and TextUtils.isEmpty treats null and "" alike, so
     * both cases lead initView to the notice-and-buttons branch.
     */
    public String email;
    public int applyType = 0;  //申请类型

    public AliyunHeader header;
    public TextView resultText;
    public LinearLayout detailLayout;
    public MainButton finishButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            email = intent.getStringExtra("param_invoice_email");
            applyType = intent.getIntExtra("param_invoice_apply_type", 0);
        }

        // The content view must be set before the findViewById calls below; otherwise they return
        // null and header.setTitle throws.
        setContentView(R.layout.activity_invoice_success);
        header = (AliyunHeader)findViewById(R.id.header);
        resultText = (TextView)findViewById(R.id.result);
        detailLayout = (LinearLayout)findViewById(R.id.detail_layout);
        finishButton = (MainButton)findViewById(R.id.finish);

        header.setTitle(getResources().getString(R.string.invoice_success_title));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceSuccessActivity.this.finish();
            }
        });
        initView();
    }

    private void initView() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing first means detailLayout holds only the views that initView adds, whatever the
        // layout file put inside it.
        detailLayout.removeAllViews();
        if (!TextUtils.isEmpty(email)) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(getResources().getString(R.string.invoice_send_result_success));
            TextView detail = new TextView(this);
            // String.format puts the email into the resource's format specifier. An extra argument
            // with no matching specifier is ignored rather than failing.
            detail.setText(String.format(getResources().getString(R.string.invoice_send_result_detail), email));
            detail.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
            // Sized in sp so this line follows the user's font scale.
            detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            detailLayout.addView(detail, lp);
        } else {
            resultText.setVisibility(View.GONE);
            addDetailViews();
        }
    }

    /**
     * Appends three children in order: the highlighted notice, a filled "known" button and an
     * outlined history button. Each call appends again, so it relies on initView having cleared
     * detailLayout first.
     */
    public final void addDetailViews() {
        TextView detail = new TextView(this);
        detail.setTextColor(ContextCompat.getColor(this, R.color.text));
        detail.setGravity(Gravity.CENTER);
        String content = getString(R.string.invoice_apply_success_info);
        detail.setText(InvoiceUtils.highLightText(this, content, R.color.text_primary, "3个工作日", "7个工作日"));
        LinearLayout.LayoutParams relLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dp2px scales the margins with screen density; the notice gets 25dp on each side and 15dp
        // above.
        int detailHorizontalMargin = UiKitUtils.dp2px(this, 25);
        relLp.setMargins(detailHorizontalMargin, UiKitUtils.dp2px(this, 15), detailHorizontalMargin, 0);
        detailLayout.addView(detail, relLp);

        TextView known = new TextView(this);
        // Both buttons are 36dp tall and keep 85dp on each side, so each button is as wide as the
        // layout minus 170dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(this, 36));
        int horizontalMargin = UiKitUtils.dp2px(this, 85);
        lp.setMargins(horizontalMargin, UiKitUtils.dp2px(this, 20), horizontalMargin, 0);
        known.setText(getString(R.string.invoice_known));
        known.setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels; passing SP
        // here would scale the size a second time.
        known.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.S16));
        known.setTextColor(Color.WHITE);
        known.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_blue_600_full_round_2));
        known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceSuccessActivity.this.finish();
            }
        });
        detailLayout.addView(known, lp);

        TextView details = new TextView(this);
        // A fresh params object is needed because addView kept the previous one for the known
        // button, so editing it would also move that button's top margin to 13dp.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(this, 36));
        lp.setMargins(horizontalMargin, UiKitUtils.dp2px(this, 13), horizontalMargin, 0);
        details.setText(getString(R.string.invoice_view_details));
        details.setGravity(Gravity.CENTER);
        details.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.S16));
        details.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
        details.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_blue_600_empty_round_2));
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates without finishing, so pressing back from the history page returns
                // here.
                ARouter.getInstance()
                        .build("/receipt/history")
                        .navigation();
            }
        });
        detailLayout.addView(details, lp);
    }

}
