/*
 * Fills one list row per MineItemEntity with an icon and a title. getView reuses convertView and
 * the holder stored in its tag. It picks the icon source from the entity's icon string: a value
 * starting with "//" is passed on as an image URL, and any other value is looked up by name as a
 * drawable in the app package.
 */
package com.alibaba.aliyun.biz.home.mine.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.mine.MineItemEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.textview.RemindView;

/**
 *
 * @Deprecated 已废弃
 *
 */
@Deprecated
public class MineYqZoneAdapter extends AliyunArrayListAdapter<MineItemEntity> {

    private Resources res;
    private LayoutInflater mInflater;

    public MineYqZoneAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and kept as its tag, so recycled views skip
        // the findViewById lookups.
        YqZoneViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_yq_zone, null);
            mHolder = new YqZoneViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (YqZoneViewHolder) convertView.getTag();
        }
        MineItemEntity entity = mList.get(position);
        // This reset is needed first, because a recycled view may still carry the fallback
        // background from a previous row.
        mHolder.iconView.setBackgroundColor(Color.TRANSPARENT);
        if(!entity.icon.startsWith("//")) {
            // getIdentifier returns 0 when no drawable in this package has that name.
            int id = res.getIdentifier(entity.icon, "drawable", mContext.getPackageName());
            if (id == 0) {
                // For an unknown name the image is cleared and a solid background color shows
                // instead, so no stale icon from a recycled row remains.
                mHolder.iconView.setImageDrawable(null);
                mHolder.iconView.setBackgroundColor(ContextCompat.getColor(mContext, 2131099770))  ;
            } else {
                mHolder.iconView.setImageResource(id);
            }
        }else{
            // Protocol-relative strings such as "//path/a.png" go to setImageUrl instead of the
            // resource lookup.
            mHolder.iconView.setImageUrl(entity.icon);
        }
        mHolder.titleView.setText(entity.title);

        return convertView;
    }

    static class YqZoneViewHolder {
        AliyunImageView iconView;
        TextView titleView;
        RemindView remindView;

        public YqZoneViewHolder(View view) {
            this.iconView = (AliyunImageView) view.findViewById(R.id.item_icon);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.remindView = (RemindView) view.findViewById(R.id.remind_view);
        }
    }
    @Override
    public MineItemEntity getItem(int i){
        // Narrows the superclass result to MineItemEntity, so callers need no cast.
        return (MineItemEntity)super.getItem(i);
    }

}
