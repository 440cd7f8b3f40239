/*
 * Adapter for a user's group rows. Each row shows the group name and its join time, plus a "more"
 * icon. Tapping the icon opens an action sheet with a single exit item. Choosing that item opens a
 * confirm dialog, and confirming calls ActionListener.exitGroup with that row's group. The
 * listener the fragment supplies performs the removal and updates this adapter's list. One dialog
 * field is shared by every row.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import java.util.ArrayList;

/**
 * 获取用户所在组的列表
 */
public class RamUserGroupAdapter extends AliyunArrayListAdapter<RamGroup> {
    public LayoutInflater inflater;
    /**
     * Receives exit requests; it may be null, and then a confirmed exit does nothing.
     */
    public ActionListener listener;

    public RamUserGroupAdapter(Activity context, ActionListener listener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Shared across all rows; the current instance is passed back into CommonDialog.create each
     * time a dialog opens.
     */
    public CommonDialog dialog;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;

        // A new row is inflated and its holder is stored as the tag; a recycled row gets its
        // holder back from the tag, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Binding is skipped for a null entry.
        final RamGroup group = mList.get(position);
        if (group != null) {
            holder.nameView.setText(group.groupName);
            // 这里用加入时间
            holder.policyCountView.setText(String.format(mContext.getString(R.string.ram_join_time), RamUtils.parseTime(group.joinDate)));
            // The click listener is set again on every bind, so a recycled row acts on the group
            // captured for its current position, not on an earlier one.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AliyunUI.makeExtendActionSheet(mContext, null, new ArrayList<UIActionSheet.ActionSheetItem>() {{
                        // The item id 0 given here is the value the switch below matches to start
                        // the exit confirmation.
                        add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ram_exit), UIActionSheet.COLOR_WRAN, 0));
                    }}, new UIActionSheet.ExtendMenuItemClickListener() {

                        @Override
                        public void onItemClick(int index, int itemId) {
                            switch (itemId) {//点击附加项，成员移出组，需要二次确认
                                case 0:
                                    // The message inserts the group name into the confirm text,
                                    // and only the right-hand button gets a listener.
                                    dialog = CommonDialog.create(mContext, dialog, mContext.getString(R.string.ram_exit_group),
                                            String.format(mContext.getString(R.string.ram_exit_group_confirm), group.groupName),
                                            mContext.getString(R.string.action_cancel), null, mContext.getString(R.string.action_ok), new CommonDialog.DialogListener() {
                                            @Override
                                            public void buttonRClick() {
                                                // The base handler runs first, then exitGroup is
                                                // called for the group captured when the row was
                                                // bound.
                                                super.buttonRClick();
                                                if (listener != null) {
                                                    listener.exitGroup(group);
                                                }
                                            }
                                        });
                                    dialog.show();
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
     * Holds the three child views of a row, found once in the constructor.
     */
    public static class GroupViewHolder {
        public TextView nameView;
        public TextView policyCountView;
        public ImageView moreView;

        public GroupViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.group_name);
            policyCountView = (TextView) view.findViewById(R.id.policy_count);
            moreView = (ImageView) view.findViewById(R.id.more);
        }
    }

    /**
     * Implemented by the fragment, which performs the actual removal of the user from the group.
     */
    public interface ActionListener {
        void exitGroup(RamGroup group);
    }
}
