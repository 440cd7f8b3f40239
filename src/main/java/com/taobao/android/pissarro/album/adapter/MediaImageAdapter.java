/*
 * Drives the image grid of the picker. Each cell shows a thumbnail and, in multiple-selection
 * mode, a check view with the image's 1-based order in the selection. mData holds the grid items
 * and mCheckedMediaImages the picked ones in pick order, and both are searched by MediaImage
 * equality through contains and indexOf. Tapping a check view runs handleChecked, which enforces
 * the maximum count, updates the selection, renumbers cells and notifies the checked-change
 * listener; tapping the image goes to the item click listener. New data arrives through replace,
 * which rebinds all, or replaceWithDiff, which diffs off the main thread and applies item-level
 * updates.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.os.AsyncTask;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.CheckableView;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaImageAdapter extends RecyclerView.Adapter<MediaImageAdapter.MediaImageViewHolder> {
    
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MediaImage> mData;
    /**
     * Used to renumber visible cells without a rebind and to scroll to the top after a diff.
     * refreshCheckNumber casts its layout manager to GridLayoutManager.
     */
    private RecyclerView mRecyclerView;
    private Config mConfig;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    
    /**
     * Order matters: an image's index here plus one is the number drawn on its cell.
     */
    private List<MediaImage> mCheckedMediaImages;
    private ImageOptions mOptions;
    private AdapterView.OnItemClickListener mOnItemClickListener;


    public MediaImageAdapter(Context context, RecyclerView recyclerView) {
        mData = new ArrayList<>();
        mOptions = new ImageOptions.Builder()
                .asThembnail()
                .override(300, 300)
                .build();
        mCheckedMediaImages = new ArrayList<>();
        // The config object is captured once, at construction.
        mConfig = PissarroManager.instance().getConfig();

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
    }
    
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    
    public List<MediaImage> getChecked() {
        // Returns the live list, not a copy, so changes made by the caller change the selection.
        return mCheckedMediaImages;
    }

    public List<MediaImage> getAll() {
        return mData;
    }
    
    public void setChecked(List<MediaImage> data) {
        // Only visible cells are renumbered here; other cells pick up the new selection when they
        // are next bound.
        mCheckedMediaImages = data;
        refreshCheckNumber();
    }

    public void replace(List<MediaImage> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void replaceWithDiff(final List<MediaImage> data) {
        replaceWithDiff(data, false);
    }

    /**
     * The diff is computed in an AsyncTask between the new list and whatever mData holds when the
     * background work runs. Moves are not detected, so a reordered image is reported as a removal
     * plus an insertion.
     */
    public void replaceWithDiff(final List<MediaImage> data, final boolean topLeftScroll) {

        new AsyncTask<Void, Void, DiffUtil.DiffResult>() {

            @Override
            protected DiffUtil.DiffResult doInBackground(Void... voids) {
                MediaImageDiffCallback callback = new MediaImageDiffCallback(data, mData);
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, false);
                return diffResult;
            }

            @Override
            protected void onPostExecute(DiffUtil.DiffResult result) {
                // onPostExecute runs on the main thread, which RecyclerView requires for change
                // notifications.
                dispatchDiff(result);
            }

            protected void dispatchDiff(DiffUtil.DiffResult result) {
                super.onPostExecute(result);
                // mData takes the new list right after the updates are dispatched, still in the
                // same main-thread call, before RecyclerView's next layout pass rebinds items.
                result.dispatchUpdatesTo(MediaImageAdapter.this);
                mData = data;
                if(topLeftScroll) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }.execute();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public MediaImage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public MediaImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = mInflater.inflate(PissarroResources.LayoutRes
                .pissarro_image_gallery_item, parent, false);

        MediaImageViewHolder holder = new MediaImageViewHolder(itemView);
        // In single-selection mode the check view is hidden, so handleChecked can only be reached
        // in multiple mode.
        if (!mConfig.isMultiple()) {
            holder.mCheckableView.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaImageViewHolder holder, int position) {

        MediaImage mediaImage = mData.get(position);
        
        PissarroManager.getImageLoader().display(mediaImage.getPath(), mOptions, holder.mImageView);

        // Cells are recycled, so both branches are needed: a cell that last showed a picked image
        // must be cleared when it now shows an unpicked one.
        if (mCheckedMediaImages.contains(mediaImage)) {
            holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaImage) + 1);
        } else {
            holder.mCheckableView.setChecked(false);
        }

    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(List<MediaImage> data);
    }


    public class MediaImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public CheckableView mCheckableView;

        public MediaImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(PissarroResources.IdRes.media_image);
            mCheckableView = itemView.findViewById(PissarroResources.IdRes.media_check);
            mCheckableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    handleChecked(mCheckableView, MediaImageViewHolder.this);
                }
            });
            mImageView.setTag(this);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null && position >= 0) {
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items shift.
        return position;
    }
    
    private void handleChecked(CheckableView checkableView, MediaImageViewHolder holder) {
        
        // The limit applies only to adding, because an already checked view means the tap is an
        // uncheck. For example, with a maximum of 9 and 9 picked, tapping an unpicked cell shows
        // the toast and tapping a picked cell removes it.
        if (!checkableView.isChecked() && mCheckedMediaImages.size() >= mConfig.getMaxSelectCount()) {
            ToastUtils.showToast(
                    mContext,
                    String.format(
                            mContext.getString(PissarroResources.StringRes.pissarro_maximum_pic),
                            mConfig.getMaxSelectCount()));
            return;
        } else {

            // A negative position means the holder is not bound to a current item, and the tap is
            // dropped without notifying anyone.
            int position = holder.getAdapterPosition();
            if (position >= 0) {

                MediaImage mediaImage = mData.get(position);

                // isChecked still reflects the state before this tap, since nothing above has
                // changed it.
                if(!checkableView.isChecked()) {
                    mCheckedMediaImages.add(mediaImage);
                    // Adding appends, so only the tapped cell needs a new number: the new size,
                    // e.g. 3 after the third pick.
                    checkableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(mediaImage) + 1);
                } else {
                    mCheckedMediaImages.remove(mediaImage);
                    // Removing shifts later picks down, so the visible cells are renumbered: picks
                    // A, B, C shown as 1, 2, 3 become A, C shown as 1, 2 after B is removed.
                    refreshCheckNumber();
                }
                if (mOnCheckedChangeListener != null) {
                    // The listener receives the live selection list.
                    mOnCheckedChangeListener.onCheckedChanged(mCheckedMediaImages);
                }
            }
        }

    }

    private void refreshCheckNumber() {
        // Only positions the layout manager reports as visible are updated; off-screen cells get
        // correct numbers in onBindViewHolder.
        final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // -1 is returned when nothing is visible, e.g. for an empty grid, and then nothing is
        // done.
        if(firstItem != -1 && lastItem != -1) {
            for(int i = firstItem; i <= lastItem; i++) {
                MediaImageViewHolder holder = (MediaImageViewHolder)mRecyclerView.findViewHolderForLayoutPosition(i);
                // The loop stops at the first visible position with no holder, so later visible
                // cells in that pass are left unchanged.
                if(holder == null) {
                    return;
                } else {
                    MediaImage mediaImage = mData.get(i);
                    if (mCheckedMediaImages.contains(mediaImage)) {
                        holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaImage) + 1);
                    } else {
                        holder.mCheckableView.setChecked(false);
                    }
                }
            }
        }
    }
}
