/*
 * Shows a bottom-anchored dialog listing two invoiceable amounts from a SumEvaluate, plus their
 * sum. The constructor sets up cancelling and removes the title, then initViews builds the content
 * and window layout. Afterwards, setData fills the three text views, each prefixed by a currency
 * sign picked from a cached locale.
 */
package com.alibaba.aliyun.invoice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.invoice.entity.SumEvaluate;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.utils.text.MoneyUtils;

public class DescribeInvoiceAmountView extends Dialog {

    public View rootView;
    public TextView totalAmountView;
    public TextView aliyunAmountView;
    public TextView marketAmountView;
    public View closeButton;

    public Context context;

    public static final int DIALOG_WIDTH = 300;
    public static final int DIALOG_HEIGHT = 300;

    public DescribeInvoiceAmountView(@NonNull Context context) {
        super(context);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // This must run before any content is set on the window, because requesting a feature
        // after content is added throws. That is why it comes before initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }
    public final void initViews() {
        // The layout is inflated with a null parent, so its root layout params are dropped, and
        // the window params set below decide the size.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_describe_invoice_amount, null);
        totalAmountView = (TextView) rootView.findViewById(R.id.total_amount);
        aliyunAmountView = (TextView) rootView.findViewById(R.id.aliyun_amount);
        marketAmountView = (TextView) rootView.findViewById(R.id.market_amount);
        closeButton = rootView.findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(rootView);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // A full-width, content-high panel at the bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A fully transparent background removes the default dialog frame, leaving only the
        // inflated layout visible.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    public void setData(SumEvaluate evaluate) {
        // On null input the views keep whatever text they showed before.
        if (evaluate == null) {
            return;
        }

        // A missing locale entry falls back to "zh" and gives the yuan sign. Any other stored
        // value, such as "en", gives "$".
        boolean isZh = "zh".equalsIgnoreCase(ACache.getInstance().get("locale", "zh"));
        String unit = isZh ? "\u00a5" : "$";

        aliyunAmountView.setText(unit + MoneyUtils.formatCent(evaluate.canInvoiceAmount));
        marketAmountView.setText(unit + MoneyUtils.formatCent(evaluate.isvCanInvoiceAmount));
        // The sum is taken from the raw cent values before formatting, for example 1050 + 250 =
        // 1300, so only one value reaches formatCent.
        totalAmountView.setText(unit + MoneyUtils.formatCent(evaluate.canInvoiceAmount + evaluate.isvCanInvoiceAmount));
    }
}
