/*
 * Builds a vertical price-breakdown panel entirely in code: a title, then rows with a label on the
 * left and an amount on the right, each row followed by a 1px divider. The constructor reads one
 * styleable attribute that decides whether a stored-value row is created, and initViews then
 * builds the rows in a fixed order, keeping each amount TextView in a field. updatePriceTV writes
 * formatted amounts into those fields. The visibility setters show or hide a whole row by reaching
 * each amount view's parent. Only the total row starts visible; the other rows start as GONE.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class PayOrderBalanceDetailView extends LinearLayout {

    /**
     * The amount views of each row; each one's parent is its RelativeLayout row, which the
     * visibility setters rely on.
     */
    public TextView totalText;
    public TextView cashText;
    public TextView voucherText;
    /**
     * Stays null unless showStoredValue was true when initViews ran.
     */
    public TextView storedValueText;
    public Context context;
    /**
     * Read once during construction, so changing it later neither adds nor removes the
     * stored-value row.
     */
    public boolean showStoredValue;

    public PayOrderBalanceDetailView(Context context) {
        this(context, null);
    }

    public PayOrderBalanceDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayOrderBalanceDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Default used when the attribute is absent, because initViews passes it as the fallback.
        showStoredValue = false;
        // The TypedArray must stay open until initViews has read it, and it is recycled right
        // after.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PayOrderBalanceDetailView, defStyleAttr, 0);
        initViews(context, a);
        a.recycle();
    }

    /**
     * Height 1 is in raw pixels, not dp. With shortLine the line is inset 16dp on each side;
     * otherwise it spans the full width.
     */
    public final void addDivider(Context context, boolean shortLine) {
        View divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
        LayoutParams dividerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        if (shortLine) {
            dividerParams.leftMargin = UiKitUtils.dp2px(context, 16);
            dividerParams.rightMargin = UiKitUtils.dp2px(context, 16);
        }
        addView(divider, dividerParams);
    }

    /**
     * Each row is a white RelativeLayout 48dp high and full width, so its label and amount can pin
     * themselves to opposite edges.
     */
    public final RelativeLayout createRow(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int height = UiKitUtils.dp2px(context, 48);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        return relativeLayout;
    }

    /**
     * Pinned to the left edge with a 16dp margin and centred vertically; bigFont picks 15sp
     * instead of 13sp.
     */
    public final TextView createLabel(Context context, String text, boolean bigFont) {
        TextView labelTV = new TextView(context);
        labelTV.setText(text);
        if (bigFont) {
            labelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            labelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        labelTV.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsLabel.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsLabel.leftMargin = UiKitUtils.dp2px(context, 16);
        labelTV.setLayoutParams(paramsLabel);
        return labelTV;
    }

    /**
     * Mirrors createLabel on the right edge with a darker colour; it has no text until
     * updatePriceTV runs.
     */
    public final TextView createValueView(Context context, boolean bigFont) {
        TextView valueTV = new TextView(context);
        if (bigFont) {
            valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        valueTV.setTextColor(ContextCompat.getColor(context, R.color.text_subtle));
        RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsLabel.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsLabel.rightMargin = UiKitUtils.dp2px(context, 16);
        valueTV.setLayoutParams(paramsLabel);
        return valueTV;
    }

    public final void initViews(Context context, TypedArray a) {
        // Index 0 is the first attribute of the styleable array, so this depends on that
        // attribute's position.
        showStoredValue = a.getBoolean(0, showStoredValue);
        // Kept so updatePriceTV can load the currency-symbol string later.
        this.context = context;
        setOrientation(VERTICAL);

        // The title row is 44dp tall, shorter than the 48dp amount rows.
        TextView title = new TextView(context);
        title.setText("明细");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        title.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams titleLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                UiKitUtils.dp2px(context, 44));
        titleLayout.leftMargin = UiKitUtils.dp2px(context, 16);
        addView(title, titleLayout);

        // 订单金额
        RelativeLayout totalBalanceLayout = createRow(context);
        // The total row uses the larger font, stays visible and is closed by a full-width divider.
        TextView totalBalanceLabelTV = createLabel(context, "订单金额", true);
        totalText = createValueView(context, true);

        totalBalanceLayout.addView(totalBalanceLabelTV);
        totalBalanceLayout.addView(totalText);
        addView(totalBalanceLayout);
        addDivider(context, false);

        // 代金券
        RelativeLayout discountLayout = createRow(context);
        TextView discountLabelText = createLabel(context, "代金券", false);
        voucherText = createValueView(context, false);
        discountLayout.addView(discountLabelText);
        discountLayout.addView(voucherText);
        // Only the row is hidden; the short divider added after it is a separate child and stays
        // visible.
        discountLayout.setVisibility(GONE);
        addView(discountLayout);
        addDivider(context, true);

        // 储值卡
        if (showStoredValue) {
            RelativeLayout storedValueLayout = createRow(context);
            TextView storedValueLabelText = createLabel(context, "储值卡", false);
            storedValueText = createValueView(context, false);
            storedValueLayout.addView(storedValueLabelText);
            storedValueLayout.addView(storedValueText);
            storedValueLayout.setVisibility(GONE);
            addView(storedValueLayout);
            addDivider(context, true);
        }

        // 现金
        RelativeLayout cashLayout = createRow(context);
        // The cash row comes last, and its full-width divider closes the panel.
        TextView cashLabelText = createLabel(context, "现金金额", false);
        cashText = createValueView(context, false);
        cashLayout.addView(cashLabelText);
        cashLayout.addView(cashText);
        cashLayout.setVisibility(GONE);
        addView(cashLayout);
        addDivider(context, false);
    }

    /**
     * Each amount is rounded to cents with Math.round(100 * x) / 100.0 and then printed with two
     * decimals. The total gets the currency prefix. Voucher and cash get a leading "-" only when
     * positive, since they are deducted; zero or negative amounts print as they are. For example,
     * a voucher of 12.345 gives Math.round(1234.5) = 1235, then 12.35, then "-12.35".
     */
    public void updatePriceTV(double total, double voucher, double cash) {
        totalText.setText(String.format(context.getString(R.string.order_rmb_symbol) + "%.2f", Math.round(100 * total) / 100.0));
        if (voucher > 0) {
            voucherText.setText(String.format("-" + "%.2f", Math.round(100 * voucher) / 100.0));
        } else {
            voucherText.setText(String.format("%.2f", Math.round(100 * voucher) / 100.0));
        }
        if (cash > 0) {
            cashText.setText(String.format("-" + "%.2f", Math.round(100 * cash) / 100.0));
        } else {
            cashText.setText(String.format("%.2f", Math.round(100 * cash) / 100.0));
        }
    }

    /**
     * Same formatting with a stored-value amount added. It writes to storedValueText, so it needs
     * a view built with showStoredValue set.
     */
    public void updatePriceTV(double total, double voucher, double storedValue, double cash) {
        totalText.setText(String.format(context.getString(R.string.order_rmb_symbol) + "%.2f", Math.round(100 * total) / 100.0));
        if (voucher > 0) {
            voucherText.setText(String.format("-" + "%.2f", Math.round(100 * voucher) / 100.0));
        } else {
            voucherText.setText(String.format("%.2f", Math.round(100 * voucher) / 100.0));
        }
        if (storedValue > 0) {
            storedValueText.setText(String.format("-" + "%.2f", Math.round(100 * storedValue) / 100.0));
        } else {
            storedValueText.setText(String.format("%.2f", Math.round(100 * storedValue) / 100.0));
        }
        if (cash > 0) {
            cashText.setText(String.format("-" + "%.2f", Math.round(100 * cash) / 100.0));
        } else {
            cashText.setText(String.format("%.2f", Math.round(100 * cash) / 100.0));
        }
    }

    /**
     * Applies to the voucher, stored-value and cash rows only; the total row and the dividers are
     * left as they are.
     */
    public void setAllViewVisibility(int visibility) {
        setVoucherViewVisibility(visibility);
        setCashCardViewVisibility(visibility);
        setBalanceViewVisibility(visibility);
    }

    /**
     * Setting the parent hides the label together with the amount. The null check makes this a
     * no-op before the views exist, and any exception, such as a failed cast, is only printed.
     */
    public void setVoucherViewVisibility(int visibility) {
        try {
            if (voucherText != null) {
                ((View) voucherText.getParent()).setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets the stored-value row, and does nothing when that row was never built.
     */
    public void setCashCardViewVisibility(int visibility) {
        try {
            if (storedValueText != null) {
                ((View) storedValueText.getParent()).setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets the cash row.
     */
    public void setBalanceViewVisibility(int visibility) {
        try {
            if (cashText != null) {
                ((View) cashText.getParent()).setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
