/*
 * Adapter for a grid of single-choice cells. Each cell shows an item's toString, and when its
 * position equals checkedPos it also shows a checked background and a visible check mark. Callers
 * move the check with setCheckedPos or clearCheckPos, both of which refresh the grid, and read it
 * back with getCheckedItem. Cells are recycled through a ViewHolder stored as the view's tag.
 */
package com.alibaba.aliyun.uikit.selection;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 选择的GridView Adapter
 *
 * @param <T> 数据列表类型
 */
public class SelectionGridviewAdapter<T> extends BaseAdapter {
    public LayoutInflater inflater;
    public List<T> data;               //数据集合
    /**
     * Starts at 0, so the first item shows as checked until clearCheckPos sets -1; any value
     * outside the data range checks no cell.
     */
    public int checkedPos = 0;         //选中的position
    /**
     * Size is in sp, and 0 keeps the size from the item layout. It is applied only when a cell is
     * first inflated, so it must be set before the grid is drawn.
     */
    public int textSize = 0;           //文本控件文字大小

    public SelectionGridviewAdapter(Context context, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * 清除选择position
     */
    public void clearCheckPos() {
        // -1 never equals a position, so getView draws no cell as checked.
        checkedPos = -1;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的item
     * @return 选中的item数据
     */
    public Object getCheckedItem() {
        // checkedPos is -1 after clearCheckPos, meaning nothing is checked.
        if (null != data && data.size() > 0 && checkedPos >= 0) {
            return data.get(checkedPos);
        }
        return null;
    }

    /**
     * 获取选中的position
     * @return 选中的位置
     */
    public int getCheckedPos() {
        return checkedPos;
    }

    /**
     * 获取全部的数量
     * @return 选项个数
     */
    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * 获取所有的数据
     * @return 所有的数据
     */
    public List<T> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView != null) {
            // Recycled views already carry the ViewHolder attached in the inflate branch below.
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.selection_item_gridview_type, parent, false);
            mViewHolder = new ViewHolder(convertView);
            if (textSize != 0) {
                mViewHolder.setTextSize(textSize);
            }
            convertView.setTag(mViewHolder);
        }

        // Each bound view is set both ways, because a recycled view may still show the checked
        // state of the position it held before.
        if (position == checkedPos) {
            mViewHolder.setChecked(true);
            mViewHolder.checkFlag.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.setChecked(false);
            mViewHolder.checkFlag.setVisibility(View.GONE);
        }

        if (!CollectionUtils.isEmpty(data)) {
            mViewHolder.textView.setText(data.get(position).toString());
        }

        return convertView;
    }

    /**
     * 设置选中项的位置
     * @param checkedPos 选中项的位置
     */
    public void setCheckedPos(int checkedPos) {
        // Skips the refresh when the position is unchanged.
        if (this.checkedPos == checkedPos) {
            return;
        }
        this.checkedPos = checkedPos;
        notifyDataSetChanged();
    }

    /**
     * 设置字体大小
     * @param textSize 字体大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public static class ViewHolder implements Checkable {// 声明控件对象
        public TextView textView;
        public View container;
        public View checkFlag;
        public boolean checked = false; // 选中状态标志，默认未选中

        public ViewHolder(View convertView) {
            // 初始化控件
            this.textView = (TextView) convertView
                    .findViewById(R.id.model_tv);
            this.container = convertView.findViewById(R.id.container);
            this.checkFlag = convertView.findViewById(R.id.check_flag);
        }

        public void setTextSize(int size) {
            if (this.textView != null) {
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }

        // 获取Checked状态
        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            // Only a change of state calls toggle, so the background is swapped once per change
            // rather than on every bind.
            if (this.checked == checked) {
                return;
            }
            this.toggle();
        }

        @Override
        public void toggle() {
            // Checked cells get one border drawable and unchecked cells the other; the drawable
            // follows the flipped flag.
            checked = !checked;
            if (checked) {
                this.container.setBackgroundResource(R.drawable.bg_blue_600_empty);
            } else {
                this.container.setBackgroundResource(R.drawable.bg_border_bold_empty);
            }
        }
    }
}
