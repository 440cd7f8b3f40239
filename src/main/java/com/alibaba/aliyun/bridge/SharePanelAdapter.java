/*
 * Supplies the share-board grid with one cell per ShareEntity, in list order, showing its title
 * and an icon looked up by resource name. Cells are inflated once and then recycled, with a
 * ViewHolder stored as the view's tag so that later calls skip the view lookups.
 */
package com.alibaba.aliyun.bridge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.share.ShareEntity;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;

import java.util.List;

public class SharePanelAdapter extends BaseAdapter {

    Activity mActivity;
    LayoutInflater mInflater;
    List<ShareEntity> shareEntities;

    /**
     * ButterKnife.bind fills its two fields from the shareIcon and shareTitle views in the cell
     * layout.
     */
    static class ViewHolder {
        @Bind(R.id.shareIcon)
        ImageView shareIcon;
        @Bind(R.id.shareTitle)
        TextView shareTitle;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    public SharePanelAdapter(Activity act, List<ShareEntity> shareEntities) {
        this.mActivity = act;
        this.shareEntities = shareEntities;
        this.mInflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return shareEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return shareEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_share_panel, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // drawable resolves the entity's icon name to a resource id; a result of -1 is shown as
        // R.drawable.none instead.
        int drawableId = ResUtils.getInstance(mActivity).drawable(shareEntities.get(position).icon);

        holder.shareTitle.setText(shareEntities.get(position).title);
        holder.shareIcon.setImageResource(drawableId == -1 ? R.drawable.none : drawableId);

        return convertView;
    }
}
