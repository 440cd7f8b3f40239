/*
 * Lists Video items using the item_main_video_list row layout. A new row is inflated only when no
 * recycled view is offered, and its ViewHolder is kept in the view's tag so that reuse can skip a
 * new lookup.
 */
package com.alibaba.aliyun.biz.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class VideoListAdapter extends AliyunArrayListAdapter<Video> {

    public LayoutInflater inflater;

    public VideoListAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the XML root are not applied
            // to the row.
            convertView = inflater.inflate(R.layout.item_main_video_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // This relies on every recycled view having been created by this adapter, so its tag
            // is a ViewHolder.
            vh = (ViewHolder) convertView.getTag();
        }
        Video video = mList.get(position);

        return convertView;
    }

    public static class ViewHolder {

        public ViewHolder(View view) {
        }
    }
}
