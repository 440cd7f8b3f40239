/*
 * Shows filter choices in a RecyclerView, each with a preview bitmap, a name and a border that is
 * orange only for the selected filter type. The selection is held as a FilterType rather than a
 * position, so after replace the highlight stays on the same filter wherever it lands. Every tap
 * goes through one shared click listener, which reports the position to the outside listener and
 * then selects that item's type and rebinds all items.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.android.pissarro.album.entities.FilterEffect;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BottomFilterAdapter extends RecyclerView.Adapter<BottomFilterAdapter.FilterViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private List<FilterEffect> mFilterEffects = new ArrayList<>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Starts at NORMAL, so that filter is highlighted before any tap or setSelected call.
     */
    private GPUImageFilterTools.FilterType mSelectedType = GPUImageFilterTools.FilterType.NORMAL;

    public BottomFilterAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up after the
     * next notify.
     */
    public void replace(List<FilterEffect> data) {
        mFilterEffects = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first entry of the given type. When no entry matches it returns the
     * list size, e.g. 3 for a three-item list, which is not a valid index for getItem.
     */
    public int getPosition(GPUImageFilterTools.FilterType type) {
        int i = 0;
        for (FilterEffect current : mFilterEffects) {
            if (current.getType().equals(type)) {
                return i;
            }
            i++;
        }
        return i;
    }

    public FilterEffect getItem(int position) {
        return mFilterEffects.get(position);
    }

    /**
     * Rebinds every item because both the old and the new selected rows need their border redrawn.
     */
    public void setSelected(GPUImageFilterTools.FilterType type) {
        mSelectedType = type;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(PissarroResources.LayoutRes
                .pissarro_bottom_filter_item,
                parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {

        FilterEffect filterEffect = mFilterEffects.get(position);
        holder.mTextFilterName.setText(filterEffect.getFilterName());
        holder.mImageView.setImageBitmap(filterEffect.getEffectBitmap());
        if (filterEffect.getType().equals(mSelectedType)) {
            holder.mImageView.setBorderColor(mContext.getResources().getColor(PissarroResources
                    .ColorRes
                    .pissarro_orange));
        } else {
            holder.mImageView.setBorderColor(mContext.getResources().getColor(android.R.color
                    .transparent));
        }
    }

    @Override
    public int getItemCount() {
        return mFilterEffects.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mImageView;
        private TextView mTextFilterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mTextFilterName = itemView.findViewById(PissarroResources.IdRes.filter_name);
            mImageView = itemView.findViewById(PissarroResources.IdRes.filter_image);
            // The holder is stored as the view's tag so that the shared mOnClickListener can get
            // back to it from the clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(mOnClickListener);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            FilterViewHolder holder = (FilterViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            // getAdapterPosition is NO_POSITION (negative) while the holder is not tied to a
            // current adapter position, and such taps are dropped.
            if (position >= 0) {
                if (mOnItemClickListener != null) {
                    // The position doubles as the id, and the AdapterView argument is null because
                    // no AdapterView is involved.
                    mOnItemClickListener.onItemClick(null, v, position, position);
                }
                FilterEffect filterEffect = getItem(position);
                // The tapped item becomes selected even when no outside listener is set.
                setSelected(filterEffect.getType());
            }

        }
    };
}
