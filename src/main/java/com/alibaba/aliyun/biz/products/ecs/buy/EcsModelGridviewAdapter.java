/*
 * Grid adapter that lists instance type codes, shows each one by the translated name from
 * EcsBuySyncManager, and marks a single position as checked. The checked position starts at 0 and
 * is changed by setCheckedPos, which redraws the grid. getView then gives the checked cell a blue
 * border and a visible flag, and every other cell a gray border and a hidden flag.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.List;

public class EcsModelGridviewAdapter extends AliyunArrayListAdapter<String> {
    /**
     * Index of the checked item; it is not range-checked against mList.
     */
    private int checkedPos = 0;
    LayoutInflater mInflater;

    public EcsModelGridviewAdapter(Activity context, List<String> list) {
        super(context, list);

        mInflater = LayoutInflater.from(context);
    }

    public void setCheckedPos(int checkedPos) {
        // An unchanged position returns early to avoid a full redraw.
        if (this.checkedPos == checkedPos) {
            return;
        }
        this.checkedPos = checkedPos;
        notifyDataSetChanged();
    }

    public int getCheckedPos() {
        return this.checkedPos;
    }

    public String getCheckedItem(){
        // Returns null for a null or empty list; otherwise checkedPos must be a valid index.
        return mList != null && mList.size() > 0 ? mList.get(checkedPos) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled view reuses the holder in its tag, so its isChecked state carries over
            // from the previous position until setChecked below corrects it.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_ecs_instance_type, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        if (position == checkedPos) {
            holder.setChecked(true);
            holder.checkFlag.setVisibility(View.VISIBLE);
        } else {
            holder.setChecked(false);
            holder.checkFlag.setVisibility(View.GONE);
        }
        //根据code获取名称
        holder.modelTv.setText(EcsBuySyncManager.getInstance().getInstanceTypeTranslation(mList.get(position)));
        return convertView;
    }

    static class ViewHolder implements Checkable {
        TextView modelTv;
        /**
         * Starts false, so binding an unchecked position to a new holder leaves the layout's own
         * background.
         */
        boolean isChecked = false;
        View container;
        View checkFlag;

        ViewHolder(View view) {
            modelTv = (TextView) view.findViewById(R.id.model_tv);
            container = view.findViewById(R.id.container);
            checkFlag = view.findViewById(R.id.check_flag);
        }

        @Override
        public void setChecked(boolean checked) {
            // toggle runs only on a real change, so the background is set only when the state
            // flips; for example, a recycled checked holder bound to an unchecked position turns
            // gray once.
            if (isChecked != checked) {
                toggle();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            isChecked = !isChecked;
            if(isChecked) {
                container.setBackgroundResource(R.drawable.shape_rectangle_line_blue);
            }else {
                container.setBackgroundResource(R.drawable.shape_rectangle_line_gray);
            }
        }
    }
}
