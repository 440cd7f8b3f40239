/*
 * Renders one backup per row. A backup still in progress shows an in-progress label with empty
 * time and type. A finished backup shows its end date, physical or logical by backupMethod, and a
 * status coloured green for SUCCESS and red for FAIL. Any other status is shown as its raw text in
 * the layout's default colour. The holder keeps that default colour so a recycled row can go back
 * to it.
 */
package com.alibaba.aliyun.biz.products.rds.instance.backup;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceBackupEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

/**
 * @Description RDS实例备份列表adapter
 */
public class RdsBackupListAdapter extends AliyunArrayListAdapter<RdsInstanceBackupEntity> {
    private LayoutInflater mInflater;
    private Context mContext;
  
    static final class ViewHolder {
        TextView finishTime;
        RelativeLayout content;
        TextView backupType;
        TextView backupStatus;
        /**
         * Read from the newly inflated view before any setTextColor, so it is the layout's own
         * colour.
         */
        ColorStateList defaultStatusColor;

        ViewHolder(View view) {
            finishTime = (TextView) view.findViewById(R.id.finishTime);
            backupType = (TextView) view.findViewById(R.id.backupType);
            backupStatus = (TextView) view.findViewById(R.id.backupStatus);
            defaultStatusColor = backupStatus.getTextColors();
            content = (RelativeLayout) view.findViewById(R.id.content);
        }
    }

    public RdsBackupListAdapter(Activity context) {
        super(context);
        mContext=context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_rds_backup, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RdsInstanceBackupEntity entity = mList.get(position);

        // Every field is set on both branches, so a recycled row shows nothing left over from its
        // previous item.
        if(entity.isInBackup) {
            holder.backupStatus.setText("备份中");
            // Restores the default colour, undoing green or red left by a recycled row.
            holder.backupStatus.setTextColor(holder.defaultStatusColor);
            holder.finishTime.setText("");
            holder.backupType.setText("");
        } else {
            holder.finishTime.setText(DateUtil.formatAsY4m2d2(entity.backupEndTime));
            // Any method other than exactly PHYSICAL is shown as logical.
            holder.backupType.setText(entity.backupMethod.equals("PHYSICAL") ? "物理备份" : "逻辑备份");
            // The switch compares the strings with equals; SUCCESS and FAIL get fixed labels and
            // colours.
            switch (entity.backupStatus){
                case "SUCCESS":
                    holder.backupStatus.setText("备份成功");
                    holder.backupStatus.setTextColor(mContext.getResources().getColor(R.color.green));
                    break;
                case "FAIL":
                    holder.backupStatus.setText("备份失败");
                    holder.backupStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;
                default:
                    holder.backupStatus.setText(entity.backupStatus);
                    holder.backupStatus.setTextColor(holder.defaultStatusColor);
                    break;
            }
        }
        return convertView;
    }
}
