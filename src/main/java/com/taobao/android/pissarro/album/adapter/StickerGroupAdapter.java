/*
 * A RecyclerView adapter for a row of sticker group names in which exactly one index is marked
 * selected. The selection lives in mSelectedPosition and starts at 0. Tapping a row calls
 * setSelected, which rebinds every row and notifies the group listener, but only when the index
 * actually changes. Binding sets each row's selected state and divider visibility from that index,
 * and replace swaps in a new list without touching the selection.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.entities.PasterGroup;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder> {
    private List<PasterGroup> mStickerGroups = new ArrayList<>();
    /**
     * Starts at 0, so the first group shows as selected before any tap, and calling setSelected(0)
     * at that point does nothing and sends no callback.
     */
    private int mSelectedPosition = 0;
    private LayoutInflater mInflater;

    private OnGroupSelectedListener mOnGroupSelectedListener;

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener onGroupSelectedListener) {
        this.mOnGroupSelectedListener = onGroupSelectedListener;
    }

    public StickerGroupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The selected index is kept as is, even if the new list is shorter; the list is held by
     * reference.
     */
    public void replace(List<PasterGroup> data) {
        this.mStickerGroups = data;
        notifyDataSetChanged();
    }

    /**
     * Example: with 0 selected, tapping row 2 stores 2, rebinds all rows and calls the listener
     * with 2; tapping row 2 again changes nothing and sends no callback.
     */
    public void setSelected(int mSelectedPosition) {
        if (this.mSelectedPosition != mSelectedPosition) {
            this.mSelectedPosition = mSelectedPosition;
            // A full rebind is needed because both the previously selected row and the new one
            // change appearance.
            notifyDataSetChanged();
            if (mOnGroupSelectedListener != null) {
                // Called after the field is updated, so the listener sees the new selection if it
                // reads back into this adapter.
                mOnGroupSelectedListener.onGroupSelected(mSelectedPosition);
            }
        }
    }

    @Override
    public StickerGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(PissarroResources.LayoutRes.pissarro_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerGroupViewHolder holder, int position) {
        PasterGroup data = mStickerGroups.get(position);
        holder.mTextView.setText(data.getName());
        // Set on every bind, in both directions, because recycled holders may still carry the
        // previous row's state.
        holder.mTextView.setSelected(position == mSelectedPosition);
        // With 3 groups, rows 0 and 1 show their divider and row 2, the last, hides it.
        holder.mDivider.setVisibility(position == mStickerGroups.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mStickerGroups.size();
    }

    public class StickerGroupViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private View mDivider;

        private LinearLayout mStickerGroupLayout;

        public StickerGroupViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(PissarroResources.IdRes.group_image);
            mDivider = itemView.findViewById(PissarroResources.IdRes.divider);

            mStickerGroupLayout = (LinearLayout) itemView.findViewById(PissarroResources.IdRes.group_item);
            // The click is attached to the whole item layout, so tapping anywhere in the row
            // selects it.
            mStickerGroupLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap while the holder has no adapter position is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        setSelected(position);
                    }
                }
            });
        }
    }
}
