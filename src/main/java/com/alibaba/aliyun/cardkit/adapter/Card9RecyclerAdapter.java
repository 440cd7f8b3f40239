/*
 * Shows each location's first material as one card9_item row, using the base adapter's list and
 * handler. Binding sets the image, title and subtitle, and a parsed title color or the layout's
 * defaults. It shows the author block only when an author name is present. It also sets a click
 * listener that passes the material to the handler.
 */
package com.alibaba.aliyun.cardkit.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class Card9RecyclerAdapter extends CardRecyclerAdapter<Card9RecyclerAdapter.BindHolder> {

    public Card9RecyclerAdapter(Activity context) {
        super(context);
    }

    public Card9RecyclerAdapter(Activity context, CardHandler handler) {
        super(context, handler);
    }

    @Override
    public BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself. The view type
        // is stored as the view's tag.
        View view = mInflater.inflate(getLayoutId(), parent, false);
        view.setTag(Integer.valueOf(viewType));
        BindHolder bindHolder = new BindHolder(view);
        return bindHolder;
    }

    @Override
    public void selfOnBindViewHolder(BindHolder holder, final MaterialInfo material) {
        holder.image.setImageUrl(material.imgURL);
        holder.title.setText(material.title);
        holder.subTitle.setText(material.subTitle);

        // Holders are recycled, so every bind must set a color. Without the fallback below, a row
        // would keep the color of the item it showed before.
        boolean colored = false;
        if (!TextUtils.isEmpty(material.titleColor)) {
            // titleColor must be a string Color.parseColor accepts, such as #00D1B2, or the
            // layout's default colors are used.
            try {
                int color = Color.parseColor(material.titleColor);
                holder.title.setTextColor(color);
                holder.subTitle.setTextColor(color);
                colored = true;
            } catch (IllegalArgumentException e) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot read,
                // such as "00D1B2" with no leading '#'. The defaults are then restored.
                colored = false;
            }
        }
        if (!colored) {
            holder.title.setTextColor(holder.titleColors);
            holder.subTitle.setTextColor(holder.subTitleColors);
        }

        // GONE removes the author block from layout. Avatar and author title are only updated when
        // authorName is non-empty, because a hidden block does not need them.
        if (!TextUtils.isEmpty(material.authorName)) {
            holder.author.setVisibility(View.VISIBLE);
            holder.avatar.setImageUrl(material.authorAvatar);
            holder.authorName.setText(material.authorName);
            holder.authorTitle.setText(material.authorTitle);
        } else {
            holder.author.setVisibility(View.GONE);
        }


        // A new listener is made on every bind and captures this material, so a recycled row
        // always reports the item it now shows. mHandler is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });

    }

    /**
     * Caches the row's child views once per inflated view so binding does no lookups.
     */
    class BindHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView title;
        public TextView subTitle;
        public AliyunImageView image;
        public TextView authorName;
        public TextView authorTitle;
        public AliyunImageView avatar;
        public View author;
        public ColorStateList titleColors;
        public ColorStateList subTitleColors;


        public BindHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            image = (AliyunImageView) itemView.findViewById(R.id.image);
            authorName = (TextView) itemView.findViewById(R.id.authorName);
            authorTitle = (TextView) itemView.findViewById(R.id.authorTitle);
            avatar = (AliyunImageView) itemView.findViewById(R.id.avatar);
            author = itemView.findViewById(R.id.author);
            // The layout's own color lists are captured before any bind changes them. They are the
            // fallback used when titleColor is empty or cannot be parsed.
            titleColors = title.getTextColors();
            subTitleColors = subTitle.getTextColors();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.card9_item;
    }


}
