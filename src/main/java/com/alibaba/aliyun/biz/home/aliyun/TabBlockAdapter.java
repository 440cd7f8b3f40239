/*
 * Binds the solution items of one tab block to list rows and reuses inflated rows through a
 * ViewHolder kept in each row's tag. mList, getActivity and index come from the
 * AbstractTabBlockAdater base class. When a row with a target is clicked, its page opens in a
 * WindvaneActivity and index is combined with the row position in the logged tracking label.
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
import com.alibaba.aliyun.component.datasource.entity.home.SolutionSectionEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.AbstractTabBlockAdater;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;

public class TabBlockAdapter extends AbstractTabBlockAdater<SolutionSectionEntity.SolutionItemVo> {

    private LayoutInflater mInflater;

    public TabBlockAdapter(Activity context) {
        super(context);

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and cached only for a fresh row. A recycled row reuses the holder in
        // its tag and has every field bound again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tab_block, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SolutionSectionEntity.SolutionItemVo item = mList.get(position);

        holder.mTitle.setText(item.title);

        // Visibility is set in every branch so that a recycled row drops a stale badge. Only "new"
        // and "hot", matched ignoring case, show one.
        if (!TextUtils.isEmpty(item.cornerMark)) {
            holder.mHot.setVisibility(View.VISIBLE);
            if ("new".equalsIgnoreCase(item.cornerMark)) {
                holder.mHot.setText("NEW");
            } else if ("hot".equalsIgnoreCase(item.cornerMark)) {
                holder.mHot.setText("HOT");
            } else {
                holder.mHot.setVisibility(View.GONE);
            }
        } else {
            holder.mHot.setVisibility(View.GONE);
        }

        try {
            if (!TextUtils.isEmpty(item.icon)) {
                holder.mIcon.setImageUrl(item.icon);
            } else {
                holder.mIcon.setImageResource(R.drawable.none);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a target ignore clicks and log nothing.
                    if (!TextUtils.isEmpty(item.target)) {
                        WindvaneActivity.launch(getActivity(), item.target,
                                item.title);
                        // Both numbers are made one-based, so index 0 with position 2 gives the
                        // label SolutionTab_1-3.
                        TrackUtils.count("Home", "SolutionTab_"+(index+1)+"-"+(position + 1));
                        TrackUtils.count("Home", "SolutionTotal");
                    }
                }
            });

            holder.mTitle.setText(item.title);
            holder.mDescription.setText(item.desc);

        } catch (Resources.NotFoundException e) {
            // A missing resource skips the rest of the try block, so the listener and description
            // keep their previous values and the placeholder icon is shown.
            holder.mIcon.setImageResource(R.drawable.none);
        }

        return convertView;
    }

    static final class ViewHolder {
        AliyunImageView mIcon;
        TextView mTitle;
        public TextView mHot;
        public TextView mDescription;

        public ViewHolder(View view) {
            mIcon = (AliyunImageView) view.findViewById(R.id.icon);
            mTitle = (TextView) view.findViewById(R.id.title);
            mHot = (TextView) view.findViewById(R.id.hot);
            mDescription = (TextView) view.findViewById(R.id.description);
        }
    }

}
