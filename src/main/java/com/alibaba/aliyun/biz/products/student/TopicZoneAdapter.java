/*
 * Keeps its own copy of the topic list, filled by setList, and binds each topic through a
 * ViewHolder that caches the icon, title and description views. A tap redirects to the topic's
 * target through RouterHelper, then counts under StudentHome/Topic.
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.identification.TopicZoneEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.router.RouterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The student page's horizontal topic row: each topic shows its icon, name and description, and a
 * tap opens the topic's target.
 */
public class TopicZoneAdapter extends RecyclerView.Adapter<TopicZoneAdapter.ViewHolder> {
    private final Activity mActivity;
    /**
     * Elements are copied in by setList, so later changes to the caller's list do not reach the
     * adapter until setList is called again.
     */
    private final List<TopicZoneEntity.TopicVo> mList = new ArrayList<>();

    public TopicZoneAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces all contents. A null list leaves the adapter empty with a count of 0 instead of
     * failing, and notifyDataSetChanged redraws every row.
     */
    public void setList(List<TopicZoneEntity.TopicVo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // so that the row's layout params are applied.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_student_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TopicZoneEntity.TopicVo item = mList.get(position);
        holder.icon.setImageUrl(item.icon);
        holder.title.setText(item.topicName);
        holder.description.setText(item.topicDescription);
        // The listener is set on each bind, so a recycled holder opens the topic it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterHelper.commonRedirect(mActivity, item.target);
                TrackUtils.count("StudentHome", "Topic");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the three views once per holder, so binding a row does not call findViewById again.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final AliyunImageView icon;
        final TextView title;
        final TextView description;

        ViewHolder(View view) {
            super(view);
            icon = (AliyunImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
        }
    }
}
