/*
 * Shows a list of Card11Item entries, each with an image and a vertically scrolling title list
 * built from that item's materials. Data arrives through setData, which keeps the caller's list,
 * and rows are looked up through getMyItem, which returns null instead of throwing for a bad
 * position. Binding happens in this class's own onBindViewHolder rather than in
 * selfOnBindViewHolder. A tap is passed to the inherited handler as the MaterialInfo behind the
 * tapped title.
 */
package com.alibaba.aliyun.cardkit.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.Card11Item;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.VerticalTextView;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class Card11RecyclerAdapter extends CardRecyclerAdapter<Card11RecyclerAdapter.BindHolder> {
    private static final String TAG = "Card11RecyclerAdapter";
    private List<Card11Item> mItemList = new ArrayList<>(0);

    public Card11RecyclerAdapter(Activity context) {
        super(context);
    }

    public Card11RecyclerAdapter(Activity context, CardHandler handler) {
        super(context, handler);
    }

    /**
     * Left empty because onBindViewHolder is overridden below without calling super, so
     * per-material binding is not used by this adapter.
     */
    @Override
    public void selfOnBindViewHolder(BindHolder holder, MaterialInfo material) {
    }


    @Override
    public BindHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View view = mInflater.inflate(getLayoutId(), viewGroup, false);
        view.setTag(viewType);
        return new BindHolder(view);
    }

    @Override
    public void onBindViewHolder(BindHolder holder, int position) {
        final Card11Item item = getMyItem(position);
        // Items with no image URL, and positions getMyItem rejects, are skipped entirely, so the
        // row keeps whatever it showed before.
        if (item != null && !TextUtils.isEmpty(item.imgURL)) {
            // A null materials list or a failing view call lands in the catch below and is only
            // logged.
            try {
                holder.image.setImageUrl(item.imgURL);

                ArrayList<String> mTitles = new ArrayList<>();
                for (int i = 0; i < item.materials.size(); i++) {
                    mTitles.add(item.materials.get(i).title);
                }
                // Cleared first because a recycled row may still carry the single-title listener
                // set in the branch below.
                holder.itemView.setOnClickListener(null);
                // With several titles the text scrolls. For three materials, a click on title
                // index 1 opens materials.get(1), because the titles were collected in material
                // order. With no titles, neither branch runs and the title view is left unchanged.
                if (mTitles.size() > 1) {
                    holder.title.setTextList(mTitles);
                    holder.title.startAutoScroll();

                    holder.title.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            mHandler.onItemClick(item.materials.get(position));
                        }
                    });
                } else if (mTitles.size() == 1) {
                    // 如果只有一条，就不滚动了，此时把里外两个textviewsiwtcher都设置为subTitle的行为
                    holder.title.setText(mTitles.get(0));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.onItemClick(item.materials.get(0));
                        }
                    });
                    holder.title.getNextView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.onItemClick(item.materials.get(0));
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error(TAG, "bind failed: " + e.getMessage());
            }
        }
    }

    /**
     * Null or empty input is ignored and the previous items stay; otherwise the caller's list
     * itself is kept, not copied.
     */
    public void setData(List<Card11Item> data) {
        if (!CollectionUtils.isEmpty(data)) {
            this.mItemList = data;
            this.notifyDataSetChanged();
        }
    }

    public Card11Item getMyItem(int pos) {
        Card11Item item = null;
        if (!CollectionUtils.isEmpty(mItemList)) {
            if (pos >= 0 && pos < mItemList.size()) {
                item = mItemList.get(pos);
            } else {
                Logger.error(TAG, "index out of range");
            }
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mItemList) ? 0 : mItemList.size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.card11_item;
    }

    /**
     * Inner rather than static because its constructor reads the adapter's mContext. The title
     * timing and text style are set once here, so each bind only supplies content.
     */
    class BindHolder extends RecyclerView.ViewHolder {
        public AliyunImageView image;
        public VerticalTextView title;

        public BindHolder(View itemView) {
            super(itemView);
            image = (AliyunImageView) itemView.findViewById(R.id.image);
            title = (VerticalTextView) itemView.findViewById(R.id.title);

            title.setAnimTime(800);
            title.setTextStillTime(3000);
            title.setText(13, 4, ContextCompat.getColor(mContext, R.color.CT_1));
        }
    }
}
