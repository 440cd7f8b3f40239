/*
 * Renders one recommended add-on offer per wrapped domain item in a confirm-order list, with a
 * checkbox whose state is written back into the item and reported to a RecommendSelectedListener.
 * getView reuses a cached holder and hides the row when the item or its recommendation is missing
 * or invalid. Otherwise it fills the text, prices and terms link. The checkEnabled flag is read by
 * every row's checkbox callback when it fires, and setCheckeEnabled flips it; while it is off, any
 * tick is reverted and reported as false.
 */
package com.alibaba.aliyun.biz.products.dmanager.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;

public class DomainRecommendAdapter extends AliyunArrayListAdapter<DomainListConfirmOrderActivity.DomainItemWrapper> {
    LayoutInflater inflater;
    RecommendSelectedListener listener;
    /**
     * Read at click time rather than bind time, so toggling it changes the behaviour of rows
     * already on screen without rebinding them.
     */
    private boolean checkEnabled = true;

    public DomainRecommendAdapter(Activity context, RecommendSelectedListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        RecommendViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_domain_recommend, null);
            holder = new RecommendViewHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.dnsRecommendZone);
            holder.title = (TextView)view.findViewById(R.id.dnsTitle);
            holder.icon = (AliyunImageView)view.findViewById(R.id.dnsIcon);
            holder.version = (TextView)view.findViewById(R.id.dnsVersion);
            holder.originPrice = (TextView)view.findViewById(R.id.dnsOrgPrice);
            holder.discountPrice = (TextView)view.findViewById(R.id.dnsDiscountPrice);
            holder.slogan = (TextView)view.findViewById(R.id.dnsSlogan);
            holder.confirmTips = (TextView)view.findViewById(R.id.confirm_tips_dns);
            holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (RecommendViewHolder) view.getTag();
        }
        final DomainListConfirmOrderActivity.DomainItemWrapper item = mList.get(position);
        if (null == item || null == item.recommend || !item.recommend.recommend.isValid()) {
            holder.container.setVisibility(View.GONE);
            return view;
        }

        if (!TextUtils.isEmpty(item.recommend.recommend.icon)) {
            holder.icon.setImageUrl(item.recommend.recommend.icon);
        }

        if (!TextUtils.isEmpty(item.recommend.recommend.title)) {
            holder.title.setText(item.recommend.recommend.title);
            holder.title.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the row's layout space, while an empty slogan below uses GONE and
            // collapses.
            holder.title.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(item.recommend.recommend.version)) {
            holder.version.setText(item.recommend.recommend.version);
            holder.version.setVisibility(View.VISIBLE);
        } else {
            holder.version.setVisibility(View.INVISIBLE);
        }

        // The currency symbol is put in front of a two-decimal pattern, so with a one-character
        // symbol S a price of 12.5 formats as "S12.50".
        String price = mContext.getString(R.string.order_rmb_symbol) + "%.2f";

        // originPrice is boxed, so the null check must come first or unboxing for the comparison
        // would throw; a price of zero is still shown.
        if ( null != item.recommend.recommend.originPrice && item.recommend.recommend.originPrice >= 0) {
            holder.originPrice.setText(String.format(price, item.recommend.recommend.originPrice)+ "/" + item.recommend.recommend.unit);
            holder.originPrice.setVisibility(View.VISIBLE);
            holder.originPrice.getPaint().setFlags(holder.originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.originPrice.setVisibility(View.INVISIBLE);
        }

        if (null != item.recommend.recommend.price && item.recommend.recommend.price >= 0) {
            String currPrice = String.format(price, item.recommend.recommend.price) + "/" + item.recommend.recommend.unit;
            // priceStr is the amount without the unit, so its length marks where "/unit" starts.
            // For example, "S9.90" has length 5 and "S9.90/year" has length 10, so the span
            // colours indices 5 to 10, which is "/year".
            String priceStr = String.format(price, item.recommend.recommend.price);

            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_subtler));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(currPrice);
            // setSpan throws on out-of-range indices; a failure is only logged and the price is
            // shown without colouring.
            try {
                spannableStringBuilder.setSpan(span, priceStr.length(), currPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (final Throwable ex){
                Logger.error(DomainListConfirmOrderActivity.class.getSimpleName(), "ex: " + ex.getMessage());
            }

            holder.discountPrice.setText(spannableStringBuilder);
            holder.discountPrice.setVisibility(View.VISIBLE);
        } else {
            holder.discountPrice.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(item.recommend.recommend.message)) {
            holder.slogan.setText(item.recommend.recommend.message);
            holder.slogan.setVisibility(View.VISIBLE);
        } else {
            holder.slogan.setVisibility(View.GONE);
        }

        // The listener is detached before restoring state because a recycled checkbox still holds
        // the previous row's callback, and setChecked would otherwise write into and report for
        // that other item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.recommend.isChecked);

        // A final copy lets the anonymous callback reach this row's checkbox.
        final RecommendViewHolder finalHolder = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When enabled, the new state is stored and passed on, and only ticks are counted
                // for tracking. When disabled, the box is forced back to unchecked with a toast,
                // and false is reported.
                if (checkEnabled) {
                    item.recommend.isChecked = isChecked;
                    if (isChecked) {
                        TrackUtils.count("Domain_Con", "DNSBuy");
                    }
                    if (null != listener) {
                        listener.select(isChecked);
                    }
                } else {
                    item.recommend.isChecked = false;
                    finalHolder.checkBox.setChecked(false);
                    AliyunUI.showToast("推荐购买要搭配域名才能一起下单");
                    if (null != listener) {
                        listener.select(false);
                    }
                }
            }
        });

        // 高亮提示文字中前缀之后的部分
        String text = getActivity().getResources().getString(R.string.domain_dns_order_confirm_tips);
        // The highlighted range starts right after the prefix string's length. The prefix must be
        // no longer than the tips text, or setSpan throws, and unlike the price span this call has
        // no catch.
        int begin = getActivity().getResources().getString(R.string.domain_dns_order_confirm_prefix).length();
        int end = text.length();
        SpannableStringBuilder sb  = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_primary)),begin,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.confirmTips.setText(sb);
        holder.confirmTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tips opens the service terms page in a web activity.
                WindvaneActivity.launch(getActivity(), "https://m.cloud.example/product/dns/agreement", "云解析(企业版)服务条款");
            }
        });

        holder.container.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 设置推荐商品是否可以选择，禁用时取消第一项的选中状态
     */
    public void setCheckeEnabled(boolean enabled) {
        // Enabling only stores the flag and does not rebind rows.
        checkEnabled = enabled;
        if (!checkEnabled) {
            // Only the first item is cleared. Its recommend must be non-null because only the
            // wrapper is checked, and the listener is not called on this path.
            // notifyDataSetChanged then rebinds the rows so the checkbox shows the cleared state.
            if (null != getList() && getList().size() > 0 && null != getList().get(0)) {
                getList().get(0).recommend.isChecked = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Child views of one row, cached in the view's tag so that recycled views skip the
     * findViewById lookups.
     */
    static class RecommendViewHolder {
        RelativeLayout container;
        TextView title;
        AliyunImageView icon;
        TextView version;
        TextView originPrice;
        TextView discountPrice;
        TextView slogan;
        TextView confirmTips;
        CheckBox checkBox;
    }

    /**
     * Called on every checkbox change, with false whenever selection is blocked.
     */
    public interface RecommendSelectedListener {
        void select(boolean isChecked);
    }
}
