/*
 * Adapter for rows that carry a non-clickable check box, a name, a second text and a detail view.
 * getView inflates a row or reuses one, and leaves all filling to the subclass's bindItem, which
 * can consult the selection set.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.ram.entity.RamEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.Set;

/**
 * Rows of RamEditEntitiesActivity: a check box, a name, a second line and a detail link. The
 * screen binds each row (bindItem) against the selection it holds.
 */
public abstract class RamEditEntitiesAdapter<T extends RamEntity> extends AliyunArrayListAdapter<T> {

    public static class ViewHolder {
        public CheckBox check;
        public TextView name;
        public TextView content;
        public View detail;
    }

    /**
     * Held by reference, not copied, so changes the screen makes to this set are seen at the next
     * bind.
     */
    public Set<T> selectedEntities;

    public RamEditEntitiesAdapter(Activity activity, Set<T> selectedEntities) {
        super(activity);
        this.selectedEntities = selectedEntities;
    }

    public void setSelectedEntities(Set<T> selectedEntities) {
        this.selectedEntities = selectedEntities;
        // Redraws the rows so that bindItem runs again against the new set.
        notifyDataSetChanged();
    }

    public abstract void bindItem(T entity, ViewHolder holder);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle; recycled rows keep their holder
        // in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ram_edit_entity, parent, false);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.detail = convertView.findViewById(R.id.detail);
            // The row's click goes to the list (listItemClickListener), which toggles the box.
            holder.check.setClickable(false);
            holder.check.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is an unchecked cast, so the list must hold only items of type T.
        bindItem((T) getItem(position), holder);
        return convertView;
    }
}
