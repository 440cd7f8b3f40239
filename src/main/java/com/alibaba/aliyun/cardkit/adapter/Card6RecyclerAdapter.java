/*
 * Binds each MaterialInfo to a card6_item row with image, title and subtitle, and passes row taps
 * to the card handler. Its holder is public and static, so it can be created without an adapter
 * instance, and Card16RecyclerAdapter reuses it for its own rows. Views are found once in the
 * holder and refilled on every bind.
 */
package com.alibaba.aliyun.cardkit.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class Card6RecyclerAdapter extends CardRecyclerAdapter<Card6RecyclerAdapter.BindHolder> {


    private final static String TAG = "GridRecyclerAdapter";

    public Card6RecyclerAdapter(Activity ctx) {
        super(ctx);
    }

    public Card6RecyclerAdapter(Activity context, CardHandler handler) {
        super(context, handler);
    }

    @Override
    public BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(), parent, false);
        view.setTag(viewType);
        return new BindHolder(view);
    }

    @Override
    public void selfOnBindViewHolder(final BindHolder holder, final MaterialInfo material) {

        // 应用图片
        holder.image.setImageUrl(material.imgURL);
        // 应用标题文案
        holder.title.setText(material.title);
        // 应用简介
        holder.subTitle.setText(material.subTitle);

        // Set again on each bind so a recycled row reports the material it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return R.layout.card6_item;
    }

    /**
     * Static and public because other adapters construct it directly. Any layout passed in needs
     * the title, subTitle and image ids, or the bind calls will fail on null views.
     */
    public static class BindHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subTitle;
        public AliyunImageView image;

        public View itemView;

        public BindHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            image = (AliyunImageView) itemView.findViewById(R.id.image);
        }
    }
}
