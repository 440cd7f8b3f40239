/*
 * Renders ECS snapshots as rows of the disk list layout, reusing its views for the snapshot name,
 * source disk type, creation date, and status with progress. In multiple-choice mode each row
 * shows a checkbox that mirrors the ListView's checked state. Otherwise the row shows a more icon
 * that reports the row to AdapterListener.showMenu.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

public class SnapshotListAdapter extends AliyunArrayListAdapter<DescribeSnapshotsResult.Snapshot> {
    public LayoutInflater inflater;
    /**
     * Null when the adapter is built with the one-argument constructor; taps on the more icon are
     * then ignored.
     */
    public AdapterListener listener;

    public SnapshotListAdapter(Activity context) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SnapshotListAdapter(Activity context, AdapterListener listener) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout_ attributes on the XML root are not applied;
            // the holder is stored in the view's tag for reuse.
            convertView = this.inflater.inflate(R.layout.item_disk_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DescribeSnapshotsResult.Snapshot snapshot = mList.get(position);

        // Falls back to the snapshot ID when the name is empty or null.
        viewHolder.nameText.setText(TextUtils.isEmpty(snapshot.snapshotName) ? snapshot.snapshotId : snapshot.snapshotName);

        // Reset to visible first, because a recycled row may have been hidden for an earlier
        // snapshot.
        viewHolder.diskTypeText.setVisibility(View.VISIBLE);
        // The match ignores case, so "System" or "DATA" also get a system-disk or data-disk label;
        // any other or empty type hides the badge.
        if (TextUtils.isEmpty(snapshot.sourceDiskType)) {
            viewHolder.diskTypeText.setVisibility(View.GONE);
        } else if (snapshot.sourceDiskType.toLowerCase().equals("system")) {
            viewHolder.diskTypeText.setText("系统盘");
            viewHolder.diskTypeText.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
        } else if (snapshot.sourceDiskType.toLowerCase().equals("data")) {
            viewHolder.diskTypeText.setText("数据盘");
            viewHolder.diskTypeText.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
        } else {
            viewHolder.diskTypeText.setVisibility(View.GONE);
        }

        // statusText carries the formatted creation date, and categoryText carries the coloured
        // status markup followed by the progress value.
        viewHolder.statusText.setText(DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(snapshot.creationTime)));
        viewHolder.categoryText.setText(Html.fromHtml(Consts.getColorValueWithPrefix("snapshot", snapshot.status) + " " + snapshot.progress));

        // These views of the shared layout do not apply to snapshots, so they are hidden on every
        // bind.
        viewHolder.divider2.setVisibility(View.GONE);
        viewHolder.typeText.setVisibility(View.GONE);


        // getListView must return the attached list before rows are drawn, since the choice mode
        // and checked state are read from it.
        if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is read at position + 1, one above the adapter position.
            viewHolder.checkBox.setChecked(getListView().isItemChecked(position + 1));
            viewHolder.moreImage.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.moreImage.setVisibility(View.VISIBLE);
        }


        // Set even when the icon is hidden; position and snapshot are captured on each bind, so a
        // recycled view reports its current row.
        viewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showMenu(position, snapshot);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the view lookups from item_disk_list; every ID looked up here must exist in that
     * layout.
     */
    public static class ViewHolder {
        public TextView nameText;
        public TextView typeText;
        public TextView sizeText;
        public ImageView moreImage;
        public TextView categoryText;
        public TextView statusText;
        public TextView diskTypeText;
        public CheckBox checkBox;
        public ImageView divider;
        public ImageView divider2;


        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            nameText = (TextView) view.findViewById(R.id.name_textView);
            diskTypeText = (TextView) view.findViewById(R.id.disk_type_textView);
            statusText = (TextView) view.findViewById(R.id.status_textView);
            divider = (ImageView) view.findViewById(R.id.divider);
            categoryText = (TextView) view.findViewById(R.id.category_textView);
            sizeText = (TextView) view.findViewById(R.id.size_textView);
            divider2 = (ImageView) view.findViewById(R.id.divider2);
            typeText = (TextView) view.findViewById(R.id.type_textView);
            moreImage = (ImageView) view.findViewById(R.id.more_imageView);
        }
    }

    /**
     * Callback for the more icon, given the adapter position and the snapshot at that position.
     */
    public interface AdapterListener {
        public void showMenu(int position, DescribeSnapshotsResult.Snapshot snapshot);
    }
}
