/*
 * Binds RamUser rows for the single-select user list. Each row shows the user name and display
 * name, a check box ticked only for the row equal to selectedUser, and a detail icon that opens
 * the read-only user page. setSelectedUser stores the choice and redraws, so only one row stays
 * checked.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class RamCopyUserToUserAdapter extends AliyunArrayListAdapter<RamUser> {

    public LayoutInflater inflater;
    public RamUser selectedUser;

    /**
     * A null user means no row starts checked, which is how the activity creates it.
     */
    public RamCopyUserToUserAdapter(Activity activity, RamUser user) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.selectedUser = user;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final UserViewHolder holder;
        // Rows are recycled. A new view gets its holder stored as a tag, and a reused view reads
        // the holder back.
        if (view == null) {
            view = inflater.inflate(R.layout.item_ram_user_single_select, null);
            holder = new UserViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }
        final RamUser user = mList.get(i);
        if (user != null) {
            // The check state is set on every bind, so a recycled view never keeps another row's
            // tick. Matching uses RamUser.equals.
            if (selectedUser != null && selectedUser.equals(user)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.nameView.setText(user.userName);
            holder.displayView.setText(user.displayName);
            // The listener is replaced on each bind so it always opens the user currently shown in
            // this row.
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RamUserDetailReadOnlyActivity.launch(mContext, user);
                }
            });
        }
        return view;
    }

    public static class UserViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView displayView;
        public ImageView detailView;

        public UserViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.radio);
            nameView = (TextView) convertView.findViewById(R.id.name);
            displayView = (TextView) convertView.findViewById(R.id.display);
            detailView = (ImageView) convertView.findViewById(R.id.detail);
        }
    }

    public void setSelectedUser(RamUser user) {
        this.selectedUser = user;
        // Rebinding the visible rows clears the tick on the previously selected row.
        notifyDataSetChanged();
    }
}
