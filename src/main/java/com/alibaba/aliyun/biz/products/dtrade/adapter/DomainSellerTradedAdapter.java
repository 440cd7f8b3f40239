/*
 * Lists completed domain trades with the name, amount, product type label, commission, operation
 * time and an indicator shown while the trade is processing. Type labels come from a map built
 * once at construction from two string arrays and looked up by productType for each row.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.GetCompletedDomainListResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.HashMap;

public class DomainSellerTradedAdapter extends AliyunArrayListAdapter<GetCompletedDomainListResult> {
    public Activity activity;
    /**
     * Read in getView with result.productType to get the type text shown in each row.
     */
    public HashMap<String, String> typeMap;

    public DomainSellerTradedAdapter(Activity activity) {
        super(activity);
        // The activity is set before loadTypeMap, which reads resources through it.
        this.activity = activity;

        loadTypeMap();
    }

    private void loadTypeMap() {
        Resources res = activity.getResources();
        typeMap = DomainTradeUtils.getArrayMap(res.getStringArray(R.array.domain_trade_gotten_type_filter_value_2),
                res.getStringArray(R.array.domain_trade_gotten_type_filter));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradedViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_domain_seller_traded, null);
            holder = new TradedViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TradedViewHolder) convertView.getTag();
        }
        GetCompletedDomainListResult result = mList.get(position);
        holder.domainView.setText(result.domainName);
        // The amount is prefixed with a currency sign, so 2500 reads "¥2500".
        holder.priceView.setText("\u00A5" + result.tradeMoney);
        holder.typeView.setText(typeMap.get(result.productType));

        // A missing commission is formatted as zero. The int 0 and the Double unify to double, so
        // a null commission passes 0.0 to the domain_commission format.
        Double commission = (null == result.commission ? 0 : result.commission);
        holder.commissionView.setText(activity.getString(R.string.domain_commission,
                commission));

        holder.endTimeView.setText(result.operationTime);

        // Shown only for an exact, case-sensitive "PROCESSING" match. Every other status sets the
        // view to GONE, which also clears the indicator on recycled rows.
        holder.statusView.setVisibility("PROCESSING".equals(result.operationStatus) ?
                View.VISIBLE : View.GONE);
        return convertView;
    }

    public class TradedViewHolder {
        public TextView domainView;
        public TextView priceView;
        public TextView statusView;
        public TextView typeView;
        public TextView commissionView;
        public TextView endTimeView;

        public TradedViewHolder(View convertView) {
            domainView = (TextView) convertView.findViewById(R.id.domain_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            statusView = (TextView) convertView.findViewById(R.id.state_tv);
            endTimeView = (TextView) convertView.findViewById(R.id.endtime_tv);
            typeView = (TextView) convertView.findViewById(R.id.type_tv);
            commissionView = (TextView) convertView.findViewById(R.id.commission_tv);
        }
    }
}
