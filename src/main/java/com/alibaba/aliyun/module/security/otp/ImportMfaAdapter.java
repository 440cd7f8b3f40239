/*
 * Binds each wrapped account row to a reused item view holding a checkbox, the account name and
 * its formatted time. The checkbox shows only when the parent ListView is in multiple-choice mode,
 * and its state is read from the list's checked positions rather than stored in the row.
 */
package com.alibaba.aliyun.module.security.otp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

public class ImportMfaAdapter extends AliyunArrayListAdapter<OtpAccountWrapper> {
    public LayoutInflater inflater;

    public ImportMfaAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views keep their ViewHolder in the tag, so the view lookups run only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ex_im_mfa_account, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        OtpAccountWrapper wrapper = mList.get(position);

        // A null row or account returns the view without binding any text.
        if (wrapper == null || wrapper.account == null) {
            return convertView;
        }

        // The parent must be a ListView for this cast to succeed.
        ListView listView = (ListView)parent;
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            holder.checkBox.setVisibility(View.VISIBLE);
            int count = listView.getHeaderViewsCount();
            // The list's checked positions count header views but adapter positions do not, so the
            // header count is added; for example, adapter row 0 under one header reads list
            // position 1.
            holder.checkBox.setChecked(listView.getCheckedItemPositions().get(position + count));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.accountText.setText(wrapper.account.accountName);
        holder.timeText.setText(DateUtil.formatAsY4m2d2(Long.valueOf(wrapper.account.time)));

        return convertView;
    }

    public static class ViewHolder {
        public CheckBox checkBox;

        public TextView accountText;

        public TextView timeText;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            accountText = (TextView) view.findViewById(R.id.account);
            timeText = (TextView) view.findViewById(R.id.time);
        }
    }
}
