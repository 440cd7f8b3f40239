/*
 * A RecyclerView adapter that shows sticker images, loading each Paster's image URL into the
 * holder's ImageView through the shared image loader. A click listener is attached once per view
 * holder, not on each bind. It reports the holder's current adapter position through an
 * AdapterView.OnItemClickListener, and callers map that position back to a Paster with getItem.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.Paster;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Defaults to an empty list so the one-argument constructor yields zero items; the
     * two-argument constructor replaces it with the caller's list by reference.
     */
    private List<Paster> mStickers = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Built once and reused for every bind rather than rebuilt per item.
     */
    private ImageOptions mOptions = new ImageOptions.Builder().placeholder(0).asNetworkImage().build();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public StickerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public StickerAdapter(Context context, List<Paster> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mStickers = data;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(PissarroResources.LayoutRes.pissarro_bottom_sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Paster paster = mStickers.get(position);
        // The URL is looked up on every bind, so a recycled holder receives the image for its new
        // position.
        PissarroManager.getImageLoader().display(paster.getImgUrl(), mOptions, holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    /**
     * Uses List.get, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public Paster getItem(int position) {
        return mStickers.get(position);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;

        public StickerViewHolder(View itemView) {
            super(itemView);

            mImageView = (ImageView) itemView.findViewById(PissarroResources.IdRes.sticker_imageView);
            // The position is read when the click happens, not when the holder is created, so it
            // stays correct after items move or the holder is rebound.
            mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The parent argument is always null and the id equals the position. A tap
                    // while the holder has no adapter position is ignored.
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(null, view, position, position);
                    }
                }
            });
        }
    }
}
