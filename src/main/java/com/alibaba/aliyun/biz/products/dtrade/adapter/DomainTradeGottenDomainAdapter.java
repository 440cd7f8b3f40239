/*
 * Binds completed domain trades into recycled list rows with the name, trade amount, product type,
 * operation time and a colored status badge. Two label maps, one for operation status and one for
 * product type, are built from resource arrays in the constructor and read on each getView. Rows
 * reuse a GottenDomainHolder kept in the view tag.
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

public class DomainTradeGottenDomainAdapter extends AliyunArrayListAdapter<GetCompletedDomainListResult> {

    public Activity activity = null;

    /**
     * Caches the row's five text views, looked up once when the row is inflated.
     */
    public class GottenDomainHolder {
        public TextView domainText;
        public TextView priceText;
        public TextView stateText;
        public TextView timeText;
        public TextView typeText;

        public GottenDomainHolder(View view) {
            domainText = (TextView) view.findViewById(R.id.domain_tv);
            priceText = (TextView) view.findViewById(R.id.price_tv);
            stateText = (TextView) view.findViewById(R.id.state_tv);
            timeText = (TextView) view.findViewById(R.id.operationtime_tv);
            typeText = (TextView) view.findViewById(R.id.type_tv);
        }
    }

    /**
     * Maps an operation-status code to display text; looked up with item.operationStatus.
     */
    public HashMap<String,String> stateLabels;
    public HashMap<String,String> typeLabels;

    public DomainTradeGottenDomainAdapter(Activity context) {
        super(context);
        this.activity = context;
        loadLabels();
    }

    /**
     * Both maps are built from pairs of parallel string arrays through
     * DomainTradeUtils.getArrayMap, before any row is bound.
     */
    private void loadLabels() {
        Resources res = activity.getResources();
        stateLabels = DomainTradeUtils.getArrayMap(res.getStringArray(R.array.domain_trade_state_gotten_filter_value_2), res.getStringArray(R.array.domain_trade_gotten_state_filter));
        typeLabels = DomainTradeUtils.getArrayMap(res.getStringArray(R.array.domain_trade_gotten_type_filter_value_2), res.getStringArray(R.array.domain_trade_gotten_type_filter));
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GottenDomainHolder holder;

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_domain_trade_gotton_domain, null);
            holder = new GottenDomainHolder(view);
            view.setTag(holder);
        } else {
            holder = (GottenDomainHolder) view.getTag();
        }

        GetCompletedDomainListResult item = mList.get(position);
        holder.domainText.setText(item.domainName);
        holder.priceText.setText("¥" + item.tradeMoney);
        holder.typeText.setText(typeLabels.get(item.productType));
        holder.timeText.setText(item.operationTime);
        // A status code that is not in stateLabels gives a null label.
        holder.stateText.setText(stateLabels.get(item.operationStatus));
        // Only the exact, case-sensitive "PROCESSING" gets the orange background; every other
        // value, including null or unknown codes, falls to green. Both branches set a background,
        // so a reused row never keeps the previous color.
        if("PROCESSING".equals(item.operationStatus)) {
            holder.stateText.setBackgroundResource(R.drawable.bg_orange_400_full_round_2);
        } else {
            holder.stateText.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
        }
        return view;
    }
}
