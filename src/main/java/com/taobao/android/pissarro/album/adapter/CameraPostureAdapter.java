/*
 * Lists camera postures from a list given at construction and smoothly scrolls the list to an item
 * when it is tapped. The RecyclerView used for scrolling is captured when the adapter is attached,
 * and taps only come from views of that attached list.
 */
package com.taobao.android.pissarro.album.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.CameraPosture;
import com.taobao.android.pissarro.PissarroResources;

import java.util.List;

public class CameraPostureAdapter extends RecyclerView.Adapter<CameraPostureAdapter.ViewHolder> {

    private List<CameraPosture> mData;
    /**
     * Set in onAttachedToRecyclerView and read by the click handler; it stays null until the
     * adapter is attached.
     */
    private RecyclerView mRecyclerView;
    ImageOptions mOptions = new ImageOptions.Builder()
            .asThembnail()
            .override(300, 300)
            .build();

    public CameraPostureAdapter(List<CameraPosture> data) {
        // The list is kept by reference, so changes to it reach the view only after a notify call.
        this.mData = data;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(PissarroResources
                .LayoutRes.pissarro_posture_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CameraPosture cameraPosture = mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public CameraPosture getItem(int position) {
        return mData.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imageView = view.findViewById(PissarroResources.IdRes.image);
        }

        @Override
        public void onClick(final View v) {
            // Brings the tapped item into view with an animated scroll rather than a jump.
            mRecyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
