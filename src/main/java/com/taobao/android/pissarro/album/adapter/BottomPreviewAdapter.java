/*
 * Shows the picked images as a strip of thumbnails, one of which can be marked as current. add and
 * remove change the list and send item-level notifications, while replace and setChecked rebind
 * everything. Taps are forwarded to the outside listener with the tapped position, and the mark
 * changes only through setChecked.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.BorderImageView;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomPreviewAdapter extends RecyclerView.Adapter<BottomPreviewAdapter
        .BottomViewHolder> {

    private LayoutInflater mInflater;

    private List<MediaImage> mCheckedList = new ArrayList<>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private ImageOptions mOptions = new ImageOptions.Builder()
            .asThembnail()
            .override(300, 300)
            .build();

    /**
     * -1 means no thumbnail is marked. Any index outside the list has the same effect, since no
     * bound position equals it.
     */
    private int mCheckedPostion = -1;

    public BottomPreviewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void replace(List<MediaImage> data) {
        // The list is kept by reference, so add and remove below also change the caller's list.
        mCheckedList = data;
        notifyDataSetChanged();
    }

    public void add(MediaImage image) {
        mCheckedList.add(image);
        // The new image is appended, so its index is the last one, size minus one.
        notifyItemInserted(mCheckedList.size() - 1);
    }

    public void remove(MediaImage image) {
        // The index must be read before the removal, because afterwards indexOf would no longer
        // find the image.
        int index = mCheckedList.indexOf(image);
        mCheckedList.remove(image);
        notifyItemRemoved(index);
    }

    /**
     * A full rebind is used because both the previously marked and the newly marked thumbnail must
     * redraw.
     */
    public void setChecked(int position) {
        mCheckedPostion = position;
        notifyDataSetChanged();
    }

    public int getChecked() {
        return mCheckedPostion;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(PissarroResources.LayoutRes.pissarro_bottom_item, parent, false);
        return new BottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomViewHolder holder, int position) {
        MediaImage mediaImage = mCheckedList.get(position);
        PissarroManager.getImageLoader().display(mediaImage.getPath(), mOptions, holder.mImageView);
        // Only the item whose position equals mCheckedPostion draws as checked. The mark is
        // position-based, so after add or remove it stays on the same index, not on the same
        // image.
        holder.mImageView.setChecked(position == mCheckedPostion);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mCheckedList) ? 0 : mCheckedList.size();
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {

        BorderImageView mImageView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(PissarroResources.IdRes.bottom_image);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int position = getAdapterPosition();
                    // The adapter position is passed as both position and id. A tap while the
                    // holder has no adapter position is ignored.
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(null,
                                v,
                                position,
                                position);

                    }
                }
            });
        }
    }
}
