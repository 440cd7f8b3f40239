package com.alibaba.aliyun.biz.home.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.profile.MyYunqiLinkEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

/**
 * The Mine page's community links (MineFragment's grid): each cell shows the link's icon and
 * title. An icon that names a drawable of the app ("ic_reward") shows it; any other icon is loaded
 * as an image address. The later adapter.MineYqZoneAdapter does the same over MineItemEntity.
 */
public class MineYqZoneAdapter extends AliyunArrayListAdapter<MyYunqiLinkEntity> {

    public MineYqZoneAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yq_zone, parent, false);
        }
        MyYunqiLinkEntity entity = getItem(position);
        AliyunImageView icon = (AliyunImageView) convertView.findViewById(R.id.item_icon);
        int id = entity.iconUrl == null ? 0
            : mContext.getResources().getIdentifier(entity.iconUrl, "drawable", mContext.getPackageName());
        if (id != 0) {
            icon.setImageResource(id);
        } else {
            icon.setImageUrl(entity.iconUrl);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(entity.title);
        return convertView;
    }

    @Override
    public MyYunqiLinkEntity getItem(int position) {
        return (MyYunqiLinkEntity) super.getItem(position);
    }
}
