/*
 * Shows image suffix strings as rows with a checkbox whose state mirrors the checked positions of
 * the list view from getListView(). Rows are recycled through a holder stored in the view's tag,
 * and null or empty entries give no view.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class ImageSuffixAdapter extends AliyunArrayListAdapter<String> {

    public LayoutInflater inflater;

    public ImageSuffixAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final String item = mList.get(position);
        if (TextUtils.isEmpty(item)) {
            return null;
        }

        ImageSuffixViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.oss_picture_suffix_item, null);
            holder = new ImageSuffixViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageSuffixViewHolder) convertView.getTag();
        }

        holder.suffixView.setText(item);
        // Both branches set the box explicitly because a recycled row still carries the previous
        // row's checkbox state; the list view's checked positions, not the checkbox, hold the
        // selection.
        if (getListView().isItemChecked(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }


    /**
     * Holds a row's suffix label and checkbox, found once per inflation.
     */
    public static class ImageSuffixViewHolder {

        public TextView suffixView;
        public CheckBox checkBox;

        public ImageSuffixViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            suffixView = (TextView) itemView.findViewById(R.id.suffix);
        }
    }
}
