/*
 * Shows the detail lines of one invoice as a collapsible list. The header shows the first detail's
 * content and an arrow, and the body holds one right-aligned text row per detail. Taps on the
 * arrow, the apply_info_detail view or the software-service text all call toggle, and
 * onToggleStart spins the arrow to match. setData needs onHeaderInflated to have run first, since
 * it writes to the views found there.
 */
package com.alibaba.aliyun.invoice.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.invoice.R;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.PreviewApplyInvoiceResult;
import com.alibaba.aliyun.uikit.expandview.ExpandViewWithHeader;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

public class InvoiceInfoExpandInner extends ExpandViewWithHeader implements View.OnClickListener {
    public ImageView arrowView;
    public TextView softwareServiceView;

    public InvoiceInfoExpandInner(Context context) {
        super(context);
    }

    @Override
    public void onHeaderInflated() {
        arrowView = (ImageView) findViewById(R.id.arrow_inner);
        arrowView.setOnClickListener(this);
        findViewById(R.id.apply_info_detail).setOnClickListener(this);
        softwareServiceView = (TextView) findViewById(R.id.software_service);
        softwareServiceView.setOnClickListener(this);
    }

    @Override
    public void onExpandViewInflated() {

    }

    @Override
    public int getExpandViewId() {
        // Returns -1 rather than a layout id; the body rows are built and added to expandContainer
        // by setData instead.
        return -1;
    }

    @Override
    public int getHeaderId() {
        return R.layout.view_expand_header_inner;
    }

    @Override
    public void onClick(View v) {
        // Each of the three listeners bound in onHeaderInflated lands here, so a tap on any of
        // them toggles the list.
        toggle();
    }

    @Override
    public void onToggleStart(boolean expand) {
        super.onToggleStart(expand);
        if (expand) {
            ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
            arrowObjectAnimator.setDuration(300);
            arrowObjectAnimator.start();
        } else {
            // Collapsing runs the arrow from -180 through -90 to 0, so it ends at the same resting
            // angle an expand starts from; both spins take 300 ms.
            ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90, 0);
            arrowObjectAnimator.setDuration(300);
            arrowObjectAnimator.start();
        }
    }

    public void setData(List<PreviewApplyInvoiceResult.InvoicesBean.DetailsBean> details) {
        // A null or empty list returns early and leaves the previous header text and rows in
        // place.
        if (details == null || details.isEmpty()) {
            return;
        }
        softwareServiceView.setText(details.get(0).getContent());
        // Old rows are cleared first so a rebind does not stack duplicates; the arrow is then
        // snapped to 180 or 0 to match the current expanded state without animating.
        expandContainer.removeAllViews();
        arrowView.setRotation(expanded ? 180 : 0);
        for (PreviewApplyInvoiceResult.InvoicesBean.DetailsBean detai : details) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.S13));
            textView.setText(detai.getContent());
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
            // Each row is full width and 30 dp high, converted to pixels by UiKitUtils.dp2px, with
            // its text size taken in raw pixels from the S13 dimension.
            expandContainer.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(getContext(), 30)));
        }
    }

    public InvoiceInfoExpandInner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvoiceInfoExpandInner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
