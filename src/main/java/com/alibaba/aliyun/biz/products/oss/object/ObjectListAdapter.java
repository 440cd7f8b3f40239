/*
 * Binds bucket object summaries to list rows for the object browser. A first entry whose key
 * equals the current prefix becomes a "return to parent" row. Every other entry becomes an object
 * row with the prefix stripped from its key. Object rows show a checkbox in multiple-choice mode
 * or an overflow button otherwise. The overflow opens an action sheet whose choices call back into
 * ObjectActionListener with the full object key. The prefix is replaced together with each new
 * list so that stripping stays consistent.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are either an up row or an object row. A recycled view is reused only when its tag holds
 * the matching holder type.
 */
public class ObjectListAdapter extends AliyunArrayListAdapter<OSSObjectSummary> {
    public LayoutInflater inflater;
    public ObjectActionListener actionListener;
    /**
     * Current directory. It is cut from the front of each key for display ("docs/" with key
     * "docs/a.txt" shows "a.txt"), and it identifies the up row.
     */
    public String prefix;

    public ObjectListAdapter(Activity activity, String prefix, ObjectActionListener actionListener) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.prefix = prefix;
        this.actionListener = actionListener;
    }

    /**
     * Linear scan for an exact, case-sensitive key match; null entries and null keys are skipped
     * but still counted. For keys [A, null, B], looking up B returns 2. An absent key returns -1.
     */
    public int getPositionByKey(String key) {
        int result = 0;
        for (OSSObjectSummary objectSummary : mList) {
            if (objectSummary != null && objectSummary.getKey() != null
                    && objectSummary.getKey().equals(key)) {
                return result;
            }
            result++;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OSSObjectSummary summary = mList.get(position);
        // Null entries render as an empty placeholder view instead of a row.
        if (summary == null) {
            return convertView != null ? convertView : new View(parent.getContext());
        }

        // 判断是否是第一个, 生成对应的item
        if (position == 0 && prefix.equalsIgnoreCase(summary.getKey())) {
            UpItemViewHolder holder;
            // The tag type is checked because both layouts are recycled through the same list. An
            // object-row view offered for the up row is inflated afresh, and the reverse also
            // holds.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof UpItemViewHolder) {
                holder = (UpItemViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.up_item_oss_object, null);
                holder = new UpItemViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder.parentView.setText("返回上级目录 " + summary.getKey());
        } else {
            ItemViewHolder holder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_oss_object, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            }

            // -- checkbox, more-menu
            if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.moreView.setVisibility(View.GONE);
                holder.checkBox.setChecked(getListView().isItemChecked(position + 1));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.VISIBLE);
            }

            // --- key
            holder.keyView.setText(summary.getKey().substring(prefix.length()));
            // -- type, size, update time, icon
            if ("type_dir".equalsIgnoreCase(summary.getType())) {
                // Directories get a folder icon and clear the size. They hide the attribute and
                // update-time views, which a reused file row may have left visible.
                holder.typeView.setText("目录");
                holder.iconView.setImageResource(R.drawable.ic_file_folder);
                holder.sizeView.setText("");
                holder.attrView.setVisibility(View.GONE);
                holder.updateTimeView.setVisibility(View.GONE);
            } else {
                // These views are made visible again for files because the holder may have last
                // shown a directory.
                holder.attrView.setVisibility(View.VISIBLE);
                holder.updateTimeView.setVisibility(View.VISIBLE);
                // --- image or video
                if (OSSObjectUtils.isValidImage(summary.getKey())) {
                    holder.iconView.setImageResource(R.drawable.ic_file_image);
                } else if (OSSObjectUtils.isValidVideo(summary.getKey())) {
                    holder.iconView.setImageResource(R.drawable.ic_file_video);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_file_default);
                }

                // The type label is looked up from the storage class with a "class:" prefix.
                holder.typeView.setText(Consts.getNormalValue("class:" + summary.getStorageClass()));
                // Size is shown in readable units for the activity's locale, such as "1.2 MB".
                holder.sizeView.setText(Formatter.formatFileSize(getActivity(), summary.getSize()));
            }

            // The time text is cleared when there is no timestamp, so a recycled row does not keep
            // another object's date.
            if (summary.getLastModified() != null) {
                holder.timeView.setText(DateUtil.formatAsY4m2d2(summary.getLastModified().getTime()));
            } else {
                holder.timeView.setText("");
            }

            // A new listener is set on every bind so that it captures this row's summary rather
            // than the one the view was first built for.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Directories offer only delete (id 0). Files offer delete (id 1) and download
                    // (id 2). The switch below maps these ids to the listener methods.
                    AliyunUI.makeExtendActionSheet(getActivity(), "", new ArrayList<UIActionSheet.ActionSheetItem>() {
                        {
                            if ("type_dir".equalsIgnoreCase(summary.getType())) {
                                add(new UIActionSheet.ActionSheetItem("删除目录", UIActionSheet.COLOR_WRAN, 0));
                            } else {
                                add(new UIActionSheet.ActionSheetItem("删除文件", UIActionSheet.COLOR_WRAN, 1));
                                add(new UIActionSheet.ActionSheetItem("下载文件", UIActionSheet.COLOR_NORMAL, 2));
                            }
                        }
                    }, new UIActionSheet.ExtendMenuItemClickListener() {
                        @Override
                        public void onItemClick(int position, int actionId) {
                            switch (actionId) {
                                case 0:
                                    actionListener.deleteDir(summary.getKey());
                                    break;
                                case 1:
                                    actionListener.deleteObject(summary.getKey());
                                    break;
                                case 2:
                                    actionListener.downloadObject(summary.getKey());
                                    break;
                            }
                        }
                    }).showMenu();
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the object-row subviews so rebinding a recycled view skips the findViewById lookups.
     */
    public static class ItemViewHolder {
        public CheckBox checkBox;
        public ImageView moreView;
        public ImageView iconView;
        public TextView keyView;
        public TextView timeView;

        public TextView typeView;
        public TextView sizeView;

        public View updateTimeView;
        public View attrView;

        public ItemViewHolder(View parent) {
            checkBox = (CheckBox) parent.findViewById(R.id.check);
            moreView = (ImageView) parent.findViewById(R.id.more);

            iconView = (ImageView) parent.findViewById(R.id.style);
            keyView = (TextView) parent.findViewById(R.id.key);
            typeView = (TextView) parent.findViewById(R.id.type);
            sizeView = (TextView) parent.findViewById(R.id.size);
            timeView = (TextView) parent.findViewById(R.id.time);
            attrView = parent.findViewById(R.id.attr);
            updateTimeView = parent.findViewById(R.id.update_time);

        }
    }

    /**
     * Holds the single label of the parent-directory row.
     */
    public static class UpItemViewHolder {
        public TextView parentView;

        public UpItemViewHolder(View parent) {
            parentView = (TextView) parent.findViewById(R.id.parent);
        }
    }

    /**
     * The prefix is stored before the list, so rows bound afterwards strip the new directory and
     * detect its up row.
     */
    public void setList(List<OSSObjectSummary> list, String prefix) {
        this.prefix = prefix;
        super.setList(list);
    }

    /**
     * Same as setList for appended pages; the prefix replaces the old one for every row, not only
     * the new ones.
     */
    public void setMoreList(List<OSSObjectSummary> list, String prefix) {
        this.prefix = prefix;
        super.setMoreList(list);
    }

    /**
     * Each callback receives the object's full key including the prefix, not the shortened text
     * shown in the row.
     */
    public interface ObjectActionListener {
        void deleteObject(String key);

        void downloadObject(String key);

        void deleteDir(String key);
    }


    /**
     * Changes only the prefix; rows already on screen keep their old text until they are bound
     * again.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
