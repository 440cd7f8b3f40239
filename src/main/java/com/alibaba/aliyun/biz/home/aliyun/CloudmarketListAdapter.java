/*
 * Binds cloud market items to list rows and reuses inflated rows through a ViewHolder kept in each
 * row's tag. Each bind sets the corner badge, icon, title, description and a click listener. The
 * listener opens the item's target in a WindvaneActivity and logs two tracking counts. The item
 * list mList, the context field and getActivity come from the AliyunArrayListAdapter base class.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.CloudmarketSectionEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;

public class CloudmarketListAdapter extends AliyunArrayListAdapter<CloudmarketSectionEntity.CloudMarketItemVo> {

    private LayoutInflater mInflater;

    public CloudmarketListAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder; otherwise the holder saved in the tag is reused and every
        // field below is bound again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_cloudmarket, null);
            holder = new ViewHolder();

            holder.mIcon = (AliyunImageView) convertView.findViewById(R.id.icon);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mHot = (TextView) convertView.findViewById(R.id.hot);
            holder.mDescription = (TextView) convertView.findViewById(R.id.description);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CloudmarketSectionEntity.CloudMarketItemVo cloudMarketItemVo = mList.get(position);

        // Every branch sets the badge's visibility, because a recycled row may still show the
        // badge of the item it last displayed. Only "new" and "hot", matched ignoring case, show a
        // badge, and any other non-empty mark hides it.
        if (!TextUtils.isEmpty(cloudMarketItemVo.cornerMark)){
            holder.mHot.setVisibility(View.VISIBLE);
            if ("new".equalsIgnoreCase(cloudMarketItemVo.cornerMark)){
                holder.mHot.setText("NEW");
            }else if ("hot".equalsIgnoreCase(cloudMarketItemVo.cornerMark)){
                holder.mHot.setText("HOT");
            }else {
                holder.mHot.setVisibility(View.GONE);
            }
        }else {
            holder.mHot.setVisibility(View.GONE);
        }



        try {
            if (!TextUtils.isEmpty(cloudMarketItemVo.icon)) {
                // The placeholder is set as the error image before the load, so a failed download
                // falls back to it.
                holder.mIcon.setErrorImageResId(R.drawable.none);
                holder.mIcon.setImageUrl(cloudMarketItemVo.icon);
            } else {
                holder.mIcon.setImageResource(R.drawable.none);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a target do nothing on click and log no counts. position+1
                    // makes the tracked index one-based, so the first row logs Market_1.
                    if(!TextUtils.isEmpty(cloudMarketItemVo.target)) {
                        WindvaneActivity.launch(getActivity(), cloudMarketItemVo.target, cloudMarketItemVo.title);
                        TrackUtils.count("Home", "Market_" + (position+1));
                        TrackUtils.count("Home", "MarketTotal");
                    }
                }
            });

            holder.mTitle.setText(cloudMarketItemVo.title);
            holder.mDescription.setText(cloudMarketItemVo.desc);

        } catch (Resources.NotFoundException e) {
            // A failed resource lookup skips the rest of the try block, so only the placeholder
            // icon is set for this bind.
            holder.mIcon.setImageResource(R.drawable.none);
        }

        return convertView;
    }

    static final class ViewHolder {
        public AliyunImageView mIcon;
        public TextView mTitle;
        public  TextView mHot;
        public TextView mDescription;
    }

}
