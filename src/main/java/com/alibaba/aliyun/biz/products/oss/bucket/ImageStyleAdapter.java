/*
 * Renders bucket image styles as list rows. Each row shows the style name, then a size and quality
 * line, then a process and format line, all read from the item's basicStyle. Rows are recycled
 * through a view holder kept in the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.ListBucketImageStylesResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class ImageStyleAdapter extends AliyunArrayListAdapter<ListBucketImageStylesResult.BucketImageStyle> {
    public Activity activity;
    public LayoutInflater inflater;

    public ImageStyleAdapter(Activity context) {
        super(context);
        activity = context;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each item is expected to carry a non-null basicStyle, which is read below; a null item
        // gives a null row view.
        final ListBucketImageStylesResult.BucketImageStyle item = mList.get(position);
        if (item == null) {
            return null;
        }

        ImageStyleViewHolder holder = null;
        // A new row gets a holder stored in its tag; a recycled row reuses that holder, so after
        // the first inflation the views are always reached through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.oss_image_style_item, null);
            holder = new ImageStyleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageStyleViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.styleName);
        // Null fields become empty strings because String.format would otherwise print the word
        // null, e.g. a size with no quality shows an empty quality.
        String size = item.basicStyle.size != null ? item.basicStyle.size : "";
        String quality = item.basicStyle.quality != null ? item.basicStyle.quality : "";
        holder.sizeView.setText(String.format("图片尺寸: %1$s 质量: %2$s", size, quality));

        String process = item.basicStyle.process != null ? item.basicStyle.process : "";
        String format = item.basicStyle.format != null ? item.basicStyle.format : "";
        holder.processView.setText(String.format("处理方式: %1$s 格式: %2$s", process, format));
        return convertView;
    }

    /**
     * Caches the three text views of one row, so they are looked up once per inflated view.
     */
    public static class ImageStyleViewHolder {

        public TextView nameView;
        public TextView sizeView;
        public TextView processView;

        public ImageStyleViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.name);
            sizeView = (TextView) itemView.findViewById(R.id.size_qa);
            processView = (TextView) itemView.findViewById(R.id.process_format);
        }
    }
}
