/*
 * List adapter whose item list mixes two types. Position 0 must hold a SelectCollectionSummary and
 * every later position a Video, and getView casts each item to match. One row layout serves both
 * kinds. The holder switches between a large featured style and a compact video style every time a
 * row is bound, because a recycled row can move between the two kinds of position. The holder also
 * rounds the cover's corners through an outline.
 */
package com.alibaba.aliyun.biz.home.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.video.VideoUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.ui.UiKitUtils;

/**
 * 精选集合列表适配器
 */

class SelectCollectionListAdapter extends AliyunArrayListAdapter<Object> {

    /**
     * Created once from the activity and reused to inflate every row.
     */
    public LayoutInflater inflater;

    public SelectCollectionListAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectCollectionHolder holder;
        // mList comes from the base adapter. A wrong item type at a position throws
        // ClassCastException at the cast below.
        Object item = mList.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the row's root in XML are
            // not applied.
            convertView = inflater.inflate(R.layout.item_select_collection_list, null);
            holder = new SelectCollectionHolder(getActivity(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectCollectionHolder) convertView.getTag();
        }
        // setFeatured runs before binding on every call, because a recycled view may last have
        // been shown in the other style.
        if (position == 0) {
            holder.setFeatured(true);
            holder.bindSummary((SelectCollectionSummary) item);
        } else {
            holder.setFeatured(false);
            holder.bindVideo((Video) item);
        }
        return convertView;
    }

    public static class SelectCollectionHolder {
        public Context context;
        public View coverLayout;
        public View tagView;
        public AliyunImageView coverImage;
        public TextView totalTimeView;
        public TextView titleView;
        public TextView descView;
        public TextView viewCountView;

        /**
         * Looks up the child views once per inflated row. The context is kept for resource strings
         * and dp conversion later.
         */
        public SelectCollectionHolder(Context context, View rootView) {
            this.context = context;
            coverLayout = rootView.findViewById(R.id.cover_layout);
            tagView = rootView.findViewById(R.id.tag);
            coverImage = rootView.findViewById(R.id.cover);
            totalTimeView = rootView.findViewById(R.id.total_time);
            titleView = rootView.findViewById(R.id.title);
            descView = rootView.findViewById(R.id.desc);
            viewCountView = rootView.findViewById(R.id.view_count);
            // Clips the cover to a rounded rectangle with 8dp corners. Width and height are read
            // each time the outline is requested, so the corners follow the view's current size.
            coverLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            UiKitUtils.dp2px(context, 8.0F));
                }
            });
            coverLayout.setClipToOutline(true);
        }

        /**
         * Ignores a null video. It never touches the description, which is hidden in the compact
         * style.
         */
        public void bindVideo(Video video) {
            if (video == null) {
                return;
            }
            coverImage.setImageUrl(video.coverUrl);
            titleView.setText(video.title);
            // The view_count_detail resource is used as a format string filled with the integer
            // view count.
            viewCountView.setText(String.format(context.getString(R.string.view_count_detail), video.viewCount));
            totalTimeView.setText(VideoUtils.formatVideoTime(video.duration));
        }

        /**
         * Ignores a null summary. Unlike bindVideo, it leaves the total-time text alone, since
         * that view is hidden in the featured style.
         */
        public void bindSummary(SelectCollectionSummary summary) {
            if (summary == null) {
                return;
            }
            coverImage.setImageUrl(summary.coverUrl);
            titleView.setText(summary.title);
            descView.setText(summary.description);
            // Joins the collection's video count and its view count with " | ", each formatted
            // through its own string resource.
            viewCountView.setText(String.format(context.getString(R.string.collection_count), summary.videoCount) +
                    " | " + String.format(context.getString(R.string.view_count_detail), summary.viewCount));
        }

        /**
         * Featured style shows the tag and description, hides the duration, and uses a 128dp
         * cover, an 18sp title and a 12sp count. Compact style reverses that visibility and uses a
         * 72dp cover, 14sp and 10sp. For example, at density 2.0 the cover height becomes 256 or
         * 144 pixels.
         */
        public void setFeatured(boolean featured) {
            if (featured) {
                tagView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                totalTimeView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
                layoutParams.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 128, context.getResources().getDisplayMetrics());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                viewCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                tagView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                totalTimeView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
                layoutParams.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        }
    }

}
