/*
 * Builds one row of the invoice list. The constructor inflates item_invoice_list into this
 * RelativeLayout, sets a white background and density-scaled padding, then caches the child views.
 * setData fills those views from an InvoiceDTO and keeps the DTO, so a click handler can read it
 * back through getData. The views must be looked up by initViews before setData runs, and the
 * constructor does that first.
 */
package com.alibaba.aliyun.invoice;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.invoice.entity.InvoiceDTO;
import com.alibaba.aliyun.invoice.entity.InvoiceStatus;
import com.alibaba.android.utils.text.MoneyUtils;

public class InvoiceListItemView extends RelativeLayout {
    /**
     * Holds the last DTO passed to setData and stays null until a non-null DTO arrives.
     */
    public InvoiceDTO data = null;
    public LayoutInflater inflater;
    public TextView titleView;
    public TextView payeeView;
    public TextView moneyView;
    public TextView timeView;
    public TextView statusView;
    public View moreView;

    public InvoiceListItemView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public final void initViews() {
        // Inflates with this view as the root, so the layout's top-level view becomes child 0,
        // which getItemView returns.
        inflater.inflate(R.layout.item_invoice_list, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        // Converts 16dp and 12dp to pixels for the current density. On a density of 3.0 that gives
        // 48 and 36 px, with the int cast truncating any fraction.
        final int horizontalPadding
                = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        final int verticalPadding
                = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        titleView = (TextView) findViewById(R.id.title);
        payeeView = (TextView) findViewById(R.id.payee);
        moneyView = (TextView) findViewById(R.id.money);
        timeView = (TextView) findViewById(R.id.time);
        statusView = (TextView) findViewById(R.id.status);
        moreView = findViewById(R.id.more);
    }

    public InvoiceDTO getData() {
        return data;
    }

    public View getItemView() {
        return getChildAt(0);
    }

    public void setData(InvoiceDTO data) {
        // A null DTO leaves the earlier text, badge and stored data unchanged.
        if (data == null) {
            return;
        }
        this.data = data;

        titleView.setText(data.title);
        payeeView.setText(data.bizTypeName);

        StringBuilder moneyStr = new StringBuilder();
        moneyStr.append("¥");
        moneyStr.append(MoneyUtils.formatCent(data.invoiceAmount));
        // Status 7 appends the refunded and still-refunding amounts, giving text shaped like
        // ¥A(¥B已退票，¥C退票中), where A is invoiceAmount, B is redAmount and C is remainAmount.
        if (data.status == 7) {//部分退票
            moneyStr.append("(");
            moneyStr.append("¥");
            moneyStr.append(MoneyUtils.formatCent(data.redAmount));
            moneyStr.append("已退票，");
            moneyStr.append("¥");
            moneyStr.append(MoneyUtils.formatCent(data.remainAmount));
            moneyStr.append("退票中");
            moneyStr.append(")");
        }
        moneyView.setText(moneyStr.toString());
        timeView.setText(data.gmtCreateTime);

        // The category chooses only the badge background. Any category not listed here falls
        // through to the blue default.
        switch (InvoiceStatus.getCategory(data.status)) {//状态
            case CATEGORY_APPLYING://申请中
                statusView.setBackgroundResource(R.drawable.bg_yellow_300_full_round_2);
                break;
            case CATEGORY_POST_UN:
            case CATEGORY_POST://邮寄中
            case CATEGORY_APPLIED://已申请
                statusView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
                break;
            case CATEGORY_STRIKE://已作废
            case CATEGORY_CLOSED://已闭账
            case CATEGORY_CLOSING://闭账中
                statusView.setBackgroundResource(R.drawable.bg_gray_300_full_round_2);
                break;
            case CATEGORY_CANCEL://申请已撤销
            case CATEGORY_REFUNDING://退票中
            case CATEGORY_PART_RED://部分退票
                statusView.setBackgroundResource(R.drawable.bg_red_600_full_round_2);
                break;
            default:
                statusView.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
                break;
        }
        // The label comes from the same getCategory lookup as the colour above, so both follow the
        // same status value.
        statusView.setText(InvoiceStatus.getCategory(data.status).getDescribe());
        Log.e("invoice_status:", "" + data.status);
    }
}
