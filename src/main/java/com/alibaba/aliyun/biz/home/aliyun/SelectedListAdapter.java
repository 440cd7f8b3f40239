/*
 * Feeds a ListView of selected home content that mixes two row layouts. A hot article row shows a
 * title, summary, tag and optional image, and a video row shows two videos side by side. The type
 * field of each SelectedConEntity picks the layout in getView. getItemViewType maps the same field
 * onto the zero-based ids the ListView uses for recycling, so a recycled view carries the holder
 * class of its own layout. Clicks open the linked page in a WindvaneActivity and log a count
 * labelled with EncodeUtils.calcResMd5 of the target.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.SelectedConEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.EncodeUtils;

import java.util.List;

public class SelectedListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;

    /**
     * Values of SelectedConEntity.type that getView handles.
     */
    private static final int TYPE_HOT = 1;
    private static final int TYPE_VIDEO = 2;

    private List<SelectedConEntity> entities;

    public SelectedListAdapter(Activity context, List<SelectedConEntity> data) {
        mInflater = LayoutInflater.from(context);
        this.mActivity = context;
        this.entities = data;
    }

    /**
     * Leaves entities null, so getCount returns zero until setList is called.
     */
    public SelectedListAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        this.mActivity = context;
    }

    /**
     * Replaces the list by reference, without copying.
     */
    public void setList(List<SelectedConEntity> data) {
        this.entities = data;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;

        try {
            // Turns the one-based type into the zero-based id the ListView expects: type 1 (hot)
            // becomes 0 and type 2 (video) becomes 1, matching the getViewTypeCount of 2.
            type = entities.get(position).type - 1;

        } catch (NullPointerException e) {
            // keep the default view type when there is no data
        }

        return type;

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {

        return (null == entities || entities.size() <= 0) ? 0
                : entities.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list instead of indexing into it.
        return (null == entities || entities.size() <= 0) ? null
                : entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final SelectedConEntity entity = entities.get(i);

        // A type other than TYPE_HOT and TYPE_VIDEO matches no case, so the view passed in is
        // returned unchanged.
        switch (entity.type) {
            case TYPE_HOT:
                HotAreaViewHolder hotAreaViewHolder = null;

                // getItemViewType separates the two layouts, so a non-null view here was built for
                // hot rows and its tag holds a HotAreaViewHolder.
                if (view == null) {
                    view = mInflater.inflate(R.layout.item_home_hot, null);
                    hotAreaViewHolder = new HotAreaViewHolder(view);
                    view.setTag(hotAreaViewHolder);
                } else {
                    hotAreaViewHolder = (HotAreaViewHolder) view.getTag();
                }

                hotAreaViewHolder.title.setText(entity.title);
                hotAreaViewHolder.content.setText(entity.summary);
                hotAreaViewHolder.tag.setText(entity.tag);

                // The image is hidden for entries that have none and shown again when one is
                // bound, because the row may be recycled from a different entry.
                if (TextUtils.isEmpty(entity.image)) {
                    hotAreaViewHolder.summary.setVisibility(View.GONE);
                } else {
                    hotAreaViewHolder.summary.setImageUrl(entity.image);
                    hotAreaViewHolder.summary.setVisibility(View.VISIBLE);
                }

                hotAreaViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(mActivity, entity.target,
                                entity.title, false);
                        TrackUtils.count("Home", "HotDetail_" + EncodeUtils.calcResMd5(entity.target));
                    }
                });

                break;
            case TYPE_VIDEO:

                VideoAreaViewHolder viewHolder = null;

                if (view == null) {
                    view = mInflater.inflate(R.layout.item_home_video, null);
                    viewHolder = new VideoAreaViewHolder(view);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (VideoAreaViewHolder) view.getTag();
                }

                // A video row reads the first two cells of videoList, so the list needs at least
                // two entries.
                final SelectedConEntity.VideoCell v1 = entity.videoList.get(0);
                final SelectedConEntity.VideoCell v2 = entity.videoList.get(1);

                // Clearing the drawable when a cell has no image keeps a recycled row from showing
                // the previous video's picture.
                if (!TextUtils.isEmpty(v1.image)) {
                    viewHolder.video1.setImageUrl(v1.image);
                } else {
                    viewHolder.video1.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(v2.image)) {
                    viewHolder.video2.setImageUrl(v2.image);
                } else {
                    viewHolder.video2.setImageDrawable(null);
                }

                viewHolder.video1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(mActivity, v1.target.replace("http://", "https://"),
                                v1.title, false);
                        TrackUtils.count("Home", "VideoDetail_" + EncodeUtils.calcResMd5(v1.target));
                    }
                });

                viewHolder.video2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(mActivity, v2.target.replace("http://", "https://"),
                                v2.title, false);
                        TrackUtils.count("Home", "VideoDetail_" + EncodeUtils.calcResMd5(v2.target));
                    }
                });

                viewHolder.time1.setText(v1.duration);
                viewHolder.time2.setText(v2.duration);
                viewHolder.title1.setText(v1.title);
                viewHolder.title2.setText(v2.title);

                break;
        }

        return view;
    }

    /**
     * Views of the two-video row, looked up once by id when the row is inflated.
     */
    final static class VideoAreaViewHolder {
        TextView time1;
        TextView title1;
        AliyunImageView video1;
        RelativeLayout con1;

        TextView time2;
        TextView title2;
        AliyunImageView video2;
        RelativeLayout con2;
        RelativeLayout container;


        VideoAreaViewHolder(View view) {
            time1 = (TextView) view.findViewById(R.id.time1);
            title1 = (TextView) view.findViewById(R.id.title1);
            video1 = (AliyunImageView) view.findViewById(R.id.video1);
            con1 = (RelativeLayout) view.findViewById(R.id.con1);

            time2 = (TextView) view.findViewById(R.id.time2);
            title2 = (TextView) view.findViewById(R.id.title2);
            video2 = (AliyunImageView) view.findViewById(R.id.video2);
            con2 = (RelativeLayout) view.findViewById(R.id.con2);

            container = (RelativeLayout) view.findViewById(R.id.container);
        }
    }

    /**
     * Views of the hot article row; container takes clicks for the whole row.
     */
    final static class HotAreaViewHolder {
        TextView title;
        TextView content;
        AliyunImageView summary;
        TextView tag;
        RelativeLayout container;

        HotAreaViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            summary = (AliyunImageView) view.findViewById(R.id.summary);
            tag = (TextView) view.findViewById(R.id.tag);
            container = (RelativeLayout) view.findViewById(R.id.container);

        }
    }
}
