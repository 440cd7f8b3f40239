/*
 * Binds a list of ShareEntity items to share-panel cells, each showing an icon and a title.
 * getView reuses recycled cells through a ViewHolder kept in the view's tag, so the child lookups
 * run only when a cell is first inflated. Each icon id is resolved from the entity's icon value
 * through ResUtils every time a cell is bound.
 */
package com.alibaba.aliyun.component.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.share.ShareEntity;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;

import java.util.List;

public class SharePanelAdapter extends BaseAdapter {
    List<ShareEntity> shareEntities;

    LayoutInflater mInflater;
    Activity mActivity;

    public SharePanelAdapter(Activity activity, List<ShareEntity> shareEntities) {
        this.mActivity = activity;
        this.shareEntities = shareEntities;
        this.mInflater = LayoutInflater.from(activity);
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
        // Position is used as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // With a null root, the layout_* attributes on the cell's root are not applied when it
            // is inflated.
            convertView = mInflater.inflate(R.layout.cell_share_panel, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ResUtils yields -1 when the icon cannot be resolved, and the fallback to R.drawable.none
        // below replaces it. A reused cell therefore never keeps the image from its previous item.
        int iconId = ResUtils.getInstance(mActivity).drawable(shareEntities.get(position).icon);
        viewHolder.title.setText(shareEntities.get(position).title);
        viewHolder.icon.setImageResource(iconId == -1 ? R.drawable.none : iconId);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.shareIcon);
            title = (TextView) view.findViewById(R.id.shareTitle);
        }
    }
}
