/*
 * Binds each OtpAccount to a row showing its name, its time formatted by DateUtil and a checkbox,
 * reusing row views through an AccountViewHolder kept in the view tag. The checkbox appears only
 * when the parent ListView is in multiple-choice mode, and its state is read from the list rather
 * than kept in the adapter, so setItemChecked calls followed by notifyDataSetChanged are what
 * update it.
 */
package com.alibaba.aliyun.module.security.otp;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

public class ExportMfaAdapter extends AliyunArrayListAdapter<OtpAccount> {

    public LayoutInflater inflater = null;

    public ExportMfaAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ex_im_mfa_account, null);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        OtpAccount account = mList.get(position);
        if (account != null) {
            // The parent is cast to ListView, so this adapter has to be attached to a ListView.
            ListView listView = (ListView) parent;
            int choiceMode = listView.getChoiceMode();
            if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                //说明可能要显示选择
                holder.checkBox.setVisibility(View.VISIBLE);
                SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                // Checked positions include header views, so the adapter position is shifted by
                // the header count; with one header, account 0 reads list position 1.
                holder.checkBox.setChecked(checkedItemPositions.get(position + listView.getHeaderViewsCount()));

            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.accountName.setText(account.accountName);
            String strTime = DateUtil.formatAsY4m2d2(account.time);
            holder.timeText.setText(strTime);
        }
        return convertView;
    }

    public static class AccountViewHolder {
        public TextView accountName;
        public TextView timeText;
        public CheckBox checkBox;

        public AccountViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            accountName = (TextView) view.findViewById(R.id.account);
            timeText = (TextView) view.findViewById(R.id.time);
        }
    }
}
