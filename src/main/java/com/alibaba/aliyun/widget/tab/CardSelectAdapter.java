/*
 * Binds each available card in the list to a reused row view showing its balance, validity range,
 * product and scene. The row is styled as a voucher or as a cash card according to mType, which
 * getView reads on every bind. Each row's checkbox mirrors the host ListView's checked state
 * rather than any card field. Row taps go to the registered listener with the row position. Call
 * setCardType before the list is drawn, or rows already shown keep the old style until they are
 * bound again.
 */
package com.alibaba.aliyun.widget.tab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.MoneyUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudAvailableCard;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.Date;

public class CardSelectAdapter extends AliyunArrayListAdapter<CloudAvailableCard> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stays null until setItemListener is called; row taps are ignored while it is null.
     */
    private ConvertViewClickListener mListener;
    // 17: voucher, 18: cash card
    private int mType;

    /**
     * The listener is read when a tap happens, so setting it after rows are bound still takes
     * effect.
     */
    public void setItemListener(ConvertViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the tapped row view and its adapter position, which indexes mList.
     */
    public interface ConvertViewClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Starts as a voucher list (17); the inflater is created once here and reused for every row.
     */
    public CardSelectAdapter(Activity context) {
        super(context);
        this.mType = 17;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_voucher_card_item_cell, null);
            holder = new ViewHolder();
            holder.amountText = (TextView) convertView.findViewById(R.id.amount);
            holder.effectiveTimeText = (TextView) convertView.findViewById(R.id.effective_time);
            holder.productText = (TextView) convertView.findViewById(R.id.suitable_product);
            holder.sceneText = (TextView) convertView.findViewById(R.id.suitable_scene);
            holder.cardLayout = convertView.findViewById(R.id.card_layout);
            holder.extraRegion = convertView.findViewById(R.id.extra_region);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // The checkbox is made visible whenever a row is first inflated.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.typeText = (TextView) convertView.findViewById(R.id.card_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mList comes from the base adapter, and position must lie within it.
        CloudAvailableCard card = mList.get(position);
        holder.productText.setText(card.getProduct());
        holder.sceneText.setText(card.getScene());
        // These stay null when mType is neither 17 nor 18, and the background and label are then
        // not set.
        String startDate = null;
        String endDate = null;
        String amount = null;
        if (mType == 17) {
            // Voucher times are numeric strings: an empty value shows as null, and text that does
            // not parse shows as an empty string.
            startDate = TextUtils.isEmpty(card.giveTime) ? null : getDateString(card.giveTime);
            endDate = TextUtils.isEmpty(card.expiredTime)? null : getDateString(card.expiredTime);
            amount = String.valueOf(card.getVoucherBalanceAmount());
            holder.typeText.setBackgroundResource(R.drawable.voucher_tv_bg);
            holder.cardLayout.setBackgroundResource(R.drawable.voucher_item_bg_selector);
            holder.typeText.setText(mContext.getString(R.string.voucher));
        } else if (mType == 18) {
            // Cash cards read givenTime instead of giveTime, and they keep only the date part of a
            // "yyyy-MM-dd HH:mm:ss" value.
            startDate = TextUtils.isEmpty(card.givenTime) ? null : getDateTrim(card.givenTime);
            endDate = TextUtils.isEmpty(card.expiredTime) ? null : getDateTrim(card.expiredTime);
            amount = String.valueOf(card.getCashCardBalanceAmount());
            holder.typeText.setBackgroundResource(R.drawable.cashcard_tv_bg);
            holder.cardLayout.setBackgroundResource(R.drawable.cashcard_item_bg_selector);
            holder.typeText.setText(mContext.getString(R.string.pay_debit_card));
        }
        // The amount text and the sizes 24 and 12 are passed to MoneyUtils, which builds the
        // styled balance.
        holder.amountText.setText(MoneyUtils.getBigAndSmallSpannableString(mContext, 24, 12, amount));
        // The from_to string is filled with the start date first and the end date second.
        holder.effectiveTimeText.setText(String.format(mContext.getString(R.string.from_to), startDate, endDate));

        // The checked state must be set on every bind, because a recycled view still holds the
        // previous row's checkbox state.
        if (getListView().isItemChecked(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A new listener is set on each bind so that it captures this call's position; a recycled
        // view would otherwise report its old row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onItemClick(view, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Parses the full date-time pattern and reformats it as a date only. It returns "" when
     * parsing yields null or throws.
     */
    private String getDateTrim(String from) {
        try {
            Date date = DateUtil.parseDate(from, "yyyy-MM-dd HH:mm:ss");
            return date == null ? "" : DateUtil.getDate(date.getTime(), "yyyy-MM-dd");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Long.valueOf throws for non-numeric text, and any such failure returns "".
     */
    private String getDateString(String from) {
        try {
            return DateUtil.format2FullYear(Long.valueOf(from));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only 17 and 18 are styled; the new type applies to rows bound after this call.
     */
    public void setCardType(int type) {
        this.mType = type;
    }

    /**
     * Holds the views looked up once per inflated row, so later binds skip findViewById.
     */
    static class ViewHolder {


        TextView amountText;
        TextView effectiveTimeText;
        TextView productText;
        TextView sceneText;
        TextView typeText;
        View cardLayout;
        View extraRegion;
        CheckBox checkBox;

    }
}
