/*
 * Binds a list of MineItemEntity rows, each an icon plus a title, into recycled list item views.
 * The icon string is either a remote image path starting with "//" or the name of a drawable in
 * the app package. A name that does not resolve gets a plain coloured square instead.
 */
package com.alibaba.aliyun.module.mine.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.MineItemEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.textview.RemindView;

public class MineYqZoneAdapter extends AliyunArrayListAdapter<MineItemEntity> {

    private LayoutInflater mInflater;
    private Resources res;

    public MineYqZoneAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view gets a ViewHolder stored as its tag, and a recycled view reuses that
        // holder, so child views are looked up once per inflation.
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_yq_zone, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MineItemEntity item = mList.get(position);

        // Reset first, because a recycled view may still carry the placeholder colour from an
        // earlier row.
        holder.mIcon.setBackgroundColor(Color.TRANSPARENT);
        if (item.icon.startsWith("//") == false)
            {
            // getIdentifier returns 0 when no drawable has that name. Example: icon "ic_x" with no
            // such drawable clears the image and shows colour CT_7.
            int drawableId = res.getIdentifier(item.icon, "drawable", mContext.getPackageName());
            if (drawableId == 0) {
                holder.mIcon.setImageDrawable(null);
                holder.mIcon.setBackgroundColor(ContextCompat.getColor(mContext, R.color.CT_7));
            } else {
                holder.mIcon.setImageResource(drawableId);
            }

        } else
            holder.mIcon.setImageUrl(item.icon);

        holder.mTitle.setText(item.title);

        return convertView;
    }

    @Override
    public MineItemEntity getItem(int position) {
        return (MineItemEntity) super.getItem(position);
    }

    final static class ViewHolder {
        AliyunImageView mIcon;
        TextView mTitle;
        RemindView mRemind;

        public ViewHolder(View view) {
            mIcon = (AliyunImageView) view.findViewById(R.id.icon);
            mTitle = (TextView) view.findViewById(R.id.title);
            mRemind = (RemindView) view.findViewById(R.id.remind);
        }
    }
}
