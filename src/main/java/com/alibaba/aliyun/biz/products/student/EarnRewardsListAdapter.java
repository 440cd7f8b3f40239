/*
 * Binds each reward in the sign-in list to a recycled row showing its name, expiry date and the
 * product it applies to. getView reuses convert views through a ViewHolder stored in the view tag.
 * Every row shares one click listener, which opens the home route of a fixed product entry in
 * Consts.PRODUCTS.
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.identification.StudentSignEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

public class EarnRewardsListAdapter extends AliyunArrayListAdapter<StudentSignEntity.RewardVo> {
    private LayoutInflater mInflater;
    private HolderListener mListener;

    public EarnRewardsListAdapter(Activity activity) {
        super(activity);
        mInflater = LayoutInflater.from(activity);
        // One listener instance serves all rows, since the click does not depend on which row was
        // tapped.
        mListener = new HolderListener();
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (v == null) {
            // Inflated with a null parent, so the root's layout_ attributes in the XML are not
            // applied and the ListView's default row params are used.
            v = mInflater.inflate(R.layout.item_owner_interests, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        StudentSignEntity.RewardVo entity = mList.get(position);
        holder.tagView.setText(entity.rewardName);
        // expiredTime is parsed as a numeric timestamp string before formatting; a non-numeric
        // value makes Long.valueOf throw NumberFormatException.
        holder.effectiveTimeView.setText(DateUtil.format2FullYear(Long.valueOf(entity.expiredTime)));
        holder.suitableProductView.setText(entity.rewardFor);
        v.setOnClickListener(mListener);
        return v;

    }

    static final class ViewHolder {
        TextView tagView;
        TextView effectiveTimeView;
        TextView suitableProductView;
        View tearRegionView;
        View infoExRegionView;

        ViewHolder(View v) {
            tagView = (TextView) v.findViewById(R.id.tag);
            effectiveTimeView = (TextView) v.findViewById(R.id.effective_time);
            suitableProductView = (TextView) v.findViewById(R.id.suitable_product);
            tearRegionView = v.findViewById(R.id.tear_region);
            infoExRegionView = v.findViewById(R.id.extra_region);
        }
    }

    private final class HolderListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 埋点
            TrackUtils.count("StudentEquity", "GoRenew");

            // Always uses the entry at index 1. Its lower-cased name builds both the path
            // "/<name>/home" and the route group, and pluginId_ plus an empty regionId are passed
            // along.
            ProductEntity productEntity = Consts.PRODUCTS.get(1);
            Postcard plugins = ARouter.getInstance().build("/" + productEntity.name.toLowerCase() + "/home", productEntity.name.toLowerCase());
            plugins.withString("pluginId_", productEntity.pluginId)
                    .withString("regionId", "").navigation(getActivity());
        }
    }
}
