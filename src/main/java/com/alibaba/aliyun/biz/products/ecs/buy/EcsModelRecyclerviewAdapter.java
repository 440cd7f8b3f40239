/*
 * RecyclerView adapter for the horizontal row of instance type families, each shown by its
 * translated name, with one selected position highlighted. Clicks go through a single
 * View.OnClickListener, the adapter itself, which is attached to every created item view.
 * onBindViewHolder stores the bound position in the view's tag, and onClick reads it back and
 * passes it to the registered OnItemClickListener. That listener decides whether to call
 * setSelectedPos, which redraws all items.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.alibaba.aliyun.R;

import java.util.ArrayList;
import java.util.List;

public class EcsModelRecyclerviewAdapter extends RecyclerView.Adapter<EcsModelRecyclerviewAdapter.ViewHolder>
        implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> mDataList = new ArrayList<>();
    /**
     * Defaults to the first family; getSelectedItem relies on this being a valid index into
     * mDataList.
     */
    private int mSelectedPos = 0;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public EcsModelRecyclerviewAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View view = mInflater.inflate(R.layout.item_ecs_model, viewGroup, false);
        // One listener is set per created view; the position is not captured here because the view
        // is later rebound to other positions.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        viewHolder.modelTv.setText(EcsBuySyncManager.getInstance().getInstanceTypeFamilyTranslation(mDataList.get(pos)));

        if (pos == mSelectedPos) {
            viewHolder.setChecked(true);
            viewHolder.checkFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.setChecked(false);
            viewHolder.checkFlag.setVisibility(View.GONE);
        }

        // The tag is refreshed on every bind, so onClick sees the position the view currently
        // shows.
        viewHolder.itemView.setTag(pos);
    }

    public void setSelectedPos(int selectedPos) {
        // An unchanged selection returns early to avoid a full redraw.
        if (selectedPos == this.mSelectedPos) {
            return;
        }
        this.mSelectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public String getSelectedItem() {
        // Has no empty-list guard, unlike getItemCount, so the list must contain index
        // mSelectedPos.
        return mDataList.get(mSelectedPos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setDataList(List<String> dataList) {
        // mSelectedPos is kept, so it must still be in range for the new list.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until a listener is set.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements Checkable {
        TextView modelTv;
        boolean isChecked = false;
        View container;
        View checkFlag;

        public ViewHolder(View view) {
            super(view);
            modelTv = (TextView) view.findViewById(R.id.model_tv);
            container = view.findViewById(R.id.container);
            this.checkFlag = view.findViewById(R.id.check_flag);
        }

        @Override
        public void setChecked(boolean checked) {
            // Toggling only on a change keeps the background in step with isChecked for recycled
            // holders.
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
            if (isChecked) {
                container.setBackgroundResource(R.drawable.shape_rectangle_line_blue);
            } else {
                container.setBackgroundResource(R.drawable.shape_rectangle_line_gray);
            }
        }
    }
}
