/*
 * Renders the rows of the RDS renewal list from RdsRenewInstanceEntity items. Each row shows the
 * instance id and an expiry hint built by RdsTimeUtils.showTime. The list view's choice mode picks
 * the row form. In multiple-choice mode a checkbox mirrors the list's checked state and the renew
 * button is hidden. Otherwise the checkbox is hidden, and tapping renew copies the row into a
 * one-item RdsInstanceEntity list and opens RdsListConfirmOrderActivity with it.
 */
package com.alibaba.aliyun.biz.products.rds;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsRenewInstanceEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.ArrayList;

/**
 * RDS 续费实例adapter
 */
public class RdsManagerListAdapter extends AliyunArrayListAdapter<RdsRenewInstanceEntity> {
    private LayoutInflater inflater;
    private Activity context;
    private String regionId;

    /**
     * Holds the row's child views. They are looked up once per inflated row and kept as the view's
     * tag, so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        CheckBox checkBox;
        TextView instanceType, name;
        TextView status, engine, payWay;
        TextView createTime, renew;
        LinearLayout statusLayout;
        RelativeLayout pluginItemContainer;

        ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            instanceType = (TextView) view.findViewById(R.id.instance_type);
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            engine = (TextView) view.findViewById(R.id.engine);  //引擎
            payWay = (TextView) view.findViewById(R.id.payWay); //付费方式
            createTime = (TextView) view.findViewById(R.id.openingTime); // 开通时间
            pluginItemContainer = (RelativeLayout) view.findViewById(R.id.pluginItemContainer);
            renew = (TextView) view.findViewById(R.id.renew);
            statusLayout = (LinearLayout) view.findViewById(R.id.status_linearLayout);
        }
    }


    public RdsManagerListAdapter(Activity context, String regionId) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.regionId = regionId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RdsManagerListAdapter.ViewHolder holder;
        // A row is inflated only when the list offers no recycled view; otherwise the holder in
        // its tag is reused, so every row's tag must be a ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rds_plugings, null);
            holder = new RdsManagerListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RdsManagerListAdapter.ViewHolder) convertView.getTag();
        }
        final RdsRenewInstanceEntity entity = mList.get(position);
        // Checkbox visibility is set on both branches because a recycled row keeps whatever its
        // previous position left.
        if (mListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // ListView的Header会占用一位置, 只有在该checkbox被选中时，系统认为是选中了该position，这边相应右调整1。
            holder.checkBox.setChecked(getListView().isItemChecked(position + 1));
            holder.renew.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            if (entity != null) {
                holder.renew.setVisibility(View.VISIBLE);
            }
        }
        // GONE drops the type label from the layout, while INVISIBLE keeps the status block's
        // space, so the row's alignment stays the same.
        holder.instanceType.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.INVISIBLE);
        holder.name.setText(entity.dBinstanceId);
        // This field holds the expiry hint, which showTime works out by comparing expireTime with
        // the current clock.
        holder.createTime.setText(RdsTimeUtils.showTime(context, entity.expireTime));
        // A new listener is set on every bind, so a recycled row's renew button acts on the entity
        // now at this position.
        holder.renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<RdsInstanceEntity> rdsList = new ArrayList<>();
                RdsInstanceEntity item = new RdsInstanceEntity();
                item.dBInstanceId = entity.dBinstanceId;
                item.regionId = entity.regionId;
                item.expireTime = entity.expireTime;
                // Only id, region and expiry are copied from the row; the engine is the fixed
                // string given here.
                item.engine = "MySQL";
                rdsList.add(item);
                // The region passed is the entity's own regionId.
                RdsListConfirmOrderActivity.launch(getActivity(), rdsList, entity.regionId);
            }
        });
        return convertView;
    }

}
