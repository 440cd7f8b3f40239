/*
 * Lists buy-back demands as ListItem_1_3_Action rows. getView creates one row view per convertView
 * and hands each Demand to ItemViewHolder.bind. bind fills in the title, the ID line, the update
 * time and the status, and sets a click that opens the demand's detail page through ARouter and
 * records a tracking event.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.BrokerDemandListResult;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.listitem.ListItem_1_3_Action;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

public class DomainBuyBackAdapter extends AliyunArrayListAdapter<BrokerDemandListResult.Demand> {

    public DomainBuyBackAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // The row view is built in code rather than inflated, and the holder just wraps it.
            convertView = new ListItem_1_3_Action(getActivity());
            holder = new ItemViewHolder(((ListItem_1_3_Action) convertView));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.bind(mList.get(position));
        return convertView;
    }

    static class ItemViewHolder {
        ListItem_1_3_Action listItem;

        public ItemViewHolder(ListItem_1_3_Action listItem) {
            this.listItem = listItem;
            // The status text size is set once when the holder is created, so rebinding does not
            // repeat it.
            this.listItem.setStatusSize(15);
        }


        protected void bind(final BrokerDemandListResult.Demand demand) {

            // A null demand leaves the recycled row showing its earlier content.
            if (null == demand || null == this.listItem) {
                return;
            }

            // partnerDomain is preferred for the title, and domain is used only when partnerDomain
            // is null or empty.
            if (TextUtils.isEmpty(demand.partnerDomain)) {
                this.listItem.setTitle(demand.domain);
            } else {
                this.listItem.setTitle(demand.partnerDomain);

            }
            this.listItem.setContent("ID: " + demand.bizId);

            // The parsed update time has a fixed 28800000 ms subtracted before DateUtil formats
            // it.
            long updateTime = TimeUtils.parseTimeHHMMToLong(demand.updateDate) - 28800000L;
            this.listItem.setContent_2(AppContext.getInstance().getString(R.string.domain_buyback_updatetime)
                    + DateUtil.getDate(updateTime));

            this.listItem.setStatus(BrokerDemandListResult.getStatus(demand));

            // A new listener is set on every bind, so a recycled row always opens the detail page
            // for the bizId it currently shows.
            this.listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://app.cloud-console.example/app/mobile-console/domain/demandinfoindetail?wh_weex=true&bizId="
                            + demand.bizId;
                    ARouter.getInstance().build("/weex/activity")
                            .withString("url_", url).navigation();

                    TrackUtils.count("Domain_Con", "BuyBack_Detail");
                }
            });

            // Status values 1, 2 and 8 use text_primary, and all other values use text_subtlest.
            if (demand.status == 1 || demand.status == 2 || demand.status == 8) {
                this.listItem.setStatusColor(ContextCompat.getColor(AppContext.getInstance(), R.color.text_primary));
            } else {
                this.listItem.setStatusColor(ContextCompat.getColor(AppContext.getInstance(), R.color.text_subtlest));
            }
        }
    }
}
